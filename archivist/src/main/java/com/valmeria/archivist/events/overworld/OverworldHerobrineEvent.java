package com.valmeria.archivist.events.overworld;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.type.herobrine;
import com.valmeria.archivist.events.teleport_spawn.TeleportHandler;

import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class OverworldHerobrineEvent {

    // -----------------------------------------------------------------------
    // Constants
    // -----------------------------------------------------------------------

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * All of this static state is read and written from the server tick handler.
     */
    private static final Random RNG = new Random();

    /** Minimum game-time ticks between encounters (~15 min). */
    private static final long COOLDOWN_TICKS = 18000L;

    /**
     * Spawn roll denominator.
     * A 1-in-this chance fires per eligible server tick.
     */
    private static final int SPAWN_CHANCE = 12000;

    /** Distance squared at which Herobrine catches the target player. */
    private static final double CAPTURE_DIST_SQ = 25.0;

    /** Distance squared from the target beyond which Herobrine is despawned. */
    private static final double MAX_WANDER_DIST_SQ = 16384.0;

    /** Radius around the target player to search for a safe spawn pos (blocks). */
    private static final int SPAWN_RADIUS = 28;

    // -----------------------------------------------------------------------
    // State  (single active Herobrine at a time for the Overworld)
    // -----------------------------------------------------------------------

    private static herobrine activeHerobrine = null;
    private static ServerPlayer targetPlayer = null;
    /** Game-time tick when the last Herobrine spawned; Long.MIN_VALUE = never. */
    private static long lastSpawnTick = Long.MIN_VALUE;

    // -----------------------------------------------------------------------
    // Server Tick
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The tick event fires in two phases, and this keeps the work to one pass per tick.
        // Without it the spawn roll would run twice as often.
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = event.getServer();
        ServerLevel overworld = server.m_129783_();
        long now = overworld.m_46467_();

        // --- Update or despawn an active Herobrine ---
        if (activeHerobrine != null) {
            tickActive(overworld, now);
            // While one Herobrine is active, no new spawn is attempted.
            return;
        }

        // --- Cooldown check ---
        if (lastSpawnTick != Long.MIN_VALUE && now - lastSpawnTick < COOLDOWN_TICKS) return;

        // --- Night check ---
        if (!overworld.m_46462_()) return;

        // --- Random roll ---
        if (RNG.nextInt(SPAWN_CHANCE) != 0) return;

        // --- Pick a random eligible player ---
        List<ServerPlayer> candidates = overworld.m_6907_().stream()
                .filter(p -> p.m_6084_() && !p.m_5833_())
                .toList();
        if (candidates.isEmpty()) return;

        ServerPlayer chosen = candidates.get(RNG.nextInt(candidates.size()));
        // A failed spawn leaves lastSpawnTick unchanged, so no cooldown starts and the next roll
        // may fire on a later tick.
        trySpawn(overworld, chosen, now);
    }

    // -----------------------------------------------------------------------
    // Spawn
    // -----------------------------------------------------------------------

    private static void trySpawn(ServerLevel level, ServerPlayer player, long now) {
        BlockPos spawnPos = findSpawnPos(level, player);
        if (spawnPos == null) {
            LOGGER.warn("[ARCHIVIST-OW] Could not find safe spawn pos near {}",
                    player.m_7755_().getString());
            return;
        }

        herobrine hb = RegistryHub.HEROBRINE.get()
                .m_20615_(level);
        if (hb == null) {
            LOGGER.error("[ARCHIVIST-OW] RegistryHub.HEROBRINE.create() returned null");
            return;
        }

        hb.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5,
                player.m_146908_(), 0.0f);

        // AI enabled, and kept from despawning naturally.
        hb.m_21557_(false);
        hb.m_21530_();

        // Target the chosen player.
        hb.m_6710_(player);

        boolean added = level.m_7967_(hb);
        if (!added) {
            LOGGER.error("[ARCHIVIST-OW] addFreshEntity failed for overworld Herobrine");
            return;
        }

        // State is set only after the entity was added, so a failed add leaves nothing active.
        activeHerobrine = hb;
        targetPlayer = player;
        lastSpawnTick = now;
        LOGGER.info("[ARCHIVIST-OW] Herobrine spawned at {} targeting {}",
                spawnPos, player.m_7755_().getString());
    }

    // -----------------------------------------------------------------------
    // Active management
    // -----------------------------------------------------------------------

    private static void tickActive(ServerLevel overworld, long now) {
        // Despawn if: entity removed externally, dawn broke, target lost, or wandered too far.

        if (activeHerobrine.m_213877_() || !activeHerobrine.m_6084_()) {
            // Here the entity is already gone, so only the tracked state is cleared.
            LOGGER.info("[ARCHIVIST-OW] Active Herobrine removed externally — resetting");
            reset();
            return;
        }

        if (!overworld.m_46462_()) {
            LOGGER.info("[ARCHIVIST-OW] Dawn — despawning overworld Herobrine");
            activeHerobrine.m_146870_();
            reset();
            return;
        }

        if (targetPlayer == null || !targetPlayer.m_6084_()
                || !targetPlayer.m_9236_().m_46472_().equals(Level.f_46428_)) {
            LOGGER.info("[ARCHIVIST-OW] Target unavailable — despawning overworld Herobrine");
            activeHerobrine.m_146870_();
            reset();
            return;
        }

        // 16384 is 128 squared, so the limit is 128 blocks. This check runs first, and capture is
        // only tested within range.
        if (activeHerobrine.m_20280_(targetPlayer) > MAX_WANDER_DIST_SQ) {
            LOGGER.info("[ARCHIVIST-OW] Herobrine exceeded wander limit — despawning");
            activeHerobrine.m_146870_();
            reset();
        }

        // Close enough: capture target and send to quietplace.
        else if (activeHerobrine.m_20280_(targetPlayer) <= CAPTURE_DIST_SQ) {
            LOGGER.info("[ARCHIVIST-OW] Herobrine caught {} — sending to quietplace",
                    targetPlayer.m_7755_().getString());
            activeHerobrine.m_146870_();
            // The target is copied before reset() clears the field it is read from.
            ServerPlayer captured = targetPlayer;
            reset();
            TeleportHandler.teleportTo(captured, RegistryHub.QUIET_PLACE);
        }
    }

    // -----------------------------------------------------------------------
    // Spawn position finder
    // -----------------------------------------------------------------------

    /**
     * Tries 16 random points at {@code SPAWN_RADIUS} blocks away
     * from the given player, finds the surface Y, and returns the first air/floor
     * combo that has enough headroom and a sturdy, non-liquid floor.
     */
    private static BlockPos findSpawnPos(ServerLevel level, ServerPlayer player) {
        // The cast truncates toward zero, so negative coordinates shift up to one block toward
        // zero.
        int px = (int) player.m_20185_();
        int pz = (int) player.m_20189_();

        for (int attempt = 0; attempt < 16; attempt++) {
            double angle = RNG.nextDouble() * Math.PI * 2.0;
            // Each candidate point lies on a ring about 28 blocks away. An angle of 0 gives (px +
            // 28, pz).
            int tx = px + (int) Math.round(Math.cos(angle) * SPAWN_RADIUS);
            int tz = pz + (int) Math.round(Math.sin(angle) * SPAWN_RADIUS);

            BlockPos surface = level.m_5452_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(tx, 0, tz));

            BlockPos feet = surface;
            BlockPos floor = feet.m_7495_();
            BlockPos head = feet.m_7494_();
            BlockPos head2 = feet.m_6630_(2);

            if (level.m_8055_(feet).m_60795_()
                    && level.m_8055_(head).m_60795_()
                    && level.m_8055_(head2).m_60795_()
                    && level.m_8055_(floor).m_60783_(level, floor, Direction.UP)
                    && !level.m_8055_(floor).m_278721_()) {
                return feet;
            }
        }
        // After 16 failed attempts the caller logs a warning and skips this spawn.
        return null;
    }

    // -----------------------------------------------------------------------
    // Reset
    // -----------------------------------------------------------------------

    private static void reset() {
        // lastSpawnTick is kept, so the cooldown runs from the last spawn.
        activeHerobrine = null;
        targetPlayer = null;
    }

    /** Clears cooldown and active state. */
    public static void resetAll() {
        activeHerobrine = null;
        targetPlayer = null;
        // Restoring the sentinel lets the next night roll happen without waiting out a cooldown.
        lastSpawnTick = Long.MIN_VALUE;
    }
}
