package com.valmeria.archivist.events.teleport_spawn;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.dimension.chunkgens.m4kbchunkgenerator;
import com.valmeria.archivist.dimension.chunkgens.mansionchunkgenerator;
import com.valmeria.archivist.dimension.chunkgens.rd132011ChunkGenerator;
import com.valmeria.archivist.dimension.chunkgens.xorchunkgenerator;
import com.valmeria.archivist.events.archivistplayerdata;
import com.valmeria.archivist.events.library.shelfportal;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkStatus;

public class TeleportHandler {

    // Grace period after a teleport during which the player is invulnerable,
    // roughly 3 seconds at 20 TPS.
    private static final int TELEPORT_INVULN_TICKS = 60;

    /**
     * Teleports a player to the target dimension; same as teleportTo(player, targetDimKey, true).
     */
    public static boolean teleportTo(ServerPlayer player, ResourceKey<Level> targetDimKey) {
        return teleportTo(player, targetDimKey, true);
    }

    /**
     * Teleports a player to the target dimension.
     *
     * @param clearInventory currently not used by this method
     */
    public static boolean teleportTo(ServerPlayer player, ResourceKey<Level> targetDimKey, boolean clearInventory) {
        // 1. Resolve the server and the target level
        MinecraftServer server = player.m_20194_();
        // Returning here, or at 47, leaves the player untouched: no game mode change, no
        // invulnerability and no saved return point.
        if (server == null) return false;

        ServerLevel targetLevel = server.m_129880_(targetDimKey);
        if (targetLevel == null) {
            return false;
        }

        // 2. Calculate Spawn Coordinates based on dimension keys
        BlockPos spawnPos;
        // Keys are compared in order and the first match wins. Only the XOR_WORLD and M4KB_WORLD
        // branches change game mode; every other destination keeps the player's current mode.
        if (targetDimKey.equals(RegistryHub.XOR_WORLD)) {
            spawnPos = xorchunkgenerator.safeSpawn();
            player.m_143403_(GameType.SURVIVAL);
        } else if (targetDimKey.equals(RegistryHub.M4KB_WORLD)) {
            // The spot is random, so repeated trips to M4KB_WORLD land about 10 blocks from the
            // generator's spawn in different directions.
            spawnPos = offsetHorizontally(targetLevel, m4kbchunkgenerator.safeSpawn(), 10);
            player.m_143403_(GameType.SURVIVAL);
        } else if (targetDimKey.equals(RegistryHub.CHILDHOOD_HOME)) {
            // Generate the chunks around the spawn first, logging the block states
            // before and after, then search for a standing spot near y=80.
            debugLogBlockStates(targetLevel, "CHILDHOOD_HOME pre-force @ (8,80,8)", new BlockPos(8, 80, 8));
            // This must run before safeSpawnNear so the search reads generated blocks. Radius 2
            // around anchor chunk (0,0), since 8 >> 4 = 0, covers chunks -2..2 on each axis: 25
            // chunks.
            ensureSpawnAreaGenerated(targetLevel, 8, 8, 2);
            debugLogBlockStates(targetLevel, "CHILDHOOD_HOME post-force @ (8,80,8)", new BlockPos(8, 80, 8));
            spawnPos = safeSpawnNear(targetLevel, 8, 80, 8);
            debugLogBlockStates(targetLevel, "CHILDHOOD_HOME chosen spawnPos", spawnPos);
        } else if (targetDimKey.equals(RegistryHub.RD132011)) {
            spawnPos = rd132011ChunkGenerator.terminalSpawn();
        } else if (targetDimKey.equals(RegistryHub.INFDEV20100227)) {
            // Only the first candidate in offsetHorizontally keeps this Y. Its column and ring
            // scans search from the top of the level down and ignore it.
            BlockPos base = targetLevel.m_220360_();
            spawnPos = offsetHorizontally(targetLevel, base.m_6630_(5), 10);
        } else if (targetDimKey.equals(RegistryHub.LIBRARY)) {
            spawnPos = safeLibrarySpawn(targetLevel);
        } else if (targetDimKey.equals(RegistryHub.MANSION_DIM)) {
            spawnPos = mansionchunkgenerator.safeSpawn(targetLevel);
        } else if (targetDimKey.equals(RegistryHub.ECHO_CHAMBER_KEY)) {
            // Only floors below y=40 are considered in the Echo Chamber.
            spawnPos = safeGenericSpawnUnder(targetLevel, 40);
        } else if (targetDimKey.equals(Level.f_46428_)) {
            spawnPos = overworldRespawnOrSharedSpawn(player, targetLevel);
        } else {
            spawnPos = lastKnownOrGenericSpawn(player, targetDimKey, targetLevel);
        }

        // Delegate to finalize which handles the actual engine move
        finalizeTeleport(player, targetLevel, spawnPos);
        // This returns true even when every search failed and spawnPos is an unchecked fallback.
        return true;
    }

