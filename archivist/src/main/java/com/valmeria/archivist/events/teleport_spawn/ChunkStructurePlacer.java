package com.valmeria.archivist.events.teleport_spawn;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * ChunkStructurePlacer
 *
 * Uses a FIFO queue drained 4 times per server tick to:
 *  - Avoid dropping chunk load events during world gen bursts
 *  - Write every processed chunk key to PlacedChunksSavedData
 *    so nothing is ever processed twice across restarts
 *
 * Each structure sits on a per-dimension chunk grid with its own phase offset
 * measured from chunk (0, 0). Chunk-load placements are queued and placed a
 * limited number of blocks per tick.
 *
 * Every placed structure is recorded via PlacedStructureTracker.
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ChunkStructurePlacer {

    private static final Logger LOGGER = LogUtils.getLogger();

    // ── Tuning ────────────────────────────────────────────────────────────────
    /**
     * How many chunk placements to process per server tick (20 ticks/sec).
     * Raise if queue grows too large during heavy gen, lower to reduce TPS impact.
     */
    private static final int PLACEMENTS_PER_TICK = 4;

    private static final boolean FORCE_SPAWN = true;

    // ── Dimension keys ────────────────────────────────────────────────────────
    private static final ResourceKey<Level> OVERWORLD  = Level.f_46428_;
    private static final ResourceKey<Level> QUIET_PLACE = ResourceKey.m_135785_(Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("archivist", "quietplace"));
    private static final ResourceKey<Level> AETHER     = ResourceKey.m_135785_(Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("archivist", "aether"));
    private static final ResourceKey<Level> INFDEV     = ResourceKey.m_135785_(Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("archivist", "infdev20100227"));
    private static final ResourceKey<Level> NEVERFORGETYOU = ResourceKey.m_135785_(Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("archivist", "neverforgetyou"));
    private static final ResourceKey<Level> M4KB_WORLD = ResourceKey.m_135785_(Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("archivist", "m4kb_world"));

    // ── Grid spacings and phase offsets ───────────────────────────────────────

    // Overworld — 12 chunk grid
    // 12*16 = 192 blocks between slots
    private static final int GRID_OW            = 12;
    // quietplace house
    private static final int GRID_QP_HOUSE      = 3;
    // quietplace farm: phase X=1, Z=1
    private static final int GRID_QP_FARM      = 7;

    // Aether — 12 chunk grid
    private static final int GRID_AETHER        = 12;

    // Infdev — 12 chunk grid
    private static final int GRID_INFDEV               = 12;

    // NeverForgetYou trees — 8 chunk grid
    private static final int GRID_NEVERFORGETYOU = 8;

    // Overworld structure phase offsets
    // Each offset is relative to chunk (0, 0) as the grid origin.
    private static final int PHASE_FARM      = 0;
    private static final int PHASE_PANOPTICON = 3;
    private static final int PHASE_DOOR      = 6;

    // Quiet Place structure phase offsets
    private static final int PHASE_HOUSE     = 0;
    private static final int PHASE_FARM_QP   = 4;

    // Aether structure phase offsets
    private static final int PHASE_TEMPLE     = 0;
    private static final int PHASE_AETHERTOWER = 6;

    // Infdev structure phase offsets
    private static final int PHASE_LOGO = 0;

    // NeverForgetYou tree phase offsets
    private static final int PHASE_PRINCIPAL_TREE = 1;
    private static final int PHASE_MID_TREE        = 3;
    private static final int PHASE_SMALL_TREE      = 5;

    // Spawn Y levels — one per dimension
    private static final int Y_OVERWORLD = 65;
    private static final int Y_QUIET_PLACE = 65;
    private static final int Y_AETHER     = 65;
    private static final int Y_INFDEV     = 65;

    /**
     * The chunk-load scan searches this value ±32, so trees look for ground between -27 and 37
     * before clamping to the chunk's build limits.
     */
    private static final int Y_NEVERFORGETYOU = 5;

    // ── Structure resource paths ──────────────────────────────────────────────
    private static final String S_FARM       = "archivist:overworldquietplacefarm";
    private static final String S_PANOPTICON = "archivist:overworldpanopticon";
    private static final String S_DOOR       = "archivist:jessesomeonesatthedoor";
    private static final String S_HOUSE      = "archivist:quietplacehouse";
    private static final String S_TEMPLE     = "archivist:aethertemple";
    private static final String S_AETHERTOWER = "archivist:aethertower";
    private static final String S_LOGO = "archivist:minecraftlogo";
    private static final String S_PRINCIPAL_TREE = "archivist:principaltree";
    private static final String S_MID_TREE = "archivist:midtree";
    private static final String S_SMALL_TREE = "archivist:smalltree";

    private static boolean isFarmStructure(ResourceLocation id) {
        return id.m_135827_().equals("archivist")
                && id.m_135815_().equals("overworldquietplacefarm");
    }

    /**
     * Keyed by structure id and cleared when the server stops.
     */
    private static final Map<ResourceLocation, StructureTemplate> TEMPLATE_CACHE = new ConcurrentHashMap<>();
    /**
     * Keyed by the full structures/<path>.nbt location, not by the structure id.
     */
    private static final Map<ResourceLocation, CompoundTag> SLOW_NBT_CACHE = new ConcurrentHashMap<>();

    // In-memory dedup set mirrored from SavedData — fast containment check in ChunkEvent.Load
    private static final Set<Long> SEEN_CHUNKS = ConcurrentHashMap.newKeySet();

    // ── Work queue ────────────────────────────────────────────────────────────
    private record PendingPlacement(ServerLevel level, ChunkPos cp, ResourceKey<Level> dim) {}
    /**
     * Filled by onChunkLoad and drained by onServerTick, at most 4 entries per tick.
     */
    private static final Queue<PendingPlacement> PENDING = new ConcurrentLinkedQueue<>();

    // ── SavedData cache ───────────────────────────────────────────────────────
    private static volatile boolean serverStarted = false;
    private static PlacedChunksSavedData savedDataCache = null;

    // ── SlowPlacement for chunk-load placements ───────────────────────────────
    private static final int BLOCKS_PER_SLOW_TICK = 200;   // tune to your server's TPS tolerance
    /**
     * Touched only on the server thread, via processChunk, the drain in onServerTick and
     * onServerStopping.
     */
    private static final Deque<SlowPlacement> SLOW_QUEUE = new ArrayDeque<>();

    // in-memory progress struct
    private static class SlowPlacement {
        private final ServerLevel level;
        private record BlockEntry(BlockPos worldPos, BlockState state, CompoundTag nbt) {}
        private final List<BlockEntry> blocks;
        private final String structureId;
        /**
         * Kept only so recordPlacement can report where the finished structure sits.
         */
        private final BlockPos origin;
        private int cursor = 0;

        private SlowPlacement(ServerLevel level, List<BlockEntry> blocks, String structureId, BlockPos origin) {
            this.level = level;
            this.blocks = blocks;
            this.structureId = structureId;
            this.origin = origin;
        }

        /** Loads and pre-processes the raw NBT. Returns null on failure. */
        static SlowPlacement load(ServerLevel level, ResourceLocation id, BlockPos origin, Rotation rotation) {
            // "archivist:midtree" resolves to namespace archivist, path structures/midtree.nbt.
            ResourceLocation fullPath = ResourceLocation.fromNamespaceAndPath(
                    id.m_135827_(), "structures/" + id.m_135815_() + ".nbt");
            // Shares SLOW_NBT_CACHE with placeRawInRegion. A failed read is not cached, so a
            // missing file is looked up again on every call.
            CompoundTag root = SLOW_NBT_CACHE.get(fullPath);
            if (root == null) {
                try (InputStream stream = level.m_7654_().m_177941_()
                        .m_213713_(fullPath)
                        .orElseThrow(IOException::new)
                        .m_215507_()) {
                    root = NbtIo.m_128939_(stream);
                } catch (IOException e) {
                    LOGGER.warn("[ChunkStructurePlacer] SlowPlacement: could not read '{}': {}", fullPath, e.getMessage());
                    return null;
                }
                SLOW_NBT_CACHE.put(fullPath, root);
            }

            // palette
            ListTag paletteTag = root.m_128437_("palette", 10);
            List<BlockState> palette = new ArrayList<>(paletteTag.size());
            for (int i = 0; i < paletteTag.size(); i++) {
                palette.add(NbtUtils.m_247651_(
                        level.m_246945_(Registries.f_256747_),
                        paletteTag.m_128728_(i)));
            }

            // compute size for rotation
            ListTag sizeTag = root.m_128437_("size", 3);
            // Only X and Z sizes are needed, because rotation is about the Y axis and the height
            // is never changed.
            int sizeX = sizeTag.m_128763_(0);
            int sizeZ = sizeTag.m_128763_(2);

            ListTag blocksTag = root.m_128437_("blocks", 10);
            List<BlockEntry> entries = new ArrayList<>(blocksTag.size());
            for (int i = 0; i < blocksTag.size(); i++) {
                CompoundTag b = blocksTag.m_128728_(i);
                ListTag posTag = b.m_128437_("pos", 3);
                int lx = posTag.m_128763_(0), ly = posTag.m_128763_(1), lz = posTag.m_128763_(2);

                int rx, rz;
                switch (rotation) {
                    // Rotates local X/Z within the footprint and shifts by size minus one, so
                    // every block stays at or above the origin on both axes. With sizeX 5 and
                    // sizeZ 3 under CLOCKWISE_90, local (0,0) lands at (2,0) and local (4,2) at
                    // (0,4), giving a 3 by 5 footprint from the origin. This mapping must stay
                    // identical to the one in placeRawInRegion.
                    case CLOCKWISE_90        -> { rx = (sizeZ - 1) - lz; rz = lx; }
                    case CLOCKWISE_180       -> { rx = (sizeX - 1) - lx; rz = (sizeZ - 1) - lz; }
                    case COUNTERCLOCKWISE_90 -> { rx = lz; rz = (sizeX - 1) - lx; }
                    default                  -> { rx = lx; rz = lz; }
                }
                BlockPos worldPos = origin.m_7918_(rx, ly, rz);
                // Pre-filter grass and dirt (unless farm)
                BlockState state = palette.get(b.m_128451_("state"));
                // f_50440_ states are always dropped, and f_50493_ states are dropped unless this
                // is the farm. The kept list is final, so remaining() counts only blocks that will
                // actually be written.
                if (state.m_60713_(Blocks.f_50440_)
                        || (state.m_60713_(Blocks.f_50493_) && !isFarmStructure(id))) {
                    // skip
                } else {
                    // Positions and states are rotated once here at load time; tick() writes the
                    // entries as they are.
                    state = state.rotate(level, worldPos, rotation);
                    CompoundTag nbt = b.m_128441_("nbt") ? b.m_128469_("nbt") : null;
                    entries.add(new BlockEntry(worldPos, state, nbt));
                }
            }

            return new SlowPlacement(level, entries, id.toString(), origin);
        }

        int remaining() { return blocks.size() - cursor; }
        boolean isDone() { return cursor >= blocks.size(); }

        /** Places up to {@code budget} blocks this tick. */
        void tick(int budget) {
            // Math.min caps the final batch at what remains. The cursor only moves forward, so
            // each entry is written once.
            int end = Math.min(cursor + budget, blocks.size());
            while (cursor < end) {
                BlockEntry e = blocks.get(cursor++);
                // rotation already baked in
                level.m_7731_(e.worldPos(), e.state(), 18);
                if (e.nbt() != null) {
                    BlockEntity be = level.m_7702_(e.worldPos());
                    if (be != null) {
                        // ensure the nbt carries the world position
                        CompoundTag tag = e.nbt().m_6426_();
                        tag.m_128405_("x", e.worldPos().m_123341_());
                        tag.m_128405_("y", e.worldPos().m_123342_());
                        tag.m_128405_("z", e.worldPos().m_123343_());
                        be.m_142466_(tag);
                    }
                }
            }
            // This runs on the tick that places the last entry. The drain removes the placement as
            // soon as isDone turns true, so the notification pass and recordPlacement run once per
            // structure, after every block is down.
            if (isDone()) {
                // notify every placed block once the whole structure is down
                for (BlockEntry e : blocks) {
                    level.m_6289_(e.worldPos(), e.state().m_60734_());
                }
                // Record to tracker once the structure is fully placed
                recordPlacement(level, structureId, origin);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------


    /**
     * Places a structure at Y = {@code fixedY}, X/Z randomized within the current chunk.
     *
     * Example usage from another mod:
     *   ChunkStructurePlacer.tryPlaceAtY(region, chunk, "mymod:ruin", 5, true, 65);
     */
    public static void tryPlaceAtY(
            WorldGenLevel       region,
            ChunkAccess         chunk,
            String              structureId,
            int                 rarity,
            boolean             randomRotation,
            int                 fixedY
    ) {
        tryPlaceAtY(region, chunk, structureId, rarity, randomRotation, fixedY, false);
    }

    public static void tryPlaceAtY(
            WorldGenLevel       region,
            ChunkAccess         chunk,
            String              structureId,
            int                 rarity,
            boolean             randomRotation,
            int                 fixedY,
            boolean             force
    ) {
        tryPlaceAtYReturningResult(region, chunk, structureId, rarity, randomRotation, fixedY, force);
    }

    // Full result of a placement — callers that need the exact placement details use this
    // instead of tryPlaceAtY so they don't have to re-derive position from RNG seeds.
    public record PlacementResult(BlockPos origin, Rotation rotation, Vec3i size) {
        /**
         * Maps a template position the way placeRawInRegion places it (size is the unrotated
         * template size), so the result is where that block stands. Local (2, y, 1) of a 5-wide
         * template under CLOCKWISE_90 gives origin + (3, y, 2).
         */
        public BlockPos localToWorld(BlockPos localOffset) {
            int lx = localOffset.m_123341_(), lz = localOffset.m_123343_();
            int rx, rz;
            switch (rotation) {
                case CLOCKWISE_90        -> { rx = (size.m_123343_() - 1) - lz; rz = lx; }
                case CLOCKWISE_180       -> { rx = (size.m_123341_() - 1) - lx; rz = (size.m_123343_() - 1) - lz; }
                case COUNTERCLOCKWISE_90 -> { rx = lz; rz = (size.m_123341_() - 1) - lx; }
                default                  -> { rx =  lx; rz =  lz; }
            }
            return origin.m_7918_(rx, localOffset.m_123342_(), rz);
        }
    }

    /**
     * Returns the actual placement result (origin + rotation) if the structure was
     * placed, null if it was skipped (null region, rarity roll missed, chunks not loaded).
     *
     * Use this instead of tryPlaceAtY when you need the exact world position and
     * rotation of the structure after placement.
     */
    public static PlacementResult tryPlaceAtYReturningResult(
            WorldGenLevel       region,
            ChunkAccess         chunk,
            String              structureId,
            int                 rarity,
            boolean             randomRotation,
            int                 fixedY,
            boolean             force
    ) {
        if (region == null) {
            LOGGER.warn("[ChunkStructurePlacer] tryPlaceAtYReturningResult called with null region for '{}' — skipping", structureId);
            return null;
        }
        int cx   = chunk.m_7697_().f_45578_;
        int cz   = chunk.m_7697_().f_45579_;
        long seed = chunkSeed(cx, cz, structureId);
        Random rng = new Random(seed);

        // A rarity of 1 or less skips the roll and always places; rarity 5 places in about 1 of 5
        // chunks. The roll takes the first draw, so moving rarity across 1 changes the position
        // and rotation picked for the same chunk.
        if (rarity > 1 && rng.nextInt(rarity) != 0) return null;

        // Offsets are 5 to 10 blocks into the chunk on each axis, so chunk 2 gives X 37 to 42. Y
        // is used as given, with no surface scan.
        int wx = cx * 16 + 5 + rng.nextInt(6);
        int wz = cz * 16 + 5 + rng.nextInt(6);
        Rotation rotation = pickRotation(randomRotation, rng);
        BlockPos origin = new BlockPos(wx, fixedY, wz);
        ResourceLocation id = ResourceLocation.parse(structureId);

        // Every chunk the structure's bounding box touches must be available in the
        // region, otherwise blocks outside it would be silently dropped. Bail out
        // instead of placing a clipped structure.
        if (!regionHasFullBoundingBox(region, origin, id, rotation)) {
            LOGGER.warn("[ChunkStructurePlacer] Skipping placement of '{}' at {} — required chunks not all loaded in this WorldGenRegion (structure would be silently clipped/dropped by placeInWorld). Origin chunk {},{}.",
                    structureId, origin, cx, cz);
            return null;
        }

        placeInRegion(region, origin, id, rotation, force);
        // Every block is written at or above this origin on X and Z, since placement adds only
        // non-negative rotated offsets.
        StructureTemplate template = loadTemplate(region.m_6018_(), id);
        return new PlacementResult(origin, rotation, template == null ? Vec3i.f_123288_ : template.m_163801_());
    }

    // Returns true only if the template's bounding box is entirely covered by
    // chunks the region actually knows about. Also logs which chunks are missing
    // so the failure mode is loud instead of silent.
    //
    // Note: placeRawInRegion only places the blocks of the .nbt file; its
    // `entities` section is not placed.
    //
    // If region.getLevel() throws (wrong generation phase), the placement is
    // skipped with a warning instead of crashing the caller's worldgen.
    private static boolean regionHasFullBoundingBox(WorldGenLevel region, BlockPos origin, ResourceLocation id, Rotation rotation) {
		if (region == null) {
			LOGGER.warn("[ChunkStructurePlacer] regionHasFullBoundingBox: region is null for '{}' — skipping bounding box check", id);
			return false;
		}
        ServerLevel serverLevel;
        try {
            serverLevel = region.m_6018_();
        } catch (Exception e) {
            LOGGER.warn("[ChunkStructurePlacer] regionHasFullBoundingBox: region.getLevel() failed for '{}' — wrong generation phase? Skipping placement.", id);
            return false;
        }
        StructureTemplate template = loadTemplate(serverLevel, id);
        if (template == null) return true; // can't verify → don't block placement, let placeRawInRegion log whatever it can
        Vec3i sizeVec = template.m_163808_(rotation);
        int sizeX = sizeVec.m_123341_();
        int sizeZ = sizeVec.m_123343_();
		
		// A WorldGenRegion only accepts writes within one chunk of its center
        // chunk (center ±16 blocks on X/Z). Structures reaching past that would
        // be rejected or clipped.
        if (region instanceof WorldGenRegion worldGenRegion) {
            ChunkPos center = worldGenRegion.m_143488_();
            int centerMinX = center.m_45604_() - 16;  // center - 1 chunk
            int centerMaxX = center.m_45608_() + 16;  // center + 1 chunk (inclusive end)
            int centerMinZ = center.m_45605_() - 16;
            int centerMaxZ = center.m_45609_() + 16;
            int structMinX = origin.m_123341_();
            // The last block is inclusive: origin X 100 with sizeX 10 covers 100 to 109.
            int structMaxX = origin.m_123341_() + sizeX - 1;
            int structMinZ = origin.m_123343_();
            int structMaxZ = origin.m_123343_() + sizeZ - 1;
            if (structMinX < centerMinX || structMaxX > centerMaxX ||
                structMinZ < centerMinZ || structMaxZ > centerMaxZ) {
                LOGGER.debug("[ChunkStructurePlacer] '{}' at {} ({}x{}) falls outside the 1-chunk write radius around center chunk {} — would be rejected/clipped by WorldGenRegion, skipping.",
                        id, origin, sizeX, sizeZ, center);
                return false;
            }
        }

        // Require the chunks up to 2 chunks beyond the bounding box to be present as well.
        final int CASCADE_PAD = 2;

        // Pads the box by two chunks on every side. Origin X 100 with sizeX 10 gives blocks 68 to
        // 142, which is chunks 4 to 8, so five chunk columns on X must be present.
        int minX = origin.m_123341_() - (CASCADE_PAD * 16);
        int maxX = origin.m_123341_() + sizeX + (CASCADE_PAD * 16);
        int minZ = origin.m_123343_() - (CASCADE_PAD * 16);
        int maxZ = origin.m_123343_() + sizeZ + (CASCADE_PAD * 16);
        // floorDiv rounds toward negative infinity, so block -1 falls in chunk -1 where plain
        // division would give 0.
        int minChunkX = Math.floorDiv(minX, 16);
        int maxChunkX = Math.floorDiv(maxX, 16);
        int minChunkZ = Math.floorDiv(minZ, 16);
        int maxChunkZ = Math.floorDiv(maxZ, 16);

        for (int cx = minChunkX; cx <= maxChunkX; cx++) {
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                // One absent chunk anywhere in the padded box rejects the whole placement; nothing
                // is placed partially.
                if (!region.m_7232_(cx, cz)) {
                    LOGGER.debug("[ChunkStructurePlacer] Region missing chunk {},{} needed for '{}' bounding box", cx, cz, id);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Places a structure at the surface Y of its randomized X/Z, provided the seeded random roll allows it to place
     *
     * Example usage from another mod:
     *   ChunkStructurePlacer.tryPlace(region, chunk, "mymod:ruin", 5, true);
     */
    public static void tryPlace(
            WorldGenLevel region,
            ChunkAccess   chunk,
            String        structureId,
            int           rarity,
            boolean       randomRotation
    ) {
        int cx   = chunk.m_7697_().f_45578_;
        int cz   = chunk.m_7697_().f_45579_;
        long seed = chunkSeed(cx, cz, structureId);
        Random rng = new Random(seed);

        if (rarity > 1 && rng.nextInt(rarity) != 0) return;

        int wx = cx * 16 + 5 + rng.nextInt(6);   // 5–10 offsets from edge
        int wz = cz * 16 + 5 + rng.nextInt(6);
        int wy = scanSurface(chunk, wx, wz, 64, chunk.m_141937_());

        // scanSurface returns the fallback, m_141937_(), when nothing matched. That value triggers
        // Y 64 here instead of a skip.
        if (wy == chunk.m_141937_()) {
            LOGGER.info("[ChunkStructurePlacer] No surface found for '{}' at chunk ({},{}) — force spawning at Y=64",
                    structureId, cx, cz);
            wy = 64;
        }

        Rotation rotation = pickRotation(randomRotation, rng);
        LOGGER.debug("[ChunkStructurePlacer] Placing '{}' at ({},{},{})", structureId, wx, wy, wz);
        placeInRegion(region, new BlockPos(wx, wy, wz), ResourceLocation.parse(structureId), rotation);
    }

    /**
     * Places a structure at an explicit world position with a given rotation.
     * No rarity roll, no surface scan — purely for direct placement by other systems.
     */
    public static void placeAt(WorldGenLevel region, BlockPos pos, String structureId, Rotation rotation) {
        placeAt(region, pos, structureId, rotation, false);
    }

    /**
     * Places a structure at an explicit world position with a given rotation and force flag.
     * No rarity roll, no surface scan — purely for direct placement by other systems.
     */
    public static void placeAt(WorldGenLevel region, BlockPos pos, String structureId, Rotation rotation, boolean force) {
        ResourceLocation id = ResourceLocation.parse(structureId);
        // Same silent-clipping hazard as tryPlaceAtYReturningResult above -
        // verify the full bounding box is loaded first.
        if (!regionHasFullBoundingBox(region, pos, id, rotation)) {
            LOGGER.warn("[ChunkStructurePlacer] placeAt: skipping '{}' at {} — required chunks not all loaded in this WorldGenRegion (structure would be silently clipped/dropped by placeInWorld).",
                    structureId, pos);
            return;
        }
        placeInRegion(region, pos, id, rotation, force);
    }

    // =========================================================================
    // Queue: enqueue on chunk load, drain on server tick
    // =========================================================================

    /**
     * Whether the chunk holding pos has been through the chunk-load placer, so that no structure is
     * still to be built over what is put there now.
     */
    public static boolean isChunkProcessed(ServerLevel level, BlockPos pos) {
        return savedDataCache != null && savedDataCache.placed.contains(chunkKey(level.m_46472_(), new ChunkPos(pos)));
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;

        ResourceKey<Level> dim = serverLevel.m_46472_();
        if (!dim.equals(OVERWORLD)
                && !dim.equals(QUIET_PLACE)
                && !dim.equals(AETHER)
                && !dim.equals(INFDEV)
                && !dim.equals(NEVERFORGETYOU)
                && !dim.equals(M4KB_WORLD)) return;

        ChunkPos cp = event.getChunk().m_7697_();
        long key = chunkKey(dim, cp);

        // Fast in-memory dedup — catches already-processed chunks before queueing
        if (!SEEN_CHUNKS.add(key)) return; // add() returns false if already present

        // Only the first load of a key since SEEN_CHUNKS was last filled reaches the queue.
        PENDING.add(new PendingPlacement(serverLevel, cp, dim));
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        ServerLevel overworld = event.getServer().m_129783_();
        // The saved set lives with the overworld and holds keys for every dimension handled here.
        // It must be loaded before SEEN_CHUNKS is merged and before the tick handler starts
        // draining.
        savedDataCache = PlacedChunksSavedData.getOrCreate(overworld);
        // Sync the in-memory set with whatever was saved on disk
        SEEN_CHUNKS.addAll(savedDataCache.placed);
        serverStarted = true;
        LOGGER.info("[ChunkStructurePlacer] Server started — {} chunks already processed, {} pending.",
                savedDataCache.placed.size(), PENDING.size());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        serverStarted = false;
        // Finish queued structures while their levels are still loaded, then drop them. This can
        // load chunks, which queue themselves, so PENDING is cleared only afterwards.
        while (!SLOW_QUEUE.isEmpty()) {
            SlowPlacement current = SLOW_QUEUE.pollFirst();
            current.tick(current.remaining());
        }
        PENDING.clear();
        SEEN_CHUNKS.clear();
        savedDataCache = null;
        // Clearing these makes templates and .nbt files get read again on the next server start.
        TEMPLATE_CACHE.clear();
        SLOW_NBT_CACHE.clear();
        PlacedStructureTracker.clearCache();
        LOGGER.debug("[ChunkStructurePlacer] Server stopping — queue cleared.");
    }

    // Drain a limited number of placements per tick to avoid frame drops
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires in both phases, and keeping only END runs the drain once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        // Ticks before onServerStarted do nothing, so PENDING only grows until the saved set is
        // available to filter against.
        if (!serverStarted || savedDataCache == null) return;

        // At most 4 chunks are dispatched per tick, which is 80 per second at 20 ticks per second.
        // A chunk that places nothing still uses one of the four slots.
        for (int i = 0; i < PLACEMENTS_PER_TICK; i++) {
            PendingPlacement pending = PENDING.poll();
            if (pending == null) break;

            long key = chunkKey(pending.dim(), pending.cp());
            // Chunks loaded before onServerStarted synced SEEN_CHUNKS were queued without the
            // saved keys to check against. This test against the saved set is what stops them from
            // being processed a second time.
            if (savedDataCache.placed.contains(key)) continue;

            // Mark as done before attempting placement so failures don't retry forever
            savedDataCache.placed.add(key);
            savedDataCache.m_77762_();

            try {
                processChunk(pending.level(), pending.cp(), pending.dim());
            } catch (Exception e) {
                LOGGER.warn("[ChunkStructurePlacer] Placement failed at chunk ({},{}): {}",
                        pending.cp().f_45578_, pending.cp().f_45579_, e.getMessage());
            }
        }

        // Slow place
        if (!SLOW_QUEUE.isEmpty()) {
            // Only the head of SLOW_QUEUE advances, so structures are built one after another. At
            // 200 blocks per tick, a 5,000-block structure takes 25 ticks (1.25 seconds at 20
            // ticks per second), and everything queued behind it waits.
            SlowPlacement current = SLOW_QUEUE.peekFirst();
            if (current != null) {
                current.tick(BLOCKS_PER_SLOW_TICK);
                if (current.isDone()) {
                    SLOW_QUEUE.pollFirst();
                    LOGGER.debug("[ChunkStructurePlacer] SlowPlacement finished, {} remaining in queue",
                            SLOW_QUEUE.size());
                }
            }
        }
    }

    // =========================================================================
    // Per-chunk dispatch
    // =========================================================================

    private static void processChunk(ServerLevel level, ChunkPos cp, ResourceKey<Level> dim) {
        if (dim.equals(OVERWORLD)) {
            handleOverworld(level, cp);
        } else if (dim.equals(QUIET_PLACE)) {
            handleQuietPlace(level, cp);
        } else if (dim.equals(AETHER)) {
            handleAether(level, cp);
        } else if (dim.equals(INFDEV)) {
            handleInfdev(level, cp);
        } else if (dim.equals(NEVERFORGETYOU)) {
            handleNeverForgetYou(level, cp);
        } else if (dim.equals(M4KB_WORLD)) {
            handleM4kb(level, cp);
        }
    }

    // =========================================================================
    // Overworld  — uses chunk-load path, 12 chunk grid
    //   @ (0, 0) : farm       (1 in 4)
    //   @ (3, 3) : panopticon (1 in 4)
    //   @ (6, 6) : door       (1 in 4)
    // =========================================================================

    private static void handleOverworld(ServerLevel level, ChunkPos cp) {
        // Farm — every 12 chunks, filtered to 1 in 4 via structure-seeded RNG.
        if (onGrid(cp, GRID_OW, PHASE_FARM, PHASE_FARM)
                && new Random(chunkSeed(cp.f_45578_, cp.f_45579_, S_FARM)).nextInt(4) == 0) {
            // The 1-in-4 gate uses the first draw of a Random seeded exactly as tryPlaceChunkLoad
            // seeds its own. A given chunk always gets the same answer, and phases 0, 3 and 6 keep
            // farm, panopticon and door on separate chunks.
            tryPlaceChunkLoad(level, cp, S_FARM, Y_OVERWORLD, true);
        }
        // Panopticon — every 12 chunks, 1 in 4.
        if (onGrid(cp, GRID_OW, PHASE_PANOPTICON, PHASE_PANOPTICON)
                && new Random(chunkSeed(cp.f_45578_, cp.f_45579_, S_PANOPTICON)).nextInt(4) == 0) {
            tryPlaceChunkLoad(level, cp, S_PANOPTICON, Y_OVERWORLD, true);
        }
        // Door — every 12 chunks, 1 in 4.
        if (onGrid(cp, GRID_OW, PHASE_DOOR, PHASE_DOOR)
                && new Random(chunkSeed(cp.f_45578_, cp.f_45579_, S_DOOR)).nextInt(4) == 0) {
            tryPlaceChunkLoad(level, cp, S_DOOR, Y_OVERWORLD, true);
        }
    }

    // =========================================================================
    // Quiet Place
    //   every 3 chunks @ ( 0,  0) : house
    //   every 7 chunks @ ( 1,  1) : farm
    // =========================================================================

    private static void handleQuietPlace(ServerLevel level, ChunkPos cp) {
        // Quiet Place has no rarity roll, so every house slot places, one per 3 by 3 chunk cell
        // (48 blocks apart).
        if (onGrid(cp, GRID_QP_HOUSE, PHASE_HOUSE, PHASE_HOUSE))
            tryPlaceChunkLoad(level, cp, S_HOUSE, Y_QUIET_PLACE, true);
        // The farm grid (7 chunks, phase 1, 1) can land on a house chunk. Chunk (15, 15) is on
        // both grids, and both get queued there. S_FARM is shared with the overworld, so
        // isFarmStructure keeps its f_50493_ states here too.
        if (onGrid(cp, GRID_QP_FARM, 1, 1))
            tryPlaceChunkLoad(level, cp, S_FARM, Y_QUIET_PLACE, true);
    }

    // =========================================================================
    // Aether  — 12 chunk grid
    //   every 12 chunks @ ( 0,  0) : aethertemple
    //   every 12 chunks @ ( 6,  6) : aethertower (1 in 4)
    // =========================================================================

    private static void handleAether(ServerLevel level, ChunkPos cp) {
        if (onGrid(cp, GRID_AETHER, PHASE_TEMPLE, PHASE_TEMPLE))
            tryPlaceChunkLoad(level, cp, S_TEMPLE, Y_AETHER, true);
        if (onGrid(cp, GRID_AETHER, 6, 6)
                && new Random(chunkSeed(cp.f_45578_, cp.f_45579_, S_AETHERTOWER)).nextInt(4) == 0)
            tryPlaceChunkLoad(level, cp, S_AETHERTOWER, Y_AETHER, true);
    }

    private static void handleInfdev(ServerLevel level, ChunkPos cp) {
        if (onGrid(cp, GRID_INFDEV, PHASE_LOGO, PHASE_LOGO)
                && new Random(chunkSeed(cp.f_45578_, cp.f_45579_, S_LOGO)).nextInt(4) == 0)
            tryPlaceChunkLoad(level, cp, S_LOGO, Y_INFDEV, true);
    }

    private static final String S_M4KB_HOUSE = "archivist:m4kb_herobrine";
    private static final int Y_M4KB = 45;

    private static void handleM4kb(ServerLevel level, ChunkPos cp) {
        // Only chunks 0 to 3 on both axes (16 chunks, blocks 0 to 63) try the house. There is no
        // grid and no roll.
        if (cp.f_45578_ < 0 || cp.f_45578_ >= 4 || cp.f_45579_ < 0 || cp.f_45579_ >= 4) return;
        tryPlaceChunkLoad(level, cp, S_M4KB_HOUSE, Y_M4KB, true, false);
    }

    /**
     * Phases 1, 3 and 5 on an 8-chunk grid keep the three tree kinds on separate chunks. The
     * chances are 1 in 8, 1 in 6 and 1 in 4.
     */
    private static void handleNeverForgetYou(ServerLevel serverLevel, ChunkPos cp) {
        // Principal tree — every 8 chunks @ (1, 1), 1 in 8
        if (onGrid(cp, GRID_NEVERFORGETYOU, PHASE_PRINCIPAL_TREE, PHASE_PRINCIPAL_TREE)
                && new Random(chunkSeed(cp.f_45578_, cp.f_45579_, S_PRINCIPAL_TREE)).nextInt(8) == 0) {
            tryPlaceChunkLoad(serverLevel, cp, S_PRINCIPAL_TREE, Y_NEVERFORGETYOU, true);
        }
        // Mid tree — every 8 chunks @ (3, 3), 1 in 6
        if (onGrid(cp, GRID_NEVERFORGETYOU, PHASE_MID_TREE, PHASE_MID_TREE)
                && new Random(chunkSeed(cp.f_45578_, cp.f_45579_, S_MID_TREE)).nextInt(6) == 0) {
            tryPlaceChunkLoad(serverLevel, cp, S_MID_TREE, Y_NEVERFORGETYOU, true);
        }
        // Small tree — every 8 chunks @ (5, 5), 1 in 4
        if (onGrid(cp, GRID_NEVERFORGETYOU, PHASE_SMALL_TREE, PHASE_SMALL_TREE)
                && new Random(chunkSeed(cp.f_45578_, cp.f_45579_, S_SMALL_TREE)).nextInt(4) == 0) {
            tryPlaceChunkLoad(serverLevel, cp, S_SMALL_TREE, Y_NEVERFORGETYOU, true);
        }
    }

    private static void tryPlaceChunkLoad(ServerLevel level, ChunkPos cp, String structureId, int fixedY, boolean randomRotation) {
        tryPlaceChunkLoad(level, cp, structureId, fixedY, randomRotation, true);
    }

    private static void tryPlaceChunkLoad(ServerLevel level, ChunkPos cp, String structureId, int fixedY, boolean randomRotation, boolean forceSpawn) {
        // A null chunk skips only this structure. The key is already saved, so this chunk is never
        // revisited.
        LevelChunk chunk = level.m_6325_(cp.f_45578_, cp.f_45579_);
        if (chunk == null) {
            LOGGER.warn("[ChunkStructurePlacer] getChunk returned null for ({},{}) in {} — skipping '{}'",
                    cp.f_45578_, cp.f_45579_, level.m_46472_().m_135782_(), structureId);
            return;
        }

        long   seed = chunkSeed(cp.f_45578_, cp.f_45579_, structureId);
        Random rng  = new Random(seed);

        int wx = cp.f_45578_ * 16 + 5 + rng.nextInt(6);
        int wz = cp.f_45579_ * 16 + 5 + rng.nextInt(6);

        // Searches fixedY-32 to fixedY+32, so Y 65 gives 33 to 97. A null result skips the
        // structure. The chunk key was already saved, so the chunk is not tried again.
        Integer wyBoxed = scanSurfaceInRange(chunk, wx, wz, fixedY, fixedY - 32, fixedY + 32);
        if (wyBoxed == null) {
            LOGGER.info("[ChunkStructurePlacer] Skipping '{}' at chunk ({},{}) — no valid surface near Y={}",
                    structureId, cp.f_45578_, cp.f_45579_, fixedY);
            return;
        }
        int wy = wyBoxed;

        Rotation rotation = pickRotation(randomRotation, rng);
        LOGGER.debug("[ChunkStructurePlacer] tryPlaceChunkLoad: '{}' in {} at chunk ({},{}) -> ({},{},{})",
                structureId, level.m_46472_().m_135782_(), cp.f_45578_, cp.f_45579_, wx, wy, wz);

        BlockPos origin = new BlockPos(wx, wy, wz);
        ResourceLocation id = ResourceLocation.parse(structureId);

        // Load the structure and compute a SlowPlacement to dump all the blocks
        SlowPlacement slow = SlowPlacement.load(level, id, origin, rotation);
        if (slow != null) {
            SLOW_QUEUE.add(slow);
            LOGGER.debug("[ChunkStructurePlacer] Enqueued slow placement for '{}' ({} blocks)",
                    id, slow.remaining());
        } else {
            // Fallback to instant placement if SlowPlacement.load fails for any reason
            LOGGER.warn("[ChunkStructurePlacer] SlowPlacement.load failed for '{}', falling back to placeInLevel", id);
            // This fallback goes through the template. The BlockIgnoreProcessor is always applied,
            // because force is false, and f_50440_/f_50493_ states are stripped after placement
            // instead of being skipped.
            placeInLevel(level, origin, id, rotation);
        }
    }

    // =========================================================================
    // Raw .nbt placement
    // =========================================================================

    // Main entry point called from world gen — always takes WorldGenLevel
    private static void placeInRegion(WorldGenLevel region, BlockPos pos, ResourceLocation id, Rotation rotation) {
        // Force defaults to false, so f_50677_ states in the template are skipped.
        placeInRegion(region, pos, id, rotation, false);
    }

    // Places the raw .nbt blocks into the region and records the placement on success.
    private static void placeInRegion(WorldGenLevel region, BlockPos pos, ResourceLocation id, Rotation rotation, boolean forceSpawn) {
		if (region == null) {
			LOGGER.warn("[ChunkStructurePlacer] placeInRegion: region is null for '{}' at {} — skipping", id, pos);
			return;
		}
        // region.getLevel() returns the underlying ServerLevel; it may throw in the wrong generation phase
        ServerLevel serverLevel;
        try {
            serverLevel = region.m_6018_();
        } catch (Exception e) {
            LOGGER.warn("[ChunkStructurePlacer] placeInRegion: region.getLevel() failed for '{}' at {} — wrong generation phase? Skipping.", id, pos);
            return;
        }
        try {
            boolean placed = placeRawInRegion(region, serverLevel, id, pos, rotation, forceSpawn);
            if (!placed) {
                LOGGER.warn("[ChunkStructurePlacer] placeRawInRegion returned false for '{}' at {} (rotation={}, force={}) — structure was NOT placed",
                        id, pos, rotation, forceSpawn);
            } else {
                // Only a true result is recorded. An exception from placeRawInRegion is logged
                // here and never reaches the worldgen caller.
                recordPlacement(serverLevel, id.toString(), pos);
            }
        } catch (Exception e) {
            LOGGER.warn("[ChunkStructurePlacer] placeRawInRegion failed for '{}' at {}: {}", id, pos, e.getMessage(), e);
        }
    }

    private static boolean placeRawInRegion(WorldGenLevel region, ServerLevel serverLevel, ResourceLocation id, BlockPos origin, Rotation rotation, boolean forceSpawn) {
        ResourceLocation fullPath = ResourceLocation.fromNamespaceAndPath(
                id.m_135827_(), "structures/" + id.m_135815_() + ".nbt");

        CompoundTag root = SLOW_NBT_CACHE.get(fullPath);
        if (root == null) {
            try (InputStream stream = serverLevel.m_7654_()
					.m_177941_()
                    .m_213713_(fullPath)
                    .orElseThrow(IOException::new)
                    .m_215507_()) {
                root = NbtIo.m_128939_(stream);
            } catch (IOException e) {
                LOGGER.warn("[ChunkStructurePlacer] placeRawInRegion: could not read '{}': {}", fullPath, e.getMessage());
                return false;
            }
            SLOW_NBT_CACHE.put(fullPath, root);
        }

        ListTag paletteTag = root.m_128437_("palette", 10);
        List<BlockState> palette = new ArrayList<>(paletteTag.size());
        for (int i = 0; i < paletteTag.size(); i++) {
            palette.add(NbtUtils.m_247651_(
                    serverLevel.m_246945_(Registries.f_256747_),
                    paletteTag.m_128728_(i)));
        }

        ListTag blocksTag = root.m_128437_("blocks", 10);
        ListTag sizeTag = root.m_128437_("size", 3);
        int sizeX = sizeTag.m_128763_(0);
        int sizeY = sizeTag.m_128763_(1);
        int sizeZ = sizeTag.m_128763_(2);

		// Track blocks whose declared local position falls outside the structure's
		// own declared `size` bounds. Probably indicates a bad .nbt export in the
		// asset - the blocks get skipped, and the count is reported in one summary
		// warning per structure below.
		int skippedOutOfBounds = 0;

        // place blocks first to make sure block entities bind properly
        for (int i = 0; i < blocksTag.size(); i++) {
            CompoundTag b = blocksTag.m_128728_(i);
            ListTag posTag = b.m_128437_("pos", 3);
            int lx = posTag.m_128763_(0), ly = posTag.m_128763_(1), lz = posTag.m_128763_(2);

            if (lx < 0 || lx >= sizeX || ly < 0 || ly >= sizeY || lz < 0 || lz >= sizeZ) {
				// A local position outside the file's own declared size is a bad asset.
				skippedOutOfBounds++;
				LOGGER.warn("[ChunkStructurePlacer] '{}' block #{} has local pos ({},{},{}) outside declared size ({},{},{}) — skipping this block (asset likely needs re-export/cleanup).",
						id, i, lx, ly, lz, sizeX, sizeY, sizeZ);
                continue;
            }

            int rx, rz;
            switch (rotation) {
                // This is the same mapping as SlowPlacement.load and the second pass below. All
                // three switches must agree, or notifications go to positions that were never
                // written.
                case CLOCKWISE_90        -> { rx = (sizeZ - 1) - lz; rz = lx; }
                case CLOCKWISE_180       -> { rx = (sizeX - 1) - lx; rz = (sizeZ - 1) - lz; }
                case COUNTERCLOCKWISE_90 -> { rx = lz; rz = (sizeX - 1) - lx; }
                default                  -> { rx = lx; rz = lz; }
            }

            BlockPos worldPos = origin.m_7918_(rx, ly, rz);
            BlockState state = palette.get(b.m_128451_("state"));

            // These filters must match the second pass below; change both together.
            if (!forceSpawn && state.m_60713_(Blocks.f_50677_)) continue;
            if (state.m_60713_(Blocks.f_50440_)) continue;
            if (state.m_60713_(Blocks.f_50493_) && !isFarmStructure(id)) continue;

            state = state.rotate(region, worldPos, rotation);
            region.m_7731_(worldPos, state, 18);

            // The stored x, y, z are replaced with the world position before the tag is applied.
            if (b.m_128441_("nbt")) {
                BlockEntity be = region.m_7702_(worldPos);
                if (be != null) {
                    CompoundTag tag = b.m_128469_("nbt").m_6426_();
                    tag.m_128405_("x", worldPos.m_123341_());
                    tag.m_128405_("y", worldPos.m_123342_());
                    tag.m_128405_("z", worldPos.m_123343_());
                    be.m_142466_(tag);
                }
            }
        }

        // second pass: notify every placed block
        for (int i = 0; i < blocksTag.size(); i++) {
            CompoundTag b = blocksTag.m_128728_(i);
            ListTag posTag = b.m_128437_("pos", 3);
            int lx = posTag.m_128763_(0), ly = posTag.m_128763_(1), lz = posTag.m_128763_(2);

            // Uses the same bounds test and filters as the first pass, so only positions actually
            // written get notified.
            if (lx < 0 || lx >= sizeX || ly < 0 || ly >= sizeY || lz < 0 || lz >= sizeZ) continue;

            int rx, rz;
            switch (rotation) {
                case CLOCKWISE_90        -> { rx = (sizeZ - 1) - lz; rz = lx; }
                case CLOCKWISE_180       -> { rx = (sizeX - 1) - lx; rz = (sizeZ - 1) - lz; }
                case COUNTERCLOCKWISE_90 -> { rx = lz; rz = (sizeX - 1) - lx; }
                default                  -> { rx = lx; rz = lz; }
            }

            BlockPos worldPos = origin.m_7918_(rx, ly, rz);
            BlockState state = palette.get(b.m_128451_("state"));

            if (!forceSpawn && state.m_60713_(Blocks.f_50677_)) continue;
            if (state.m_60713_(Blocks.f_50440_)) continue;
            if (state.m_60713_(Blocks.f_50493_) && !isFarmStructure(id)) continue;

            try {
                region.m_6289_(worldPos, state.m_60734_());
            } catch (Exception ignored) {
                // just don't update what can't be queried
            }
        }

		// One summary line instead of per-block spam - see the bounds check above.
		if (skippedOutOfBounds > 0) {
			LOGGER.warn("[ChunkStructurePlacer] '{}' at {}: skipped {} of {} blocks for being outside the structure's declared size ({},{},{}) — this structure's .nbt file likely needs re-exporting/cleanup.",
					id, origin, skippedOutOfBounds, blocksTag.size(), sizeX, sizeY, sizeZ);
		}

        // Returns true whenever the file was read, even if every block was skipped. It returns
        // false only when the .nbt could not be read.
        return true;
    }

    private static void placeInLevel(ServerLevel level, BlockPos pos, ResourceLocation id, Rotation rotation) {
        StructureTemplate template = loadTemplate(level, id);
        if (template == null) return;
        StructurePlaceSettings settings = buildSettings(rotation, false);
        try {
            template.m_230328_(level, pos, pos, settings, level.m_213780_(), 2);
            stripGrassBlocks(level, template, pos, settings);
            // The farm keeps its f_50493_ states, as in the raw path.
            if (!isFarmStructure(id)) stripDirtBlocks(level, template, pos, settings);
            recordPlacement(level, id.toString(), pos);
            LOGGER.debug("[ChunkStructurePlacer] Placed '{}' at {}", id, pos);
        } catch (Exception e) {
            LOGGER.warn("[ChunkStructurePlacer] placeInWorld failed for '{}' at {}: {}", id, pos, e.getMessage());
        }
    }

    /** Run after placement: scans the template blocks and swaps any grass to air. */
    private static void stripGrassBlocks(ServerLevel level, StructureTemplate template, BlockPos pos, StructurePlaceSettings settings) {
        for (StructureTemplate.StructureBlockInfo info : template.m_74603_(pos, settings, Blocks.f_50440_)) {
            level.m_7731_(info.f_74675_(), Blocks.f_50016_.m_49966_(), 18);
        }
    }

    /** Run after placement: scans the template blocks and swaps any dirt to air. */
    private static void stripDirtBlocks(ServerLevel level, StructureTemplate template, BlockPos pos, StructurePlaceSettings settings) {
        for (StructureTemplate.StructureBlockInfo info : template.m_74603_(pos, settings, Blocks.f_50493_)) {
            level.m_7731_(info.f_74675_(), Blocks.f_50016_.m_49966_(), 18);
        }
    }

    // =========================================================================
    // Template + settings helpers
    // =========================================================================

    private static StructureTemplate loadTemplate(ServerLevel level, ResourceLocation id) {
        StructureTemplate cached = TEMPLATE_CACHE.get(id);
        if (cached != null) return cached;

        StructureTemplateManager mgr = level.m_7654_().m_236738_();
        StructureTemplate template;
        try {
            template = mgr.m_230359_(id);
        } catch (Exception e) {
            LOGGER.warn("[ChunkStructurePlacer] Could not load template '{}': {}", id, e.getMessage());
            return null;
        }
        // A template whose size equals Vec3i.f_123288_ counts as missing. It is not cached, so the
        // next call asks the manager again.
        if (template.m_163801_().equals(Vec3i.f_123288_)) {
            LOGGER.warn("[ChunkStructurePlacer] Template '{}' is empty or missing.", id);
            return null;
        }
        // Only usable templates are cached, keyed by structure id.
        TEMPLATE_CACHE.put(id, template);
        return template;
    }

    private static StructurePlaceSettings buildSettings(Rotation rotation, boolean forceSpawn) {
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .m_74379_(rotation)                        // rotate around Y axis
                .m_74377_(Mirror.NONE)
                .m_74392_(false);

        // Without force, BlockIgnoreProcessor.f_74046_ is added; with force, no processor is set.
        if (!forceSpawn) {
            settings.m_74383_(BlockIgnoreProcessor.f_74046_);
        }
        return settings;
    }

    // =========================================================================
    // Surface scanning
    // =========================================================================

    private static int scanSurface(ChunkAccess chunk, int wx, int wz, int surfaceY, int fallback) {
        // The window is surfaceY±32, clamped to the chunk's limits.
        int minScan = Math.max(chunk.m_141937_(), surfaceY - 32);
        int maxScan = Math.min(chunk.m_151558_() - 1, surfaceY + 32);

        // Returns one above the first block from the top that passes all three checks, or the
        // fallback if none does.
        for (int y = maxScan; y >= minScan; y--) {
            BlockState bs = chunk.m_8055_(new BlockPos(wx, y, wz));
            if (!bs.m_60795_() && bs.m_60819_().m_76178_()
                    && !bs.m_60713_(Blocks.f_50752_)) {
                return y + 1;
            }
        }
        return fallback;
    }

    /**
     * Scans a Y range to find solid ground.
     * @param chunk The chunk to scan
     * @param wx X coordinate
     * @param wz Z coordinate
     * @param fixedY The preferred Y to spawn at
     * @param minScan Minimum Y to scan down to
     * @param maxScan Maximum Y to scan up to
     * @return The Y position to spawn at (air block directly above solid ground), or null if no valid spot found
     */
    private static Integer scanSurfaceInRange(ChunkAccess chunk, int wx, int wz, int fixedY, int minScan, int maxScan) {
        // The clamps keep the neighbours in range. min+1 keeps the block below y at or above
        // m_141937_(), and max-2 keeps y+1 below m_151558_().
        minScan = Math.max(chunk.m_141937_() + 1, minScan);
        maxScan = Math.min(chunk.m_151558_() - 2, maxScan);

        // Scan downward so the topmost valid ground in range wins.
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos(wx, fixedY, wz);
        // Scanning downward from the top means the highest spot in range with qualifying ground
        // below and two clear blocks (y and y+1) wins. fixedY only seeds the probe and does not
        // bias the result.
        for (int y = maxScan; y >= minScan; y--) {
            probe.m_142448_(y);

			BlockPos belowPos = probe.m_7495_();
			BlockState below = chunk.m_8055_(belowPos);
			BlockState at = chunk.m_8055_(probe);
			BlockState above = chunk.m_8055_(probe.m_7494_());
            if (below.m_60819_().m_76178_()
                    && below.m_60783_(chunk, belowPos, Direction.UP)
                    && at.m_60795_()
                    && at.m_60819_().m_76178_()
                    && above.m_60795_()
                    && above.m_60819_().m_76178_()) {
                return y;
            }
        }

		LOGGER.info("[ChunkStructurePlacer] No suitable surface in range [{},{}] for chunk ({},{}) — skipping placement (fixedY={})",
				minScan, maxScan, chunk.m_7697_().f_45578_, chunk.m_7697_().f_45579_, fixedY);
        return null;
    }

    // =========================================================================
    // RNG / grid helpers
    // =========================================================================

    /**
     * Returns true if the given chunk falls on the grid.
     * The grid is anchored at chunk (0, 0); each structure applies its own phase offset.
     *
     * @param spacing  grid spacing in chunks (e.g. 3, 8, 12)
     * @param phaseX   X offset of this structure's active slot
     * @param phaseZ   Z offset of this structure's active slot
     */
    public static boolean onGrid(ChunkPos cp, int spacing, int phaseX, int phaseZ) {
        // On each axis, chunk minus phase must be a multiple of spacing. Spacing 12 with phase 3
        // matches X ... -9, 3, 15, 27 ... Both axes must match, so a structure gets one slot per
        // spacing-by-spacing cell. Phases that differ within 0 to spacing-1 never share a chunk.
        return Math.floorMod(cp.f_45578_ - phaseX, spacing) == 0
                && Math.floorMod(cp.f_45579_ - phaseZ, spacing) == 0;
    }

    private static long chunkSeed(int cx, int cz, String structureId) {
        // Mixes both chunk coordinates with the id's String.hashCode, which Java fixes. The same
        // chunk and id therefore give the same position and rotation on every run, and different
        // ids get different seeds. For example, chunk (1, 0) with id "a" (hash 97) gives
        // 341873128712 + 97 * 19 = 341873130555. Overflow wraps, and the result stays
        // deterministic.
        return (long) cx * 341873128712L + (long) cz * 132897987541L + (long) structureId.hashCode() * 19L;
    }

    /** The dimensions handled here; the index of one goes into its chunk keys (the overworld's is 0). */
    private static final List<ResourceKey<Level>> KEYED_DIMS = List.of(OVERWORLD, QUIET_PLACE, AETHER, INFDEV, NEVERFORGETYOU, M4KB_WORLD);

    private static long chunkKey(ResourceKey<Level> dim, ChunkPos cp) {
        // Packs chunk X into the high 32 bits and chunk Z into the low 32 bits. The mask stops a
        // negative Z from sign-extending over the X half. For example, chunk (1, -1) gives
        // 0x00000001FFFFFFFF and chunk (0, -1) gives 0x00000000FFFFFFFF. PlacedChunksSavedData
        // persists these keys, so changing the packing leaves every stored entry unmatched.
        // The dimension's index is XORed into the top byte, which for any chunk inside the world
        // border (|X| < 2^21) only repeats X's sign; so the same chunk in two dimensions gets two
        // keys, and overworld keys (index 0) stay as they were saved.
        return (((long) cp.f_45578_ << 32) | (cp.f_45579_ & 0xFFFFFFFFL)) ^ ((long) KEYED_DIMS.indexOf(dim) << 56);
    }

    private static void recordPlacement(ServerLevel level, String structureId, BlockPos pos) {
        try {
            PlacedStructureTracker.record(level, level.m_46472_(), structureId, pos);
        } catch (Exception e) {
            LOGGER.warn("[ChunkStructurePlacer] Failed to record placement of '{}' at {} in tracker: {}", structureId, pos, e.getMessage());
        }
    }

    /**
     * Picks uniformly among all Rotation values. With random off, no draw is taken and NONE is
     * used.
     */
    private static Rotation pickRotation(boolean random, Random rng) {
        return random ? Rotation.values()[rng.nextInt(Rotation.values().length)] : Rotation.NONE;
    }

    // =========================================================================
    // SavedData — persists across server restarts
    // =========================================================================

    public static class PlacedChunksSavedData extends SavedData {
        private static final String DATA_NAME = "archivist_placed_chunks";
        /**
         * This is the persisted record of processed chunks. SEEN_CHUNKS is filled from it at
         * server start.
         */
        public  final Set<Long> placed = new HashSet<>();

        /**
         * One record on the overworld's storage covers every dimension handled here.
         */
        public static PlacedChunksSavedData getOrCreate(ServerLevel overworld) {
            return overworld.m_8895_().m_164861_(
                    PlacedChunksSavedData::load,
                    PlacedChunksSavedData::new,
                    DATA_NAME);
        }

        public static PlacedChunksSavedData load(CompoundTag tag) {
            PlacedChunksSavedData d = new PlacedChunksSavedData();
            // Rebuilds the set from the "placed_chunks" long array written by m_7176_.
            for (long k : tag.m_128467_("placed_chunks")) d.placed.add(k);
            return d;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            // Written as a long array in HashSet iteration order. Load adds each key back into a
            // set, so the order is irrelevant.
            long[] arr = new long[placed.size()];
            int i = 0;
            for (long k : placed) arr[i++] = k;
            tag.m_128388_("placed_chunks", arr);
            return tag;
        }
    }
}
