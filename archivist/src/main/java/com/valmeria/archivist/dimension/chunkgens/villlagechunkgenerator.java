/*
 * Builds a flat dimension out of fixed layers and then decorates it chunk by chunk with a road
 * network, weighted structures and lampposts. The surface pass fills every column from Y 0 up to
 * the surface at Y 64 and asks ChunkStructurePlacer to try the tower. The decoration pass then
 * decides, for each two-by-two cell of chunks, whether the anchor chunk gets a structure. It draws
 * three-wide corridors from a hub to the connected edges, places the structure at Y 65 and then
 * calls VillllageOversizedPlacer. Each random choice comes from a generator seeded by the world
 * seed, chunk or cell coordinates and a fixed salt, so re-decorating a chunk gives the same result
 * and two chunks that share an edge agree on whether and where a road crosses it. The remaining
 * generator methods leave the chunk unchanged or return fixed heights that match the layered
 * ground.
 */
package com.valmeria.archivist.dimension.chunkgens;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.valmeria.archivist.events.teleport_spawn.ChunkStructurePlacer;
import com.valmeria.archivist.events.teleport_spawn.VillllageOversizedPlacer;
import com.valmeria.archivist.events.teleport_spawn.VillllageStructures;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

public class villlagechunkgenerator extends ChunkGenerator {

    /**
     * Y of the surface layer; path code reads and rewrites this layer and the one below, and
     * several height methods derive from it, but the fill loop hardcodes Y 0 to 63, so changing
     * this alone leaves a gap or overlap.
     */
    private static final int GROUND_Y = 64;
    /**
     * Origin Y passed to every structure and lamppost placer.
     */
    private static final int HOUSE_Y = 65; // one block above the ground surface

    /**
     * Serialises only the biome source; every other setting is a constant, so a decoded generator
     * behaves identically.
     */
    public static final Codec<villlagechunkgenerator> CODEC = RecordCodecBuilder.create(i -> i.group(
            BiomeSource.f_47888_.fieldOf("biome_source").forGetter(ChunkGenerator::m_62218_)
    ).apply(i, villlagechunkgenerator::new));

    // --- Structure placement ---
    private static final int STRUCTURE_CELL_SIZE = 2;   // structures considered every 2nd chunk
    /**
     * Rolled only in anchor chunks, which are a quarter of all chunks, so roughly 0.25 × 0.45 ≈
     * 11% of chunks end up with a structure.
     */
    private static final double STRUCTURE_SPAWN_CHANCE = 0.45; // ~45% of those chunks get a structure

    // --- Path network ---
    private static final double EDGE_CONNECT_CHANCE = 0.55;     // chance a chunk border joins its neighbour

    // --- Street lighting ---
    private static final int LAMPPOST_SPACING = 20; // a lamp every N blocks along main streets