    /**
     * Diagnostic: prints the block and fluid state at the position and one block below
     * and above it, plus the load and generation status of the chunk containing it.
     */
    private static void debugLogBlockStates(ServerLevel level, String label, BlockPos pos) {
        // Shifting by 4 is floor division by 16, so negative coordinates map correctly: -1 >> 4 =
        // -1, 17 >> 4 = 1.
        int chunkX = pos.m_123341_() >> 4;
        int chunkZ = pos.m_123343_() >> 4;
        boolean chunkLoaded = level.m_7232_(chunkX, chunkZ);
        net.minecraft.world.level.chunk.LevelChunk chunk = level.m_7726_().m_7131_(chunkX, chunkZ);
        String status = chunk != null
                ? "status=" + chunk.m_6415_() + " fullStatus=" + chunk.m_287138_()
                : "null(not present)";

        BlockState below = level.m_8055_(pos.m_7495_());
        BlockState at = level.m_8055_(pos);
        BlockState above = level.m_8055_(pos.m_7494_());

        System.out.println("[ArchivistDebug][" + label + "] pos=" + pos
                + " chunk=(" + chunkX + "," + chunkZ + ")"
                + " chunkLoaded=" + chunkLoaded
                + " chunkStatus=" + status
                + " below=" + below + " at=" + at + " above=" + above
                + " belowFluid=" + below.m_60819_()
                + " belowFullBlock=" + below.m_60838_(level, pos.m_7495_()));
    }

    /**
     * Forces every chunk within chunkRadius chunks of the anchor's chunk to be
     * generated up to FULL status.
     */
    private static void ensureSpawnAreaGenerated(ServerLevel level, int anchorX, int anchorZ, int chunkRadius) {
        int centerChunkX = anchorX >> 4;
        int centerChunkZ = anchorZ >> 4;
        // This covers (2 * chunkRadius + 1)^2 chunks, each generated synchronously, so the cost
        // grows quickly with the radius.
        for (int cx = centerChunkX - chunkRadius; cx <= centerChunkX + chunkRadius; cx++) {
            for (int cz = centerChunkZ - chunkRadius; cz <= centerChunkZ + chunkRadius; cz++) {
                level.m_6522_(cx, cz, ChunkStatus.f_62326_, true);
            }
        }
    }

    /**
     * Returns the player's last recorded position in targetDimKey if it is still a safe
     * standing spot, else safeGenericSpawn.
     */
    private static BlockPos lastKnownOrGenericSpawn(ServerPlayer player, ResourceKey<Level> targetDimKey, ServerLevel targetLevel) {
        archivistplayerdata data = archivistplayerdata.get(player);
        if (data != null) {
            // The key string must match the one written in finalizeTeleport, which uses the same
            // location().toString() form of the departing level.
            BlockPos remembered = data.getLastDimensionPos(targetDimKey.m_135782_().toString());
            // The stored spot is checked again on arrival, because the blocks there may have
            // changed since it was saved.
            if (remembered != null && isSafeStandingSpot(targetLevel, remembered)) {
                return remembered;
            }
        }
        return safeGenericSpawn(targetLevel);
    }

