/*
 * Detects a bed placed by a server player on a 3x3 square of one block type, moves that player
 * into the "archivist:library" dimension, re-places them on a scanned floor spot 20 ticks later,
 * and 10 ticks after that spawns a toastbunny near them and plays a timed chat monologue. Every
 * delay goes through a static queue of closures that onServerTick polls against absolute tick
 * targets. pendingPortal keeps a player from being sent twice while a transfer is under way. The
 * dimensions that already have a toastbunny are kept across restarts in toastSpawnData, but the
 * live entity is held only in the in-memory ACTIVE_TOAST map, so onToastDeath clears both.
 */
package com.valmeria.archivist.events.library;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.type.toastbunny;
import com.valmeria.archivist.events.archivistplayerdata;
import com.valmeria.archivist.network.ObjectiveHudSuppressPacket;
import com.valmeria.archivist.network.packethandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

/**
 * Registered on the Forge event bus, so the bus calls onServerTick and onBlockPlace; every member
 * is static and is shared by all players and dimensions.
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class shelfportal {

    private static final Logger LOGGER = LogUtils.getLogger();

    // -------------------------------------------------------------------------
    // Layout constants
    // -------------------------------------------------------------------------

    private static final ResourceKey<Level> ARCHIVE_DIMENSION = ResourceKey.m_135785_(
            Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("archivist", "library")
    );

    /**
     * Read only by the failure log in snapToLibraryFloor; no position is computed from it.
     */
    private static final int Y_OFFSET = 64;

    /**
     * With SCAN_START_Y these fix the column that findFloorBelow scans, and they match the first
     * teleport in onBlockPlace, which uses SPAWN_X + 0.5, SCAN_START_Y and SPAWN_Z + 0.5.
     */
    private static final int SPAWN_X = 28;
    private static final int SPAWN_Z = 24;
    private static final int SCAN_START_Y = 78;
    /**
     * Depth of the scan below SCAN_START_Y; the loop bound is inclusive, so 17 heights are tried,
     * Y 78 down to 62.
     */
    private static final int SCAN_RANGE = 16;

    /**
     * Ticks between monologue lines; scheduleOpeningMonologue derives both the line delays and the
     * action-bar delay from it.
     */
    private static final int MESSAGE_INTERVAL = 60;

    // Horizontal distance from the trigger player at which the bunny spawns.
    private static final double TOAST_SPAWN_RADIUS = 2.0;

    // -------------------------------------------------------------------------
    // Active toast tracking — one entry per library-type dimension.
    // -------------------------------------------------------------------------

    private static final Map<ResourceKey<Level>, toastbunny> ACTIVE_TOAST =
            new ConcurrentHashMap<>();

    // -------------------------------------------------------------------------
    // Scheduled task queue. Tasks are ticked from onServerTick
    // (TickEvent.ServerTickEvent, END phase). Uses absolute game-tick targets
    // stored at enqueue time.
    // -------------------------------------------------------------------------

    // A queued task: executes the action once the game tick reaches targetTick.
    private static final List<ScheduledTask> pendingTasks = new CopyOnWriteArrayList<>();

    /**
     * Each closure holds its own target tick, so the queue keeps no timing data of its own.
     */
    @FunctionalInterface
    private interface ScheduledTask {
        /**
         * Called every server tick. Returns true if the task should be removed
         * from the queue (either fired or abandoned).
         */
        boolean tick(long currentTick);
    }

    /**
     * Enqueue an action to execute after {@code delayTicks} ticks from now.
     */
    public static void scheduleAfter(ServerLevel level, long delayTicks, Runnable action) {
        // The target is absolute, so tasks that are added or removed later never shift it.
        long targetTick = level.m_46467_() + delayTicks;
        pendingTasks.add(currentTick -> {
            // The comparison is strict, so a delay of 0 fires on the first END-phase tick after
            // enqueuing, never inline during the scheduleAfter call.
            if (currentTick < targetTick) return false; // not yet
            action.run();
            return true; // done — remove
        });
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Tasks run only in the END phase, so each task is checked once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (pendingTasks.isEmpty()) return;

        // Use the overworld's game time as the clock for all tasks.
        ServerLevel overworld = event.getServer().m_129783_();
        long currentTick = overworld.m_46467_();

        // Removals are gathered and applied after the loop. Iterating the CopyOnWriteArrayList
        // walks a snapshot, so a task that an action enqueues (the floor snap queuing the toast
        // spawn, for example) is first checked on the next tick.
        List<ScheduledTask> toRemove = new ArrayList<>();
        for (ScheduledTask task : pendingTasks) {
            try {
                if (task.tick(currentTick)) {
                    toRemove.add(task);
                }
            } catch (Exception e) {
                LOGGER.error("[ARCHIVIST] shelfportal scheduled task threw an exception", e);
                toRemove.add(task); // remove even on error so we don't loop forever
            }
        }
        // removeAll matches by equals, which for these lambdas is identity, so only the exact task
        // objects that finished or threw are dropped.
        pendingTasks.removeAll(toRemove);
    }

    /**
     * UUIDs of players whose transfer has started but whose floor snap has not run yet.
     */
    private static final Set<UUID> pendingPortal =
            ConcurrentHashMap.newKeySet();

    // -------------------------------------------------------------------------
    // Trigger
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel().m_5776_()) return;

        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The placed block must be a BedBlock, and isBookshelfFloor then checks the block directly
        // under the event position.
        if (!(event.getPlacedBlock().m_60734_() instanceof BedBlock)) return;

        if (!isBookshelfFloor(event.getLevel(), event.getPos())) return;

        // add returns false when the UUID is already pending, so a second bed placed inside the
        // 20-tick window is ignored.
        if (!pendingPortal.add(player.m_20148_())) return;

        // Suppress the objective HUD — the monologue says the player has none yet.
        packethandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new ObjectiveHudSuppressPacket(true)
        );

        ServerLevel serverLevel = (ServerLevel) event.getLevel();
        ServerLevel targetDimension = serverLevel.m_7654_().m_129880_(ARCHIVE_DIMENSION);

        // When the dimension is missing the UUID is released so a later bed can retry, but the HUD
        // suppress packet has already gone out.
        if (targetDimension == null) {
            pendingPortal.remove(player.m_20148_());
            LOGGER.warn("[ARCHIVIST] dimension '{}' not found", ARCHIVE_DIMENSION.m_135782_());
            return;
        }

        // The teleport is handed to the server's execute queue instead of running inside the
        // block-place event.
        serverLevel.m_7654_().execute(() -> {
            // snapToLibraryFloor corrects grounding 20 ticks later.
            player.m_8999_(targetDimension, 28.5, 78.0, 24.5, player.m_146908_(), player.m_146909_());

            // The snap is queued against the target dimension. The UUID is released before
            // doFloorSnap runs, so pendingPortal clears even when the player is no longer alive.
            scheduleAfter(targetDimension, 20L, () -> {
                pendingPortal.remove(player.m_20148_());
                doFloorSnap(targetDimension, player);
            });
        });
    }

    private static void doFloorSnap(ServerLevel targetDimension, ServerPlayer player) {
        // When the player fails the liveness check, the snap and the whole toast chain after it
        // stop here with no retry.
        if (!player.m_6084_()) return;
        snapToLibraryFloor(targetDimension, player);
    }

    // -------------------------------------------------------------------------
    // Floor snap
    // -------------------------------------------------------------------------

    public static void snapToLibraryFloor(ServerLevel targetDimension, ServerPlayer player) {
        if (!player.m_6084_()) return;

        BlockPos scanStart = new BlockPos(SPAWN_X, SCAN_START_Y, SPAWN_Z);
        BlockPos floor = findFloorBelow(targetDimension, scanStart);

        // When the scan fails, one block is set under scanStart and the player is placed at Y 78
        // on it; the literal sizes in the message are logged as they stand.
        if (floor == null) {
            LOGGER.error(
                    "[ARCHIVIST] floor scan failed at X={} Z={} from Y={} for {} blocks. "
                            + "SIZE_X={} SIZE_Y={} SIZE_Z={} Y_OFFSET={}. "
                            + "Building emergency platform.",
                    SPAWN_X, SPAWN_Z, SCAN_START_Y, SCAN_RANGE,
                    57, 14, 49,
                    Y_OFFSET
            );
            floor = buildEmergencyPlatform(targetDimension, scanStart);
            player.m_213846_(Component.m_237113_(
                    "\u00a7c[Archivist]: library floor not found \u2014 placed emergency platform. "
                            + "Tell the developer."));
        }

        LOGGER.info("[ARCHIVIST] snapping '{}' to floor at {}", player.m_7755_().getString(), floor);
        player.m_8999_(targetDimension, floor.m_123341_() + 0.5, floor.m_123342_(), floor.m_123343_() + 0.5,
                player.m_146908_(), player.m_146909_());

        // The toast spawn follows 10 ticks after the snap, so about 30 ticks after the bed was
        // placed.
        scheduleAfter(targetDimension, 10L, () -> spawnToastAndBeginMonologue(targetDimension, player));
    }

    private static BlockPos buildEmergencyPlatform(ServerLevel level, BlockPos scanStart) {
        BlockPos platform = scanStart;
        // Only the single block under the returned position is set, with flag 2, so the platform
        // is 1x1.
        level.m_7731_(platform.m_7495_(), Blocks.f_50705_.m_49966_(), 2);
        return platform;
    }

    // -------------------------------------------------------------------------
    // Public helpers
    // -------------------------------------------------------------------------

    public static BlockPos findLibraryFloorSpawn(ServerLevel targetDimension) {
        BlockPos scanStart = new BlockPos(SPAWN_X, SCAN_START_Y, SPAWN_Z);
        BlockPos floor = findFloorBelow(targetDimension, scanStart);
        // Unlike snapToLibraryFloor, a failed scan here returns scanStart and builds nothing.
        return floor != null ? floor : scanStart;
    }

    private static BlockPos findFloorBelow(ServerLevel level, BlockPos from) {
        // The scan runs top-down, so the highest matching spot wins. A spot needs its own cell and
        // the cell above to pass m_60795_, and the block beneath must have a sturdy face toward
        // Direction.UP.
        for (int dy = 0; dy <= SCAN_RANGE; dy++) {
            BlockPos feet = from.m_6625_(dy);
            BlockPos ground = feet.m_7495_();
            if (level.m_8055_(feet).m_60795_()
                    && level.m_8055_(feet.m_7494_()).m_60795_()
                    && level.m_8055_(ground).m_60783_(level, ground, Direction.UP)) {
                return feet;
            }
        }
        return null;
    }

    // -------------------------------------------------------------------------
    // Toast spawn persistence
    // -------------------------------------------------------------------------

    public static class toastSpawnData extends SavedData {

        /**
         * Key of the record in the overworld's data storage; one record covers every dimension.
         */
        private static final String DATA_NAME = "archivist_toast_spawned_dims";

        /**
         * Dimension ids are stored as the string of the ResourceKey location, and the set keeps
         * each one once.
         */
        private final Set<String> spawnedDimIds = new HashSet<>();

        public static toastSpawnData get(MinecraftServer server) {
            // Always read from the overworld, whichever dimension asks; load is used when saved
            // data exists, otherwise a fresh empty instance.
            return server.m_129783_()
                    .m_8895_()
                    .m_164861_(toastSpawnData::load, toastSpawnData::new, DATA_NAME);
        }

        public static toastSpawnData load(CompoundTag tag) {
            toastSpawnData d = new toastSpawnData();
            // 8 = string tag type
            ListTag list = tag.m_128437_("dims", 8);
            for (int i = 0; i < list.size(); i++) {
                // Duplicate entries in the saved list collapse into the set.
                d.spawnedDimIds.add(list.m_128778_(i));
            }
            return d;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            // Written back under "dims" in the same string-list form that load reads.
            ListTag list = new ListTag();
            for (String id : spawnedDimIds) {
                list.add(StringTag.m_129297_(id));
            }
            tag.m_128365_("dims", list);
            return tag;
        }

        public boolean contains(ResourceKey<Level> dim) {
            return spawnedDimIds.contains(dim.m_135782_().toString());
        }

        public void add(ResourceKey<Level> dim) {
            spawnedDimIds.add(dim.m_135782_().toString());
            // m_77762_ follows every change so the updated set is included in the next save;
            // remove calls it even when the id was absent.
            m_77762_();
        }

        public void remove(ResourceKey<Level> dim) {
            spawnedDimIds.remove(dim.m_135782_().toString());
            m_77762_();
        }
    }

    // -------------------------------------------------------------------------
    // Toast lifecycle public API
    // -------------------------------------------------------------------------

    /** Returns the active toast for the given dimension, or null. */
    public static toastbunny getActiveToast(ResourceKey<Level> dimension) {
        // Holds only toasts spawned since the server started, so after a restart this returns null
        // even when toastSpawnData still records the dimension.
        return ACTIVE_TOAST.get(dimension);
    }

    /** Clears the spawn record and the tracked toast for the given dimension. */
    public static void onToastDeath(ResourceKey<Level> dimension) {
        MinecraftServer server =
                ServerLifecycleHooks.getCurrentServer();
        // With no running server, only the in-memory entry is cleared.
        if (server != null) {
            toastSpawnData.get(server).remove(dimension);
        }
        ACTIVE_TOAST.remove(dimension);
    }

    // -------------------------------------------------------------------------
    // Toast spawn and opening monologue
    // -------------------------------------------------------------------------

    public static void spawnToastAndBeginMonologue(ServerLevel level, ServerPlayer player) {
        if (!player.m_6084_()) return;

        // The story flag is set on every arrival, repeat visits included.
        archivistplayerdata libraryVisitData = archivistplayerdata.get(player);
        if (libraryVisitData != null) {
            libraryVisitData.setStoryFlag("visited_library", true);
        }

        ResourceKey<Level> dimKey = level.m_46472_();
        toastSpawnData spawnData = toastSpawnData.get(level.m_7654_());

        // The persistent record decides whether a toast spawns, not ACTIVE_TOAST, so after a
        // restart a recorded dimension gets only the chat line and no teleport.
        if (spawnData.contains(dimKey)) {
            // Toast was already spawned in this dimension. If the tracked
            // entity is still alive, move the player in front of it.
            player.m_213846_(Component.m_237113_("[Toast] oh. another one"));
            toastbunny existing = ACTIVE_TOAST.get(dimKey);
            if (existing != null && existing.m_6084_()) {
                // For example, a toast yaw of 0 gives rad 0, sin 0 and cos 1, so the player lands
                // 2 blocks toward +Z; a yaw of 90 gives rad -pi/2 and puts them 2 blocks toward
                // -X.
                double rad = Math.toRadians(-existing.m_146908_());
                player.m_8999_(
                        level,
                        existing.m_20185_() + Math.sin(rad) * TOAST_SPAWN_RADIUS,
                        existing.m_20186_(),
                        existing.m_20189_() + Math.cos(rad) * TOAST_SPAWN_RADIUS,
                        player.m_146908_(),
                        player.m_146909_()
                );
            }
            return;
        }

        // The dimension is recorded before the entity exists, so any later arrival takes the
        // already-spawned branch.
        spawnData.add(dimKey);

        BlockPos toastPos = findSafeSpawnNearPlayer(level, player);
        if (toastPos == null) {
            // Emergency fallback: spawn directly in front of the player.
            double rad = Math.toRadians(-player.m_146908_());
            // The offset is rounded to whole blocks and is not checked for space. For example, yaw
            // 0 gives (0,0,1); yaw 45 gives sin -0.707 and cos 0.707, rounding to (-1,0,1).
            toastPos = player.m_20183_()
                    .m_7918_(
                            (int) Math.round(Math.sin(rad)),
                            0,
                            (int) Math.round(Math.cos(rad))
                    );
        }

        toastbunny toast = new toastbunny(
                RegistryHub.TOASTBUNNY.get(), level);
        // The toast is centred in the block and turned to the player's yaw plus 180, which faces
        // back along the player's view.
        toast.m_7678_(
                toastPos.m_123341_() + 0.5,
                toastPos.m_123342_(),
                toastPos.m_123343_() + 0.5,
                player.m_146908_() + 180.0F,
                0.0F
        );
        toast.m_20331_(true);
        toast.m_21530_();
        level.m_7967_(toast);
        // This replaces any earlier entry for the dimension.
        ACTIVE_TOAST.put(dimKey, toast);

        scheduleOpeningMonologue(level, player, toast);
    }

    /**
     * Finds an air-space spawn position near the player, spread across 8
     * compass directions at TOAST_SPAWN_RADIUS distance. Checks from one
     * block above the player's Y down to two below, to catch height changes
     * from steps or ramps. Returns null if no safe position is found.
     */
    private static BlockPos findSafeSpawnNearPlayer(ServerLevel level, ServerPlayer player) {
        BlockPos playerPos = player.m_20183_();

        // 8 compass angles, spread around the player.
        double[] angles = {0, 45, 90, 135, 180, 225, 270, 315};

        // Directions are tried in array order and heights from +1 down to -2, and the first
        // passing candidate is returned, so 0 degrees (+Z) is preferred.
        for (double angleDeg : angles) {
            double rad = Math.toRadians(angleDeg);
            // With radius 2 and rounding, 0 degrees gives (0,2), 45 gives (1,1) because 1.414
            // rounds to 1, and 90 gives (2,0), so diagonal spots sit closer than axis spots.
            int dx = (int) Math.round(Math.sin(rad) * TOAST_SPAWN_RADIUS);
            int dz = (int) Math.round(Math.cos(rad) * TOAST_SPAWN_RADIUS);

            // Check Y levels from player+1 down to player-2.
            for (int dy = 1; dy >= -2; dy--) {
                BlockPos candidate = playerPos.m_7918_(dx, dy, dz);
                if (isSafeToastSpot(level, candidate)) {
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * Returns true if {@code pos} and the block above it are both free of
     * solid-rendering blocks, the block below is a sturdy face, and no entity
     * occupies the spot.
     */
    private static boolean isSafeToastSpot(ServerLevel level, BlockPos pos) {
        BlockState atFeet = level.m_8055_(pos);
        BlockState atHead = level.m_8055_(pos.m_7494_());
        BlockState atGround = level.m_8055_(pos.m_7495_());

        // Must have clear space for the body and head.
        if (!atFeet.m_60795_() && atFeet.m_60804_(level, pos)) return false;
        if (!atHead.m_60795_() && atHead.m_60804_(level, pos.m_7494_())) return false;

        // Must have a solid floor to stand on.
        if (!atGround.m_60783_(level, pos.m_7495_(), Direction.UP)) return false;

        // No entity may already be inside the slightly inflated block box.
        AABB checkBox = new AABB(pos)
                .m_82406_(0.1);
        // m_45933_ is called with null as the excluded entity, and any entity found inside the box
        // rejects the spot.
        if (!level.m_45933_(null, checkBox).isEmpty()) return false;

        return true;
    }

    private static void scheduleOpeningMonologue(ServerLevel level, ServerPlayer player,
                                                 toastbunny toast) {
        String[] messages = new String[]{
                "oh. its you. im toast, do you remember me?",
                "wait. whats that there? you have an adminpanel?",
                "oh. well. i guess youve got a lot of exploring to do...",
                "type 'logs' ill be texting you some stuff right there to guide you.",
                "ill be here if you need anything."
        };

        for (int i = 0; i < messages.length; i++) {
            final String msg = messages[i];
            // Line i is due at i × 60 ticks: 0, 60, 120, 180 and 240. The first line therefore
            // shows on the next server tick.
            long delay = i * (long) MESSAGE_INTERVAL;
            scheduleAfter(level, delay, () -> {
                // Liveness is checked when each line fires, so a dead toast only skips the look-at
                // step while the lines still arrive.
                if (!player.m_6084_()) return;
                player.m_213846_(Component.m_237113_("[Toast] " + msg));
                if (toast.m_6084_()) {
                    toast.m_21563_().m_24960_(player, 30.0F, 30.0F);
                }
            });
        }

        // 5 × 60 + 40 = 340 ticks, which is 100 ticks after the last line.
        long subtitleDelay = messages.length * (long) MESSAGE_INTERVAL + 40L;
        scheduleAfter(level, subtitleDelay, () -> {
            if (!player.m_6084_()) return;
            // Sent as an action-bar packet straight through the player's f_8906_ rather than as a
            // chat message.
            player.f_8906_.m_9829_(new ClientboundSetActionBarTextPacket(
                    Component.m_237113_("text toast in the chat")
            ));
        });
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    private static BlockPos findBookshelfFloorCenter(LevelAccessor level,
                                                     BlockPos bedPos) {
        // The block under the bed position must itself be Blocks.f_50078_ before any square is
        // tried.
        BlockPos below = bedPos.m_7495_();
        if (!level.m_8055_(below).m_60713_(Blocks.f_50078_)) return null;
        // Origins from -2 to 0 on each axis give the nine 3x3 squares that contain the block under
        // the bed. For example, with that block at (10,y,10), the first origin is (8,y,8),
        // covering X and Z 8 to 10.
        for (int dx = -2; dx <= 0; dx++) {
            for (int dz = -2; dz <= 0; dz++) {
                BlockPos origin = new BlockPos(
                        below.m_123341_() + dx, below.m_123342_(), below.m_123343_() + dz);
                if (is3x3Bookshelves(level, origin)) return origin;
            }
        }
        return null;
    }

    private static boolean isBookshelfFloor(LevelAccessor level,
                                            BlockPos bedPos) {
        return findBookshelfFloorCenter(level, bedPos) != null;
    }

    /**
     * All nine cells at the origin's Y, extending toward +X and +Z, must match; the first mismatch
     * returns false.
     */
    private static boolean is3x3Bookshelves(LevelAccessor level,
                                            BlockPos origin) {
        for (int x = 0; x < 3; x++) {
            for (int z = 0; z < 3; z++) {
                BlockPos check = new BlockPos(
                        origin.m_123341_() + x, origin.m_123342_(), origin.m_123343_() + z);
                if (!level.m_8055_(check).m_60713_(Blocks.f_50078_)) return false;
            }
        }
        return true;
    }
}
