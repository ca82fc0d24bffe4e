/*
 * Forces a player out of the M4KB level after a continuous stay. tick counts its calls per player
 * while they are there, and at TRIGGER_TICKS triggerForcedExit sends a blackout packet and, 20
 * server ticks later, teleports them to the XOR level. Both maps are keyed by player UUID: leaving
 * M4KB clears the count, and pendingExit freezes counting from the trigger until the delayed task
 * finishes.
 */
package com.valmeria.archivist.events;

import com.valmeria.archivist.archivist;
import com.valmeria.archivist.dimension.dimensionreg;
import com.valmeria.archivist.events.gapportals.TeleportHandler;
import com.valmeria.archivist.network.packethandler;
import com.valmeria.archivist.shadowjumpscare.shadjumpscare;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

public class m4kbexit
{
    private static final int TRIGGER_TICKS = 2400; // 2 minutes
    private static final int BLACKOUT_TICKS = 60;   // black screen length sent to the client

    private static final Map<UUID, Integer> timeInM4KB = new ConcurrentHashMap<>();
    /**
     * True from the moment an exit fires until the scheduled task runs; while it is set, tick
     * neither counts nor fires again.
     */
    private static final Map<UUID, Boolean> pendingExit = new ConcurrentHashMap<>();

    public static void tick(ServerPlayer player)
    {
        if (!(player.m_9236_() instanceof ServerLevel)) return;

        UUID uuid = player.m_20148_();

        if (!player.m_9236_().m_46472_().equals(dimensionreg.M4KB_WORLD))
        {
            if (timeInM4KB.containsKey(uuid))
            {
                timeInM4KB.remove(uuid);
                pendingExit.remove(uuid);
                archivist.LOGGER.debug("[M4KBForcedExit] {} left M4KB, timer reset", player.m_7755_().getString());
            }
            return;
        }

        if (pendingExit.getOrDefault(uuid, false)) return;

        // merge stores and returns the updated count, starting at 1 on the first call after a
        // reset; with one call per tick, 2400 calls is two minutes.
        int ticks = timeInM4KB.merge(uuid, 1, Integer::sum);

        // Log every 20 seconds so we can see progress
        if (ticks % 400 == 0)
        {
            archivist.LOGGER.debug("[M4KBForcedExit] {} — {}t / {}t", player.m_7755_().getString(), ticks, TRIGGER_TICKS);
        }

        if (ticks >= TRIGGER_TICKS)
        {
            // The count is dropped here, so if the teleport later fails and the player is still in
            // M4KB, counting restarts from 1 once pendingExit is cleared.
            pendingExit.put(uuid, true);
            timeInM4KB.remove(uuid);
            archivist.LOGGER.debug("[M4KBForcedExit] Firing for {}", player.m_7755_().getString());
            triggerForcedExit(player, (ServerLevel) player.m_9236_());
        }
    }

    private static void triggerForcedExit(ServerPlayer player, ServerLevel m4kbLevel)
    {
        // Send negative tick count to the client to start the blackout
        packethandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new shadjumpscare.packet(-BLACKOUT_TICKS)
        );
        archivist.LOGGER.debug("[M4KBForcedExit] Blackout sent to {}", player.m_7755_().getString());

        MinecraftServer server = m4kbLevel.m_7654_();

        // Wait 20 ticks for the packet to land, then teleport to XOR
        server.m_6937_(new TickTask(server.m_129921_() + 20, () ->
        {
            // Every exit path of the task clears pendingExit, since otherwise tick would return
            // early for this player for good.
            if (!player.m_6084_())
            {
                pendingExit.remove(player.m_20148_());
                return;
            }

            if (!player.m_9236_().m_46472_().equals(dimensionreg.M4KB_WORLD))
            {
                archivist.LOGGER.warn("[M4KBForcedExit] {} already left M4KB before teleport", player.m_7755_().getString());
                pendingExit.remove(player.m_20148_());
                return;
            }

            boolean ok = TeleportHandler.teleportTo(player, dimensionreg.XOR_WORLD);
            archivist.LOGGER.debug("[M4KBForcedExit] teleportTo XOR = {}", ok);
            pendingExit.remove(player.m_20148_());
        }));
    }
}