    // Makes the player invulnerable until the server tick TELEPORT_INVULN_TICKS later, which
    // clears it again if the player is still online, or until the player logs out before then.
    private static void grantTeleportInvulnerability(ServerPlayer player) {
        // The flag is set before the server check and cleared on the null path, so it is never
        // left on without a scheduled reset.
        player.m_20331_(true);
        net.minecraft.server.MinecraftServer server = player.m_20194_();
        if (server == null) {
            player.m_20331_(false);
            return;
        }
        // The task looks the player up by UUID when it runs, so it acts on whichever player object
        // is online then and does nothing if they have left.
        java.util.UUID playerId = player.m_20148_();
        // targetTick is the value of m_129921_() plus 60, e.g. 1000 becomes 1060.
        int targetTick = server.m_129921_() + TELEPORT_INVULN_TICKS;
        // A player leaving before then is saved on logout, so the flag is cleared before that save.
        java.util.function.Consumer<net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent> onLogout =
                event -> { if (event.getEntity().m_20148_().equals(playerId)) event.getEntity().m_20331_(false); };
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.addListener(
                net.minecraftforge.eventbus.api.EventPriority.NORMAL, false,
                net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent.class, onLogout);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.addListener(
                net.minecraftforge.eventbus.api.EventPriority.NORMAL, false,
                net.minecraftforge.event.TickEvent.ServerTickEvent.class,
                new java.util.function.Consumer<net.minecraftforge.event.TickEvent.ServerTickEvent>() {
            @Override
            public void accept(net.minecraftforge.event.TickEvent.ServerTickEvent event) {
                if (event.phase != net.minecraftforge.event.TickEvent.Phase.END
                        || server.m_129921_() < targetTick) return;
                net.minecraftforge.common.MinecraftForge.EVENT_BUS.unregister(this);
                net.minecraftforge.common.MinecraftForge.EVENT_BUS.unregister(onLogout);
                net.minecraft.server.level.ServerPlayer stillOnline =
                        server.m_6846_().m_11259_(playerId);
                if (stillOnline != null) {
                    stillOnline.m_20331_(false);
                }
            }
        });
    }

    // Shifts the position by `distance` blocks in a random horizontal direction. If that spot is not safe,
    // scans its column and then rings up to radius 16 around it; keeps the original position if nothing is found.
    private static BlockPos offsetHorizontally(ServerLevel level, BlockPos base, int distance) {
        double angle = Math.random() * Math.PI * 2.0;
        // Rounding makes the distance approximate. An angle of pi/2 gives (0, 10), and pi/4 gives
        // (7, 7), about 9.9 blocks away.
        int dx = (int) Math.round(Math.cos(angle) * distance);
        int dz = (int) Math.round(Math.sin(angle) * distance);
        BlockPos candidate = new BlockPos(base.m_123341_() + dx, base.m_123342_(), base.m_123343_() + dz);
        if (isSafeStandingSpot(level, candidate)) return candidate;
        // The scan runs top-down, so it returns the highest standable spot in the column, not the
        // one nearest the base Y.
        BlockPos viaVerticalScan = scanVerticalForFloor(level, candidate.m_123341_(), candidate.m_123343_(), level.m_141937_() + 1);
        if (viaVerticalScan != null) return viaVerticalScan;
        int maxRadius = 16;
        for (int r = 1; r <= maxRadius; r++) {
            for (int adx = -r; adx <= r; adx++) {
                for (int adz = -r; adz <= r; adz++) {
                    // Only cells on the border of the square at Chebyshev distance r are tried;
                    // ring r has 8r cells. Radius 16 is 1088 columns, each scanned over its full
                    // height.
                    if (Math.max(Math.abs(adx), Math.abs(adz)) != r) continue;
                    BlockPos near = scanVerticalForFloor(level, candidate.m_123341_() + adx, candidate.m_123343_() + adz, level.m_141937_() + 1);
                    if (near != null) return near;
                }
            }
        }
        // This returns base, not candidate, and base is never checked for safety.
        return base;
    }

