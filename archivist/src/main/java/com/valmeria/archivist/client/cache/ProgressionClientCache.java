/*
 * Keeps a static client-side snapshot of progression: unlocked dimension IDs, story flags that are
 * set to true, a kill count and a day number. updateFromNBT rebuilds the whole snapshot from a
 * compound tag, and clear resets it. The static getters read it between updates.
 */
package com.valmeria.archivist.client.cache;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class ProgressionClientCache {

    private static final Set<String> unlockedDims = new HashSet<>();
    private static final Set<String> storyFlags = new HashSet<>();
    private static int themKills = 0;
    private static int currentDay = 0;

    /**
     * Both sets are emptied first, so an entry missing from the new tag no longer counts as
     * unlocked or set.
     */
    public static void updateFromNBT(CompoundTag tag) {
        unlockedDims.clear();
        storyFlags.clear();

        // 9 = list tag, 8 = string tag
        if (tag.m_128425_("UnlockedDimensions", 9)) {
            ListTag list = tag.m_128437_("UnlockedDimensions", 8);
            for (int i = 0; i < list.size(); i++) {
                unlockedDims.add(list.m_128778_(i));
            }
        }

        if (tag.m_128441_("StoryFlags")) {
            CompoundTag flags = tag.m_128469_("StoryFlags");
            for (String key : flags.m_128431_()) {
                // Only flags stored as true are kept, so a flag saved as false reads the same in
                // hasFlag as one that is absent.
                if (flags.m_128471_(key)) {
                    storyFlags.add(key);
                }
            }
        }

        // Missing integer keys read as 0.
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
     * Read-only view of the live set, so later updates show through it.
     */
    public static Set<String> getUnlockedDims() { return Collections.unmodifiableSet(unlockedDims); }
    public static boolean hasFlag(String flag) { return storyFlags.contains(flag); }
    public static int getThemKills() { return themKills; }
    public static int getCurrentDay() { return currentDay; }
}
