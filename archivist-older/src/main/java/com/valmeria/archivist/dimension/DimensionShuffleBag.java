/*
 * Hands out levels for three themed groups from a shuffle bag per group: every key in a group
 * comes out once, in random order, before the bag refills. A pick stays committed for 10 seconds,
 * and during that time next and peekCommitted return the same key. As a result, callers asking
 * close together get one level. All public methods are synchronized on the class, which guards the
 * mutable BagState objects. closeWindow ends the commitment early, and reset also throws away the
 * undrawn keys.
 */
package com.valmeria.archivist.dimension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class DimensionShuffleBag {

    /**
     * Length of the commitment window in milliseconds, compared against differences of
     * System.currentTimeMillis.
     */
    private static final long GROUP_WINDOW_MS = 10_000;

    public enum Group {
        HORROR,
        NOSTALGIA,
        ENDGAME
    }

    /**
     * Fixed key lists per group. List.of makes them immutable, so next copies them into the bag
     * instead of shuffling them in place.
     */
    private static final Map<Group, List<ResourceKey<Level>>> POOL = new ConcurrentHashMap<>();

    static {
        POOL.put(Group.HORROR, List.of(
                dimensionreg.LABYRINTH_LEVEL,
                dimensionreg.OLD_NETHER,
                dimensionreg.ECHO_CHAMBER_KEY,
                dimensionreg.BEDROCK_FAR_LANDS,
                dimensionreg.JAVA_FAR_LANDS
        ));
        POOL.put(Group.NOSTALGIA, List.of(
                dimensionreg.CHILDHOOD_HOME,
                dimensionreg.VILLLLAGE,
                dimensionreg.NEVERFORGETYOU
        ));
        POOL.put(Group.ENDGAME, List.of(
                dimensionreg.M4KB_WORLD,
                dimensionreg.XOR_WORLD,
                dimensionreg.MANSION_DIM,
                dimensionreg.LIBRARY
        ));
    }


    /**
     * Mutable draw state for one group: the undrawn keys, the last pick and the time it was made.
     * It is only touched inside synchronized methods.
     */
    private static class BagState {
        final List<ResourceKey<Level>> bag        = new ArrayList<>();
        ResourceKey<Level>             committed  = null;
        long                           committedAt = 0;
    }

    private static final Map<Group, BagState> states = new ConcurrentHashMap<>();

    static {
        // Every enum constant gets a state up front, so states.get finds an entry for every Group
        // value.
        for (Group g : Group.values()) states.put(g, new BagState());
    }

    public static synchronized ResourceKey<Level> next(Group group) {
        List<ResourceKey<Level>> pool = POOL.get(group);
        // Returns null for a group with no list or an empty list.
        if (pool == null || pool.isEmpty()) return null;

        BagState state = states.get(group);
        long now = System.currentTimeMillis();

        // Inside the window the earlier pick is repeated without drawing. For example, with a pick
        // committed at t=0, a call at 9,999 ms returns it, while a call at 10,000 ms draws anew.
        if (state.committed != null && (now - state.committedAt) < GROUP_WINDOW_MS) {
            return state.committed;
        }

        // Refills only when the bag is drained. With the 4 ENDGAME keys, draws 1 to 4 empty the
        // bag and draw 5 reshuffles all 4, so the same key can come out twice in a row across a
        // refill.
        if (state.bag.isEmpty()) {
            state.bag.addAll(pool);
            Collections.shuffle(state.bag);
        }

        // Removing the last element avoids shifting the ArrayList; the list is shuffled, so the
        // position adds no bias.
        state.committed   = state.bag.remove(state.bag.size() - 1);
        state.committedAt = now;
        return state.committed;
    }

    /**
     * Same window test as next, but it never draws; it returns null once the window has lapsed or
     * nothing is committed.
     */
    public static synchronized ResourceKey<Level> peekCommitted(Group group) {
        BagState state = states.get(group);
        long now = System.currentTimeMillis();
        if (state.committed != null && (now - state.committedAt) < GROUP_WINDOW_MS) {
            return state.committed;
        }
        return null;
    }

    /**
     * Counts undrawn keys; 0 means the next draw outside the window reshuffles the full list.
     */
    public static synchronized int remaining(Group group) {
        return states.get(group).bag.size();
    }

    /**
     * Ends the window but leaves the bag, so the next call to next draws a fresh key from what
     * remains.
     */
    public static synchronized void closeWindow(Group group) {
        BagState state = states.get(group);
        state.committed   = null;
        state.committedAt = 0;
    }

    /**
     * Also empties the bag, so the next draw reshuffles the whole group list, which can repeat
     * keys drawn before the reset.
     */
    public static synchronized void reset(Group group) {
        BagState state = states.get(group);
        state.bag.clear();
        state.committed   = null;
        state.committedAt = 0;
    }
}
