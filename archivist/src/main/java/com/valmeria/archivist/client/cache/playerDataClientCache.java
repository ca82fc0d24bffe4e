/*
 * Holds the latest player-data tag on the client and answers each query by reading that tag on
 * demand. apply also pushes the tag into ProgressionClientCache, so both caches change together.
 * Data arrives through apply or its alias updateFromNBT. clear empties both caches and runs on its
 * own when the client logs out, through the LoggingOut subscription. Missing keys read as 0, false
 * or an empty list.
 */
package com.valmeria.archivist.client.cache;

import com.valmeria.archivist.client.ProgressionClientCache;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", value = Dist.CLIENT)
@OnlyIn(Dist.CLIENT)
public class playerDataClientCache {

    /**
     * Never null: it starts empty and apply swaps in an empty tag for null input, so the getters
     * read it without null checks.
     */
    private static CompoundTag cached = new CompoundTag();

    public static void apply(CompoundTag data) {
        cached = data != null ? data : new CompoundTag();
        ProgressionClientCache.updateFromNBT(cached);
    }

    public static void clear() {
        cached = new CompoundTag();
        ProgressionClientCache.clear();
    }

    @SubscribeEvent
    public static void onDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }

    public static int getTerrorLevel() {
        return cached.m_128451_("TerrorLevel");
    }

    public static int getCurrentDay() {
        return cached.m_128451_("Day");
    }

    public static boolean getStoryFlag(String flag) {
        // Checks that the StoryFlags compound is present before reading a boolean out of it.
        if (!cached.m_128441_("StoryFlags")) return false;
        return cached.m_128469_("StoryFlags").m_128471_(flag);
    }

    public static boolean hasTriggeredEvent(String eventId) {
        if (!cached.m_128441_("TriggeredEvents")) return false;
        // Linear scan of the string list. With entries a, b and eventId b, it returns true on the
        // second element.
        ListTag list = cached.m_128437_("TriggeredEvents", 8);
        for (int i = 0; i < list.size(); i++) {
            if (list.m_128778_(i).equals(eventId)) return true;
        }
        return false;
    }

    /**
     * Alias for apply, so this entry point also refreshes ProgressionClientCache.
     */
    public static void updateFromNBT(CompoundTag data) {
        apply(data);
    }

    public static boolean isUnlocked(String dimId) {
        if (!cached.m_128441_("UnlockedDimensions")) return false;
        ListTag list = cached.m_128437_("UnlockedDimensions", 8);
        for (int i = 0; i < list.size(); i++) {
            if (list.m_128778_(i).equals(dimId)) return true;
        }
        return false;
    }

    public static int getShrineGoldCollected() {
        return cached.m_128451_("ShrineGoldCollected");
    }

    public static int getShrineNetherrackCollected() {
        return cached.m_128451_("ShrineNetherrackCollected");
    }

    public static int getShrineTorchCollected() {
        return cached.m_128451_("ShrineTorchCollected");
    }

    /**
     * Returns the live cached tag, not a copy. Edits made through it are seen by these getters,
     * but not by ProgressionClientCache until the next apply.
     */
    public static CompoundTag getRaw() {
        return cached;
    }

    // Log entries: returns the raw stored keys in list order.
    public static List<String> getLogEntries() {
        // A new list on each call, so callers may change it without touching the cached tag.
        List<String> out = new ArrayList<>();
        if (!cached.m_128441_("LogEntries")) return out;
        ListTag list = cached.m_128437_("LogEntries", 8);
        for (int i = 0; i < list.size(); i++) out.add(list.m_128778_(i));
        return out;
    }

    // Hint entries: returns the raw stored keys in list order.
    public static List<String> getHintEntries() {
        List<String> out = new ArrayList<>();
        if (!cached.m_128441_("HintEntries")) return out;
        ListTag list = cached.m_128437_("HintEntries", 8);
        for (int i = 0; i < list.size(); i++) out.add(list.m_128778_(i));
        return out;
    }

}
