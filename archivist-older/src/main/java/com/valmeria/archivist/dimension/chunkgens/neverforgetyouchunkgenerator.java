/*
 * Fills each chunk with a heightfield terrain, carves ellipsoid caves into it, then records the
 * surface heightmap. Column heights come from computeTerrainHeight, which sums four products read
 * from a shared sine table. gatherCaves derives cave centres and radii from a coordinate hash over
 * the 3×3 chunk neighbourhood, so a cave crossing a chunk border is carved the same way on both
 * sides. The height and column queries reuse computeTerrainHeight but ignore caves.
 */
package com.valmeria.archivist.dimension.chunkgens;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.valmeria.archivist.blocks.blockreg;
import com.valmeria.archivist.structureplacer;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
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

public class neverforgetyouchunkgenerator extends ChunkGenerator {

    public static final Codec<neverforgetyouchunkgenerator> CODEC = RecordCodecBuilder.create(i ->
            i.group(BiomeSource.f_47888_.fieldOf("biome_source").forGetter(ChunkGenerator::m_62218_))
                    .apply(i, neverforgetyouchunkgenerator::new));

    /**
     * MIN_Y and MAX_Y bound an inclusive loop in generateTerrain, so each column writes 129
     * levels. The -12 offset in computeTerrainHeight plus TERRAIN_RANGE sets the heights.
     */
    private static final int SEA_LEVEL    =   0;
    private static final int MIN_Y        = -32;
    private static final int MAX_Y        =  96;
    private static final int TERRAIN_BASE =  20;
    private static final int TERRAIN_RANGE = 55;

    /**
     * Horizontal radius runs from 7 to under 14, and vertical radius is 0.6 of that plus up to 2.
     * The centre sits 3 to under 9 blocks below the surface at its own column.
     */
    private static final int   CAVES_PER_CHUNK   = 4;
    private static final float CAVE_RADIUS_MIN   = 7f;
    private static final float CAVE_RADIUS_SPREAD = 7f;
    private static final float CAVE_V_FACTOR     = 0.6f;
    private static final float CAVE_DEPTH_MIN    = 3f;
    private static final float CAVE_DEPTH_SPREAD = 6f;

    private static final BlockState AIR       = Blocks.f_50016_.m_49966_();
    private static final BlockState DEEPSLATE = Blocks.f_152550_.m_49966_();

    /**
     * One full sine period sampled in 2048 steps, which sincos indexes instead of calling Math.sin
     * for every column.
     */
    private static final int TABLE_SIZE = 2048;
    private static final float[] SIN_TABLE = new float[TABLE_SIZE];

    static {
        for (int i = 0; i < TABLE_SIZE; i++)
            SIN_TABLE[i] = (float) Math.sin(i * Math.PI * 2.0 / TABLE_SIZE);
    }

