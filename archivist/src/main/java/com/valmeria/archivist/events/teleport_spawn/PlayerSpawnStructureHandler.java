package com.valmeria.archivist.events.teleport_spawn;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.ModScheduler;
import com.valmeria.archivist.events.archivistplayerdata;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Config-driven structure spawning on player tick.
 *
 * <h3>Usage for a new structure</h3>
 * <ol>
 *   <li>Add a {@link StructureDef} constant (following the pattern of the existing ones).</li>
 *   <li>Call {@link #tickPlayer(ServerPlayer, StructureDef)} for it from a player tick handler.</li>
 * </ol>
 *
 * <h3>DedupScope</h3>
 * <ul>
 *   <li>{@link DedupScope#GLOBAL}     — one location shared across all players in
 *       the server. Position is persisted via {@link GlobalPosData} so it survives
 *       restarts. Later players are teleported to the existing position.</li>
 *   <li>{@link DedupScope#PER_PLAYER} — each player gets their own independent
 *       instance at their own location.</li>
 * </ul>
 *
 * <h3>Placement</h3>
 * Structures are read from their {@code .nbt} file and placed block by block through
 * a shared queue ({@link #SLOW_QUEUE}), {@link #BLOCKS_PER_TICK} blocks per server tick.
 *
 * <h3>TeleportStyle</h3>
 * A per-def {@code teleportStyle} field controls where the player is sent once
 * placement has finished. See {@link TeleportStyle}.
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PlayerSpawnStructureHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * How many blocks to place per server tick during slow placement.
     * Keeps server TPS safe regardless of structure size.
     */
    private static final int BLOCKS_PER_TICK = 300;

    // -------------------------------------------------------------------------
    // Slow-placement drain loop
    // Runs once per server tick (END phase) and works on the first placement
    // in the queue until it is done.
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the head of the queue is worked on, so placements run strictly in enqueue order and
        // never interleave. Satellites queued after the childhood home start only once the home is
        // fully placed.
        if (event.phase != TickEvent.Phase.END) return;
        if (SLOW_QUEUE.isEmpty()) return;
        SlowPlacement current = SLOW_QUEUE.peekFirst();
        if (current == null) return;
        // At 300 blocks per tick, a template of 12,000 blocks takes 40 ticks, about 2 seconds at
        // 20 ticks per second. A placement with no blocks is already done and is removed on its
        // first tick.
        current.tick(BLOCKS_PER_TICK);
        // A placement is removed on the tick it finishes. The next one in line starts on the
        // following tick; it does not use the leftover budget.
        if (current.isDone()) SLOW_QUEUE.pollFirst();
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Finish queued structures while their levels are still loaded.
        while (!SLOW_QUEUE.isEmpty()) {
            SlowPlacement current = SLOW_QUEUE.pollFirst();
            current.tick(current.blocks.size());
        }
    }

    // -------------------------------------------------------------------------
    // Slow placement
    // Compiles a list of world-space block entries from the .nbt file on demand,
    // then drains that list in chunks ({@link #BLOCKS_PER_TICK} per server tick).
    // -------------------------------------------------------------------------

    private static class SlowPlacement {
        // A single pre-resolved world-space block to place
        private record BlockEntry(BlockPos worldPos, BlockState state, CompoundTag nbt) {}

        private final ServerLevel level;
        private final List<BlockEntry> blocks;
        /**
         * Index of the next entry to place. It only moves forward, and isDone becomes true once it
         * reaches blocks.size(). Other code keeps references to this object and polls isDone to
         * decide when to teleport.
         */
        private int cursor = 0;

        // The resolved world position this placement was anchored at.
        private final BlockPos origin;

        private SlowPlacement(ServerLevel level, List<BlockEntry> blocks, BlockPos origin) {
            this.level  = level;
            this.blocks = blocks;
            this.origin = origin;
        }

        /**
         * Returns true if this placement was anchored at the given world position.
         */
        boolean targetsOrigin(BlockPos pos) {
            return origin != null && origin.equals(pos);
        }

        /**
         * Reads {@code data/<namespace>/structures/<path>.nbt} directly via
         * {@link net.minecraft.nbt.NbtIo} and resolves every block of the template
         * into a world-space entry.
         *
         * @param origin the resolved world position, used as the spatial anchor.
         * @param rotation rotation to apply when placing the structure.
         * @return a new SlowPlacement, or {@code null} if the file could not be read.
         */
        static SlowPlacement load(ServerLevel level, ResourceLocation id, BlockPos origin, net.minecraft.world.level.block.Rotation rotation) {
            // Path: data/<namespace>/structures/<path>.nbt
            ResourceLocation fullPath = ResourceLocation.fromNamespaceAndPath(
                    id.m_135827_(), "structures/" + id.m_135815_() + ".nbt");

            // The raw file is read, not a StructureTemplate, so every block can be resolved to a
            // world position up front and then placed in small batches. An absent resource becomes
            // an IOException, so it takes the same null-return path as a read failure.
            net.minecraft.nbt.CompoundTag root;
            try (java.io.InputStream stream = level.m_7654_()
                    .m_177941_()
                    .m_213713_(fullPath)
                    .orElseThrow(java.io.IOException::new)
                    .m_215507_()) {
                root = net.minecraft.nbt.NbtIo.m_128939_(stream);
            } catch (java.io.IOException e) {
                LOGGER.warn("[SlowPlacement] Could not read '{}': {}", fullPath, e.getMessage());
                // A null return lets every caller roll back its story flag and retry on a later
                // tick.
                return null;
            }

            // Build block state palette (list of compound tags)
            net.minecraft.nbt.ListTag paletteTag = root.m_128437_("palette", 10);
            // Palette order must be kept: the "state" number on each block entry is an index into
            // this list.
            List<BlockState> palette = new ArrayList<>(paletteTag.size());
            for (int i = 0; i < paletteTag.size(); i++) {
                palette.add(NbtUtils.m_247651_(
                        level.m_246945_(Registries.f_256747_),
                        paletteTag.m_128728_(i)));
            }

            // Template size (list of ints) — needed for rotation offset calculation
            net.minecraft.nbt.ListTag sizeTag = root.m_128437_("size", 3);
            // The size-1 terms below keep a rotated footprint in non-negative offsets from origin,
            // so the anchor corner does not move.
            int sizeX = sizeTag.m_128763_(0);
            // sizeY is in sizeTag index 1 but unused — we apply no Y rotation
            int sizeZ = sizeTag.m_128763_(2);

            // Build world-space block entries, applying Y-axis rotation to local coords.
            //
            // Coordinate mapping (CW convention, Y-axis):
            //   NONE             (lx, lz) → ( lx,        lz       )
            //   CLOCKWISE_90     (lx, lz) → ( sizeZ-1-lz, lx       )
            //   CLOCKWISE_180    (lx, lz) → ( sizeX-1-lx, sizeZ-1-lz )
            //   COUNTERCLOCKWISE_90 (lx, lz) → ( lz,      sizeX-1-lx )
            //
            // BlockState.rotate(LevelReader, BlockPos, Rotation) handles the block's own
            // orientation (e.g. stairs facing property).
            net.minecraft.nbt.ListTag blocksTag = root.m_128437_("blocks", 10);
            List<BlockEntry> entries = new ArrayList<>(blocksTag.size());
            for (int i = 0; i < blocksTag.size(); i++) {
                net.minecraft.nbt.CompoundTag b = blocksTag.m_128728_(i);
                net.minecraft.nbt.ListTag posTag = b.m_128437_("pos", 3);
                int lx = posTag.m_128763_(0);
                int ly = posTag.m_128763_(1);
                int lz = posTag.m_128763_(2);
                int rx, rz;
                // Worked example for CLOCKWISE_90 with sizeX=5 and sizeZ=3: local (1, y, 0)
                // becomes (3-1-0, y, 1) = (2, y, 1). The rotated footprint is sizeZ wide on X and
                // sizeX deep on Z. Every call site passes Rotation.NONE, which takes the default
                // branch.
                switch (rotation) {
                    case CLOCKWISE_90          -> { rx = sizeZ - 1 - lz; rz = lx; }
                    case CLOCKWISE_180         -> { rx = sizeX - 1 - lx; rz = sizeZ - 1 - lz; }
                    case COUNTERCLOCKWISE_90   -> { rx = lz; rz = sizeX - 1 - lx; }
                    default                    -> { rx = lx; rz = lz; }
                }
                // Y is never rotated; ly is added to origin's Y as is.
                BlockPos worldPos = origin.m_7918_(rx, ly, rz);
                // A "state" index outside the palette throws here, so load ends with an exception
                // rather than a null return.
                BlockState state  = palette.get(b.m_128451_("state"))
                        .rotate(level, worldPos, rotation);
                // Entries without "nbt" carry null, and tick skips the block entity step for them.
                // The tag is the one read from the file; tick copies it before changing
                // coordinates.
                net.minecraft.nbt.CompoundTag nbt = b.m_128441_("nbt") ? b.m_128469_("nbt") : null;
                entries.add(new BlockEntry(worldPos, state, nbt));
            }

            LOGGER.debug("[SlowPlacement] Loaded '{}' — {} blocks to place", id, entries.size());
            return new SlowPlacement(level, entries, origin);
        }

        boolean isDone() {
            return cursor >= blocks.size();
        }

        /**
         * Places up to {@code budget} blocks this tick, advancing the cursor.
         * Uses flags=2 (send-to-clients, no block-update cascade) to keep chunk
         * operations fast.
         */
        void tick(int budget) {
            // The clamp makes the last batch place only what is left. For example, 950 blocks with
            // budget 300 are placed as 300, 300, 300, then 50.
            int end = Math.min(cursor + budget, blocks.size());
            while (cursor < end) {
                BlockEntry e = blocks.get(cursor++);
                level.m_7731_(e.worldPos(), e.state(), 2);
                // Restore BlockEntity data for container blocks, signs, etc.
                if (e.nbt() != null) {
                    net.minecraft.world.level.block.entity.BlockEntity be =
                            level.m_7702_(e.worldPos());
                    // A block entity is found only if the state just written has one. Otherwise
                    // the stored data is dropped without a log line.
                    if (be != null) {
                        // Working on a copy keeps the BlockEntry's own tag unchanged. The x, y and
                        // z written into it are the block's world position.
                        net.minecraft.nbt.CompoundTag tag = e.nbt().m_6426_();
                        tag.m_128405_("x", e.worldPos().m_123341_());
                        tag.m_128405_("y", e.worldPos().m_123342_());
                        tag.m_128405_("z", e.worldPos().m_123343_());
                        be.m_142466_(tag);
                    }
                }
            }
        }
    }

    /**
     * Ordered list of pending slow placements shared across all structures.
     * Each tick works on one {@link SlowPlacement} at a time, keeping server TPS safe.
     */
    private static final Deque<SlowPlacement> SLOW_QUEUE = new ArrayDeque<>();

    // -------------------------------------------------------------------------
    // Global position persistence
    // Stores a global BlockPos via Minecraft's SavedData system so it survives
    // server restarts.
    // -------------------------------------------------------------------------

    /**
     * Persists a single global {@link BlockPos} and an entity-spawned flag
     * inside the overworld's data storage under a configurable key.
     * Used by {@link DedupScope#GLOBAL} so the structure survives a restart and only
     * one position is ever chosen, regardless of when players join.
     *
     * The entities-spawned flag is stored on the GlobalPosData instance itself, so it
     * is persisted by Minecraft's SavedData mechanism alongside the position.
     */
    public static class GlobalPosData extends SavedData {
        /**
         * A null pos means no position has been chosen, BlockPos.ZERO means handleStructure is
         * still resolving one, and any other value is the placed origin.
         */
        public BlockPos pos = null;
        public boolean entitiesSpawned = false;
        private final String dataName;

        private GlobalPosData(String dataName) {
            this.dataName = dataName;
        }

        /**
         * All records come from one storage reached through the server, not from the structure's
         * own level. They are told apart only by dataName, so two defs with the same storyFlag
         * share one record.
         */
        public static GlobalPosData get(ServerLevel level, String dataName) {
            return level.m_7654_().m_129783_().m_8895_()
                    .m_164861_(tag -> load(tag, dataName), () -> new GlobalPosData(dataName), dataName);
        }

        private static GlobalPosData load(CompoundTag tag, String dataName) {
            GlobalPosData d = new GlobalPosData(dataName);
            // The three coordinates are always written together, so px alone decides whether a
            // position exists. A record without px loads with pos null.
            if (tag.m_128441_("px")) {
                d.pos = new BlockPos(tag.m_128451_("px"), tag.m_128451_("py"), tag.m_128451_("pz"));
            }
            d.entitiesSpawned = tag.m_128471_("entitiesSpawned");
            return d;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            // The coordinates are written only when a position exists, while entitiesSpawned is
            // always written.
            if (pos != null) {
                tag.m_128405_("px", pos.m_123341_());
                tag.m_128405_("py", pos.m_123342_());
                tag.m_128405_("pz", pos.m_123343_());
            }
            tag.m_128379_("entitiesSpawned", entitiesSpawned);
            return tag;
        }
    }

    // -------------------------------------------------------------------------
    // Structure definition record
    // -------------------------------------------------------------------------

    /**
     * Defines a single config-driven structure spawn.
     *
     * @param dimension           The dimension this structure lives in.
     * @param storyFlag           The {@link archivistplayerdata} boolean flag used as a guard.
     * @param structureId         Resource ID of the .nbt file inside the datapack.
     * @param dedupScope          GLOBAL = one spot for all players; PER_PLAYER = each gets their own.
     * @param placementStyle      How the resolved X/Z offset is computed relative to the player.
     * @param distance            Blocks ahead on Z axis (AHEAD_OF_PLAYER) or X axis (RIGHT_OF_PLAYER).
     * @param fixedY              Y to use in FIXED mode, or upper scan limit in SCAN_DOWN mode.
     * @param yMode               How Y is resolved: FIXED (use fixedY as-is) or SCAN_DOWN
     *                            (step down from fixedY until the block below is solid).
     * @param entitySpawnDelayTicks Delay in ticks (plus a fixed 200) after placement starts before
     *                            entities are spawned. Set to -1 for no entity spawning.
     * @param teleportStyle       Where the player is sent after placement (see {@link TeleportStyle}).
     * @param teleportOffset      Block offset from placePos to teleport to. Only used when
     *                            {@link #teleportStyle()} is {@link TeleportStyle#OFFSET_FROM_STRUCTURE}.
     *                            Null for all other styles.
     */
    public record StructureDef(
            ResourceKey<Level>          dimension,
            String                      storyFlag,
            String                      structureId,
            DedupScope                  dedupScope,
            PlacementStyle              placementStyle,
            int                         distance,
            int                         fixedY,
            YMode                       yMode,
            int                         entitySpawnDelayTicks,
            TeleportStyle               teleportStyle,
            @org.jetbrains.annotations.Nullable BlockPos teleportOffset
    ) {
        /** Returns a human-readable tag for log messages, e.g. {@code "[childhoodhome]"}. */
        public String tag() {
            // An id without a colon is used whole. With several colons, only the text between the
            // first and second colon is kept.
            String path = structureId.contains(":") ? structureId.split(":")[1] : structureId;
            return "[" + path + "]";
        }

        /** Returns the SavedData key for this def's global position, e.g. {@code "archivist_childhoodhome_spawned_pos"}. */
        public String savedDataKey() {
            // storyFlag must be unique among GLOBAL defs, because it keys both the saved record
            // and CLAIMS_IN_PROGRESS.
            return storyFlag + "_pos";
        }
    }

    /**
     * Controls whether a structure shares one location across all players or
     * spawns a new independent instance for each player.
     */
    public enum DedupScope {
        /** One location only, shared across all players in the server. Position persisted in {@link GlobalPosData}. */
        GLOBAL,
        /** Each player gets their own independent instance at their own offset. */
        PER_PLAYER
    }

    public enum PlacementStyle {
        /** Place at player position offset by +distance on Z (south). */
        AHEAD_OF_PLAYER,
        /** Place at player position offset by +distance on X (east). */
        RIGHT_OF_PLAYER
    }

    public enum YMode {
        /** Use fixedY directly. Use when the structure has a foundation but no
         *  distinctive backing block for SCAN_DOWN to find. */
        FIXED,
        /** Step down from fixedY until the block below is solid. Use when the
         *  structure sits on natural terrain. */
        SCAN_DOWN
    }

    /**
     * Controls where the player is teleported after the structure is placed.
     *
     * <p>Set {@link StructureDef#teleportStyle} to control this.
     */
    public enum TeleportStyle {
        /** No teleport. Structure is placed but the player stays where they are. */
        NONE,

        /**
         * Teleport to the resolved world position plus {@link StructureDef#teleportOffset}
         * (or to the resolved world position itself when the offset is null).
         * The target is used exactly; no safety scan runs.
         */
        OFFSET_FROM_STRUCTURE,

        /**
         * Teleport 30 blocks north (-Z) of the resolved world position, then
         * run a safety scan for a standing spot.
         */
        BEHIND_STRUCTURE_FACING_IT
    }

    // -------------------------------------------------------------------------
    // Structure definitions
    // Each StructureDef captures every parameter that varies between structures.
    // Point each entry at the correct .nbt under data/<mod>/structures/... and
    // the handler will do the rest.
    //
    // 🎓 For modders:
    //   - placementStyle AHEAD_OF_PLAYER → structure appears down the Z axis (south).
    //   - placementStyle RIGHT_OF_PLAYER → structure appears down the X axis (east).
    //   - entitySpawnDelayTicks: ticks (plus 200) before the template's entities are
    //     spawned. Set to -1 for structures with no embedded entities.
    //   - fixedY: SCAN_DOWN steps down from this value until finding a solid block.
    // -------------------------------------------------------------------------

    /** Childhood home dimension. */
    private static final ResourceKey<Level> CHILDHOOD_HOME = ResourceKey.m_135785_(
            Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("archivist", "childhoodhome"));

    /** Infdev 20100227 dimension, where {@link #BRICK_PYRAMID_DEF} is placed. */
    private static final ResourceKey<Level> INFDEV = ResourceKey.m_135785_(
            Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("archivist", "infdev20100227"));

    /**
     * Childhood home — one spot shared across all players in the server.
     * The position is persisted in {@link GlobalPosData} so it survives restarts.
     * Each player teleports there on first visit.
     */
    public static final StructureDef CHILDHOOD_HOME_DEF = new StructureDef(
            CHILDHOOD_HOME,
            "archivist_childhoodhome_spawned",
            "archivist:childhoodhome",
            DedupScope.GLOBAL,
            PlacementStyle.AHEAD_OF_PLAYER,
            30,                     // distance
            64,                     // fixedY
            YMode.FIXED,
            100,                    // entitySpawnDelayTicks — entities spawn 300 ticks after placement starts
            TeleportStyle.OFFSET_FROM_STRUCTURE,
            new BlockPos(30, 3, 30) // teleportOffset — destination relative to the structure origin
    );

    /**
     * Brick pyramid in the Infdev 20100227 dimension — one spot
     * shared across all players. No teleport to it.
     */
    public static final StructureDef BRICK_PYRAMID_DEF = new StructureDef(
            INFDEV,
            "archivist_infdev_pyramid_spawned",
            "archivist:brickpyramid",
            DedupScope.GLOBAL,
            PlacementStyle.RIGHT_OF_PLAYER,
            32,     // distance — blocks from player on X axis
            64,     // fixedY — Y limit for SCAN_DOWN
            YMode.SCAN_DOWN,
            -1,     // entitySpawnDelayTicks — no entity spawning needed
            TeleportStyle.NONE,
            null    // teleportOffset — no teleport
    );

    /** THE END — good ending structure. Each player gets their own instance. */
    public static final StructureDef END_GOOD_ENDING_DEF = new StructureDef(
            Level.f_46430_,
            "archivist_end_good_ending_spawned",
            "archivist:goodending",
            DedupScope.PER_PLAYER,
            PlacementStyle.AHEAD_OF_PLAYER,
            24,     // distance — forward from player along Z
            60,     // fixedY
            YMode.FIXED,
            -1,     // entitySpawnDelayTicks — no entity spawning
            TeleportStyle.OFFSET_FROM_STRUCTURE,
            new BlockPos(1, 2, 9)  // teleportOffset — landmark inside the structure at (1, 2, 9)
    );

    /** THE END — neutral ending structure. Each player gets their own instance. */
    public static final StructureDef END_NEUTRAL_ENDING_DEF = new StructureDef(
            Level.f_46430_,
            "archivist_end_neutral_ending_spawned",
            "archivist:neutralending",
            DedupScope.PER_PLAYER,
            PlacementStyle.AHEAD_OF_PLAYER,
            24,     // distance — forward from player along Z
            60,     // fixedY
            YMode.FIXED,
            -1,     // entitySpawnDelayTicks — no entity spawning
            TeleportStyle.OFFSET_FROM_STRUCTURE,
            new BlockPos(2, 1, 2)  // teleportOffset — landmark inside the neutral ending structure at (2, 1, 2)
    );

    /** THE END — bad ending structure. Each player gets their own instance. */
    public static final StructureDef END_BAD_ENDING_DEF = new StructureDef(
            Level.f_46430_,
            "archivist_end_bad_ending_spawned",
            "archivist:badending",
            DedupScope.PER_PLAYER,
            PlacementStyle.AHEAD_OF_PLAYER,
            24,     // distance — forward from player along Z
            60,     // fixedY
            YMode.FIXED,
            -1,     // entitySpawnDelayTicks — no entity spawning
            TeleportStyle.OFFSET_FROM_STRUCTURE,
            new BlockPos(101, 2, 3)  // teleportOffset — landmark inside the bad ending structure at (101, 2, 3)
    );

    // -------------------------------------------------------------------------
    // Handler methods
    // -------------------------------------------------------------------------
    /**
     * Checks a single structure if the player is in the correct dimension
     * and hasn't yet received that structure.
     *
     * @param player The ServerPlayer being ticked.
     * @param def    The structure definition to evaluate.
     */
    public static void tickPlayer(ServerPlayer player, StructureDef def) {
        // Players in any other dimension are ignored, so the story flag is only touched while the
        // player is in def.dimension().
        if (!player.m_9236_().m_46472_().equals(def.dimension())) return;
        handleStructure(player, def);
    }
    /**
     * Shared handler call — single guard check, then dispatches to either the
     * GLOBAL path (position persisted via {@link GlobalPosData}) or the PER_PLAYER
     * path (each player gets their own independent instance).
     */
    private static void handleStructure(ServerPlayer player, StructureDef def) {
        // Without player data there is no flag to guard with, so nothing is placed for this player
        // on this tick.
        archivistplayerdata data = archivistplayerdata.get(player);
        if (data == null) return;

        ServerLevel level = player.m_284548_();

        if (def.dedupScope() == DedupScope.GLOBAL) {
            // Global path: resolve one shared position, placed exactly once per server.
            if (data.getStoryFlag(def.storyFlag())) return;
            data.setStoryFlag(def.storyFlag(), true);

            GlobalPosData saved = GlobalPosData.get(level, def.savedDataKey());

            // A non-null pos ends this player's part here, with their flag already set. They are
            // either teleported to the existing structure or, while it is still being resolved,
            // left where they are.
            if (saved.pos != null) {
                // Position already known. BlockPos.ZERO is the "placement in progress"
                // sentinel — nothing to do for this player.
                if (saved.pos.equals(BlockPos.f_121853_)) {
                    return;
                }
                teleportToExisting(player, level, saved.pos, def);
                return;
            }

            // Serialise concurrent attempts: only one player's tick may enter the
            // resolve-place-enqueue path at a time.
            if (!CLAIMS_IN_PROGRESS.add(def.storyFlag())) {
                // Another player's tick is mid-resolution for this same global.
                // Roll back this player's flag so they retry on a later tick.
                LOGGER.debug("{} another player's tick is already resolving this global structure this tick — skipping", def.tag());
                data.setStoryFlag(def.storyFlag(), false);
                return;
            }
            try {
                // Re-check saved.pos after acquiring the claim: the previous holder
                // may have just finished and set it.
                if (saved.pos != null) {
                    if (saved.pos.equals(BlockPos.f_121853_)) return;
                    teleportToExisting(player, level, saved.pos, def);
                    return;
                }
                // Mark the position as in progress with the BlockPos.ZERO sentinel
                // until the real position is known.
                saved.pos = BlockPos.f_121853_;
                // Persisting the BlockPos.ZERO sentinel writes the in-progress state to disk as
                // well. Each of the three failure paths below puts pos back to null and persists
                // that too.
                saved.m_77762_();

                // resolvePosition: reads the player's position
                BlockPos placePos = resolvePosition(player, level, def);
                if (placePos == null) {
                    LOGGER.warn("{} resolvePosition failed for player={} — rolling back global lock for retry", def.tag(), player.m_7755_().getString());
                    saved.pos = null;
                    saved.m_77762_();
                    data.setStoryFlag(def.storyFlag(), false);
                    return;
                }

                // A null template stops the attempt before anything is enqueued.
                StructureTemplate template = loadTemplate(def.structureId(), level, def.tag());
                if (template == null) {
                    LOGGER.warn("{} loadTemplate failed for player={} — rolling back global lock for retry", def.tag(), player.m_7755_().getString());
                    saved.pos = null;
                    saved.m_77762_();
                    data.setStoryFlag(def.storyFlag(), false);
                    return;
                }

                // SlowPlacement.load returns null if the structure file can't be read.
                SlowPlacement slow = SlowPlacement.load(level, ResourceLocation.parse(def.structureId()), placePos, net.minecraft.world.level.block.Rotation.NONE);
                if (slow == null) {
                    LOGGER.warn("{} SlowPlacement.load failed for player={} — rolling back global lock for retry", def.tag(), player.m_7755_().getString());
                    saved.pos = null;
                    saved.m_77762_();
                    data.setStoryFlag(def.storyFlag(), false);
                    return;
                }
                // Fully resolved — save the position now so it survives a restart
                // even before placement completes.
                saved.pos = placePos;
                saved.m_77762_();
                LOGGER.info("{} structure '{}' enqueued for slow placement by first player={} at {}", def.tag(), def.structureId(), player.m_7755_().getString(), placePos);
                // The placement is recorded before its blocks exist in the world. A tracker
                // failure is only logged and does not stop placement.
                recordPlacement(level, def.structureId(), placePos);
                // The main structure goes in first, so it is placed before any satellite.
                SLOW_QUEUE.add(slow);

                // Childhood home: also enqueue satellite structures at fixed offsets
                // from placePos. The teleport waits for them as well.
                List<SlowPlacement> allPlacements = new ArrayList<>();
                allPlacements.add(slow);
                // Satellites depend only on the def's dimension, not on its structure id.
                if (def.dimension().equals(CHILDHOOD_HOME)) {
                    allPlacements.addAll(placeChildhoodHomeSatellites(level, placePos));
                }

                // Teleport the first player once all placements are done.
                teleportAfterPlacement(player, level, placePos, def, allPlacements);

                // Entity spawning is scheduled whether or not a teleport follows. For
                // CHILDHOOD_HOME_DEF, 100 + 200 gives 300 ticks, 15 seconds at 20 ticks per
                // second, counted from enqueue. The template is loaded again when the delay fires.
                if (def.entitySpawnDelayTicks() >= 0) {
                    BlockPos finalPos = placePos;
                    // Entities spawn after a fixed delay, not when placement has completed.
                    ModScheduler.runDelayed(def.entitySpawnDelayTicks() + 200, () ->
                            spawnEntitiesOnceGlobal(level, saved, loadTemplate(def.structureId(), level, def.tag()), finalPos, def.tag()));
                }
            } finally {
                // The claim is released on every exit from the try, including the early returns,
                // so a failed attempt never blocks a later one.
                CLAIMS_IN_PROGRESS.remove(def.storyFlag());
            }

        } else {
            // Per-player path: resolve position relative to this specific player.
            // Each player gets their own independent instance at their own location.
            if (data.getStoryFlag(def.storyFlag())) return;
            // Nothing beyond this flag is persisted, so each player who reaches this point gets a
            // new placement at their own position. Every failure path below clears the flag so the
            // next tick retries.
            data.setStoryFlag(def.storyFlag(), true);

            BlockPos placePos = resolvePosition(player, level, def);
            if (placePos == null) {
                LOGGER.warn("{} resolvePosition failed for player={} — clearing flag for retry", def.tag(), player.m_7755_().getString());
                data.setStoryFlag(def.storyFlag(), false);
                return;
            }

            StructureTemplate template = loadTemplate(def.structureId(), level, def.tag());
            if (template == null) {
                LOGGER.warn("{} loadTemplate failed for player={} — clearing flag for retry", def.tag(), player.m_7755_().getString());
                data.setStoryFlag(def.storyFlag(), false);
                return;
            }

            SlowPlacement slowPP = SlowPlacement.load(level, ResourceLocation.parse(def.structureId()), placePos, net.minecraft.world.level.block.Rotation.NONE);
            if (slowPP == null) {
                LOGGER.warn("{} SlowPlacement.load failed for player={} — clearing flag for retry", def.tag(), player.m_7755_().getString());
                data.setStoryFlag(def.storyFlag(), false);
                return;
            }
            LOGGER.info("{} structure '{}' enqueued for slow placement for player={} at {}", def.tag(), def.structureId(), player.m_7755_().getString(), placePos);
            recordPlacement(level, def.structureId(), placePos);
            SLOW_QUEUE.add(slowPP);

            // The teleport waits only for this player's own placement. Entries queued ahead of it
            // still finish first, because the queue drains in order.
            teleportAfterPlacement(player, level, placePos, def, List.of(slowPP));

            // Schedule entity spawn after the delay
            if (def.entitySpawnDelayTicks() >= 0) {
                BlockPos finalPos = placePos;
                // Entities spawn after a fixed delay, not when placement has completed.
                ModScheduler.runDelayed(def.entitySpawnDelayTicks() + 200, () ->
                        spawnEntities(level, loadTemplate(def.structureId(), level, def.tag()), finalPos, def.tag()));
            }


        }
    }
    /**
     * Spawns structure entities exactly once for GLOBAL structures, using a persistent flag
     * stored in GlobalPosData. The flag survives server restarts.
     *
     * @param saved    The GlobalPosData instance for this structure (holds both pos and entitiesSpawned flag).
     * @param template Entity palette source.
     * @param placePos World origin where the template was placed.
     * @param tag      The {@link StructureDef#tag()} value, used to prefix all log lines.
     */
    private static synchronized void spawnEntitiesOnceGlobal(ServerLevel level, GlobalPosData saved,
                                                              StructureTemplate template, BlockPos placePos, String tag) {
        // The flag is set and saved before spawning, so an exception during spawning never leads
        // to a second attempt.
        if (saved.entitiesSpawned) {
            LOGGER.info("{} Entities already spawned for this global structure at {} — skipping.", tag, placePos);
            return;
        }
        saved.entitiesSpawned = true;
        saved.m_77762_();
        spawnEntities(level, template, placePos, tag);
    }

    /**
     * Records {@code structureId} → {@code pos} in the {@link PlacedStructureTracker}.
     *
     * <p>Failures here must not break structure placement.
     */
    private static void recordPlacement(ServerLevel level, String structureId, BlockPos pos) {
        try {
            PlacedStructureTracker.record(level, level.m_46472_(), structureId, pos);
        } catch (Exception e) {
            LOGGER.warn("[PlayerSpawnStructureHandler] Failed to record placement of '{}' at {} in tracker: {}", structureId, pos, e.getMessage());
        }
    }

    /**
     * Enqueues the 4 satellite structures around the childhood home.
     * Each is anchored via {@link #placeSatellite} at a fixed horizontal offset,
     * 4 blocks below {@code homePos}. Satellites whose file cannot be loaded are
     * skipped (the failure is logged).
     *
     * @param level    The server level the home was placed in.
     * @param homePos  The resolved world position returned by
     *                 {@link #resolvePosition} for the childhood home.
     * @return The satellite placements that were enqueued.
     */
    private static List<SlowPlacement> placeChildhoodHomeSatellites(ServerLevel level, BlockPos homePos) {
        // offsets: west, east, north and south of the home's origin, far enough
        // out that the satellites do not sit on top of the main structure.
        int[][] satellites = {
                {-60, 0},   // west
                {+60, 0},   // east
                {0, -60},   // north
                {0, +60},   // south
        };
        List<SlowPlacement> placed = new ArrayList<>();
        for (int[] offset : satellites) {
            // Worked example: a home at (100, 64, 200) puts satellites at (40, 60, 200), (160, 60,
            // 200), (100, 60, 140) and (100, 60, 260). All four use the same structure id.
            BlockPos satPos = homePos.m_7918_(offset[0], -4, offset[1]);
            String satId = "archivist:childhoodhome_satellite";
            SlowPlacement sat = placeSatellite(level, satId, satPos, "childhoodhome_satellite");
            if (sat != null) placed.add(sat);
        }
        return placed;
    }

    private static SlowPlacement placeSatellite(ServerLevel level, String structureId, BlockPos pos, String tag) {
        SlowPlacement sat = SlowPlacement.load(level, ResourceLocation.parse(structureId), pos, Rotation.NONE);
        if (sat == null) {
            LOGGER.warn("{} satellite SlowPlacement.load failed near childhoodhome at {}", tag, pos);
            return null;
        }
        // Each satellite is queued as soon as it loads, so satellites are placed in west, east,
        // north, south order after the main structure.
        SLOW_QUEUE.add(sat);
        recordPlacement(level, structureId, pos);
        LOGGER.info("{} satellite structure enqueued for slow placement near childhoodhome at {}", tag, pos);
        return sat;
    }

    // -------------------------------------------------------------------------
    // Position resolution
    // -------------------------------------------------------------------------

    /**
     * Computes the world origin where the structure should be placed.
     * <p>
     * Uses the player's block position as a reference, then offsets along the
     * appropriate axis based on {@link PlacementStyle}. In {@link YMode#SCAN_DOWN}
     * mode it steps down from {@link StructureDef#fixedY()} until the block below
     * is solid, falling back to {@code fixedY} if none is found. In
     * {@link YMode#FIXED} mode it uses {@code fixedY} directly as the placement
     * coordinate.
     *
     * @param player The player triggering the structure.
     * @param level  The level to sample for terrain.
     * @param def    The structure definition describing placement rules.
     * @return The world origin for the template.
     */
    private static BlockPos resolvePosition(ServerPlayer player, ServerLevel level, StructureDef def) {
        // Only X and Z of the player's position are kept; the final Y always comes from fixedY or
        // the scan below it.
        BlockPos start = player.m_20183_();

        BlockPos offset = switch (def.placementStyle()) {
            case AHEAD_OF_PLAYER -> new BlockPos(0, 0, def.distance());
            case RIGHT_OF_PLAYER -> new BlockPos(def.distance(), 0, 0);
        };

        // For example, a player at (10, 70, -5) with AHEAD_OF_PLAYER and distance 30 gives (10,
        // 70, 25). FIXED with fixedY 64 then returns (10, 64, 25).
        BlockPos candidate = start.m_121955_(offset);
        int y;

        switch (def.yMode()) {
            case FIXED -> {
                // Use fixedY directly — no terrain scan.
                // Check the foundation block just below for awareness/logging,
                // but still place at fixedY regardless. Use SCAN_DOWN if the
                // structure sits on natural terrain with an identifiable surface.
                BlockPos checkPos = new BlockPos(candidate.m_123341_(), def.fixedY(), candidate.m_123343_());
                BlockState below = level.m_8055_(checkPos.m_7495_());
                // This check only logs; FIXED returns fixedY either way.
                if (!below.m_280296_()) {
                    LOGGER.warn("{} FIXED yMode={} has no solid ground below it at {} (found '{}') — placement position is likely wrong for this terrain",
                            def.tag(), def.fixedY(), checkPos, below.m_60734_());
                }
                y = def.fixedY();
            }
            case SCAN_DOWN -> {
                // Step down from fixedY until the block below is solid.
                // The structure rests on top of the first solid block found.
                y = def.fixedY();
                // Each yi tests only the block at yi-1, not yi itself. Example: with fixedY 64, a
                // non-solid block at 63 and a solid one at 62, the scan returns 63. The last test
                // is yi=0, which looks at Y -1. If nothing qualifies, y stays at fixedY.
                for (int yi = def.fixedY(); yi >= 0; yi--) {
                    BlockPos checkPos = new BlockPos(candidate.m_123341_(), yi, candidate.m_123343_());
                    BlockState state  = level.m_8055_(checkPos.m_7495_());
                    if (state.m_280296_()) {
                        y = yi;
                        break;
                    }
                }
            }
            // This branch is reached only by a YMode constant that has no case above.
            default -> throw new IllegalStateException("Unhandled YMode: " + def.yMode());
        }

        return new BlockPos(candidate.m_123341_(), y, candidate.m_123343_());
    }

    // -------------------------------------------------------------------------
    // Template loading
    // -------------------------------------------------------------------------

    /**
     * Loads a {@link StructureTemplate} from the server's {@link StructureTemplateManager}.
     *
     * @param structureId The resource location string, e.g. {@code "archivist:childhoodhome"}.
     * @param level       Used to obtain the template manager.
     * @param tag         The {@link StructureDef#tag()} value, used to prefix all log lines.
     * @return The loaded template, or null on error.
     */
    private static StructureTemplate loadTemplate(String structureId, ServerLevel level, String tag) {
        StructureTemplateManager templateManager = level.m_215082_();
        ResourceLocation id = ResourceLocation.parse(structureId);
        try {
            // Exceptions from the template manager become null, so callers handle them the same
            // way as a missing file.
            return templateManager.m_230359_(id);
        } catch (Exception e) {
            LOGGER.error("{} Failed to load template '{}': {}", tag, id, e.getMessage(), e);
            return null;
        }
    }

    // -------------------------------------------------------------------------
    // Placement helper
    // -------------------------------------------------------------------------

    /**
     * Stamps a loaded template into the world at the given position.
     * Uses {@link StructurePlaceSettings} with no rotation, no mirror, and
     * a {@link BlockIgnoreProcessor}.
     *
     * @param template The template to place.
     * @param level    The server level to write into.
     * @param pos      The world origin for the template origin.
     * @param tag      The {@link StructureDef#tag()} value, used to prefix all log lines.
     * @return True if placement succeeded, false if the template was null or an exception was thrown.
     */
    private static boolean place(StructureTemplate template, ServerLevel level, BlockPos pos, String tag) {
        if (template == null) return false;
        try {
            StructurePlaceSettings settings = new StructurePlaceSettings()
                    .m_74379_(Rotation.NONE)
                    .m_74377_(Mirror.NONE)
                    .m_74383_(BlockIgnoreProcessor.f_74046_);

            // 🎓 FLAG_NOTIFY_CLIENTS (2) syncs block changes to watching players without
            //    triggering neighbor-update cascades.
            template.m_230328_(level, pos, pos, settings, level.m_213780_(), 2);

            return true;

        } catch (Exception e) {
            LOGGER.error("{} Exception during place(): {}", tag, e.getMessage(), e);
            return false;
        }
    }

    // -------------------------------------------------------------------------
    // Teleport helpers
    // -------------------------------------------------------------------------

    /**
     * Dispatches the post-placement teleport for this structure.
     * No-op when {@link StructureDef#teleportStyle()} is {@link TeleportStyle#NONE}.
     * If any of the given placements is still running, checks again every 5 ticks.
     *
     * @param player     The arriving player.
     * @param placePos   World position where the template was stamped.
     * @param placements Placements that must finish first, or null for none.
     */
    private static void teleportAfterPlacement(ServerPlayer player, ServerLevel level, BlockPos placePos, StructureDef def,
                                               List<SlowPlacement> placements) {
        if (def.teleportStyle() == TeleportStyle.NONE) return;

        // All placements must be done before we teleport — check every entry in the list.
        boolean allDone = placements == null || placements.stream().allMatch(SlowPlacement::isDone);
        if (allDone) {
            doTeleport(player, level, placePos, def);
        } else {
            // Not finished yet — retry in 5 ticks via ModScheduler.
            ModScheduler.runDelayed(player.m_20148_(), 5,
                () -> teleportAfterPlacement(player, level, placePos, def, placements));
        }
    }

    private static void doTeleport(ServerPlayer player, ServerLevel level, BlockPos placePos, StructureDef def) {
        BlockPos target;

        switch (def.teleportStyle()) {
            case OFFSET_FROM_STRUCTURE -> {
                // Land the player at the declared offset from the resolved world
                // position, or at the position itself when no offset is declared.
                target = def.teleportOffset() != null
                        ? placePos.m_121955_(def.teleportOffset())
                        : placePos;
            }
            case BEHIND_STRUCTURE_FACING_IT -> {
                // 30 blocks north (-Z) of the resolved world position.
                target = placePos.m_7918_(0, 0, -30);
            }
            default -> target = placePos; // TeleportStyle.NONE is handled before doTeleport is called
        }

        // Safety scan: look for the nearest pair of free blocks whose floor is solid.
        // OFFSET_FROM_STRUCTURE is excluded — its target is used exactly.
        if (def.teleportStyle() != TeleportStyle.OFFSET_FROM_STRUCTURE) {
            target = findSafeStandingSpot(level, target);
        }
        // The player's feet land one block above target, centred on it: target (100, 64, 200)
        // gives (100.5, 65, 200.5). Yaw 0 faces south (+Z), so BEHIND_STRUCTURE_FACING_IT, which
        // sits north of the origin, looks toward the structure.
        player.m_8999_(level, target.m_123341_() + 0.5, target.m_123342_() + 1, target.m_123343_() + 0.5, 0f, 0f);
    }

    /**
     * Finds the nearest safe standing position around {@code from}.
     *
     * <p>Checks {@code from} first, then alternately above and below it, up to 8 blocks
     * away, looking for the first pair of non-solid blocks (feet + head) whose floor is
     * solid. Returns {@code from} unchanged if nothing is found within the scan range.
     */
    private static BlockPos findSafeStandingSpot(ServerLevel level, BlockPos from) {
        // Heights are tried in the order dy 0, +1, -1, +2, -2 and so on up to ±8, 17 in all. The
        // closest height wins, and above wins over below at equal distance.
        for (int dy = 0; dy <= 8; dy++) {
            // Check above the anchor, then below it
            for (int sign : new int[]{1, -1}) {
                if (dy == 0 && sign == -1) continue; // check the anchor itself once only
                int y = from.m_123342_() + (dy * sign);
                BlockPos feet   = new BlockPos(from.m_123341_(), y, from.m_123343_());
                BlockPos head   = feet.m_7494_();
                BlockPos ground = feet.m_7495_();
                if (!level.m_8055_(feet).m_280296_()
                        && !level.m_8055_(head).m_280296_()
                        && level.m_8055_(ground).m_280296_()) {
                    return feet;
                }
            }
        }
        return from; // couldn't find a better spot — use the original
    }

    /**
     * Teleport used for {@link DedupScope#GLOBAL} structures whose position was
     * already known before this player arrived. Waits for any placements still
     * running in the level before teleporting.
     */
    private static void teleportToExisting(ServerPlayer player, ServerLevel level, BlockPos pos, StructureDef def) {
        List<SlowPlacement> inFlight = findInFlightPlacements(level, pos);
        teleportAfterPlacement(player, level, pos, def, inFlight);
    }

    /**
     * Collects all not-yet-done {@link SlowPlacement} entries in {@link #SLOW_QUEUE}
     * for the given level.
     */
    private static List<SlowPlacement> findInFlightPlacements(ServerLevel level, BlockPos pos) {
        List<SlowPlacement> result = new ArrayList<>();
        for (SlowPlacement p : SLOW_QUEUE) {
            // Any unfinished placement in the same level counts, whatever structure it belongs to.
            // The comparison is by identity against the ServerLevel each placement holds.
            if (p.level == level && !p.isDone()) result.add(p);
        }
        return result;
    }

    // -------------------------------------------------------------------------
    // Entity placement
    // -------------------------------------------------------------------------

    /**
     * Spawns all entities from the structure template into the world.
     * Each entity's {@code Pos} list is offset by {@code placePos} so they land
     * in the correct world position matching where the template was placed.
     *
     * @param template      The loaded template, source of the entity list.
     * @param placePos      The world origin where the template was placed.
     * @param tag      The {@link StructureDef#tag()} value, used to prefix all log lines.
     */
    private static void spawnEntities(ServerLevel level, StructureTemplate template,
                                      BlockPos placePos, String tag) {

        // template.entityInfoList is private — use save() to get the palette and
        // extract entities directly from the NBT.
        CompoundTag templateNbt;
        try {
            templateNbt = template.m_74618_(new CompoundTag());
        } catch (Exception e) {
            LOGGER.error("{} Failed to serialise template for entity extraction: {}", tag, e.getMessage(), e);
            return;
        }
        // 9 = list tag, 10 = compound tag, 6 = double tag
        if (!templateNbt.m_128425_("entities", 9)) {
            LOGGER.info("{} Template has no entity palette — nothing to spawn.", tag);
            return;
        }
        ListTag entityList = templateNbt.m_128437_("entities", 10);
        int spawned = 0;
        for (int i = 0; i < entityList.size(); i++) {
            CompoundTag entry = entityList.m_128728_(i);
            if (!entry.m_128425_("pos", 9) || !entry.m_128425_("nbt", 10)) continue;
            ListTag pos = entry.m_128437_("pos", 6);
            // For example, placePos (100, 64, 200) and a stored pos (2.5, 1.0, 3.5) give (102.5,
            // 65.0, 203.5). Entity positions are never rotated.
            double worldX = placePos.m_123341_() + pos.m_128772_(0);
            double worldY = placePos.m_123342_() + pos.m_128772_(1);
            double worldZ = placePos.m_123343_() + pos.m_128772_(2);
            CompoundTag entityNbt = entry.m_128469_("nbt").m_6426_(); // copy — we overwrite Pos
            ListTag newPos = new ListTag();
            newPos.add(DoubleTag.m_128500_(worldX));
            newPos.add(DoubleTag.m_128500_(worldY));
            newPos.add(DoubleTag.m_128500_(worldZ));
            entityNbt.m_128365_("Pos", newPos);
            // Hanging entities are anchored by TileX/TileY/TileZ, so move that anchor to the
            // template's block position offset by placePos.
            if (entityNbt.m_128441_("TileX") && entry.m_128425_("blockPos", 9)) {
                ListTag blockPos = entry.m_128437_("blockPos", 3);
                entityNbt.m_128405_("TileX", placePos.m_123341_() + blockPos.m_128763_(0));
                entityNbt.m_128405_("TileY", placePos.m_123342_() + blockPos.m_128763_(1));
                entityNbt.m_128405_("TileZ", placePos.m_123343_() + blockPos.m_128763_(2));
            }
            try {
                // Use the recursive variant so passengers/vehicles stored in the palette
                // are also loaded correctly.
                Entity rootEntity = EntityType.m_20645_(entityNbt, level, e -> {
                    // This callback does not move hanging entities; they keep the position their
                    // own NBT gives them.
                    if (!(e instanceof HangingEntity)) {
                        e.m_7678_(worldX, worldY, worldZ, e.m_146908_(), e.m_146909_());
                    }
                    return e;
                });
                if (rootEntity == null) {
                    LOGGER.warn("{} loadEntityRecursive returned null for '{}'",
                            tag, entityNbt.m_128461_("id"));
                    continue;
                }
                // Generate a fresh UUID for the root so repeated builds never clash.
                rootEntity.m_20084_(UUID.randomUUID());
                if (rootEntity instanceof HangingEntity hanging) {
                    // Skip hanging entities whose backing block is missing.
                    if (!hanging.m_7088_()) {
                        LOGGER.warn("{} HangingEntity '{}' cannot survive at ({},{},{}) — backing block missing, skipping",
                                tag, entityNbt.m_128461_("id"), worldX, worldY, worldZ);
                        continue;
                    }
                }
                // A failing entity is logged and skipped, and the rest of the list still spawns.
                level.m_7967_(rootEntity);
                spawned++;
                LOGGER.info("{} Spawned '{}' at ({},{},{})",
                        tag, entityNbt.m_128461_("id"), worldX, worldY, worldZ);
            } catch (Exception e) {
                LOGGER.error("{} Failed to spawn entity '{}': {}",
                        tag, entityNbt.m_128461_("id"), e.getMessage(), e);
            }
        }
        LOGGER.info("{} Finished spawning {} structure entities at {}", tag, spawned, placePos);
    }

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    /**
     * Clears the in-memory state: the slow-placement queue and the in-progress
     * global claims.
     */
    public static void resetAll() {
        // Only in-memory state is cleared. GlobalPosData records and player story flags stay as
        // they are.
        SLOW_QUEUE.clear();
        CLAIMS_IN_PROGRESS.clear();
    }

    /**
     * Story flags of global structures whose position is currently being resolved
     * by some player's tick. Guards the window between the "is {@code saved.pos} null?"
     * check and the assignment of a resolved position.
     */
    private static final java.util.Set<String> CLAIMS_IN_PROGRESS = new java.util.HashSet<>();

}