    public villlagechunkgenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    /**
     * Lays the fixed ground in all 256 columns of the chunk: one block at Y 0, a fill block for Y
     * 1 to 60, three underside blocks at Y 61 to 63 and the surface block at GROUND_Y, leaving Y
     * 65 and above empty for decoration. The tower attempt runs before the fill.
     */
    @Override
    public void m_214194_(WorldGenRegion region, StructureManager structures, RandomState random, ChunkAccess chunk) {
        // Try to place the tower structure in this chunk
        ChunkStructurePlacer.tryPlace(
                region, chunk, "archivist:villlage_tower", 100, false);

        ChunkPos cp = chunk.m_7697_();
        // One mutable position is reused for every write in the loop instead of allocating a
        // position per block.
        BlockPos.MutableBlockPos mpos = new BlockPos.MutableBlockPos();
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                int wx = cp.m_45604_() + x;
                int wz = cp.m_45605_() + z;
                // Bedrock floor
                mpos.m_122178_(wx, 0, wz);
                chunk.m_6978_(mpos, Blocks.f_50752_.m_49966_(), false);
                // Stone fill, Y 1..60
                for (int y = 1; y < 61; y++) {
                    mpos.m_122178_(wx, y, wz);
                    chunk.m_6978_(mpos, Blocks.f_50069_.m_49966_(), false);
                }
                // Underside layers Y 61..63
                mpos.m_122178_(wx, 61, wz);
                // Y 61 to 63 share this block, which pathBlock later accepts as the layer beneath
                // the surface it may convert.
                chunk.m_6978_(mpos, Blocks.f_50493_.m_49966_(), false);
                mpos.m_122178_(wx, 62, wz);
                chunk.m_6978_(mpos, Blocks.f_50493_.m_49966_(), false);
                mpos.m_122178_(wx, 63, wz);
                chunk.m_6978_(mpos, Blocks.f_50493_.m_49966_(), false);
                // Surface
                mpos.m_122178_(wx, GROUND_Y, wz);
                // This surface block is one of the two that pathBlock treats as replaceable
                // ground.
                chunk.m_6978_(mpos, Blocks.f_50440_.m_49966_(), false);
            }
        }
    }

    /**
     * Decides from the cell roll whether this chunk hosts a structure, draws the paths (which need
     * the structure position to move the hub), places the structure, then calls the oversized
     * placer. Example: chunk (-3, 5) lies in cell (-2, 2) but is not its anchor (-4, 4), so it
     * gets paths only.
     */
    @Override
    public void m_213609_(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {
        ChunkPos cp = chunk.m_7697_();
        int minX = cp.m_45604_();
        int minZ = cp.m_45605_();
        // Every deterministic roll below is keyed on this seed, so another world seed gives
        // another layout.
        long worldSeed = level.m_7328_();

        // --- Decide which chunks get a structure ---
        // Chunks are grouped into cells of STRUCTURE_CELL_SIZE; each cell considers chance
        // and a jittered position. The cell's anchor chunk hosts that structure.
        int cellX = Math.floorDiv(cp.f_45578_, STRUCTURE_CELL_SIZE);
        int cellZ = Math.floorDiv(cp.f_45579_, STRUCTURE_CELL_SIZE);
        // Only the chunk at the cell's minimum corner can host; with a cell size of 2 that is the
        // chunk whose coordinates are both even.
        boolean isCellAnchor = (cp.f_45578_ == cellX * STRUCTURE_CELL_SIZE)
                && (cp.f_45579_ == cellZ * STRUCTURE_CELL_SIZE);

        // Seeded by cell rather than chunk, so the roll is the same whichever chunk of the cell
        // computes it.
        Random spawnRng = chunkRng(cellX, cellZ, worldSeed, 1537235872L);
        boolean hasStructure = isCellAnchor && (spawnRng.nextDouble() < STRUCTURE_SPAWN_CHANCE);

        // Without a structure the chunk centre stays as the default; placePaths only uses this
        // position when hasStructure is true.
        StructureChoice choice = null;
        int structX = minX + 8;
        int structZ = minZ + 8;
        if (hasStructure) {
            choice = pickStructure(cellX, cellZ, worldSeed);
            // Jitter offset within the cell so structures aren't robotically centered
            structX = minX + 8 + choice.jitterX;
            // Jitter is -4 to 4, so the origin stays between minX + 4 and minX + 12, inside the
            // chunk.
            structZ = minZ + 8 + choice.jitterZ;
        }

        // --- Path network: corridors from a hub to the chunk edges ---
        placePaths(level, cp, worldSeed, hasStructure, structX, structZ);

        // --- Structure (placed after the paths) ---
        if (hasStructure) {
            // The structure origin is at HOUSE_Y, above the path layers at Y 63 and 64, so it sits
            // on the finished paths.
            placeStructure(level, choice, structX, HOUSE_Y, structZ, worldSeed);
            placeEntranceLampposts(level, choice, structX, HOUSE_Y, structZ);
        }

        // Called for every chunk, with or without a structure, after all other decoration.
        VillllageOversizedPlacer
                .maybeReserve(cp, worldSeed);
    }

    // =====================================================================
    //  PATH NETWORK — corridors from a hub to the N, S, E, W chunk edges
    // =====================================================================

    private void placePaths(WorldGenLevel level, ChunkPos cp, long worldSeed,
                            boolean hasStructure, int structX, int structZ) {
        // Each side's connection comes from edgeConnected on the pair of this chunk and its
        // neighbour, so the neighbour reaches the same answer from its side and corridors meet
        // across the border.
        int minX = cp.m_45604_();
        int minZ = cp.m_45605_();

        boolean connN = edgeConnected(cp.f_45578_, cp.f_45579_, cp.f_45578_, cp.f_45579_ - 1, worldSeed);
        boolean connS = edgeConnected(cp.f_45578_, cp.f_45579_, cp.f_45578_, cp.f_45579_ + 1, worldSeed);
        boolean connE = edgeConnected(cp.f_45578_, cp.f_45579_, cp.f_45578_ + 1, cp.f_45579_, worldSeed);
        boolean connW = edgeConnected(cp.f_45578_, cp.f_45579_, cp.f_45578_ - 1, cp.f_45579_, worldSeed);

        // A structure chunk with no open side gets one side forced open from its own chunk-keyed
        // roll, so each structure gets at least one corridor.
        if (hasStructure && !connN && !connS && !connE && !connW) {
            Random forceRng = chunkRng(cp.f_45578_, cp.f_45579_, worldSeed, -254873394L);
            switch (forceRng.nextInt(4)) {
                case 0 -> connN = true;
                case 1 -> connS = true;
                case 2 -> connE = true;
                default -> connW = true;
            }
        }

        // A chunk with no open side draws nothing, not even a spur.
        if (!connN && !connS && !connE && !connW) return;

        BlockPos.MutableBlockPos mpos = new BlockPos.MutableBlockPos();

        // Hub = center of this chunk, shifted if a structure occupies it
        int hubX = hasStructure ? clamp(structX, minX + 2, minX + 13) : minX + 8;
        // Clamping to 2..13 keeps the corridor lanes, which reach one block either side of the
        // hub, inside the chunk; the current jitter already keeps the origin within 4..12.
        int hubZ = hasStructure ? clamp(structZ, minZ + 2, minZ + 13) : minZ + 8;

        // --- Corridors to connected edges ---
        if (connN) {
            // The corridor runs along X at the hub's Z to the crossing X, then along Z to minZ, so
            // it meets the edge exactly where the northern chunk's southern corridor ends.
            int crossX = minX + edgeCrossOffset(cp.f_45578_, cp.f_45579_, cp.f_45578_, cp.f_45579_ - 1, worldSeed);
            drawCorridor(level, mpos, hubX, hubZ, crossX, minZ);
        }
        if (connS) {
            int crossX = minX + edgeCrossOffset(cp.f_45578_, cp.f_45579_, cp.f_45578_, cp.f_45579_ + 1, worldSeed);
            drawCorridor(level, mpos, hubX, hubZ, crossX, minZ + 15);
        }
        if (connE) {
            int crossZ = minZ + edgeCrossOffset(cp.f_45578_, cp.f_45579_, cp.f_45578_ + 1, cp.f_45579_, worldSeed);
            // East and west swap the argument order, so the X leg runs along the crossing Z from
            // the edge to the hub X and the Z leg runs at the hub X, again ending at the shared
            // crossing point.
            drawCorridor(level, mpos, minX + 15, crossZ, hubX, hubZ);
        }
        if (connW) {
            int crossZ = minZ + edgeCrossOffset(cp.f_45578_, cp.f_45579_, cp.f_45578_ - 1, cp.f_45579_, worldSeed);
            drawCorridor(level, mpos, minX, crossZ, hubX, hubZ);
        }

        // --- Random spur branch ---
        Random spurRng = chunkRng(cp.f_45578_, cp.f_45579_, worldSeed, -1091581186L);
        if (spurRng.nextBoolean()) {
            placeBranch(level, mpos, spurRng, hubX, hubZ, spurRng.nextInt(4));
        }
    }

    /**
     * Draws three lanes from (x1, z1) along X to x2, then from z1 along Z to z2 at x2, which
     * covers the corner where the legs meet. Lamps are tried at every step but only placed where
     * the world coordinate along the leg is a multiple of LAMPPOST_SPACING, such as -40, 0 or 20,
     * so spacing carries across chunk borders.
     */
    private void drawCorridor(WorldGenLevel level, BlockPos.MutableBlockPos mpos,
                              int x1, int z1, int x2, int z2) {
        // L-shaped corridor: along X first, then along Z
        int xa = Math.min(x1, x2), xb = Math.max(x1, x2);
        for (int wx = xa; wx <= xb; wx++) {
            for (int lane = -1; lane <= 1; lane++) pathBlock(level, mpos, wx, z1 + lane);
            maybePlaceStreetLamp(level, wx, z1, true, (wx % LAMPPOST_SPACING) == 0);
        }
        int za = Math.min(z1, z2), zb = Math.max(z1, z2);
        for (int wz = za; wz <= zb; wz++) {
            for (int lane = -1; lane <= 1; lane++) pathBlock(level, mpos, x2 + lane, wz);
            maybePlaceStreetLamp(level, x2, wz, false, (wz % LAMPPOST_SPACING) == 0);
        }
    }

    /**
     * Puts the lamp two blocks off the centre line, just outside lanes -1..1, on a side chosen by
     * the parity of centerX + centerZ. Example: a lamp along X at (20, 7) has an odd sum, so it
     * goes to (20, 5). Seeding by world seed and lamp position gives the same lamp variant on
     * every run.
     */
    private void maybePlaceStreetLamp(WorldGenLevel level, int centerX, int centerZ,
                                      boolean runsAlongX, boolean onGrid) {
        if (!onGrid) return;
        boolean sideA = ((centerX + centerZ) & 1) == 0;
        int offset = sideA ? 2 : -2;
        int lampX = centerX + (runsAlongX ? 0 : offset);
        int lampZ = centerZ + (runsAlongX ? offset : 0);
        RandomSource rng = RandomSource.m_216335_(level.m_7328_() ^ ((long) lampX * 2654435769L) ^ lampZ);
        VillllageStructures.placeRandomLamppost(level, rng, lampX, HOUSE_Y, lampZ);
    }

    // --- Edge connectivity: deterministic per chunk pair, identical from both sides ---

    private static boolean edgeConnected(int cxA, int czA, int cxB, int czB, long worldSeed) {
        // A 55% chance per chunk pair; the salt keeps this roll separate from the crossing offset
        // of the same pair.
        Random rng = edgeRng(cxA, czA, cxB, czB, worldSeed, 3983469934L);
        return rng.nextDouble() < EDGE_CONNECT_CHANCE;
    }

    /** Where along a shared edge the corridor crosses; same value from both chunks. */
    private static int edgeCrossOffset(int cxA, int czA, int cxB, int czB, long worldSeed) {
        Random rng = edgeRng(cxA, czA, cxB, czB, worldSeed, 3255131136L);
        // 2 + nextInt(12) gives 2 to 13, so the lanes at offsets 1 to 14 stay inside both chunks'
        // 0 to 15 range.
        return 2 + rng.nextInt(12); // keep clear of the corners
    }

    /**
     * Sorting the two chunks by X, then by Z, means chunk (3,5) asking about (3,6) and chunk (3,6)
     * asking about (3,5) both seed with the pair (3,5),(3,6).
     */
    private static Random edgeRng(int cx1, int cz1, int cx2, int cz2, long worldSeed, long salt) {
        // Order the pair so (A,B) and (B,A) produce the same seed
        if (cx1 > cx2 || (cx1 == cx2 && cz1 > cz2)) {
            int tx = cx1;
            cx1 = cx2;
            cx2 = tx;
            int tz = cz1;
            cz1 = cz2;
            cz2 = tz;
        }
        long seed = worldSeed
                ^ ((long) cx1 * 341873128712L)
                ^ ((long) cz1 * 132897987541L)
                ^ ((long) cx2 * -7046029254386353131L)
                ^ ((long) cz2 * 54802606901941483L) ^ salt;
        return new Random(seed);
    }

    /** Short random spur branch from the hub, ending in an end cap. */
    private void placeBranch(WorldGenLevel level, BlockPos.MutableBlockPos mpos,
                             Random rng, int cx, int cz, int dir) {
        // Length 10 to 18; direction 0 runs toward -Z, 1 toward +Z, 2 toward +X and 3 toward -X,
        // with the lanes spread across the other axis, and the last step gets end-cap blocks
        // instead of path.
        int branchLen = 10 + rng.nextInt(9);
        for (int step = 1; step <= branchLen; step++) {
            int bx = cx + (dir == 2 ? step : dir == 3 ? -step : 0);
            int bz = cz + (dir == 1 ? step : dir == 0 ? -step : 0);
            for (int lane = -1; lane <= 1; lane++) {
                int lx = bx + (dir < 2 ? lane : 0);
                int lz = bz + (dir >= 2 ? lane : 0);
                if (step == branchLen) pathEndCap(level, mpos, lx, lz);
                else pathBlock(level, mpos, lx, lz);
            }
            // The step count starts at the hub rather than at a world coordinate, and the final
            // step never gets a lamp.
            if (step != branchLen && (step % LAMPPOST_SPACING) == 0) {
                maybePlaceBranchLamp(level, bx, bz, dir);
            }
        }
    }

    /**
     * Uses the same side rule and seeding as the street lamps, with the offset taken across the
     * branch: along X for directions 0 and 1, along Z for 2 and 3.
     */
    private void maybePlaceBranchLamp(WorldGenLevel level, int centerX, int centerZ, int dir) {
        boolean sideA = ((centerX + centerZ) & 1) == 0;
        int offset = sideA ? 2 : -2;
        int lampX = centerX + (dir < 2 ? offset : 0);
        int lampZ = centerZ + (dir >= 2 ? offset : 0);
        RandomSource rng = RandomSource.m_216335_(level.m_7328_() ^ ((long) lampX * 2654435769L) ^ lampZ);
        VillllageStructures.placeRandomLamppost(level, rng, lampX, HOUSE_Y, lampZ);
    }

    private void placeEntranceLampposts(WorldGenLevel level, StructureChoice choice,
                                        int ox, int oy, int oz) {
        // No entrance lampposts are placed
    }

    /** One tile of path at the surface and the layer beneath; only replaces ground blocks. */
    private void pathBlock(WorldGenLevel level, BlockPos.MutableBlockPos mpos, int wx, int wz) {
        mpos.m_122178_(wx, GROUND_Y, wz);
        BlockState surface = level.m_8055_(mpos);
        // Only the surface ground block or an existing path block converts, so anything else
        // already standing at GROUND_Y stays, and re-pathing where corridors overlap changes
        // nothing.
        if (surface.m_60713_(Blocks.f_50440_) || surface.m_60713_(Blocks.f_49994_)) {
            level.m_7731_(mpos, Blocks.f_49994_.m_49966_(), 2); // path surface
        }
        // Also replace the layer beneath the path
        mpos.m_122178_(wx, GROUND_Y - 1, wz);
        BlockState below = level.m_8055_(mpos);
        // Either ground block used by the fill converts to path in the layer below.
        if (below.m_60713_(Blocks.f_50493_) || below.m_60713_(Blocks.f_50440_)) {
            level.m_7731_(mpos, Blocks.f_49994_.m_49966_(), 2);
        }
    }

    /**
     * Unlike pathBlock, this writes both layers unconditionally, whatever was there.
     */
    private void pathEndCap(WorldGenLevel level, BlockPos.MutableBlockPos mpos, int wx, int wz) {
        mpos.m_122178_(wx, GROUND_Y, wz);
        level.m_7731_(mpos, Blocks.f_50652_.m_49966_(), 2); // marks the end of the path
        mpos.m_122178_(wx, GROUND_Y - 1, wz);
        level.m_7731_(mpos, Blocks.f_50652_.m_49966_(), 2);
    }

    // =====================================================================
    //  STRUCTURES
    // =====================================================================

    @FunctionalInterface
    private interface StructurePlacer {
        /**
         * Shared signature for table entries: the level, a seeded random source and the origin
         * position.
         */
        void place(WorldGenLevel level, RandomSource rng, int x, int y, int z);
    }

    /** A weighted structure table entry. */
    private record WeightedStructure(int weight, StructurePlacer placer) {
    }

    /**
     * Binds a VillllageStructures index, so an entry's table position can differ from the index it
     * places; for example, position 19 places index 20.
     */
    private static StructurePlacer nbt(int index) {
        return (l, r, x, y, z) -> VillllageStructures.placeNbt(index, l, r, x, y, z);
    }

    // VillllageStructures indices 19, 21, 24 and 28 are not in the table.
    private static final WeightedStructure[] STRUCTURES = {
            new WeightedStructure(4, nbt(0)),
            new WeightedStructure(4, nbt(1)),
            new WeightedStructure(4, nbt(2)),
            new WeightedStructure(4, nbt(3)),
            new WeightedStructure(4, nbt(4)),
            new WeightedStructure(4, nbt(5)),
            new WeightedStructure(4, nbt(6)),
            new WeightedStructure(4, nbt(7)),
            new WeightedStructure(4, nbt(8)),
            new WeightedStructure(4, nbt(9)),
            new WeightedStructure(4, nbt(10)),
            new WeightedStructure(4, nbt(11)),
            new WeightedStructure(4, nbt(12)),
            new WeightedStructure(4, nbt(13)),
            new WeightedStructure(4, nbt(14)),
            new WeightedStructure(4, nbt(15)),
            new WeightedStructure(4, nbt(16)),
            new WeightedStructure(4, nbt(17)),
            new WeightedStructure(4, nbt(18)),
            new WeightedStructure(4, nbt(20)),
            new WeightedStructure(4, nbt(22)),
            new WeightedStructure(4, nbt(23)),
            new WeightedStructure(4, nbt(25)),
            new WeightedStructure(4, nbt(26)),
            new WeightedStructure(4, nbt(27)),
            new WeightedStructure(4, nbt(29)),
            new WeightedStructure(4, nbt(30)),
            new WeightedStructure(4, nbt(31)),
            new WeightedStructure(1, nbt(32)),
            new WeightedStructure(4, nbt(33)),
            new WeightedStructure(4, nbt(34)),
            new WeightedStructure(4, nbt(35)),
            new WeightedStructure(4, nbt(36)),
            new WeightedStructure(4, nbt(37)),
            new WeightedStructure(4, nbt(38)),
            new WeightedStructure(4, nbt(39)),
            new WeightedStructure(4, VillllageStructures::placeRandomTree),
    };

    /**
     * Sum of all weights: 36 entries of weight 4 and one of weight 1 give 145, the bound for
     * pickStructure's roll.
     */
    private static final int WEIGHT_TOTAL;

    static {
        int t = 0;
        for (WeightedStructure s : STRUCTURES) t += s.weight();
        WEIGHT_TOTAL = t;
    }

    /**
     * id is a position in STRUCTURES, not a VillllageStructures index; the jitter values are
     * offsets from the chunk centre.
     */
    private record StructureChoice(int id, int jitterX, int jitterZ) {
    }

    private StructureChoice pickStructure(int cx, int cz, long worldSeed) {
        // Keyed on the cell with its own salt. The draw order, two jitters and then the roll, is
        // part of the result. Example: a roll of 0 to 3 picks position 0, 112 picks the weight-1
        // entry at position 28, and 113 to 116 pick position 29.
        Random rng = chunkRng(cx, cz, worldSeed, -559038737L);
        int jx = rng.nextInt(9) - 4;
        int jz = rng.nextInt(9) - 4;
        int roll = rng.nextInt(WEIGHT_TOTAL);
        int acc = 0;
        for (int i = 0; i < STRUCTURES.length; i++) {
            acc += STRUCTURES[i].weight();
            if (roll < acc) return new StructureChoice(i, jx, jz);
        }
        // Reached only if the loop completes, but the last running sum equals WEIGHT_TOTAL and the
        // roll is below it, so the loop returns first.
        return new StructureChoice(0, jx, jz);
    }

    private void placeStructure(WorldGenLevel level, StructureChoice choice,
                                int ox, int oy, int oz, long worldSeed) {
        // Seeded from the origin's X and Z only, so the same cell always yields the same structure
        // variant.
        RandomSource rng = RandomSource.m_216335_(worldSeed ^ ((long) ox * 2654435769L) ^ oz);
        // Ignore ids outside the table
        if (choice.id >= 0 && choice.id < STRUCTURES.length) {
            STRUCTURES[choice.id].placer().place(level, rng, ox, oy, oz);
        }
    }

    // =====================================================================
    //  HELPERS
    // =====================================================================

    /** Deterministic RNG keyed on (cx,cz,worldSeed,salt). */
    private static Random chunkRng(int cx, int cz, long worldSeed, long salt) {
        long seed = worldSeed
                ^ ((long) cx * 341873128712L)
                ^ ((long) cz * 132897987541L)
                ^ salt;
        return new Random(seed);
    }

    private static int clamp(int v, int min, int max) {
        // Example: clamp(15, 2, 13) gives 13.
        return Math.max(min, Math.min(max, v));
    }

    // =====================================================================
    //  STUBS
    // =====================================================================

    @Override
    public CompletableFuture<ChunkAccess> m_213908_(Executor executor, RandomState randomState, Blender blender, StructureManager structureManager, ChunkAccess chunk) {
        // These overrides do no work: futures complete at once with the same chunk and the void
        // methods leave it alone, so all blocks come from the surface and decoration passes.
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public void m_223076_(WorldGenLevel level, StructureManager structureManager, ChunkAccess chunk) {
    }

    @Override
    public void m_213679_(WorldGenRegion region, long seed, RandomState random, BiomeManager biomeManager, StructureManager structureManager, ChunkAccess chunk, GenerationStep.Carving carving) {
    }

    @Override
    public void m_6929_(WorldGenRegion region) {
    }

    @Override
    public int m_6331_() {
        // A height of 256 above the minimum Y of 0.
        return 256;
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState random, StructureManager structureManager, ChunkAccess chunk) {
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public int m_6337_() {
        // 63, the top of the underside layers.
        return GROUND_Y - 1;
    }

    @Override
    public int m_142062_() {
        return 0;
    }

    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        // Every column and heightmap type reports 65, the first empty Y above the surface and the
        // Y used for houses.
        return GROUND_Y + 1;
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState random) {
        // Starts at the minimum Y of 0 and holds no states, so sampling it finds no blocks.
        return new NoiseColumn(m_142062_(), new BlockState[0]);
    }

    @Override
    public void m_213600_(List<String> info, RandomState random, BlockPos pos) {
        info.add("Villllage Dimension");
    }
}