    // Spawn point resolution on Overworld arrival:
    // 1. The player's respawn position, if it is in the Overworld and safe to stand on, or
    //    the stand-up spot beside its bed.
    // 2. Otherwise the generic safe spawn search around the shared spawn.
    private static BlockPos overworldRespawnOrSharedSpawn(ServerPlayer player, ServerLevel overworldLevel) {
        ResourceKey<Level> respawnDim = player.m_8963_();
        BlockPos respawnPos = player.m_8961_();

        // A respawn point set in another dimension is ignored even if it is safe.
        if (respawnPos != null && respawnDim != null && respawnDim.equals(Level.f_46428_)) {
            if (isSafeStandingSpot(overworldLevel, respawnPos)) return respawnPos;
            java.util.Optional<net.minecraft.world.phys.Vec3> standUp =
                    net.minecraft.world.entity.player.Player.m_36130_(overworldLevel, respawnPos, 0.0F, false, true);
            if (standUp.isPresent()) {
                net.minecraft.world.phys.Vec3 v = standUp.get();
                return new BlockPos((int) Math.floor(v.f_82479_), (int) Math.floor(v.f_82480_), (int) Math.floor(v.f_82481_));
            }
        }

        return safeGenericSpawn(overworldLevel);
    }

    /**
     * Delegates to shelfportal.findLibraryFloorSpawn.
     */
    private static BlockPos safeLibrarySpawn(ServerLevel level) {
        return shelfportal.findLibraryFloorSpawn(level);
    }

    private static BlockPos safeGenericSpawn(ServerLevel level) {
        return safeGenericSpawn(level, level.m_141937_() + 1);
    }

