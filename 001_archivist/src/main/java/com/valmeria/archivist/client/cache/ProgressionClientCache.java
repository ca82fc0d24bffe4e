package com.valmeria.archivist.client.cache;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * Static client-side copy of progression state. Each update rebuilds it wholesale from one tag, so
 * it only holds what the latest tag carried.
 */
public class ProgressionClientCache {

    private static final Set<String> unlockedDims = new HashSet<>();
    private static final Set<String> storyFlags = new HashSet<>();
    private static int themKills = 0;
    private static int currentDay = 0;

    public static void updateFromNBT(CompoundTag tag) {
        // The sets are emptied first so entries missing from the new tag do not survive from a
        // previous update.
        unlockedDims.clear();
        storyFlags.clear();

        // 9 = list tag, 8 = string tag
        if (tag.m_128425_("UnlockedDimensions", 9)) {
            ListTag list = tag.m_128437_("UnlockedDimensions", 8);
            for (int i = 0; i < list.size(); i++) {
                // A dimension listed twice is stored once.
                unlockedDims.add(list.m_128778_(i));
            }
        }

        if (tag.m_128441_("StoryFlags")) {
            CompoundTag flags = tag.m_128469_("StoryFlags");
            for (String key : flags.m_128431_()) {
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
    /**
     * This is a read-only view, not a snapshot, so it reflects later updates and clears.
     */
    public static Set<String> getUnlockedDims() { return Collections.unmodifiableSet(unlockedDims); }
    public static boolean hasFlag(String flag) { return storyFlags.contains(flag); }
    public static int getThemKills() { return themKills; }
    public static int getCurrentDay() { return currentDay; }

    /**
     * Returns the current objective hint based on progression state.
     */
    public static String getCurrentObjective() {
        // Order matters: the first missing step wins, so each check must come after every step
        // that precedes it in the story.
        if (!hasFlag("comehome_received")) return "build comehome";
        if (!hasUnlocked("archivist:library")) return "buildcomehome";
        if (!hasUnlocked("archivist:villllage")) return "talk to toast";
        if (!hasUnlocked("archivist:far_lands")) return "stay in villllage";
        if (!hasUnlocked("archivist:old_nether")) return "stay in far lands";
        if (!hasUnlocked("archivist:bedrock_far_lands")) {
            int kills = getThemKills();
            // The kill count goes into the text, e.g. 3 kills gives "kill them in far lands
            // (3/5)".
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
