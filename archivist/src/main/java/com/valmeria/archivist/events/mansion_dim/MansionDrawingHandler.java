package com.valmeria.archivist.events.mansion_dim;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.ModScheduler;
import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.type.mansionDrawing;
import com.valmeria.archivist.entity.type.tina;
import com.valmeria.archivist.events.DimRewardHelper;
import com.valmeria.archivist.events.archivistplayerdata;

import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Server-side handler for per-player mansion sessions: three drawings placed at once and
 * TINA_COUNT tinas spawned after a delay.
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MansionDrawingHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Spans ±30,000,000 horizontally but only y -256 to 256, so drawings outside that height are
     * never found by clearDrawings.
     */
    private static final AABB WHOLE_DIM = new AABB(-30000000, -256, -30000000, 30000000, 256, 30000000);

    /** Players currently in an active session — guards against double-entry. */
    private static final Set<UUID> activeSessions = ConcurrentHashMap.newKeySet();

    private static final int TINA_COUNT = 3;
    /**
     * 40 × 20 = 800 ticks, which is 40 seconds at 20 ticks per second.
     */
    private static final int TINA_SPAWN_DELAY_TICKS = 40 * 20;

    /**
     * Each row is {x, y, z, facing}; one row is picked per drawing type.
     */
    private static final int[][] DOG_CANDIDATES = {
            {10, 66, 10, 0},
            {15, 66, 20, 0},
            {8,  68, 15, 2},
    };
    private static final int[][] SUN_CANDIDATES = {
            {30, 72, 25, 3},
            {35, 71, 18, 4},
            {28, 73, 30, 0},
    };
    private static final int[][] HOUSE_CANDIDATES = {
            {45, 79, 40, 5},
            {50, 78, 35, 0},
            {42, 80, 42, 2},
    };

    @SubscribeEvent
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        if (!event.getTo().equals(RegistryHub.MANSION_DIM)) return;

        UUID uuid = player.m_20148_();
        // An existing session blocks a second set of drawings and tinas.
        if (activeSessions.contains(uuid)) return;

        ServerLevel level = player.m_20194_().m_129880_(RegistryHub.MANSION_DIM);
        if (level == null) return;

        archivistplayerdata data = archivistplayerdata.get(player);
        if (data == null) return;

        // Added before setUpSession so the session is already marked active when its delayed task
        // runs.
        activeSessions.add(uuid);
        setUpSession(player, level);
    }

    /**
     * Tears down the player's current mansion session and rebuilds it from scratch:
     *   1. Discards all tinas belonging to this player.
     *   2. Re-adds the player to activeSessions.
     *   3. Removes their existing drawings, spawns fresh ones and queues new tinas.
     */
    public static void restartSession(ServerPlayer player, ServerLevel level) {
        UUID uuid = player.m_20148_();

        // Discard this player's tinas
        tina.discardSession(level, uuid);

        // setUpSession respawns drawings and queues tinas
        activeSessions.add(uuid);
        setUpSession(player, level);
    }

    private static void setUpSession(ServerPlayer player, ServerLevel level) {
        UUID uuid = player.m_20148_();

        clearDrawings(level, uuid);

        // Types: 0 = dog, 1 = sun, 2 = house
        Random rng = new Random(uuid.getLeastSignificantBits());
        spawnDrawing(level, uuid, 0, DOG_CANDIDATES, rng);
        spawnDrawing(level, uuid, 1, SUN_CANDIDATES, rng);
        spawnDrawing(level, uuid, 2, HOUSE_CANDIDATES, rng);

        LOGGER.info("[ARCHIVIST] Spawned mansion drawings for {}; {} tinas queued in {} ticks",
                player.m_7755_().getString(), TINA_COUNT, TINA_SPAWN_DELAY_TICKS);

        // The task looks the player up again, so one who died and came back meanwhile is found. The
        // checks at the start of spawnSessionTinas cover a logout or dimension change during the
        // 800-tick wait.
        ModScheduler.runDelayed(TINA_SPAWN_DELAY_TICKS,
                () -> spawnSessionTinas(level, level.m_7654_().m_6846_().m_11259_(uuid), uuid));
    }

    private static void spawnSessionTinas(ServerLevel level, ServerPlayer player, UUID uuid) {
        // clearSession, called on logout, removes the UUID, so a pending task for a departed
        // player spawns nothing.
        if (!activeSessions.contains(uuid)) return;
        if (!player.m_6084_() || player.m_213877_()) return;
        if (!player.m_9236_().m_46472_().equals(RegistryHub.MANSION_DIM)) return;

        for (int i = 0; i < TINA_COUNT; i++) {
            spawnSessionTina(level, player, uuid);
        }
        LOGGER.info("[ARCHIVIST] Spawned {} tinas for {} (delayed)", TINA_COUNT, player.m_7755_().getString());
    }

    /**
     * Spawns one tina at a random point 12–20 blocks around the player, owned by the session.
     */
    private static void spawnSessionTina(ServerLevel level, ServerPlayer player, UUID ownerUUID) {
        tina t = (tina) RegistryHub.TINA.get().m_20615_(level);
        if (t == null) return;

        double angle = level.m_213780_().m_188500_() * Math.PI * 2.0;
        // The distance ranges from 12 to 20; for example, a draw of 0.5 gives 12 + 0.5 × 8 = 16
        // blocks.
        double dist  = 12.0 + level.m_213780_().m_188500_() * 8.0;
        double tx = player.m_20185_() + Math.cos(angle) * dist;
        double tz = player.m_20189_() + Math.sin(angle) * dist;

        t.m_7678_(tx, player.m_20186_(), tz, level.m_213780_().m_188501_() * 360.0F, 0.0F);
        t.m_6518_(level, level.m_6436_(t.m_20183_()), MobSpawnType.EVENT, null, null);
        // The owner is set before the entity is added, so it is tracked by this session from the
        // moment it is added.
        t.setOwnerUUID(ownerUUID);
        level.m_7967_(t);
    }

    /**
     * The player has killed all session tinas. Grant the MANSION_DIM_PLACEHOLDER reward.
     */
    public static void onAllTinasKilled(ServerPlayer player) {
        LOGGER.info("[ARCHIVIST] {} killed all mansion tinas.", player.m_7755_().getString());
        DimRewardHelper.give(player, DimRewardHelper.Reward.MANSION_DIM_PLACEHOLDER);
    }

    /**
     * When a player leaves the server their drawings and session are cleared.
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        UUID uuid = player.m_20148_();

        ServerLevel mansion = player.m_20194_().m_129880_(RegistryHub.MANSION_DIM);
        if (mansion != null) {
            clearDrawings(mansion, uuid);
        }

        clearSession(uuid);
    }

    private static void spawnDrawing(ServerLevel level, UUID ownerUUID, int type, int[][] candidates, Random rng) {
        int[] chosen = candidates[rng.nextInt(candidates.length)];
        int x = chosen[0], y = chosen[1], z = chosen[2], facing = chosen[3];

        // Adding 0.5 centres the drawing in the chosen block.
        mansionDrawing drawing = new mansionDrawing(level,
                x + 0.5, y + 0.5, z + 0.5,
                type, facing, ownerUUID);
        level.m_7967_(drawing);
    }

    /**
     * Removes all drawing entities whose ownerUUID matches, regardless of type.
     */
    private static void clearDrawings(ServerLevel level, UUID ownerUUID) {
        level.m_6443_(mansionDrawing.class, WHOLE_DIM,
                d -> d.getOwnerUUID().map(id -> id.equals(ownerUUID)).orElse(false)
        ).forEach(Entity::m_146870_);
    }

    public static void clearSession(UUID uuid) {
        activeSessions.remove(uuid);
        // Clean up any session-tina mappings
        tina.clearSessionTracking(uuid);
    }

    public static void resetAll() {
        // Clears only the active set; drawings and tina session tracking are left in place.
        activeSessions.clear();
    }
}
