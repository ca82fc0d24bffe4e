/*
 * Client-side copy of the player data compound the server sends through playerDataSyncPacket.
 * apply replaces the copy wholesale, and the logout event empties it so data from one connection
 * does not carry into the next. Each getter reads one fixed key from this tag.
 */
package com.valmeria.archivist.network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "archivist", value = Dist.CLIENT)
public class playerDataClientCache {

    /**
     * Never null: it starts empty so getters work before the first sync, apply turns null into an
     * empty tag, and clear makes a new one.
     */
    private static CompoundTag cached = new CompoundTag();

    public static void apply(CompoundTag data) {
        // Replaces the whole cache, so keys missing from data are not kept from the previous sync.
        cached = data != null ? data : new CompoundTag();
    }

    public static void clear() {
        cached = new CompoundTag();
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
        // Returns false when the StoryFlags compound is absent, without reaching into it.
        if (!cached.m_128441_("StoryFlags")) return false;
        return cached.m_128469_("StoryFlags").m_128471_(flag);
    }

    public static boolean hasTriggeredEvent(String eventId) {
        if (!cached.m_128441_("TriggeredEvents")) return false;
        // 8 is the string tag type
        ListTag list = cached.m_128437_("TriggeredEvents", 8);
        // Linear scan that returns on the first element equal to eventId. Duplicates in the list
        // change nothing.
        for (int i = 0; i < list.size(); i++) {
            if (list.m_128778_(i).equals(eventId)) return true;
        }
        return false;
    }

    public static int getTotalDeaths() {
        return cached.m_128451_("TotalDeaths");
    }
    public static boolean isToastBunnyKilled() {
        return cached.m_128471_("ToastBunnyKilled");
    }
    public static boolean isLabyrinthFlooded() {
        return cached.m_128471_("LabyrinthFlooded");
    }
    /**
     * Returns the live cached tag, so a caller that changes it changes what every getter sees
     * until the next apply or clear.
     */
    public static CompoundTag getRaw() {
        return cached;
    }
}
