/*
 * Holds a client-side copy of progression state in static fields and turns it into a hint string.
 * updateFromNBT replaces the whole state from one compound tag and clear resets it. The getters
 * and getCurrentObjective read that state, so they reflect whatever the last update or clear left,
 * shared by every caller on the client.
 */
package com.valmeria.archivist.client;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * Client-side cache for synced ArchivistProgression data.
 */
public class ProgressionClientCache {
    /**
     * Sets rather than lists, so duplicate entries in the synced tag collapse and lookups ignore
     * order.
     */
    private static final Set<String> unlockedDims = new HashSet<>();
    private static final Set<String> storyFlags = new HashSet<>();
    private static int themKills = 0;
    private static int currentDay = 0;

    public static void updateFromNBT(CompoundTag tag) {
        // Clearing first makes each update a full replacement: an entry missing from the new tag
        // disappears instead of lingering from an earlier sync.
        unlockedDims.clear();
        storyFlags.clear();

        if (tag.m_128441_("UnlockedDimensions")) {
            // 8 = string tag type
            ListTag list = tag.m_128437_("UnlockedDimensions", 8);
            for (int i = 0; i < list.size(); i++) {
                unlockedDims.add(list.m_128778_(i));
            }
        }

        if (tag.m_128441_("StoryFlags")) {
            CompoundTag flags = tag.m_128469_("StoryFlags");
            for (String key : flags.m_128431_()) {
                // Only flags whose stored value reads true are kept, so a flag synced as false
                // counts the same as an absent one.
                if (flags.m_128471_(key)) {
                    storyFlags.add(key);
                }
            }
        }

        themKills = tag.m_128451_("ThemKills");
        currentDay = tag.m_128451_("Day");
    }

    public static void clear() {
        unlockedDims.clear();
        storyFlags.clear();
        themKills = 0;
        currentDay = 0;
    }

    public static boolean hasUnlocked(String dim) { return unlockedDims.contains(dim); }
    public static boolean hasFlag(String flag) { return storyFlags.contains(flag); }
    public static int getThemKills() { return themKills; }
    public static int getCurrentDay() { return currentDay; }

    /**
     * Returns the current objective hint based on progression state.
     */
    public static String getCurrentObjective() {
        // The checks run in a fixed order and the first missing flag or dimension wins, so the
        // hint always names the earliest unfinished step. For example, with comehome_received set
        // and library and villllage unlocked but far_lands not, it returns "stay in villllage".
        if (!hasFlag("comehome_received")) return "build comehome";
        if (!hasUnlocked("archivist:library")) return "buildcomehome";
        if (!hasUnlocked("archivist:villllage")) return "talk to toast";
        if (!hasUnlocked("archivist:far_lands")) return "stay in villllage";
        if (!hasUnlocked("archivist:old_nether")) return "stay in far lands";
        // This step embeds the synced kill count, e.g. 3 kills gives "kill them in far lands
        // (3/5)"; the number is not capped at 5 here.
        if (!hasUnlocked("archivist:bedrock_far_lands")) {
            int kills = getThemKills();
            return "kill them in far lands (" + kills + "/5)";
        }
        if (!hasUnlocked("archivist:mansion_dim")) return "stay in bedrock far lands";
        if (!hasUnlocked("archivist:echo_chamber")) return "find the roof";
        if (!hasUnlocked("archivist:childhoodhome")) return "find the roof";
        if (!hasUnlocked("archivist:labyrinth")) return "talk to dog";
        if (!hasUnlocked("archivist:m4kb_world")) return "die in labyrinth";
        if (!hasUnlocked("archivist:xor_world")) return "stay in m4kb world";
        if (!hasUnlocked("archivist:neverforgetyou")) return "stay in xor world";
        if (!hasUnlocked("archivist:quietplace")) return "find the orbs";
        if (!hasUnlocked("archivist:archive_complete")) return "pre.stable completed! stay tuned for more.";
        return "archive complete";
    }
}
