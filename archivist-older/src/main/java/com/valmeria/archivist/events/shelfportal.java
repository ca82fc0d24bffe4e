/*
 * Sends a server player into the "archivist:library" dimension when they place a bed block on a
 * three-by-three square of one block type, then stages their arrival through delayed steps. Delays
 * run through a shared list of tick-checked tasks that the server tick handler polls and prunes at
 * the end of each tick. The chain is: teleport to a fixed point, scan down for a floor 20 ticks
 * later and move the player onto it, then 10 ticks after that spawn a toastbunny nearby and queue
 * timed chat lines and an action-bar hint. A saved set of dimension ids allows one such spawn per
 * dimension until onToastDeath clears that entry.
 */
package com.valmeria.archivist.events;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.entity.entitiesreg;
import com.valmeria.archivist.entity.separateones.toastbunny;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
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
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

/**
 * Registered on the Forge event bus, so the static onServerTick and onBlockPlace handlers are
 * subscribed without any instance.
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class shelfportal {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Target dimension; onBlockPlace gives up with a warning when the server has no level for this
     * key.
     */
    private static final ResourceKey<Level> ARCHIVE_DIMENSION = ResourceKey.m_135785_(
            Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("archivist", "library")
    );

    /**
     * Only reported in the floor-scan error log.
     */
    private static final int Y_OFFSET = 64;
    private static final int SPAWN_X = 28;
    private static final int SPAWN_Z = 24;
    /**
     * The teleport height and the start of the floor scan, so the scan begins at the player's
     * arrival height.
     */
    private static final int SCAN_START_Y = 78;

    /**
     * dy runs from 0 to 16 inclusive, so 17 heights are tried: Y 78 down to Y 62.
     */
    private static final int SCAN_RANGE = 16;

    /**
     * Ticks between chat lines; with three lines they go out at 0, 60 and 120 ticks.
     */
    private static final int MESSAGE_INTERVAL = 60;
    /**
     * With radius 2, angle 0° gives offset (0, 2), and 45° gives (1, 1) because 2·sin45° ≈ 1.41
     * rounds to 1.
     */
    private static final double TOAST_SPAWN_RADIUS = 2.0;

    /**
     * A copy-on-write list, so tasks added while onServerTick iterates do not break the loop; they
     * are first checked on a later tick.
     */
    private static final List<ScheduledTask> pendingTasks = new CopyOnWriteArrayList<>();

    // Runs the action once the game time reaches the given delay from now.
    public static void scheduleAfter(ServerLevel level, long delayTicks, Runnable action) {
        // The target is fixed now from this level's time, while onServerTick compares it with the
        // time of the server's m_129783_ level. For example, time 1000 and delay 20 give a task
        // that runs on the first check at 1020 or later; delay 0 runs on the next check.
        long targetTick = level.m_46467_() + delayTicks;
        pendingTasks.add(currentTick -> {
            if (currentTick < targetTick) return false;
            action.run();
            return true;
        });
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each task is checked once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (pendingTasks.isEmpty()) return;

        ServerLevel overworld = event.getServer().m_129783_();
        long currentTick = overworld.m_46467_();
        List<ScheduledTask> toRemove = new ArrayList<>();

        // The loop walks a snapshot of the list, so tasks queued by actions run in this pass wait
        // for the next tick.
        for (ScheduledTask task : pendingTasks) {
            try {
                if (task.tick(currentTick)) {
                    toRemove.add(task);
                }
            } catch (Exception e) {
                // A throwing task is logged and dropped, so it is not retried on every tick.
                LOGGER.error("[ARCHIVIST] shelfportal scheduled task threw an exception", e);
                toRemove.add(task);
            }
        }
        // Finished and failed tasks are removed in one call after the loop rather than during it.
        pendingTasks.removeAll(toRemove);
    }

    @FunctionalInterface
    private interface ScheduledTask {
        // Returns true once the task has run and can be dropped.
        boolean tick(long currentTick);
    }

    /**
     * Ids of players whose trip is in progress; an id stays here from bed placement until the
     * 20-tick floor-snap task starts, or until the dimension lookup fails.
     */
    private static final Set<UUID> pendingPortal = ConcurrentHashMap.newKeySet();

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Returns early when m_5776_ is true for the event's level, before the cast to ServerLevel
        // below.
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getPlacedBlock().m_60734_() instanceof BedBlock)) return;

        if (!isBookshelfFloor(event.getLevel(), event.getPos())) return;

        // add returns false when the id is already present, so another bed placed during a pending
        // trip is ignored.
        if (!pendingPortal.add(player.m_20148_())) return;

        ServerLevel serverLevel = (ServerLevel) event.getLevel();
        ServerLevel targetDimension = serverLevel.m_7654_().m_129880_(ARCHIVE_DIMENSION);

        // The mark is released here so a later placement can try again.
        if (targetDimension == null) {
            pendingPortal.remove(player.m_20148_());
            LOGGER.warn("[ARCHIVIST] dimension '{}' not found", ARCHIVE_DIMENSION.m_135782_());
            return;
        }

        // The teleport and its follow-up are queued on the server executor instead of running
        // inside the event handler.
        serverLevel.m_7654_().execute(() -> {
            // 28.5 and 24.5 are the centers of blocks SPAWN_X and SPAWN_Z.
            player.m_8999_(targetDimension, 28.5, SCAN_START_Y, 24.5, player.m_146908_(), player.m_146909_());

            // The mark is cleared before doFloorSnap runs, so a placement after this point can
            // start a new trip.
            scheduleAfter(targetDimension, 20L, () -> {
                pendingPortal.remove(player.m_20148_());
                doFloorSnap(targetDimension, player);
            });
        });
    }

    private static void doFloorSnap(ServerLevel level, ServerPlayer player) {
        // Stops the chain when m_6084_ is false for the player; nothing further is scheduled.
        if (!player.m_6084_()) return;

        BlockPos scanStart = new BlockPos(SPAWN_X, SCAN_START_Y, SPAWN_Z);
        // Scans the fixed column at SPAWN_X, SPAWN_Z, not the player's current position.
        BlockPos floor = findFloorBelow(level, scanStart);

        if (floor == null) {
            LOGGER.error(
                    "[ARCHIVIST] floor scan failed at X={} Z={} from Y={} for {} blocks. " +
                            "SIZE_X={} SIZE_Y={} SIZE_Z={} Y_OFFSET={}",
                    SPAWN_X, SPAWN_Z, SCAN_START_Y, SCAN_RANGE,
                    57, 14, 49, Y_OFFSET
            );
            player.m_213846_(Component.m_237113_(
                    "§c[Archivist]: library floor not found — tell the developer."
            ));
            return;
        }

        LOGGER.info("[ARCHIVIST] snapping '{}' to floor at {}", player.m_7755_().getString(), floor);
        // Adds 0.5 to center the player on the found block in X and Z.
        player.m_8999_(level, floor.m_123341_() + 0.5, floor.m_123342_(), floor.m_123343_() + 0.5,
                player.m_146908_(), player.m_146909_());

        // The toast step follows 10 ticks after the snap.
        scheduleAfter(level, 10L, () -> spawnToastAndBeginMonologue(level, player));
    }

    // Scans downwards for two air blocks standing on a sturdy top face.
    private static BlockPos findFloorBelow(ServerLevel level, BlockPos from) {
        // The first match from the top wins, so the player lands on the highest floor within
        // range; the block at feet, the block above it and the ground below are all tested.
        for (int dy = 0; dy <= SCAN_RANGE; dy++) {
            BlockPos feet = from.m_6625_(dy);
            BlockPos ground = feet.m_7495_();
            if (!(level.m_8055_(feet).m_60795_()
                    && level.m_8055_(feet.m_7494_()).m_60795_()
                    && level.m_8055_(ground).m_60783_(level, ground, Direction.UP))) {
                continue;
            }

            return feet;
        }
        return null;
    }

    /**
     * Persisted set of dimension id strings that already have a toast.
     */
    public static class toastSpawnData extends SavedData {

        private static final String DATA_NAME = "archivist_toast_spawned_dims";
        private final Set<String> spawnedDimIds = new HashSet<>();

        /**
         * One record kept in the data storage of the server's m_129783_ level under DATA_NAME, so
         * every dimension shares it; load reads stored data and the constructor serves when none
         * exists.
         */
        public static toastSpawnData get(MinecraftServer server) {
            return server.m_129783_()
                    .m_8895_()
                    .m_164861_(toastSpawnData::load, toastSpawnData::new, DATA_NAME);
        }

        public static toastSpawnData load(CompoundTag tag) {
            toastSpawnData d = new toastSpawnData();
            // 8 is the NBT string tag type
            ListTag list = tag.m_128437_("dims", 8);
            for (int i = 0; i < list.size(); i++) {
                // Duplicate ids in the stored list collapse into one set entry.
                d.spawnedDimIds.add(list.m_128778_(i));
            }
            return d;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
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

        /**
         * m_77762_ is called after each add and remove, even when the set did not change.
         */
        public void add(ResourceKey<Level> dim) {
            spawnedDimIds.add(dim.m_135782_().toString());
            m_77762_();
        }

        public void remove(ResourceKey<Level> dim) {
            spawnedDimIds.remove(dim.m_135782_().toString());
            m_77762_();
        }
    }

    /**
     * Does nothing when no server is running; clearing the entry lets the next arrival in that
     * dimension spawn a new toast.
     */
    public static void onToastDeath(ResourceKey<Level> dimension) {
        MinecraftServer s = ServerLifecycleHooks.getCurrentServer();

        if (s != null) {
            shelfportal.toastSpawnData.get(s).remove(dimension);
        }
    }

    private static void spawnToastAndBeginMonologue(ServerLevel level, ServerPlayer player) {
        if (!player.m_6084_()) return;

        ResourceKey<Level> dimKey = level.m_46472_();
        shelfportal.toastSpawnData spawnData = shelfportal.toastSpawnData.get(
                level.m_7654_()
        );

        // A dimension already recorded only gets a chat line, and no second toast is spawned.
        if (spawnData.contains(dimKey)) {
            player.m_213846_(Component.m_237113_("[Toast] oh. another one"));
            return;
        }

        // The dimension is recorded before the spawn position is searched and the toast created.
        spawnData.add(dimKey);

        BlockPos toastPos = findSafeSpawnNearPlayer(level, player);
        if (toastPos == null) {
            // Fall back to the block in front of the player.
            double rad = Math
                    .toRadians(-player.m_146908_());
            // Example: a yaw of 90 gives rad = -π/2, so sin = -1 and cos = 0, giving offset (-1,
            // 0, 0) from the player's block.
            toastPos = player.m_20183_().m_7918_(
                    (int) Math.round(Math.sin(rad)), 0, (int) Math.round(Math.cos(rad))
            );
        }

        toastbunny
                toast = new toastbunny(entitiesreg.TOASTBUNNY.get(), level);
        // Yaw is the player's yaw plus 180, and the toast stands at the center of its block.
        toast.m_7678_(toastPos.m_123341_() + 0.5, toastPos.m_123342_(), toastPos.m_123343_() + 0.5,
                player.m_146908_() + 180f, 0f);

        toast.m_20331_(true);
        toast.m_21530_();
        level.m_7967_(toast);

        scheduleOpeningMonologue(level, player, toast);
    }

    private static BlockPos findSafeSpawnNearPlayer(ServerLevel level, ServerPlayer player) {
        BlockPos playerPos = player.m_20183_();
        // Eight directions in 45° steps; the first safe candidate in this order is returned.
        double[] angles = {0, 45, 90, 135, 180, 225, 270, 315};
        for (double angleDeg : angles) {
            double rad = Math.toRadians(angleDeg);
            int dx = (int) Math.round(Math.sin(rad) * TOAST_SPAWN_RADIUS);
            int dz = (int) Math.round(Math.cos(rad) * TOAST_SPAWN_RADIUS);

            // Four heights per direction, from one above the player's block down to two below.
            for (int dy = 1; dy >= -2; dy--) {
                BlockPos candidate = playerPos.m_7918_(dx, dy, dz);
                if (isSafeToastSpot(level, candidate)) return candidate;
            }
        }
        return null;
    }

    private static boolean isSafeToastSpot(ServerLevel level, BlockPos pos) {
        BlockState atFeet = level.m_8055_(pos);
        BlockState atHead = level.m_8055_(pos.m_7494_());
        BlockState atGround = level.m_8055_(pos.m_7495_());
        // The feet block is rejected only when it fails m_60795_ and also passes m_60804_; the
        // head block below follows the same rule.
        if (!atFeet.m_60795_()
                && atFeet.m_60804_(level, pos)) {
            return false;
        }
        if (!atHead.m_60795_()
                && atHead.m_60804_(level, pos.m_7494_())) {
            return false;
        }
        // The ground must have a sturdy upward face per m_60783_.
        if (!atGround.m_60783_(level, pos.m_7495_(), Direction.UP)) {
            return false;
        }
        // The block's box grown by 0.1 on each side must contain no entities.
        AABB checkBox = new AABB(pos)
                .m_82406_(0.1);
        return level.m_45933_(null, checkBox)
                .isEmpty();
    }

    private static void scheduleOpeningMonologue(ServerLevel level, ServerPlayer player,
                                                 toastbunny toast) {
        String[] messages = {"they didn't even let you sleep, huh?",
                "im sorry, how rude of me.", "my name is toast. won't ask yours, archivist."};

        for (int i = 0; i < messages.length; i++) {
            final String msg = messages[i];
            // Delays are 0, 60 and 120 ticks from now.
            final long delay = i * MESSAGE_INTERVAL;

            scheduleAfter(level, delay, () -> {
                // Each line is skipped if the player fails m_6084_ when it fires; the toast only
                // turns toward the player while it passes m_6084_.
                if (!player.m_6084_()) return;
                player.m_213846_(Component.m_237113_("[Toast] " + msg));
                if (toast.m_6084_()) {
                    toast.m_21563_().m_24960_(player, 30f, 30f);
                }
            });
        }

        // 3 × 60 + 40 = 220 ticks, 100 ticks after the last chat line.
        long subtitleDelay = messages.length * MESSAGE_INTERVAL + 40;

        scheduleAfter(level, subtitleDelay, () -> {
            if (!player.m_6084_()) return;
            player.f_8906_.m_9829_(
                    new ClientboundSetActionBarTextPacket(Component.m_237113_(
                            "interact with entities through chat or right clicking."
                    ))
            );
        });
    }

    private static boolean isBookshelfFloor(LevelAccessor level, BlockPos bedPos) {
        return findBookshelfFloorCenter(level, bedPos) != null;
    }

    // Looks for any 3x3 bookshelf square under the bed that contains the block below it.
    private static BlockPos findBookshelfFloorCenter(LevelAccessor level, BlockPos bedPos) {
        // Each candidate square spans origin to origin+2, so offsets -2..0 give nine squares that
        // contain the block under the bed; for example, below = (10,64,10) first tries origin
        // (8,64,8), covering X and Z 8 to 10.
        BlockPos below = bedPos.m_7495_();

        for (int dx = -2; dx <= 0; dx++) {
            for (int dz = -2; dz <= 0; dz++) {
                BlockPos origin = new BlockPos(
                        below.m_123341_() + dx,
                        below.m_123342_(),
                        below.m_123343_() + dz
                );
                // The first match in dx, then dz order is returned.
                if (is3x3Bookshelves(level, origin)) {
                    return origin;
                }
            }
        }

        return null;
    }

    private static boolean is3x3Bookshelves(LevelAccessor level, BlockPos origin) {
        for (int x = 0; x < 3; x++) {
            for (int z = 0; z < 3; z++) {
                BlockPos check = new BlockPos(
                        origin.m_123341_() + x,
                        origin.m_123342_(),
                        origin.m_123343_() + z
                );
                // All nine blocks at the origin's height must match the one checked type, or the
                // square fails.
                if (!level.m_8055_(check).m_60713_(Blocks.f_50078_)) {
                    return false;
                }
            }
        }
        return true;
    }
}