    public neverforgetyouchunkgenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override protected Codec<? extends ChunkGenerator> m_6909_() { return CODEC; }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender,
                                                     RandomState randomState, StructureManager structureManager,
                                                     ChunkAccess chunk) {
        // Runs on the supplied executor and completes with the same chunk once all blocks and the
        // heightmap are written.
        return CompletableFuture.supplyAsync(() -> {
            generateTerrain(chunk);
            return chunk;
        }, executor);
    }

    private void generateTerrain(ChunkAccess chunk) {
        int chunkX = chunk.m_7697_().m_45604_();
        int chunkZ = chunk.m_7697_().m_45605_();

        BlockState dogtooth = blockreg.DOGTOOTH.get().m_49966_();

        // Caches the 256 column heights so the y loop and cave gathering reuse them. chunkX and
        // chunkZ serve as the block coordinates of local column (0, 0).
        int[][] heights = new int[16][16];
        for (int lx = 0; lx < 16; lx++)
            for (int lz = 0; lz < 16; lz++)
                heights[lx][lz] = computeTerrainHeight(chunkX + lx, chunkZ + lz);

        CaveData caves = gatherCaves(chunkX, chunkZ, heights);

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int wx = chunkX + lx, wz = chunkZ + lz;
                int terrainH = heights[lx][lz];

                // Pre-compute x/z contribution per cave once per column
                float[] dxRH2 = new float[caves.count];
                // Dividing by rh² turns the cave test into an ellipsoid check: a block is inside
                // cave c when dx²/rh² + dy²/rv² + dz²/rh² < 1. Only the dy term changes with y, so
                // the other two are computed once per column.
                float[] dzRH2 = new float[caves.count];
                for (int c = 0; c < caves.count; c++) {
                    float dx = wx - caves.cx[c];
                    float dz = wz - caves.cz[c];
                    float rh2 = caves.rh[c] * caves.rh[c];
                    dxRH2[c] = (dx * dx) / rh2;
                    dzRH2[c] = (dz * dz) / rh2;
                }

                for (int y = MIN_Y; y <= MAX_Y; y++) {
                    pos.m_122178_(wx, y, wz);
                    // Only levels at or below the column height can be solid or carved. Everything
                    // above becomes AIR, so caves never add blocks.
                    if (y <= terrainH) {
                        boolean carved = false;
                        for (int c = 0; c < caves.count; c++) {
                            float dy = y - caves.cy[c];
                            float rv2 = caves.rv[c] * caves.rv[c];
                            // Example: rh 10.5, rv 7.3, block 3 east and 4 below the centre gives
                            // 9/110.25 + 16/53.29 ≈ 0.08 + 0.30 = 0.38 < 1, so it is carved. The
                            // first containing cave ends the search.
                            if (dxRH2[c] + dy * dy / rv2 + dzRH2[c] < 1f) {
                                carved = true; break;
                            }
                        }
                        if (carved) {
                            chunk.m_6978_(pos, AIR, false);
                        } else {
                            chunk.m_6978_(pos, y < 0 ? DEEPSLATE : dogtooth, false);
                        }
                    } else {
                        chunk.m_6978_(pos, AIR, false);
                    }
                }
            }
        }

        // Populate the WORLD_SURFACE_WG heightmap
        Heightmap worldSurface = chunk.m_6005_(Heightmap.Types.WORLD_SURFACE_WG);
        // Walks each column down from MAX_Y and records the highest state that fails the m_60795_
        // test. A column where every level passes that test gets no update.
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                for (int y = MAX_Y; y >= MIN_Y; y--) {
                    BlockState s = chunk.m_8055_(pos.m_122178_(chunkX + lx, y, chunkZ + lz));
                    if (!s.m_60795_()) {
                        worldSurface.m_64249_(lx, y, lz, s);
                        break;
                    }
                }
            }
        }
    }

    // ── Cave data ─────────────────────────────────────────────────────────────

    private static class CaveData {
        /**
         * Parallel arrays indexed by cave number hold the centre (cx, cy, cz), horizontal radius
         * rh and vertical radius rv. count is taken from cx, so all five arrays must have equal
         * length.
         */
        final float[] cx, cy, cz, rh, rv;
        final int count;

        CaveData(float[] cx, float[] cy, float[] cz, float[] rh, float[] rv) {
            this.cx = cx; this.cy = cy; this.cz = cz; this.rh = rh; this.rv = rv;
            this.count = cx.length;
        }
    }

    /**
     * Generates caves for the 3×3 neighbourhood of chunks centred on {chunkX, chunkZ}.
     * Because every chunk uses the same seed-less hash, a cave at world position P
     * is produced identically whether we compute it from chunk A or chunk B.
     */
    private CaveData gatherCaves(int chunkX, int chunkZ, int[][] localHeights) {
        // 36 caves: four for each chunk in the 3×3 neighbourhood. rh is below 14, so a centre in
        // an adjacent chunk can reach into this one. A centre two chunks away is at least 17
        // blocks from every column here.
        int total = 9 * CAVES_PER_CHUNK;
        float[] cx = new float[total], cy = new float[total], cz = new float[total];
        float[] rh = new float[total], rv = new float[total];
        int idx = 0;

        for (int nx = -1; nx <= 1; nx++) {
            for (int nz = -1; nz <= 1; nz++) {
                int ncx = chunkX + nx * 16, ncz = chunkZ + nz * 16;
                for (int c = 0; c < CAVES_PER_CHUNK; c++) {
                    // 5 independent hash values per cave for position + size
                    double s1 = frac(Math.sin(ncx * 127.1 + ncz * 311.7 + c * 74.3) * 43758.5453);
                    double s2 = frac(Math.sin(ncx * 269.5 + ncz * 183.3 + c * 19.9) * 43758.5453);
                    double s3 = frac(Math.sin(ncx *  91.3 + ncz * 457.1 + c * 33.1) * 43758.5453);
                    double s4 = frac(Math.sin(ncx *  53.1 + ncz * 211.7 + c * 99.1) * 43758.5453);
                    double s5 = frac(Math.sin(ncx * 173.7 + ncz * 391.3 + c * 41.7) * 43758.5453);

                    // Example: all s values 0.5 at neighbour origin (16, 0) give centre x 24 and z
                    // 8, depth 6 below the surface at (24, 8), rh 10.5 and rv 7.3.
                    float tcx = ncx + (float)(s1 * 16.0);
                    float tcz = ncz + (float)(s2 * 16.0);
                    int surfH = computeTerrainHeight((int) tcx, (int) tcz);
                    float depth = CAVE_DEPTH_MIN + (float)(s3 * CAVE_DEPTH_SPREAD);
                    float tcy = surfH - depth;
                    float trh = CAVE_RADIUS_MIN + (float)(s4 * CAVE_RADIUS_SPREAD);
                    float trv = trh * CAVE_V_FACTOR + (float)(s5 * 2.0);

                    cx[idx]=tcx; cy[idx]=tcy; cz[idx]=tcz; rh[idx]=trh; rv[idx]=trv;
                    idx++;
                }
            }
        }
        return new CaveData(cx, cy, cz, rh, rv);
    }

    /**
     * Subtracts the floor, so negative inputs also land in [0, 1); for example, frac(-0.25) =
     * 0.75.
     */
    private static double frac(double d) { return d - Math.floor(d); }

    // ── Terrain height ────────────────────────────────────────────────────────

    private int computeTerrainHeight(int x, int z) {
        // The four weights sum to 1.0, so h stays in [-1, 1]. It is mapped to [0, 1], smoothed by
        // 3h² - 2h³, scaled by 55 and truncated. Example: h = 0 becomes 0.5, then 27, giving
        // height 15. The full range is -12 to 43.
        double h = 0;
        h += sincos(x, z, 0.012, 0.0, 0.0) * 0.40;
        h += sincos(x, z, 0.030, 1.3, 0.7) * 0.25;
        h += sincos(x, z, 0.060, 2.1, 3.3) * 0.20;
        h += sincos(x, z, 0.110, 4.7, 1.9) * 0.15;
        h = (h + 1.0) * 0.5;
        h = h * h * (3.0 - 2.0 * h);
        return -12 + (int)(h * TERRAIN_RANGE);
    }

    /**
     * Turns each angle in radians into a table index. The cast truncates toward zero, then
     * floorMod wraps negatives. Example: x = 100 at frequency 0.012 is 1.2 rad, index 391, while x
     * = -100 gives -391, wrapped to 1657.
     */
    private double sincos(int x, int z, double freq, double phaseX, double phaseZ) {
        int ix = Math.floorMod((int)((x * freq + phaseX) * TABLE_SIZE / (2 * Math.PI)), TABLE_SIZE);
        int iz = Math.floorMod((int)((z * freq + phaseZ) * TABLE_SIZE / (2 * Math.PI)), TABLE_SIZE);
        return SIN_TABLE[ix] * SIN_TABLE[iz];
    }

    // ── Structures ────────────────────────────────────────────────────────────

    @Override
    public void m_214194_(WorldGenRegion region, StructureManager structureManager,
                          RandomState randomState, ChunkAccess chunk) {
        // Runs for each chunk in this order. structureplacer interprets the numeric and boolean
        // arguments.
        structureplacer.tryPlace(region, chunk, "archivist:farlands_chest",            200, false);
        structureplacer.tryPlace(region, chunk, "archivist:xor_chest",                 200, false);
        structureplacer.tryPlace(region, chunk, "archivist:nether_chest",              200, false);
        structureplacer.tryPlace(region, chunk, "archivist:mansion_chest",             200, false);
        structureplacer.tryPlace(region, chunk, "archivist:xor_portal",                150, true);
        structureplacer.tryPlace(region, chunk, "archivist:neverforgetyou_structure",  100, false);
    }

    @Override public void m_213679_(WorldGenRegion region, long seed, RandomState randomState,
                                     BiomeManager biomeManager, StructureManager structureManager,
                                     ChunkAccess chunk, GenerationStep.Carving step) {}
    @Override public void m_6929_(WorldGenRegion region) {}
    @Override public int  m_6331_()  { return 128; }
    @Override public int  m_6337_()  { return SEA_LEVEL; }
    @Override public int  m_142062_() { return MIN_Y; }

    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level,
                         RandomState randomState) {
        // Answers with the terrain height for every heightmap type and ignores caves. Where a cave
        // opens the surface, this can lie above the real top block.
        return computeTerrainHeight(x, z);
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState randomState) {
        int height = computeTerrainHeight(x, z);
        // Holds one state per level from MIN_Y up to the height, inclusive. Indices below 32 (y
        // -32 to -1) are DEEPSLATE and the rest DOGTOOTH. Example: height 15 gives 48 states, 32
        // of them deepslate.
        int count  = height - MIN_Y + 1;
        BlockState[] states = new BlockState[count];
        BlockState dogtooth = blockreg.DOGTOOTH.get().m_49966_();
        for (int i = 0; i < count; i++)
            states[i] = (i < -MIN_Y) ? DEEPSLATE : dogtooth;
        return new NoiseColumn(MIN_Y, states);
    }

    @Override
    public void m_213600_(List<String> info, RandomState randomState, BlockPos pos) {
        info.add("NeverForgetYou Generator");
    }
}
