/*
 * Digs pit shafts near players and sends a player who falls into one to infdev20100227.
 * forceGlitchPatchNear scans square rings around the player for ground (findGround) and checks
 * that the whole 3x3, 12-deep shaft can be dug (canCarve). It then digs the shaft (carve) and adds
 * a Patch to the shared list. onPlayerTick checks that list every tick for every server player; on
 * a hit it sends an invert-fall packet and teleports the player, with a per-player cooldown. The
 * patch list has its own lock because the carving, tick and reset paths all use it. Both
 * collections live only in memory, so patches are forgotten at restart while the holes stay.
 */
package com.valmeria.archivist.events.teleport_spawn;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.network.DimensionTransitionPacket;
import com.valmeria.archivist.network.packethandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * The pit: a glitch patch, an odd square hole in the ground. A player who drops into one falls
 * through to infdev20100227 ("find the gaps in your main world, jump into an odd hole").
 *
 * forceGlitchPatchNear carves one a few blocks from the player (the admin panel's "thepit",
 * /archivist_pit). The open patches are kept for this server session; resetAll forgets them.
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PortalTriggers {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Shaft depth in blocks, counted down from the ground block that is removed. */
    private static final int PIT_DEPTH = 12;
    /** 1 gives a 3 x 3 shaft around the centre column. */
    private static final int PIT_HALF_WIDTH = 1;
    /** The patch opens this many blocks (square rings) away from the player, nearest ring first. */
    private static final int MIN_DISTANCE = 3;
    /**
     * With MIN_DISTANCE 3 and MAX_DISTANCE 8, six rings are searched. Ring r has 8r columns, so at
     * most 8 × (3+4+5+6+7+8) = 264 columns are tried.
     */
    private static final int MAX_DISTANCE = 8;
    /** Ground is looked for this far above and below the player's feet. */
    private static final int VERTICAL_SEARCH = 6;
    /** Ticks before the same player can fall through a patch again, if the first try failed. */
    private static final long TRIGGER_COOLDOWN_TICKS = 40L;

    /**
     * groundY is the y of the removed ground block, so the shaft's top; bottomY its lowest open
     * block.
     */
    private record Patch(ResourceKey<Level> dimension, int x, int groundY, int z, int bottomY) {}

    /**
     * Always accessed while synchronized on the list itself.
     */
    private static final List<Patch> PATCHES = new ArrayList<>();
    /**
     * Maps a player's UUID to the level game time of that player's last trigger.
     */
    private static final Map<UUID, Long> lastTrigger = new ConcurrentHashMap<>();

    /**
     * Carves a patch near the player, in the player's level, and returns whether one was opened.
     * False when no spot nearby has solid ground with room for the whole shaft (no fluid, nothing
     * unbreakable, not below the world), or when the player is already in infdev20100227, where
     * the patch leads.
     */
    public static boolean forceGlitchPatchNear(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        ResourceKey<Level> dim = level.m_46472_();
        // No patch is ever opened inside the destination dimension, so falling into one never asks
        // for a teleport to the dimension the player is already in.
        if (dim.equals(RegistryHub.INFDEV20100227)) return false;

        BlockPos feet = player.m_20183_();
        for (int r = MIN_DISTANCE; r <= MAX_DISTANCE; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Keeps only columns on the ring's edge, where the larger of |dx| and |dz|
                    // equals r. For r = 3, (3, -1) is tested, while (2, 1) was already covered by
                    // ring 2.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    int x = feet.m_123341_() + dx;
                    int z = feet.m_123343_() + dz;
                    Integer groundY = findGround(level, x, feet.m_123342_(), z);
                    // A column without ground, or whose shaft fails canCarve, is skipped and the
                    // scan goes on; the first usable column, nearest ring first, is dug.
                    if (groundY == null || !canCarve(level, x, groundY, z)) continue;

                    carve(level, x, groundY, z);
                    // bottomY is the lowest dug layer: with groundY 70 and a depth of 12, the
                    // shaft runs from y 70 down to y 59.
                    Patch patch = new Patch(dim, x, groundY, z, groundY - PIT_DEPTH + 1);
                    // The patch is added only after carving, so onPlayerTick never sees a patch
                    // whose blocks are still in place.
                    synchronized (PATCHES) { PATCHES.add(patch); }
                    LOGGER.info("[ARCHIVIST] Glitch patch opened at {} {} {} in {} for {}",
                            x, groundY, z, dim.m_135782_(), player.m_7755_().getString());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The highest ground block within the vertical search: a solid, fluid-free block with two
     * blocks of air on top.
     */
    private static Integer findGround(ServerLevel level, int x, int feetY, int z) {
        // Scans from the top down, so the highest match is returned. With feet at y 64, the search
        // runs from y 70 down to y 58.
        for (int y = feetY + VERTICAL_SEARCH; y >= feetY - VERTICAL_SEARCH; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState ground = level.m_8055_(pos);
            // Air, and any block whose fluid state is not empty, can never be ground.
            if (ground.m_60795_() || !ground.m_60819_().m_76178_()) continue;
            if (level.m_8055_(pos.m_7494_()).m_60795_() && level.m_8055_(pos.m_6630_(2)).m_60795_())
                return y;
        }
        return null;
    }

    /**
     * Every block of the shaft must be breakable and hold no fluid, so the pit neither floods nor
     * cuts through bedrock, and the shaft must stay above the bottom of the world.
     */
    private static boolean canCarve(ServerLevel level, int cx, int groundY, int cz) {
        // Requires the block under the lowest layer, groundY - PIT_DEPTH, to be inside the world.
        // With a minimum height of -64, groundY must be at least -52.
        if (groundY - PIT_DEPTH < level.m_141937_()) return false;
        // Checks the same 3 x 3 x 12 volume that carve clears, so a shaft is either dug completely
        // or not at all.
        for (int y = groundY; y > groundY - PIT_DEPTH; y--) {
            for (int x = cx - PIT_HALF_WIDTH; x <= cx + PIT_HALF_WIDTH; x++) {
                for (int z = cz - PIT_HALF_WIDTH; z <= cz + PIT_HALF_WIDTH; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    if (!state.m_60819_().m_76178_()) return false;
                    // Air always passes. Any other block for which m_60800_ gives a negative value
                    // counts as unbreakable and blocks the shaft.
                    if (!state.m_60795_() && state.m_60800_(level, pos) < 0) return false;
                }
            }
        }
        return true;
    }

    /**
     * Sets all 108 positions (3 x 3 x 12) to air without checking them again, so it relies on
     * canCarve having passed for the same column.
     */
    private static void carve(ServerLevel level, int cx, int groundY, int cz) {
        BlockState air = Blocks.f_50016_.m_49966_();
        for (int y = groundY; y > groundY - PIT_DEPTH; y--) {
            for (int x = cx - PIT_HALF_WIDTH; x <= cx + PIT_HALF_WIDTH; x++) {
                for (int z = cz - PIT_HALF_WIDTH; z <= cz + PIT_HALF_WIDTH; z++) {
                    level.m_46597_(new BlockPos(x, y, z), air);
                }
            }
        }
    }

    /**
     * A player whose feet are inside a patch's shaft, at least one block below its top, falls
     * through: the screen inverts and the player lands in infdev20100227.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is handled, so the check runs once per player tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        // Client-side player ticks are skipped; patches exist only on the server.
        if (!(event.player instanceof ServerPlayer player)) return;

        Patch hit = null;
        synchronized (PATCHES) {
            // Returns early in the common case where no patch is open.
            if (PATCHES.isEmpty()) return;
            ResourceKey<Level> dim = player.m_9236_().m_46472_();
            BlockPos feet = player.m_20183_();
            for (Patch p : PATCHES) {
                // Needs the same dimension, feet within the 3x3 footprint, and feet y between
                // bottomY and one below groundY. With groundY 70 and bottomY 59, feet at y 59 to
                // 69 trigger, while a player standing at y 70 does not.
                if (p.dimension().equals(dim)
                        && Math.abs(feet.m_123341_() - p.x()) <= PIT_HALF_WIDTH
                        && Math.abs(feet.m_123343_() - p.z()) <= PIT_HALF_WIDTH
                        && feet.m_123342_() < p.groundY()
                        && feet.m_123342_() >= p.bottomY()) {
                    hit = p;
                    break;
                }
            }
        }
        if (hit == null) return;

        long now = player.m_9236_().m_46467_();
        Long last = lastTrigger.get(player.m_20148_());
        // Within 40 ticks of the last trigger nothing happens, so a player left in the shaft does
        // not get a packet and a teleport attempt on every tick.
        if (last != null && now - last < TRIGGER_COOLDOWN_TICKS) return;
        // The time is stored before the teleport, so a failed teleport also starts the cooldown.
        // If the player is still in the shaft, the next try comes 40 ticks later.
        lastTrigger.put(player.m_20148_(), now);

        // The client receives the invert effect before the teleport is attempted, and gets it even
        // when the teleport then fails.
        packethandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new DimensionTransitionPacket(DimensionTransitionPacket.Mode.INVERT_FALL));
        if (!TeleportHandler.teleportTo(player, RegistryHub.INFDEV20100227)) {
            LOGGER.warn("[ARCHIVIST] Glitch patch: teleport of {} to infdev20100227 failed",
                    player.m_7755_().getString());
        }
    }

    /**
     * Forgets every open patch and trigger time; the holes stay in the world as plain holes.
     */
    public static void resetAll() {
        // Takes the same lock as the tick and carve paths, so a tick never iterates the list while
        // it is being cleared.
        synchronized (PATCHES) { PATCHES.clear(); }
        lastTrigger.clear();
    }
}
