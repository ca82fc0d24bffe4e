/*
 * Fills each chunk with a solid landscape that has ellipsoid caves cut into it, and reports
 * matching heights and columns to callers. m_213974_ runs generateTerrain on the supplied
 * executor. generateTerrain first builds a 16×16 height grid from computeTerrainHeight, then
 * gathers the caves of this chunk and its eight neighbours through gatherCaves. It then writes
 * every block from MIN_Y to MAX_Y in each column, and afterwards records the top non-air block of
 * each column in the WORLD_SURFACE_WG heightmap. The lookup methods m_214096_ and m_214184_ reuse
 * computeTerrainHeight, so they describe the land without caves.
 */
package com.valmeria.archivist.dimension.chunkgens;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.valmeria.archivist.RegistryHub;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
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

public class neverforgetyouchunkgenerator extends ChunkGenerator {
    /**
     * Reads and writes a single "biome_source" field and hands it to the one-argument constructor,
     * so the biome source is the only state that is stored.
     */
    public static final Codec<neverforgetyouchunkgenerator> CODEC =
            RecordCodecBuilder.create(instance -> instance.group(
                    BiomeSource.f_47888_.fieldOf("biome_source").forGetter(ChunkGenerator::m_62218_)
            ).apply(instance, neverforgetyouchunkgenerator::new));

    private static final int SEA_LEVEL = 0;
    /**
     * The block loop runs from MIN_Y to MAX_Y inclusive, which is 129 levels per column, and
     * m_142062_ reports MIN_Y.
     */
    private static final int MIN_Y     = -32;
    private static final int MAX_Y     = 96;

    /**
     * computeTerrainHeight returns TERRAIN_BASE - 32 + (int)(h * TERRAIN_RANGE) with h in [0,1],
     * so surface heights run from -12 up to 43.
     */
    private static final int TERRAIN_BASE  = 20;
    private static final int TERRAIN_RANGE = 55;

    /**
     * gatherCaves scans a 3×3 block of chunks, so each chunk tests 4 × 9 = 36 ellipsoids.
     */
    private static final int CAVES_PER_CHUNK = 4;
    /**
     * Horizontal radii fall in [7, 14) because the hash is below 1. That is under one chunk width,
     * so no cave centred two chunks away can reach this chunk, which is why the 3×3 scan is
     * enough.
     */
    private static final float CAVE_RADIUS_MIN    = 7.0F;
    private static final float CAVE_RADIUS_SPREAD = 7.0F;
    private static final float CAVE_V_FACTOR      = 0.6F;
    private static final float CAVE_DEPTH_MIN     = 3.0F;
    private static final float CAVE_DEPTH_SPREAD  = 6.0F;

    private static final BlockState AIR       = Blocks.f_50016_.m_49966_();
    private static final BlockState DEEPSLATE = Blocks.f_152550_.m_49966_();

    // Sine lookup table covering one full period.
    private static final int    TABLE_SIZE = 2048;
    /**
     * Entry i holds sin(2πi/2048). sincos reads it instead of calling Math.sin for every sample.
     */
    private static final float[] SIN_TABLE = new float[TABLE_SIZE];
    static {
        for (int i = 0; i < TABLE_SIZE; i++)
            SIN_TABLE[i] = (float) Math.sin((double) i * Math.PI * 2.0 / TABLE_SIZE);
    }

    public neverforgetyouchunkgenerator(BiomeSource biomeSource) { super(biomeSource); }

