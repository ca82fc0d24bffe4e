/*
 * Watches block placements by server players outside the QUIET_PLACE dimension and, when a
 * placement completes the pattern checked by ShrinePattern, teleports that player to QUIET_PLACE.
 * onBlockPlace scans the cube around the placed block for candidate blocks and passes each one to
 * the pattern check; the first match ends the scan and calls handleShrineActivation.
 * pendingTeleport is shared across calls so a second activation for the same UUID is ignored while
 * one is still running.
 */
package com.valmeria.archivist.events.quietplace;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.events.archivistplayerdata;
import com.valmeria.archivist.events.teleport_spawn.TeleportHandler;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class herobrineshrine {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * UUIDs whose activation is in progress; entries are removed in a finally block, so an
     * exception from the teleport does not leave a player permanently blocked.
     */
    private static final Set<UUID> pendingTeleport = ConcurrentHashMap.newKeySet();

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ServerLevel level = (ServerLevel) event.getLevel();

        // Do not trigger shrine inside quietplace itself
        if (level.m_46472_().equals(RegistryHub.QUIET_PLACE)) return;

        BlockPos placed = event.getPos();

        // Offsets run from -2 to 2 on each axis, so 125 positions are tested, including the placed
        // block itself at offset (0,0,0).
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dz = -2; dz <= 2; dz++) {
                    BlockPos candidate = placed.m_7918_(dx, dy, dz);
                    // Only positions holding Blocks.f_50134_ reach the more costly pattern check.
                    if (!level.m_8055_(candidate).m_60713_(Blocks.f_50134_)) continue;
                    if (isShrineComplete(level, candidate)) {
                        handleShrineActivation(level, player, candidate);
                        // Returning after the first completed pattern means one placement triggers
                        // at most one activation.
                        return;
                    }
                }
            }
        }
    }

    // Delegates entirely to ShrinePattern
    private static boolean isShrineComplete(ServerLevel level, BlockPos netherrack) {
        return ShrinePattern.isShrineComplete(level, netherrack);
    }

    private static void handleShrineActivation(ServerLevel level, ServerPlayer player, BlockPos shrinePos) {
        UUID uuid = player.m_20148_();
        // add returns false when the UUID is already present, meaning an activation for this
        // player is still running, so the call does nothing.
        if (!pendingTeleport.add(uuid)) return;

        LOGGER.info("[ARCHIVIST] Herobrine shrine completed by {} at {}",
                player.m_7755_().getString(), shrinePos);

        try {
            archivistplayerdata data = archivistplayerdata.get(player);
            // A null data record makes firstTime false, so the sync below is skipped instead of
            // failing; hasVisitedDimension is read before teleporting, so it reflects the state
            // before this visit.
            boolean firstTime = data != null &&
                    !data.hasVisitedDimension(RegistryHub.QUIET_PLACE.m_135782_().toString());

            boolean success = TeleportHandler.teleportTo(player, RegistryHub.QUIET_PLACE);

            if (success && firstTime) {
                // The unlock log is added by DimensionProgressionHandler on the first visit.
                archivistplayerdata.sync(player);
            }
            if (!success)
                LOGGER.warn("[ARCHIVIST] shrine teleport failed for {} — TeleportHandler returned false",
                        player.m_7755_().getString());
        } finally {
            pendingTeleport.remove(uuid);
        }
    }
}
