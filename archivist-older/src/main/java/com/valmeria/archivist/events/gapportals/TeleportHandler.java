package com.valmeria.archivist.events.gapportals;

import com.valmeria.archivist.dimension.dimensionreg;
import com.valmeria.archivist.events.gloworbhandler;
import com.valmeria.archivist.events.archivistplayerdata;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side teleportation between Archivist dimensions.
 *
 * USAGE:
 *   TeleportHandler.teleportTo(player, dimensionreg.LIBRARY);
 *   TeleportHandler.teleportTo(player, dimensionreg.OLD_NETHER);
 *
 * WHAT IT DOES:
 *   1. Pre-teleport particle burst + sound at departure point
 *   2. Moves player to the destination dimension
 *   3. Finds a safe spawn location using heightmap scanning (upper terrain)
 *   4. Post-teleport particle burst + ambient sound at arrival point
 *   5. Fires first-visit msgs / archivistplayerdata tracking
 *
 * SAFE SPAWN SCANNING:
 *   Uses MOTION_BLOCKING_NO_LEAVES heightmap so the player spawns on top
 *   of whatever terrain exists.
 *   Scans from heightmap Y-5 to Y+10 for a clean open column with solid ground below.
 *   If nothing is found, falls back to directly above the heightmap.
 *
 * COOLDOWN:
 *   Short per-player cooldown to prevent double-teleports.
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TeleportHandler {

    /**
     * Cooldown window in ms. A call is blocked only while less than 2000 ms have passed since the
     * last successful teleport, so exactly 2000 ms later is allowed.
     */
    private static final long COOLDOWN_MS = 2000L;

    private static final Map<UUID, Long>                  lastTeleport  = new ConcurrentHashMap<>();
    /**
     * Written on every successful teleport. Entries are removed only by clearCooldown.
     */
    private static final Map<UUID, ResourceKey<Level>>    lastDimension = new ConcurrentHashMap<>();

    /**
     * Teleport a player to a named dimension.
     * Safe, with particles, automatically spawns the player on upper terrain.
     *
     * @param player        The player to teleport
     * @param destination   Target dimension key
     * @return true if teleport was executed
     */
    public static boolean teleportTo(ServerPlayer player, ResourceKey<Level> destination) {
        // Checked before any side effect, so a blocked call returns false with no particles, data
        // or cooldown changes.
        if (isOnCooldown(player)) return false;

        MinecraftServer server = player.m_20194_();
        if (server == null) return false;

        ServerLevel destLevel = server.m_129880_(destination);
        if (destLevel == null) return false;

        // Captured before the move, because afterwards the player's level is already the
        // destination.
        ResourceKey<Level> fromDim = player.m_9236_().m_46472_();

        // store departure dimension
        lastDimension.put(player.m_20148_(), fromDim);

        // Runs before the move so the burst and sound play at the departure point in the old
        // level.
        preTeleportEffects(player);

        // find a safe upper-terrain spawn location in the destination dimension
        BlockPos spawnPos = findSafeSpawnPosition(destLevel);

        // The 0.5 offsets centre the player in the block column. Current yaw and pitch are kept
        // across the move.
        player.m_8999_(
                destLevel,
                spawnPos.m_123341_() + 0.5,
                spawnPos.m_123342_(),         // the scanned feet position
                spawnPos.m_123343_() + 0.5,
                player.m_146908_(),
                player.m_146909_()
        );

        // Uses the scanned position, not the player's final coordinates.
        postTeleportEffects(player, destLevel, spawnPos);
        // Must stay after postTeleportEffects, which shows the first-visit message only while the
        // dimension is still unrecorded. Swapping them would stop that message from ever showing.
        updatePlayerData(player, destination);

        // set the respawn point in the destination unless departing from the overworld
        if (!fromDim.equals(Level.f_46428_)) {
            player.m_9158_(destLevel.m_46472_(), spawnPos, 0f, true, false);
        }

        // Leaving Never Forget You by any teleport ends that dimension's glow orb session and
        // player state.
        if (fromDim.equals(dimensionreg.NEVERFORGETYOU)) {
            gloworbhandler.clearSession(player.m_20148_());
            gloworbhandler.clearPlayer(player.m_20148_());
        }

        // Stamped only on success. Early false returns leave the cooldown untouched.
        stampCooldown(player);
        return true;
    }

    /**
     * Finds a valid solid ground Y position at the world spawn coordinates.
     * Solid ground = non-air block below, two air blocks above for player body.
     * Returns the player feet position on solid ground.
     */
    private static BlockPos findSafeSpawnPosition(ServerLevel level) {
        // Only the destination's spawn X/Z column is scanned, so every teleport to a level lands
        // in the same column.
        BlockPos base = level.m_220360_();
        int x = base.m_123341_();
        int z = base.m_123343_();

        int surface = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);

        int minY = level.m_141937_();
        // The 2 is subtracted so the head position y + 1 also stays below the level's upper bound.
        int maxY = level.m_151558_() - 2;

        // Window is surface-5 to surface+10, clamped to the level range. For surface 64 that is y
        // 59..74. If the clamp leaves the range empty, the loop is skipped and the fallback is
        // used.
        for (int y = Math.max(minY, surface - 5); y <= Math.min(maxY, surface + 10); y++) {
            BlockPos feet = new BlockPos(x, y,     z);
            BlockPos head = new BlockPos(x, y + 1, z);
            BlockPos grnd = new BlockPos(x, y - 1, z);

            BlockState gnd = level.m_8055_(grnd);
            // Feet and head must be air, and the ground must be non-air, free of fluid and sturdy
            // on its top face. The scan runs bottom-up, so the lowest match wins, which can be
            // below the heightmap surface.
            if (level.m_8055_(feet).m_60795_()
                    && level.m_8055_(head).m_60795_()
                    && !gnd.m_60795_()
                    && gnd.m_60819_().m_76178_()
                    && gnd.m_60783_(level, grnd, Direction.UP)) {
                return feet;
            }
        }

        // Fallback: directly above the heightmap
        return new BlockPos(x, surface + 1, z);
    }

    // effects

    /** Particle burst at the player's current location before leaving. */
    private static void preTeleportEffects(ServerPlayer player) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        BlockPos pos = player.m_20183_();

        // 30 single particles. Each random value is in [0, 1), so vx and vz fall in [-0.25, 0.25)
        // and vy in [0, 0.5).
        for (int i = 0; i < 30; i++) {
            double vx = (level.m_213780_().m_188500_() - 0.5) * 0.5;
            double vy = level.m_213780_().m_188500_() * 0.5;
            double vz = (level.m_213780_().m_188500_() - 0.5) * 0.5;
            level.m_8767_(
                    ParticleTypes.f_123760_,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                    1, vx, vy, vz, 0.1
            );
        }
        level.m_5594_(null, pos,
                SoundEvents.f_12288_,
                SoundSource.PLAYERS,
                0.8f, 1.0f);
    }

    /** Ambient particle burst and first-visit messages tracking. */
    private static void postTeleportEffects(ServerPlayer player, ServerLevel destLevel, BlockPos arrivalPos) {
        // 20 particles 1.5 blocks above the arrival position, with a smaller spread than the
        // departure burst.
        for (int i = 0; i < 20; i++) {
            double vx = (destLevel.m_213780_().m_188500_() - 0.5) * 0.4;
            double vy = destLevel.m_213780_().m_188500_() * 0.3;
            double vz = (destLevel.m_213780_().m_188500_() - 0.5) * 0.4;
            destLevel.m_8767_(
                    ParticleTypes.f_123789_,
                    arrivalPos.m_123341_() + 0.5, arrivalPos.m_123342_() + 1.5, arrivalPos.m_123343_() + 0.5,
                    1, vx, vy, vz, 0.08
            );
        }

        // ambient sound at arrival
        destLevel.m_5594_(null, arrivalPos,
                SoundEvents.f_12287_,
                SoundSource.PLAYERS,
                0.5f, 0.9f);

        // dimension info message
        archivistplayerdata data = archivistplayerdata.get(player);
        // Players without archivistplayerdata get particles and sound but never the first-visit
        // message.
        if (data == null) return;

        // Full namespace:path id, the same format updatePlayerData records. The two must match or
        // the message repeats.
        String dimId = destLevel.m_46472_().m_135782_().toString();
        if (!data.hasVisitedDimension(dimId)) {
            String dimName = getDimensionDisplayName(destLevel.m_46472_());
            player.m_5661_(
                    Component.m_237113_(dimName)
                            .m_130940_(ChatFormatting.DARK_RED),
                    true
            );
        }
    }

    /** record the dimension visit and a flee in the player data. */
    private static void updatePlayerData(ServerPlayer player, ResourceKey<Level> destination) {
        archivistplayerdata data = archivistplayerdata.get(player);
        if (data == null) return;
        data.recordDimensionVisit(destination.m_135782_().toString());
        // Counted on every successful teleport, including timer-driven and death-driven ones.
        data.recordFlee();
    }

    /** returns a human-readable display name for this dimension. */
    private static String getDimensionDisplayName(ResourceKey<Level> dimension) {
        // Only the path is matched, so the namespace is ignored. Unlisted paths are shown raw.
        String path = dimension.m_135782_().m_135815_();
        return switch (path) {
            case "library"          -> "The Library";
            case "old_nether"       -> "The Old Nether";
            case "mansion_dim"      -> "The Mansion";
            case "labyrinth"        -> "The Labyrinth";
            case "m4kb_world"       -> "M4KB";
            case "xor_world"        -> "XOR";
            case "echo_chamber"     -> "Echo Chamber";
            case "villllage"        -> "Villllage";
            case "neverforgetyou"   -> "Never Forget You";
            case "far_lands"        -> "The Far Lands";
            case "bedrock_far_lands"-> "Bedrock Far Lands";
            case "childhoodhome"    -> "The Void";
            default                 -> path;
        };
    }

    // cooldown helpers

    private static boolean isOnCooldown(ServerPlayer player) {
        long now = System.currentTimeMillis();
        Long last = lastTeleport.get(player.m_20148_());
        // No entry means not on cooldown. Stamped at 10000: a call at 11999 is blocked, at 12000
        // allowed.
        return last != null && (now - last) < COOLDOWN_MS;
    }

    private static void stampCooldown(ServerPlayer player) {
        lastTeleport.put(player.m_20148_(), System.currentTimeMillis());
    }

    /** Clear the cooldown and stored departure dimension for a player. */
    public static void clearCooldown(UUID uuid) {
        // Clears both maps so the next teleport is allowed immediately.
        lastTeleport.remove(uuid);
        lastDimension.remove(uuid);
    }
}