    @Override protected Codec<? extends ChunkGenerator> m_6909_() { return CODEC; }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender,
            RandomState randomState, StructureManager structureManager, ChunkAccess chunk) {
        // generateTerrain mutates the chunk in place, and the future completes with that same
        // chunk object.
        return CompletableFuture.supplyAsync(() -> { generateTerrain(chunk); return chunk; }, executor);
    }

    // ── Main terrain generation ──────────────────────────────────────────────

    private void generateTerrain(ChunkAccess chunk) {
        int chunkX = chunk.m_7697_().m_45604_();
        int chunkZ = chunk.m_7697_().m_45605_();
        // Looked up once per chunk rather than once per block.
        BlockState dogtooth = RegistryHub.DOGTOOTH.get().m_49966_();

        // Pre-compute 16×16 terrain heightmap once per chunk.
        int[][] heights = new int[16][16];
        // Heights are computed before the cave scan and the block loop, so each column's height is
        // sampled once even though the loop below visits 129 y levels.
        for (int lx = 0; lx < 16; lx++)
            for (int lz = 0; lz < 16; lz++)
                heights[lx][lz] = computeTerrainHeight(chunkX + lx, chunkZ + lz);

        // Gather cave ellipsoids from this and all 8 neighboring chunks.
        CaveData caves = gatherCaves(chunkX, chunkZ, heights);

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int wx = chunkX + lx;
                int wz = chunkZ + lz;
                int terrainH = heights[lx][lz];

                // Pre-compute the x/z contribution of each cave for this (lx, lz).
                float[] dxRH2 = new float[caves.count];
                float[] dzRH2 = new float[caves.count];
                for (int c = 0; c < caves.count; c++) {
                    float dx = wx - caves.cx[c];
                    float dz = wz - caves.cz[c];
                    float rh2 = caves.rh[c] * caves.rh[c];
                    dxRH2[c] = dx * dx / rh2;
                    dzRH2[c] = dz * dz / rh2;
                }

                // Every y in range is written, so air above the surface is set explicitly and
                // nothing left in the chunk survives.
                for (int y = MIN_Y; y <= MAX_Y; y++) {
                    pos.m_122178_(wx, y, wz);
                    // Caves are tested only at or below the surface height; everything above the
                    // surface becomes AIR whatever the caves say.
                    if (y <= terrainH) {
                        boolean carved = false;
                        for (int c = 0; c < caves.count; c++) {
                            float dy = y - caves.cy[c];
                            float rv2 = caves.rv[c] * caves.rv[c];
                            // A point is inside when dx²/rh² + dy²/rv² + dz²/rh² < 1. For example,
                            // with rh = 10 and rv = 6, a point 5 blocks out horizontally and 3
                            // blocks down gives 0.25 + 0.25 = 0.5, so it is carved.
                            if (dxRH2[c] + dy * dy / rv2 + dzRH2[c] < 1.0F) {
                                carved = true;
                                break;
                            }
                        }
                        if (carved) {
                            chunk.m_6978_(pos, AIR, false);
                        } else {
                            // Solid blocks below y 0 become DEEPSLATE and those from y 0 upward
                            // become dogtooth, so the layer boundary sits at SEA_LEVEL.
                            chunk.m_6978_(pos, y < SEA_LEVEL ? DEEPSLATE : dogtooth, false);
                        }
                    } else {
                        // Above the terrain height.
                        chunk.m_6978_(pos, AIR, false);
                    }
                }
            }
        }

        // Seed the WORLD_SURFACE_WG heightmap with the topmost non-air block of each column.
        Heightmap wsg = chunk.m_6005_(Heightmap.Types.WORLD_SURFACE_WG);
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                // Scans down from the top and stops at the first block that fails m_60795_. If
                // every level in a column passes that check, the heightmap for that column is left
                // untouched.
                for (int y = MAX_Y; y >= MIN_Y; y--) {
                    BlockState bs = chunk.m_8055_(pos.m_122178_(chunkX + lx, y, chunkZ + lz));
                    if (!bs.m_60795_()) { wsg.m_64249_(lx, y, lz, bs); break; }
                }
            }
        }
    }

    // ── Cave ellipsoid data ──────────────────────────────────────────────────

    /** Pre-computed cave parameter arrays, all the same length. */
    private static class CaveData {
        final float[] cx, cy, cz; // center coords
        final float[] rh, rv;     // horizontal and vertical radii
        /**
         * Every array is taken to be as long as cx; gatherCaves always allocates all five arrays
         * at the same length.
         */
        final int count;
        CaveData(float[] cx, float[] cy, float[] cz, float[] rh, float[] rv) {
            this.cx = cx; this.cy = cy; this.cz = cz;
            this.rh = rh; this.rv = rv;
            this.count = cx.length;
        }
    }

    /**
     * Collects cave ellipsoids from this chunk and all 8 neighbors.
     *
     * Because the hashes are deterministic, neighbor results are identical no matter
     * which chunk computes them, so caves line up at every shared boundary.
     */
    private CaveData gatherCaves(int chunkX, int chunkZ, int[][] localHeights) {
        // Each slot is filled exactly once by the nested loops, so idx ends at total and no entry
        // is left at zero.
        int total = CAVES_PER_CHUNK * 9;
        float[] cx = new float[total], cy = new float[total], cz = new float[total];
        float[] rh = new float[total], rv = new float[total];
        int idx = 0;

        for (int nx = -1; nx <= 1; nx++) {
            for (int nz = -1; nz <= 1; nz++) {
                // ncx and ncz are block coordinates: the neighbour chunk's corner is offset by
                // whole multiples of 16 from this chunk's corner.
                int ncx = chunkX + nx * 16;
                int ncz = chunkZ + nz * 16;
                for (int c = 0; c < CAVES_PER_CHUNK; c++) {
                    // Hash uses the *neighbor's* chunk origin + index.
                    // Any two chunks looking at the same neighbor get the same cave.
                    double s1 = frac(Math.sin(ncx * 127.1 + ncz * 311.7 + c * 74.3  ) * 43758.5453);
                    // Each line mixes the same inputs with different multipliers, so s1..s5 act as
                    // five separate values in [0, 1) for one cave.
                    double s2 = frac(Math.sin(ncx * 269.5 + ncz * 183.3 + c * 19.9  ) * 43758.5453);
                    double s3 = frac(Math.sin(ncx *  91.3 + ncz * 457.1 + c * 33.1  ) * 43758.5453);
                    double s4 = frac(Math.sin(ncx *  53.1 + ncz * 211.7 + c * 99.1  ) * 43758.5453);
                    double s5 = frac(Math.sin(ncx * 173.7 + ncz * 391.3 + c * 41.7  ) * 43758.5453);

                    // s1 and s2 lie in [0, 1), so the centre always falls inside the 16-block span
                    // of the chunk that owns the cave.
                    float tcx = ncx + (float)(s1 * 16.0);
                    float tcz = ncz + (float)(s2 * 16.0);
                    // The centre is truncated toward zero before sampling. Because this is the
                    // same function the columns use, the cave's depth is measured from the actual
                    // surface at its centre.
                    int surfH = computeTerrainHeight((int)tcx, (int)tcz);
                    float depth = CAVE_DEPTH_MIN + (float)(s3 * CAVE_DEPTH_SPREAD);
                    // Depth lies in [3, 9), so every cave centre sits a few blocks under the local
                    // surface. For example, with surfH = 20 and s3 = 0.5, the centre is at y 14.
                    float tcy = surfH - depth;
                    float trh = CAVE_RADIUS_MIN + (float)(s4 * CAVE_RADIUS_SPREAD);
                    // The vertical radius is 0.6 of the horizontal one plus up to 2. For example,
                    // trh = 10 and s5 = 0.5 give trv = 7, which makes the caves flatter than they
                    // are wide.
                    float trv = trh * CAVE_V_FACTOR + (float)(s5 * 2.0);

                    cx[idx]=tcx; cy[idx]=tcy; cz[idx]=tcz; rh[idx]=trh; rv[idx]=trv;
                    idx++;
                }
            }
        }
        return new CaveData(cx, cy, cz, rh, rv);
    }

    /**
     * Returns the fractional part toward negative infinity, so frac(-2.3) is 0.7 and the result
     * always lies in [0, 1).
     */
    private static double frac(double d) { return d - Math.floor(d); }

    // ── Terrain height ───────────────────────────────────────────────────────

    private int computeTerrainHeight(int x, int z) {
        // Four layers of sin*sin noise with decreasing weights.
        double h = 0.0;
        // Each layer lies in [-1, 1] and the weights 0.40 + 0.25 + 0.20 + 0.15 sum to 1, so the
        // sum stays in [-1, 1].
        h += sincos(x, z, 0.012, 0.0,  0.0)  * 0.40;
        h += sincos(x, z, 0.030, 1.3,  0.7)  * 0.25;
        h += sincos(x, z, 0.060, 2.1,  3.3)  * 0.20;
        h += sincos(x, z, 0.110, 4.7,  1.9)  * 0.15;

        h = (h + 1.0) * 0.5;               // [-1,1] → [0,1]
        // Smoothstep keeps h in [0,1] but pulls values toward the ends, flattening hilltops and
        // valleys. A sum of 0 maps to 0.5 and stays at 0.5, giving height -12 + 27 = 15.
        h = h * h * (3.0 - 2.0 * h);       // smoothstep
        return TERRAIN_BASE - 32 + (int)(h * TERRAIN_RANGE);
    }

    /**
     * Evaluates sin(cx)*sin(cz) using a 2048-entry lookup table.
     * No transcendental calls at runtime — just table reads and one multiply.
     * Floor-mod handles negative world coordinates correctly.
     */
    private double sincos(int x, int z, double freq, double phaseX, double phaseZ) {
        // The angle is scaled to table steps. For example, x = 100 at freq 0.012 gives 1.2 rad, or
        // step 391. The cast truncates toward zero, and floorMod then wraps negative steps, so
        // -391 becomes 1657.
        int ix = Math.floorMod((int)((x * freq + phaseX) * TABLE_SIZE / (2.0 * Math.PI)), TABLE_SIZE);
        int iz = Math.floorMod((int)((z * freq + phaseZ) * TABLE_SIZE / (2.0 * Math.PI)), TABLE_SIZE);
        return SIN_TABLE[ix] * SIN_TABLE[iz];
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213908_(Executor executor, RandomState randomState,
            Blender blender, StructureManager structureManager, ChunkAccess chunk) {
        // Returns the chunk unchanged, because generateTerrain has already written every block.
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public void m_223076_(WorldGenLevel level, StructureManager structureManager, ChunkAccess chunk) {}

    @Override
    public void m_213609_(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {}

    @Override
    public void m_214194_(WorldGenRegion region, StructureManager sm, RandomState rs, ChunkAccess chunk) {}

    @Override
    public void m_213679_(WorldGenRegion region, long seed, RandomState rs, BiomeManager bm,
            StructureManager sm, ChunkAccess chunk, GenerationStep.Carving step) {}

    @Override public void m_6929_(WorldGenRegion region) {}
    /**
     * 128 equals MAX_Y - MIN_Y.
     */
    @Override public int  m_6331_() { return 128; }
    @Override public int  m_6337_() { return SEA_LEVEL; }
    @Override public int  m_142062_() { return MIN_Y; }

    /**
     * Ignores the heightmap type and the caves, so the answer is the uncarved surface from the
     * same formula that generateTerrain uses.
     */
    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level,
            RandomState rs) { return computeTerrainHeight(x, z); }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState rs) {
        int height = computeTerrainHeight(x, z);
        // Holds one state per level from MIN_Y up to the surface. For example, height 15 gives 48
        // states: 32 DEEPSLATE for y -32..-1 and 16 dogtooth for y 0..15.
        int count = height - MIN_Y + 1;
        BlockState[] states = new BlockState[count];
        BlockState dogtooth = RegistryHub.DOGTOOTH.get().m_49966_();
        for (int i = 0; i < count; i++)
            states[i] = (MIN_Y + i) < SEA_LEVEL ? DEEPSLATE : dogtooth;
        return new NoiseColumn(MIN_Y, states);
    }

    @Override
    public void m_213600_(List<String> info, RandomState rs, BlockPos pos) {
        // The only line this generator adds to the debug info list.
        info.add("NeverForgetYou Generator");
    }
}