    private static BlockPos safeGenericSpawn(ServerLevel level, int minFloorY) {
        BlockPos shared = level.m_220360_();
        // The shared spawn is taken as is only if its Y is at least minFloorY; otherwise its
        // column is searched from the top down to minFloorY.
        if (shared.m_123342_() >= minFloorY && isSafeStandingSpot(level, shared)) return shared;

        BlockPos viaVerticalScan = scanVerticalForFloor(level, shared.m_123341_(), shared.m_123343_(), minFloorY);
        if (viaVerticalScan != null) return viaVerticalScan;

        // Radius 32 means up to 8 * (1 + ... + 32) = 4224 columns in the worst case.
        int maxRadius = 32;
        for (int r = 1; r <= maxRadius; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    BlockPos candidate = scanVerticalForFloor(level, shared.m_123341_() + dx, shared.m_123343_() + dz, minFloorY);
                    if (candidate != null) return candidate;
                }
            }
        }
        return shared;
    }

    private static BlockPos safeGenericSpawnUnder(ServerLevel level, int maxCeilingY) {
        BlockPos shared = level.m_220360_();
        // The bound is strict: with maxCeilingY 40 the spot's Y must be 39 or lower, matching the
        // scan start of maxCeilingY - 1.
        if (shared.m_123342_() < maxCeilingY && isSafeStandingSpot(level, shared)) return shared;

        BlockPos viaVerticalScan = scanVerticalForFloorUnder(level, shared.m_123341_(), shared.m_123343_(), maxCeilingY);
        if (viaVerticalScan != null) return viaVerticalScan;

        int maxRadius = 32;
        for (int r = 1; r <= maxRadius; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    BlockPos candidate = scanVerticalForFloorUnder(level, shared.m_123341_() + dx, shared.m_123343_() + dz, maxCeilingY);
                    if (candidate != null) return candidate;
                }
            }
        }
        return shared;
    }

    private static BlockPos scanVerticalForFloorUnder(ServerLevel level, int x, int z, int maxCeilingY) {
        // Subtracting 2 keeps the head block (y + 1) below m_151558_(). The scan goes downward, so
        // the highest spot under the ceiling wins.
        int startY = Math.min(maxCeilingY - 1, level.m_151558_() - 2);
        // Adding 1 keeps the floor block (y - 1) at or above m_141937_().
        int minY = level.m_141937_() + 1;
        for (int y = startY; y >= minY; y--) {
            BlockPos candidate = new BlockPos(x, y, z);
            if (isSafeStandingSpot(level, candidate)) return candidate;
        }
        return null;
    }

    /**
     * Returns a safe air+floor spot near (x, targetY, z) within the dimension's full vertical extent.
     * Exact target is tried first; if it's blocked, fans out at increasing Y-offsets (targetY±1, ±2,
     * ..., up to the dimension's min/max build height), then repeats that search in square rings of
     * columns up to radius 32. Falls back to the exact target position if every attempt fails.
     */
    private static BlockPos safeSpawnNear(ServerLevel level, int x, int targetY, int z) {
        BlockPos exact = new BlockPos(x, targetY, z);
        if (isSafeStandingSpot(level, exact)) return exact;

        // Walk Y-offsets symmetrically from the target so we prefer landing near intent.
        int minY = level.m_141937_() + 1;
        int maxY = level.m_151558_() - 2;
        // Offsets run to the farther bound. With minY 1, maxY 254 and targetY 80 there are 174
        // offsets, and past offset 79 only upward spots are tried. At equal distance, up is
        // checked before down.
        int maxOffset = Math.max(targetY - minY, maxY - targetY);
        for (int offset = 1; offset <= maxOffset; offset++) {
            int up = targetY + offset;
            if (up <= maxY) {
                BlockPos candidate = new BlockPos(x, up, z);
                if (isSafeStandingSpot(level, candidate)) return candidate;
            }
            int down = targetY - offset;
            if (down >= minY) {
                BlockPos candidate = new BlockPos(x, down, z);
                if (isSafeStandingSpot(level, candidate)) return candidate;
            }
        }

        // Exact-x/z column failed across the whole Y range — fan out horizontally too.
        int maxRadius = 32;
        for (int r = 1; r <= maxRadius; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    // Each ring column repeats the same near-Y fan-out, so a failed search scans
                    // up to 4224 full columns.
                    BlockPos candidate = scanNearYForFloor(level, x + dx, z + dz, targetY, minY, maxY);
                    if (candidate != null) return candidate;
                }
            }
        }
        // If nothing was found, the target is returned unchecked, even if it is inside blocks or
        // fluid.
        return exact;
    }

    /** Scans the full vertical range at (x,z) but checks targetY±offset first, preferring safe spots near intent. */
    private static BlockPos scanNearYForFloor(ServerLevel level, int x, int z, int targetY, int minY, int maxY) {
        BlockPos exact = new BlockPos(x, targetY, z);
        if (isSafeStandingSpot(level, exact)) return exact;
        int maxOffset = Math.max(targetY - minY, maxY - targetY);
        for (int offset = 1; offset <= maxOffset; offset++) {
            int up = targetY + offset;
            if (up <= maxY) {
                BlockPos candidate = new BlockPos(x, up, z);
                if (isSafeStandingSpot(level, candidate)) return candidate;
            }
            int down = targetY - offset;
            if (down >= minY) {
                BlockPos candidate = new BlockPos(x, down, z);
                if (isSafeStandingSpot(level, candidate)) return candidate;
            }
        }
        return null;
    }

    // A position is safe when there is a solid floor below it and enough free air for the player's body.
    // Fluids (water/lava) in feet or head blocks make it unsafe, preventing underwater/underlava spawns.
    private static boolean isSafeStandingSpot(ServerLevel level, BlockPos pos) {
        BlockPos belowPos = pos.m_7495_();
        BlockState below = level.m_8055_(belowPos);
        BlockState at = level.m_8055_(pos);
        BlockState above = level.m_8055_(pos.m_7494_());
        // The floor must itself hold no fluid, so a waterlogged block below does not count as a
        // floor.
        boolean solidFloor = !below.m_60795_()
                && below.m_60819_().m_76178_()
                && below.m_60838_(level, belowPos);
        // A non-air block can pass here only through the shape check; noFluidInBody then still
        // rejects it if it holds fluid.
        boolean clearBody = at.m_60795_() || at.m_60812_(level, pos).m_83281_();
        boolean clearHead = above.m_60795_() || above.m_60812_(level, pos.m_7494_()).m_83281_();
        boolean noFluidInBody = at.m_60819_().m_76178_() && above.m_60819_().m_76178_();
        return solidFloor && clearBody && clearHead && noFluidInBody;
    }

    private static BlockPos scanVerticalForFloor(ServerLevel level, int x, int z, int minFloorY) {
        int maxY = level.m_151558_() - 2;
        for (int y = maxY; y >= minFloorY; y--) {
            BlockPos candidate = new BlockPos(x, y, z);
            if (isSafeStandingSpot(level, candidate)) return candidate;
        }
        return null;
    }

    private static void finalizeTeleport(ServerPlayer player, ServerLevel targetLevel, BlockPos spawnPos) {
        System.out.println("[ArchivistDebug] finalizeTeleport: targetLevel=" + targetLevel.m_46472_().m_135782_()
                + " computed spawnPos=" + spawnPos
                + " player pos BEFORE changeDimension=" + player.m_20183_());
        // Capture the companion dogs and hims following the player before the teleport.
        java.util.List<com.valmeria.archivist.entity.type.dogfile> followingDogs =
                com.valmeria.archivist.entity.type.dogfile.getFollowingDogs(player.m_20148_());
        java.util.List<com.valmeria.archivist.entity.type.himentity> followingHims =
                com.valmeria.archivist.entity.type.himentity.getFollowingHims(player.m_20148_());
        System.out.println("[ArchivistDebug] finalizeTeleport: followingDogs.size()=" + followingDogs.size()
                + " followingHims.size()=" + followingHims.size()
                + " for owner=" + player.m_20148_());

        // Invulnerability starts before the dimension change, so the 60-tick window covers the
        // arrival.
        grantTeleportInvulnerability(player);

        // Record the player's current position as the return point for the departing dimension,
        // then change dimension and force the computed spawn position in placeEntity.
        String departingDimKey = player.m_284548_().m_46472_().m_135782_().toString();
        archivistplayerdata departingData = archivistplayerdata.get(player);
        if (departingData != null) {
            departingData.setLastDimensionPos(departingDimKey, player.m_20183_());
        }

        player.changeDimension(targetLevel, new net.minecraftforge.common.util.ITeleporter() {
            @Override
            public net.minecraft.world.entity.Entity placeEntity(net.minecraft.world.entity.Entity entity, ServerLevel currentLevel, ServerLevel destLevel, float yaw, java.util.function.Function<Boolean, net.minecraft.world.entity.Entity> repositionCode) {
                // The vanilla repositioning runs first and its result is then overridden. The
                // returned entity, not the argument, is moved and returned.
                net.minecraft.world.entity.Entity e = repositionCode.apply(true);
                System.out.println("[ArchivistDebug] placeEntity: after repositionCode.apply(true), e.position()=" + e.m_20182_()
                        + " (same entity instance as input? " + (e == entity) + ")");
                // Override the position with the computed spawn, centered on the block.
                e.m_6021_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5);
                System.out.println("[ArchivistDebug] placeEntity: after explicit teleportTo, e.position()=" + e.m_20182_());
                return e;
            }
        });
        System.out.println("[ArchivistDebug] finalizeTeleport: player pos AFTER changeDimension=" + player.m_20183_());

        // Bring the following companions along to the owner.
        for (com.valmeria.archivist.entity.type.dogfile dog : followingDogs) {
            dog.teleportWithOwner(player);
        }
        for (com.valmeria.archivist.entity.type.himentity him : followingHims) {
            System.out.println("[ArchivistDebug] teleporting him uuid=" + him.m_20148_()
                    + " isAlive=" + him.m_6084_()
                    + " isRemoved=" + him.m_213877_()
                    + " isFollowing=" + him.isFollowing()
                    + " beforeLevel=" + him.m_9236_().m_46472_().m_135782_()
                    + " beforePos=" + him.m_20183_());
            him.teleportWithOwner(player);
            System.out.println("[ArchivistDebug] after teleportWithOwner: afterLevel=" + him.m_9236_().m_46472_().m_135782_()
                    + " afterPos=" + him.m_20183_());
        }
    }
}
