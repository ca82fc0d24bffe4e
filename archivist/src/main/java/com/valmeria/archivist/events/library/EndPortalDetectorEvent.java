/*
 * While a player in the overworld holds a DetectorMapItem in either hand, each END-phase tick
 * advances a per-player counter, and every SCAN_INTERVAL_TICKS held ticks the player is sent an
 * End-portal waypoint packet. The position comes from a per-dimension cache filled by
 * locateEndPortal. After a failed search, the dimension gets a retry countdown, and scans send an
 * empty waypoint instead of searching again until it runs out. Player counters are dropped on
 * logout, while the dimension maps are static and shared by every player.
 */
package com.valmeria.archivist.events.library;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.items.DetectorMapItem;
import com.valmeria.archivist.network.EndPortalWaypointPacket;
import com.valmeria.archivist.network.packethandler;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * EndPortalDetectorEvent - While a player in the overworld holds a
 * DetectorMapItem, periodically locates the End portal (nearest stronghold
 * to spawn, refined to a portal frame when the chunk is loaded), caches it
 * per dimension and sends it to the player as a waypoint packet.
 * Failed searches are retried only after a cooldown.
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EndPortalDetectorEvent {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final int SCAN_INTERVAL_TICKS = 100;
    private static final int PORTAL_ROOM_SEARCH_RADIUS = 12;
    /**
     * Ticks since this player's last scan. The counter only advances while the map is held, so
     * putting the map away pauses it rather than resetting it.
     */
    private static final Map<UUID, Integer> tickCounters = new HashMap<>();
    private static final Map<String, BlockPos> foundPortalCache = new HashMap<>();
    /**
     * Keyed by dimension id string, this holds the remaining ticks before a failed search may run
     * again.
     */
    private static final Map<String, Integer> notFoundRetryCounters = new HashMap<>();
    private static final int NOT_FOUND_RETRY_INTERVAL_TICKS = 400;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        ServerLevel level = player.m_284548_();
        if (!level.m_46472_().equals(Level.f_46428_)) return;

        boolean holdingMap = player.m_21205_().m_41720_() instanceof DetectorMapItem
                || player.m_21206_().m_41720_() instanceof DetectorMapItem;
        if (!holdingMap) return;

        UUID id = player.m_20148_();
        // merge starts a missing entry at 1, so the 100th held tick reaches the interval, triggers
        // a scan and resets the counter to 0.
        int ticks = tickCounters.merge(id, 1, Integer::sum);
        if (ticks < SCAN_INTERVAL_TICKS) return;
        tickCounters.put(id, 0);

        String dimKey = level.m_46472_().m_135782_().toString();
        BlockPos cached = foundPortalCache.get(dimKey);
        if (cached != null) {
            sendPortalTo(player, cached);
            return;
        }

        Integer retryTimer = notFoundRetryCounters.get(dimKey);
        // The countdown drops by one scan interval per scan. From 400 it goes 300, 200, 100, 0, so
        // four scans send an empty waypoint and the fifth searches again. The countdown is per
        // dimension but lowered by every player's scan, so several map holders drain it faster.
        if (retryTimer != null && retryTimer > 0) {
            notFoundRetryCounters.put(dimKey, retryTimer - SCAN_INTERVAL_TICKS);
            sendPortalTo(player, null);
            return;
        }

        BlockPos portalPos = locateEndPortal(level);
        if (portalPos != null) {
            foundPortalCache.put(dimKey, portalPos);
            LOGGER.info("[ARCHIVIST-DETECTORMAP] End portal located at {} in {}", portalPos, dimKey);
            sendPortalTo(player, portalPos);
        } else {
            notFoundRetryCounters.put(dimKey, NOT_FOUND_RETRY_INTERVAL_TICKS);
            sendPortalTo(player, null);
        }
    }

    private static void sendPortalTo(ServerPlayer player, BlockPos pos) {
        packethandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                pos != null ? new EndPortalWaypointPacket(pos) : EndPortalWaypointPacket.none()
        );
    }

    private static BlockPos locateEndPortal(ServerLevel level) {
        BlockPos strongholdPos = level.m_215011_(
                StructureTags.f_215882_,
                level.m_220360_(), 100, false
        );
        if (strongholdPos == null) {
            LOGGER.info("[ARCHIVIST-DETECTORMAP] No stronghold found within search radius of spawn");
            return null;
        }
        // Shifting block x and z right by 4 gives the chunk coordinates. The frame scan runs only
        // when this check passes; otherwise the stronghold position itself is returned.
        if (level.m_7232_(strongholdPos.m_123341_() >> 4, strongholdPos.m_123343_() >> 4)) {
            // This scans a cube from -12 to +12 on each axis around the stronghold position,
            // 15,625 positions in all, and returns the first matching block found.
            for (BlockPos pos : BlockPos.m_121940_(
                    strongholdPos.m_7918_(-PORTAL_ROOM_SEARCH_RADIUS, -PORTAL_ROOM_SEARCH_RADIUS, -PORTAL_ROOM_SEARCH_RADIUS),
                    strongholdPos.m_7918_(PORTAL_ROOM_SEARCH_RADIUS, PORTAL_ROOM_SEARCH_RADIUS, PORTAL_ROOM_SEARCH_RADIUS))) {
                if (!level.m_46749_(pos)) continue;
                BlockState state = level.m_8055_(pos);
                if (state.m_60713_(Blocks.f_50257_)) return pos.m_7949_();
            }
        }
        // The caller caches this fallback like any other result, so a position found before its
        // chunk was loaded is not refined by later scans.
        return strongholdPos;
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only the per-player counter is cleared here; the dimension caches and retry countdowns
        // stay.
        tickCounters.remove(event.getEntity().m_20148_());
    }
}
