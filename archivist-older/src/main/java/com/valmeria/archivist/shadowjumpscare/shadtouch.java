/*
 * Runs a timed touch sequence for one player. execute sends a jumpscare packet and stores a
 * TouchState keyed by UUID in active. Every end-phase server player tick then advances that state:
 * a cycling toast is sent every 13 ticks, and after 600 ticks the state is removed and the player
 * is moved to the overworld. The target is a position derived from their respawn point when that
 * point lies in the overworld and the lookup succeeds; otherwise it is the world spawn. Players
 * without an entry are skipped.
 */
package com.valmeria.archivist.shadowjumpscare;

import com.valmeria.archivist.archivist;
import com.valmeria.archivist.network.packethandler;
import com.valmeria.archivist.network.toastpacket;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class shadtouch {


    /**
     * Over 600 ticks, toasts go out at ticks 13, 26 … 598, which is 46 toasts: the first two
     * messages appear 12 times each and the last two 11 times each.
     */
    private static final int TOAST_INTERVAL_TICKS = 13;

    /**
     * Each row is a title and body pair, read as toast[0] and toast[1].
     */
    private static final String[][] TOAST_MESSAGES = {
            {"System", "unknown entity detected near player"},
            {"Windows Security", "unusual activity detected"},
            {"System", "memory integrity check failed"},
            {"Windows Security", "unauthorized process running"},
    };

    // 30 seconds of toasts, then auto send to spawn
    private static final int KICK_DELAY_TICKS = 30 * 20;
    /**
     * ticksElapsed reaches 1 on the first tick after execute, and toastIndex only grows, because
     * the modulo is applied when it is read.
     */
    private static class TouchState {
        int ticksElapsed = 0;
        int toastIndex = 0;
        boolean kicked = false;
    }

    private static final Map<UUID, TouchState> active = new ConcurrentHashMap<>();

    /**
     * A repeat call replaces any existing state, restarting both the 30-second count and the toast
     * cycle.
     */
    public static void execute(ServerPlayer sp) {
        archivist.LOGGER.debug("[shadtouch] Touch sequence starting for {}", sp.m_7755_().getString());
        sendJumpscare(sp);
        active.put(sp.m_20148_(), new TouchState());
    }

    public static void tick(ServerPlayer sp) {
        TouchState state = active.get(sp.m_20148_());
        if (state == null) return;

        // Counting before the checks puts the first toast at tick 13, not tick 0.
        state.ticksElapsed++;

        if (state.ticksElapsed % TOAST_INTERVAL_TICKS == 0) {
            String[] toast = TOAST_MESSAGES[state.toastIndex % TOAST_MESSAGES.length];
            packethandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> sp),
                    new toastpacket(toast[0], toast[1], true)
            );
            state.toastIndex++;
        }

        if (!state.kicked && state.ticksElapsed >= KICK_DELAY_TICKS) {
            state.kicked = true;
            // The entry is removed before the teleport, so later ticks stop at the null check even
            // if the overworld lookup fails and nobody is moved.
            active.remove(sp.m_20148_());

            archivist.LOGGER.debug("[shadtouch] Returning {} to overworld", sp.m_7755_().getString());

            ServerLevel overworld = sp.m_20194_().m_129880_(Level.f_46428_);
            if (overworld != null) {
                // Try their bed first
                BlockPos respawn = sp.m_8961_();
                ResourceKey<Level> respawnDim = sp.m_8963_();
                ServerLevel respawnLevel = sp.m_20194_().m_129880_(respawnDim);
                boolean usedBed = false;
                // A respawn point in any other dimension, or one whose level is not found, skips
                // this branch and falls through to the world spawn.
                if (respawn != null && respawnLevel != null && Level.f_46428_.equals(respawnDim)) {
                    // Passes the player's m_8962_ value and two false flags; an empty Optional
                    // leaves usedBed false, which selects the fallback.
                    Optional<Vec3> bedPos = Player.m_36130_(
                            respawnLevel, respawn, sp.m_8962_(), false, false
                    );
                    if (bedPos.isPresent()) {
                        Vec3 p = bedPos.get();
                        // Passes the player's own m_146908_ and m_146909_ values along with the
                        // new position.
                        sp.m_8999_(overworld, p.f_82479_, p.f_82480_, p.f_82481_, sp.m_146908_(), sp.m_146909_());
                        usedBed = true;
                    }
                }
                if (!usedBed) {
                    // Fall back to overworld world spawn
                    BlockPos ws = overworld.m_220360_();
                    // Adding 0.5 to x and z centres the player on the spawn block, while y is used
                    // as given.
                    sp.m_8999_(overworld, ws.m_123341_() + 0.5, ws.m_123342_(), ws.m_123343_() + 0.5, sp.m_146908_(), sp.m_146909_());
                }
            }
        }
    }

    /**
     * Drops any sequence in progress, so nothing resumes for that UUID until execute runs again.
     */
    public static void onLogout(UUID uuid) {
        active.remove(uuid);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        tick(sp);
    }

    private static void sendJumpscare(ServerPlayer sp) {
        // 60 is positive, so the client takes the normal trigger path, and with a longer duration
        // than the 40 used by shadjumpscare.sendTo.
        packethandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> sp),
                new shadjumpscare.packet(60) // 3 seconds
        );
    }
}
