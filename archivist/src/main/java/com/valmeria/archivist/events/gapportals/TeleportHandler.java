/*
 * Moves a player between dimensions and picks where they land. teleportTo checks a two-second
 * per-player cooldown, remembers the dimension being left and updates archivistplayerdata. It then
 * plays a sound, picks a landing spot through findSafeSpawnPosition and its per-dimension helpers,
 * moves the player and spawns particles. Two static maps keyed by player UUID hold the cooldown
 * stamp and the return dimension; teleportBack reads the latter and clearPlayer drops both.
 * Several helpers place a block when no standing spot is found, so choosing a position can change
 * the destination level.
 */
package com.valmeria.archivist.events.gapportals;

import com.valmeria.archivist.dimension.chunkgens.bedrockfarlandschunkgenerator;
import com.valmeria.archivist.dimension.chunkgens.labyrinthchunkgenerator;
import com.valmeria.archivist.dimension.chunkgens.m4kbchunkgenerator;
import com.valmeria.archivist.dimension.chunkgens.mansionchunkgenerator;
import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.events.archivistplayerdata;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TeleportHandler {

    /**
     * Millisecond stamp of each player's last completed teleport; it is written only after a
     * successful move, so failed attempts never start the cooldown.
     */
    private static final Map<UUID, Long> lastTeleport = new ConcurrentHashMap<>();
    /**
     * Dimension the player was in when their latest teleport passed the destination lookup;
     * teleportBack returns there.
     */
    private static final Map<UUID, ResourceKey<Level>> lastDimension = new ConcurrentHashMap<>();

    /**
     * Block range searched above and below the start height by scanColumn and by the final
     * fallback sweep.
     */
    private static final int VERTICAL_SCAN = 64;
    /**
     * Largest ring radius around the spawn column in the ring searches.
     */
    private static final int HORIZONTAL_SCAN = 16;

    // Grid spacing used when probing the echo chamber for a spawn point.
    private static final int ECHO_PERIOD = 6;
    /**
     * The z grid is offset so each probed column sits two blocks into its five-block band; see sz
     * below.
     */
    private static final int ECHO_Z_PERIOD = 5;

    public static boolean teleportTo(ServerPlayer player, ResourceKey<Level> destination) {
        // Example: a teleport stamped at 10000 ms blocks calls until 11999 ms; at 12000 the
        // difference equals 2000 and the call proceeds.
        if (isOnCooldown(player)) {
            return false;
        }

        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return false;
        }

        // If m_129880_ returns null for the key, the call fails before any map or player data
        // changes.
        ServerLevel destLevel = server.m_129880_(destination);
        if (destLevel == null) {
            return false;
        }

        ResourceKey<Level> fromDim = player.m_9236_().m_46472_();
        // Recorded before every move, including moves made by teleportBack. Going from A to B
        // stores A; a back call then stores B and lands in A, and a second back call lands in B
        // again.
        lastDimension.put(player.m_20148_(), fromDim);

        // Unlocking and visit recording use the destination id string and happen even if
        // positioning later falls back to a placed platform.
        archivistplayerdata data = archivistplayerdata.get(player);
        if (data != null) {
            data.unlockDim(destination.m_135782_().toString());
            data.recordDimensionVisit(destination.m_135782_().toString());
        }

        preTeleportEffects(player);

        // Position selection runs before the move and may place blocks in destLevel.
        BlockPos spawnPos = findSafeSpawnPosition(destLevel);

        // Adding 0.5 on x and z lands the player at the block centre; the player's current
        // m_146908_ and m_146909_ values are carried across.
        player.m_8999_(destLevel, spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5,
                player.m_146908_(), player.m_146909_());

        postTeleportEffects(player, destLevel, spawnPos);

        lastTeleport.put(player.m_20148_(), System.currentTimeMillis());

        return true;
    }

    public static boolean teleportBack(ServerPlayer player) {
        ResourceKey<Level> back = lastDimension.get(player.m_20148_());
        // With no recorded dimension, for example after clearPlayer, Level.f_46428_ is used; the
        // cooldown still applies through teleportTo.
        if (back == null) back = Level.f_46428_;
        return teleportTo(player, back);
    }

    private static boolean isOnCooldown(ServerPlayer player) {
        Long last = lastTeleport.get(player.m_20148_());
        return last != null && (System.currentTimeMillis() - last) < 2000;
    }

    private static BlockPos findSafeSpawnPosition(ServerLevel level) {
        // The cases below compare only the path part of the id, so they match any namespace;
        // bedrock far lands alone is matched by its full key.
        String dimPath = level.m_46472_().m_135782_().m_135815_();

        // bedrock_far_lands provides its own fixed spawn point.
        if (level.m_46472_().equals(RegistryHub.BEDROCK_FAR_LANDS)) {
            return bedrockfarlandschunkgenerator.safeSpawn();
        }

        if (dimPath.equals("mansion_dim")) {
            return mansionchunkgenerator.safeSpawn(level);
        }

        if (dimPath.equals("labyrinth")) {
            return labyrinthchunkgenerator.safeSpawn();
        }

        if (dimPath.equals("old_nether")) {
            return findOldNetherSpawn(level);
        }

        if (dimPath.equals("m4kb_world")) {
            return m4kbchunkgenerator.safeSpawn();
        }

        if (dimPath.equals("childhoodhome")) {
            return findChildhoodHomeSpawn(level);
        }

        if (dimPath.equals("echo_chamber")) {

            return findEchoChamberSpawn(level);
        }

        if (dimPath.equals("far_lands")) {
            // Search from the top of the world downward.
            return findTopDownSpawn(level);
        }

        // Generic search: the spawn column, then square rings, then a single column sweep, and
        // finally the unchecked spawn position.
        BlockPos origin = level.m_220360_();

        BlockPos found = scanColumn(level, origin.m_123341_(), origin.m_123343_(), origin.m_123342_());
        if (found != null) return found;

        for (int r = 1; r <= HORIZONTAL_SCAN; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Only each ring's border cells are kept, so ring r visits 8r columns; r=1
                    // covers the 8 neighbours, and radii 1 to 16 come to 1088 columns.
                    if (Math.abs(dx) != r && Math.abs(dz) != r) continue;

                    found = scanColumn(level, origin.m_123341_() + dx, origin.m_123343_() + dz, origin.m_123342_());
                    if (found != null) return found;
                }
            }
        }

        int minY = level.m_141937_() + 1;
        int maxY = level.m_151558_() - 2;

        // Sweeps from 64 above to 64 below the spawn height, tries the position above each block
        // that fails m_60795_, and keeps it only if isSafeStandingPos accepts it.
        for (int dy = VERTICAL_SCAN; dy >= -VERTICAL_SCAN; dy--) {
            BlockPos check = new BlockPos(origin.m_123341_(), origin.m_123342_() + dy, origin.m_123343_());
            if (!level.m_8055_(check).m_60795_()) {
                BlockPos candidate = check.m_7494_();
                if (isSafeStandingPos(level, candidate, minY, maxY)) {
                    return candidate;
                }
            }
        }

        // Returned without any safety check when every search fails.
        return origin;
    }

    /**
     * Scans downward from y=120 to y=34 at the spawn column, then in a small ring around it,
     * for a safe standing spot. Falls back to any two-block air gap in the spawn column, and
     * finally places a block to stand on.
     */
    private static BlockPos findOldNetherSpawn(ServerLevel level) {
        BlockPos origin = level.m_220360_();
        int worldMin = level.m_141937_() + 1;
        int worldMax = level.m_151558_() - 2;
        // The band from 34 to 120 is fixed whatever the world height; isSafeStandingPos still
        // rejects any y outside the level bounds passed to it.
        int minY = 34;
        int maxY = 120;

        // 1. column under the spawn point, highest standing surface first
        for (int y = maxY; y >= minY; y--) {
            BlockPos candidate = new BlockPos(origin.m_123341_(), y, origin.m_123343_());
            if (isSafeStandingPos(level, candidate, worldMin, worldMax)) {
                return candidate;
            }
        }

        // 2. small ring search (stay near spawn), same top-down rule
        for (int r = 1; r <= 4; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.abs(dx) != r && Math.abs(dz) != r) continue;
                    int x = origin.m_123341_() + dx;
                    int z = origin.m_123343_() + dz;
                    for (int y = maxY; y >= minY; y--) {
                        BlockPos candidate = new BlockPos(x, y, z);
                        if (isSafeStandingPos(level, candidate, worldMin, worldMax)) {
                            return candidate;
                        }
                    }
                }
            }
        }

        // 3. any spot in the spawn column with air at feet and head
        for (int y = maxY; y >= minY; y--) {
            // No floor is required in this pass, so a block is placed under the spot when it lacks one.
            BlockPos feet = new BlockPos(origin.m_123341_(), y, origin.m_123343_());
            BlockPos head = feet.m_7494_();
            if (level.m_8055_(feet).m_60795_() && level.m_8055_(head).m_60795_()) {
                // A floor block is placed only when the block below fails the m_60783_ test for
                // its UP face; m_7731_ is called with flag 2.
                if (!level.m_8055_(feet.m_7495_()).m_60783_(level, feet.m_7495_(), Direction.UP)) {
                    level.m_7731_(feet.m_7495_(), Blocks.f_50134_.m_49966_(), 2);
                }
                return feet;
            }
        }

        // 4. nothing found — place a block to stand on
        BlockPos platform = new BlockPos(origin.m_123341_(), maxY, origin.m_123343_());
        level.m_7731_(platform.m_7495_(), Blocks.f_50134_.m_49966_(), 2);
        return platform;
    }

    /**
     * Searches down first, starting at startY itself, then up, so a lower match beats a nearer
     * higher one. Example: startY 70 with safe spots at 10 and 71 returns 10, because the downward
     * pass reaches it at dy 60 before the upward pass starts.
     */
    private static BlockPos scanColumn(ServerLevel level, int x, int z, int startY) {
        int minY = level.m_141937_() + 1;
        int maxY = level.m_151558_() - 2;

        for (int dy = 0; dy <= VERTICAL_SCAN; dy++) {
            BlockPos candidate = new BlockPos(x, startY - dy, z);
            if (isSafeStandingPos(level, candidate, minY, maxY)) {
                return candidate;
            }
        }

        for (int dy = 1; dy <= VERTICAL_SCAN; dy++) {
            BlockPos candidate = new BlockPos(x, startY + dy, z);
            if (isSafeStandingPos(level, candidate, minY, maxY)) {
                return candidate;
            }
        }

        return null;
    }

    private static boolean isSafeStandingPos(ServerLevel level, BlockPos feet, int minY, int maxY) {
        // Bounds are inclusive; callers pass one above the level's m_141937_ value and two below
        // its m_151558_ value.
        if (feet.m_123342_() < minY || feet.m_123342_() > maxY) return false;

        BlockState atFeet = level.m_8055_(feet);
        BlockState atHead = level.m_8055_(feet.m_7494_());
        BlockState atFloor = level.m_8055_(feet.m_7495_());

        // Feet and head must pass m_60795_; the floor must fail it and also pass m_60783_ for its
        // UP face.
        return atFeet.m_60795_()
                && atHead.m_60795_()
                && !atFloor.m_60795_()
                && atFloor.m_60783_(level, feet.m_7495_(), Direction.UP);
    }

    private static void preTeleportEffects(ServerPlayer player) {
        // Played before the move, so it sounds at the player's old position in the source level.
        player.m_284548_().m_5594_(null, player.m_20183_(),
                SoundEvents.f_12288_, SoundSource.PLAYERS,
                1.0f, 0.5f);
    }

    private static void postTeleportEffects(ServerPlayer player, ServerLevel destLevel, BlockPos pos) {
        // Particles are centred on the landing block, one block above the feet position.
        destLevel.m_8767_(ParticleTypes.f_123762_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5,
                40, 0, 0.5, 0, 0.05);

        String dimName = destLevel.m_46472_().m_135782_().m_135815_();
        // Only this dimension gets a message, sent through m_213846_ after the particles.
        if (dimName.equals("childhoodhome")) {
            player.m_213846_(Component.m_237113_("loading my wordl..."));
        }

    }

    /**
     * Probes grid points around the spawn, nearest first, checking only feet heights that are
     * multiples of 6, loading each probed chunk. Falls back to placing a block to stand on.
     */
    private static BlockPos findEchoChamberSpawn(ServerLevel level) {
        BlockPos origin = level.m_220360_();
        int minY = level.m_141937_() + 1;
        int maxY = level.m_151558_() - 2;

        // x snaps to the nearest multiple of 6: origin x 8 gives round(1.33)=1, so 6, and x 9
        // gives round(1.5)=2, so 12.
        int sx = (int) (Math.round(origin.m_123341_() / (double) ECHO_PERIOD) * ECHO_PERIOD);
        // z snaps to its five-block band plus 2, and floorDiv keeps negatives in line: z -3 gives
        // floorDiv -1, so -5+2=-3, and z 7 gives 5+2=7.
        int sz = Math.floorDiv(origin.m_123343_(), ECHO_Z_PERIOD) * ECHO_Z_PERIOD + (ECHO_Z_PERIOD - 1) / 2;

        // Rings of grid points around the spawn, nearest first.
        for (int step = 0; step <= 8; step++) {
            // Each step tries only the four corners at plus or minus step on both axes; at step 0
            // all four are the centre column, so that column is scanned four times.
            int[] xs = {sx + step * ECHO_PERIOD, sx - step * ECHO_PERIOD};
            int[] zs = {sz + step * ECHO_Z_PERIOD, sz - step * ECHO_Z_PERIOD};
            for (int tx : xs) {
                for (int tz : zs) {
                    level.m_46745_(new BlockPos(tx, minY, tz));
                    // Only feet heights on multiples of 6 are checked.
                    for (int y = maxY; y >= minY; y--) {
                        // floorMod keeps negative heights in the pattern: y -6 is checked and y -3
                        // is skipped.
                        if (Math.floorMod(y, 6) != 0) continue;
                        BlockPos feet = new BlockPos(tx, y, tz);
                        // A candidate reaches the standing check only after passing m_46749_.
                        if (level.m_46749_(feet) && isSafeStandingPos(level, feet, minY, maxY)) return feet;
                    }
                }
            }
        }

        // Nothing found — place a block to stand on.
        BlockPos platform = new BlockPos(sx, 66, sz);
        level.m_7731_(platform.m_7495_(), Blocks.f_50652_.m_49966_(), 2);
        return platform;
    }

    private static BlockPos findTopDownSpawn(ServerLevel level) {
        BlockPos origin = level.m_220360_();
        int minY = level.m_141937_() + 1;
        int maxY = level.m_151558_() - 2;

        // Covers the full level height from the top, so the highest standing surface in the column
        // wins.
        for (int y = maxY; y >= minY; y--) {
            BlockPos candidate = new BlockPos(origin.m_123341_(), y, origin.m_123343_());
            if (isSafeStandingPos(level, candidate, minY, maxY)) return candidate;
        }

        for (int r = 1; r <= HORIZONTAL_SCAN; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.abs(dx) != r && Math.abs(dz) != r) continue;
                    int x = origin.m_123341_() + dx;
                    int z = origin.m_123343_() + dz;
                    for (int y = maxY; y >= minY; y--) {
                        BlockPos candidate = new BlockPos(x, y, z);
                        if (isSafeStandingPos(level, candidate, minY, maxY)) return candidate;
                    }
                }
            }
        }

        // The fallback platform sits at fixed y 80, with its block placed at 79 using flag 2.
        BlockPos platform = new BlockPos(origin.m_123341_(), 80, origin.m_123343_());
        level.m_7731_(platform.m_7495_(), Blocks.f_50069_.m_49966_(), 2);
        return platform;
    }

    private static BlockPos findChildhoodHomeSpawn(ServerLevel level) {
        BlockPos origin = level.m_220360_();
        int minY = level.m_141937_() + 1;
        int maxY = level.m_151558_() - 2;

        // Starts at y 80 rather than the level top, so a surface above 80 is never chosen; heights
        // above maxY are rejected by isSafeStandingPos.
        for (int y = 80; y >= minY; y--) {
            BlockPos candidate = new BlockPos(origin.m_123341_(), y, origin.m_123343_());
            if (isSafeStandingPos(level, candidate, minY, maxY)) return candidate;
        }

        for (int r = 1; r <= HORIZONTAL_SCAN; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.abs(dx) != r && Math.abs(dz) != r) continue;
                    for (int y = 80; y >= minY; y--) {
                        BlockPos candidate = new BlockPos(origin.m_123341_() + dx, y, origin.m_123343_() + dz);
                        if (isSafeStandingPos(level, candidate, minY, maxY)) return candidate;
                    }
                }
            }
        }

        // Fallback feet at y 65 on a block placed at 64.
        BlockPos platform = new BlockPos(origin.m_123341_(), 65, origin.m_123343_());
        level.m_7731_(platform.m_7495_(), Blocks.f_50440_.m_49966_(), 2);
        return platform;
    }

    /**
     * Afterwards the player has no cooldown, and teleportBack falls back to Level.f_46428_.
     */
    public static void clearPlayer(UUID uuid) {
        lastTeleport.remove(uuid);
        lastDimension.remove(uuid);
    }
}
