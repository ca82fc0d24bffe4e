/*
 * Runs a timed prayer event in the level whose key string reads archivist:far_lands. On each
 * server tick it either counts an active prayer down or, during a short slot of each 24000-tick
 * day, starts one. Per-level state sits in a concurrent map shared by the tick handler, forceStart
 * and isPrayingInLevel. Starting and ending send a PrayingPacket to each player of that level,
 * carrying true with the duration or false with zero.
 */
package com.valmeria.archivist.events.far_lands;

import com.valmeria.archivist.network.PrayingPacket;
import com.valmeria.archivist.network.packethandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PrayingEventHandler {

    private static final long PRAYER_INTERVAL = 24000L; // matches mc day length
    private static final long PRAYER_DURATION = 2400L; // ~2 min
    private static final long PRAYER_START_TIME = 6000L;
    /**
     * A prayer starts only when the day time falls in 6000 to 6099. A tick-started prayer lasts
     * 2400 ticks and so ends near 8400, outside that slot, so it does not restart the same day.
     */
    private static final long PRAYER_TRIGGER_WINDOW = 100L;

    private static final Map<ServerLevel, PrayerState> prayerStates = new ConcurrentHashMap<>();

    private static class PrayerState {
        boolean active = false;
        long remainingTicks = 0L;
        ServerLevel level;

        PrayerState(ServerLevel level) {
            this.level = level;
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the START phase counts, so remainingTicks drops once per server tick rather than
        // once per phase.
        if (event.phase != TickEvent.Phase.START)
            return;
        if (event.getServer() == null)
            return;

        for (ServerLevel level : event.getServer().m_129785_()) {
            if (!level.m_46472_().m_135782_().toString().equals("archivist:far_lands"))
                continue;

            // Creates the level's state on its first visit, and the entry is kept afterwards.
            PrayerState state = prayerStates.computeIfAbsent(level, PrayerState::new);
            long dayTime = level.m_46468_() % PRAYER_INTERVAL;

            if (state.active) {
                state.remainingTicks--;
                if (state.remainingTicks <= 0) {
                    endPrayer(level, state);
                }
            } else if (dayTime >= PRAYER_START_TIME && dayTime < PRAYER_START_TIME + PRAYER_TRIGGER_WINDOW) {
                startPrayer(level, state);
            }
        }
    }

    private static void startPrayer(ServerLevel level, PrayerState state) {
        state.active = true;
        state.remainingTicks = PRAYER_DURATION;

        for (ServerPlayer player : level.m_6907_()) {
            PrayingPacket packet = new PrayingPacket(true, PRAYER_DURATION);
            packethandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }

    private static void endPrayer(ServerLevel level, PrayerState state) {
        state.active = false;

        for (ServerPlayer player : level.m_6907_()) {
            PrayingPacket packet = new PrayingPacket(false, 0L);
            packethandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }

    public static boolean isPrayingInLevel(ServerLevel level) {
        PrayerState state = prayerStates.get(level);
        return state != null && state.active;
    }

    /**
     * Does nothing if a prayer is already active, so a forced start never resets the countdown or
     * resends the start packet.
     */
    public static void forceStart(ServerLevel level) {
        PrayerState state = prayerStates.computeIfAbsent(level, PrayerState::new);
        if (state.active)
            return;
        startPrayer(level, state);
    }
}
