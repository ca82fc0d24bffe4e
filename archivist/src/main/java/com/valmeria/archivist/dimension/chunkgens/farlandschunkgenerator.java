/*
 * Generates terrain from its own 3D gradient-noise field: density() mixes several fractal layers
 * into one number per block, rawBlock() turns positive density into oreBlock's choice and empty
 * space below SEA_LEVEL into f_49990_, and m_213974_ writes that into every column of a chunk on
 * the given executor. A later pass, m_214194_, rewrites the top few f_50069_ blocks under each
 * opening. m_213609_ places FloatingTreeFeature trees high in the air. The height and column
 * queries recompute density or rawBlock from coordinates alone, and the class holds no fields of
 * its own, so results depend only on position.
 */
package com.valmeria.archivist.dimension.chunkgens;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.valmeria.archivist.events.far_lands.FloatingTreeFeature;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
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
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class farlandschunkgenerator extends ChunkGenerator {

    /**
     * Serializes only the biome source, under the key biome_source, read back through m_62218_ and
     * passed to the one-argument constructor; every other setting is a compile-time constant.
     */
    public static final Codec<farlandschunkgenerator> CODEC = RecordCodecBuilder.create(
            instance -> instance.group(
                    BiomeSource.f_47888_.fieldOf("biome_source").forGetter(ChunkGenerator::m_62218_)
            ).apply(instance, farlandschunkgenerator::new)
    );

    /**
     * Height at or below which density gets +2.5, and below which rawBlock fills empty cells with
     * f_49990_; at y = 64 itself the bonus applies but the fill does not.
     */
    private static final int SEA_LEVEL = 64;
    /**
     * Exclusive bound of the fill loop and start of the top-down scans, so filled heights run
     * 0..255.
     */
    private static final int WORLD_HEIGHT = 256;
    /**
     * Above this height density drops by 0.15 per block, e.g. y = 240 loses (10 / 20.0) * 3 = 1.5.
     */
    private static final int WALL_TOP = 230;
    private static final int MIN_Y = 0;
    /**
     * FLOATING_TREES_PER_CHUNK + 1 bounds the tree-count draw; MIN_TREE_Y and the span MAX_TREE_Y
     * - MIN_TREE_Y = 120 set the height draw.
     */
    private static final int FLOATING_TREES_PER_CHUNK = 2;
    private static final int MIN_TREE_Y = 100;
    private static final int MAX_TREE_Y = 220;

    public farlandschunkgenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    /**
     * Quintic curve 6t^5 - 15t^4 + 10t^3: maps 0 to 0, 0.5 to 0.5 and 1 to 1, with flat slope and
     * curvature at both ends so adjacent noise cells join without creases.
     */
    private static double fade(double t) {
        return t * t * t * (t * (t * 6.0 - 15.0) + 10.0);
    }

    /**
     * t = 0 gives a and t = 1 gives b; t is not clamped.
     */
    private static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }

    /**
     * Uses the low four bits of the hash to pick two axes and their signs, and returns that
     * gradient's dot product with the offset, e.g. h = 5 gives u = x, v = z and the result -x + z.
     */
    private static double grad(int h, double x, double y, double z) {
        h &= 15;
        double u = h < 8 ? x : y;
        double v = h < 4 ? y : (h == 12 || h == 14 ? x : z);
        return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
    }

    /**
     * Hashes a lattice corner and seed to 0..255 by xoring a linear term per coordinate into the
     * seed, then mixing with three shift-by-33 xors and two multiplies so neighbouring corners get
     * unrelated values. Long overflow wraps, so any coordinate is valid.
     */
    private static int ph(long x, long y, long z, long s) {
        long h = s;
        h ^= x * 1664525L + 1013904223L;
        h ^= y * 22695477L + 1L;
        h ^= z * 6364136223846793005L + 1442695040888963407L;
        h ^= h >>> 33;
        h *= 0xff51afd7ed558ccdL;
        h ^= h >>> 33;
        h *= 0xc4ceb9fe1a85ec53L;
        h ^= h >>> 33;
        return (int)(h & 255L);
    }

    /**
     * One octave of 3D gradient noise: each coordinate splits into a floor cell index and a
     * fraction in [0,1), the eight cell corners are hashed, each corner gradient is dotted with
     * the offset to that corner, and the eight values are blended trilinearly with fade() weights.
     * Math.floor keeps negatives right, e.g. x = -0.25 gives ix = -1 and fx = 0.75. At integer
     * points every weight selects the base corner, whose offset is zero, so the result is 0.
     */
    private static double p3(double x, double y, double z, long s) {
        long ix = (long)Math.floor(x);
        long iy = (long)Math.floor(y);
        long iz = (long)Math.floor(z);
        double fx = x - Math.floor(x);
        double fy = y - Math.floor(y);
        double fz = z - Math.floor(z);
        double ux = fade(fx);
        double uy = fade(fy);
        double uz = fade(fz);

        return lerp(uz,
                lerp(uy,
                        lerp(ux, grad(ph(ix, iy, iz, s), fx, fy, fz), grad(ph(ix + 1, iy, iz, s), fx - 1, fy, fz)),
                        lerp(ux, grad(ph(ix, iy + 1, iz, s), fx, fy - 1, fz), grad(ph(ix + 1, iy + 1, iz, s), fx - 1, fy - 1, fz))),
                lerp(uy,
                        lerp(ux, grad(ph(ix, iy, iz + 1, s), fx, fy, fz - 1), grad(ph(ix + 1, iy, iz + 1, s), fx - 1, fy, fz - 1)),
                        lerp(ux, grad(ph(ix, iy + 1, iz + 1, s), fx, fy - 1, fz - 1), grad(ph(ix + 1, iy + 1, iz + 1, s), fx - 1, fy - 1, fz - 1))));
    }

    /**
     * Sums oct octaves, each multiplying frequency by lac and amplitude by gain, with the seed
     * shifted by i * 99991 so octaves differ. Dividing by the summed amplitudes m keeps the result
     * on the scale of one p3 call, e.g. oct = 2, gain = 0.4 gives m = 1.4. With oct = 0 the
     * division would be 0/0; every caller here passes at least 2.
     */
    private static double fbm(double x, double y, double z, long s, int oct, double lac, double gain) {
        double v = 0.0;
        double a = 1.0;
        double f = 1.0;
        double m = 0.0;
        for (int i = 0; i < oct; i++) {
            v += p3(x * f, y * f, z * f, s + i * 99991L) * a;
            m += a;
            a *= gain;
            f *= lac;
        }
        return v / m;
    }

    /**
     * Signed solidity of one block, positive meaning solid: a height-independent wall field, small
     * 3D face detail, subtracted voids and a broad chaos term, then a sea-level bonus and a fade
     * near the top.
     */
    private double density(int x, int y, int z) {
        // Fixed values pin the ends: y 0..4 is always solid and y above 250 always empty, whatever
        // the noise says.
        if (y <= 4) return 10.0;
        if (y > 250) return -5.0;

        // y is fixed at 0 and the axes swap in the second call, so the wall field varies only in x
        // and z and the same pattern runs the full height of a column.
        double wallFieldX = fbm(x * 0.003, 0.0, z * 0.003, 0xdeadbeefL, 5, 2.2, 0.55);
        double wallFieldZ = fbm(z * 0.003, 0.0, x * 0.003, 0xbeefdeadL, 5, 2.2, 0.55);
        double wallField = (wallFieldX + wallFieldZ) * 0.5;

        double faceNoise = fbm(x * 0.04, y * 0.04, z * 0.04, 0xabcdef12L, 2, 2.0, 0.4) * 0.15;

        double voidN = fbm(x * 0.015, y * 0.010, z * 0.015, 0xcafebabeL, 3, 2.0, 0.5);
        // Voids cut in only where voidN exceeds 0.25, scaled by 4, e.g. voidN = 0.4 removes 0.6
        // density.
        double voidCut = voidN > 0.25 ? (voidN - 0.25) * 4.0 : 0.0;

        double chaos = fbm(x * 0.008, y * 0.012, z * 0.008, 0x13572468L, 4, 2.0, 0.5) * 0.4;

        double density = wallField + faceNoise - voidCut + chaos;

        // Shifts every cell at or below SEA_LEVEL toward solid by 2.5.
        if (y <= SEA_LEVEL) density += 2.5;

        if (y > WALL_TOP) {
            // (y - WALL_TOP) is an int, but dividing by 20.0 keeps the fraction: y = 231 gives
            // 0.05, y = 250 gives 1.0 and a 3.0 drop.
            double fade = (y - WALL_TOP) / 20.0;
            density -= fade * 3.0;
        }

        return density;
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender,
                                                    RandomState randomState,
                                                    StructureManager structureManager,
                                                    ChunkAccess chunk) {
        // Runs on the supplied executor and completes with the same chunk object; cx and cz are
        // the chunk's block origin, so blocks are written at local 0..15 while noise is sampled at
        // world wx, wz.
        return CompletableFuture.supplyAsync(() -> {
            int cx = chunk.m_7697_().f_45578_ * 16;
            int cz = chunk.m_7697_().f_45579_ * 16;

            BlockPos.MutableBlockPos mpos = new BlockPos.MutableBlockPos();

            for (int lx = 0; lx < 16; lx++) {
                for (int lz = 0; lz < 16; lz++) {
                    int wx = cx + lx;
                    int wz = cz + lz;

                    // Bottom layer is always f_50752_, set here, which is why the column loop
                    // starts at MIN_Y + 1.
                    mpos.m_122178_(lx, MIN_Y, lz);
                    chunk.m_6978_(mpos, Blocks.f_50752_.m_49966_(), false);

                    for (int y = MIN_Y + 1; y < WORLD_HEIGHT; y++) {
                        // Each call may run density's 19 noise octaves, so one chunk costs up to
                        // 16 * 16 * 255 such evaluations; a null leaves the chunk's existing
                        // content in place.
                        BlockState s = rawBlock(wx, y, wz);
                        if (s != null) {
                            mpos.m_122178_(lx, y, lz);
                            chunk.m_6978_(mpos, s, false);
                        }
                    }
                }
            }

            return chunk;
        }, executor);
    }

    /**
     * MIN_Y always gives f_50752_, positive density goes to oreBlock, empty cells below SEA_LEVEL
     * become f_49990_, and empty cells higher up give null, which callers treat as nothing to
     * place or as f_50016_.
     */
    private BlockState rawBlock(int x, int y, int z) {
        if (y == MIN_Y) return Blocks.f_50752_.m_49966_();

        double d = density(x, y, z);
        if (d > 0.0) return oreBlock(x, y, z);
        if (y < SEA_LEVEL) return Blocks.f_49990_.m_49966_();
        return null;
    }

    /**
     * Choice is fixed per position: coordinates are hashed, mixed and cut to r in 0..65535. r <
     * 460 (about 0.7%) at y 1..64 gives f_49996_; otherwise r < 655 (about 1.0%) at y 1..128 gives
     * f_49997_, so in y 1..64 that block takes only r 460..654; everything else is f_50069_, the
     * block the surface pass rewrites.
     */
    private BlockState oreBlock(int x, int y, int z) {
        long h = ((long) x * 1664525L) ^ ((long) y * 22695477L) ^ ((long) z * 6364136223846793005L) ^ 0xdeadf00dL;
        h ^= h >>> 33;
        h *= 0xff51afd7ed558ccdL;
        h ^= h >>> 33;
        int r = (int)(h & 0xFFFFL);

        if (y >= 1 && y <= 64 && r < 460) return Blocks.f_49996_.m_49966_();
        if (y >= 1 && y <= 128 && r < 655) return Blocks.f_49997_.m_49966_();
        return Blocks.f_50069_.m_49966_();
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213908_(Executor executor, RandomState randomState,
                                                    Blender blender,
                                                    StructureManager structureManager,
                                                    ChunkAccess chunk) {
        // Completes immediately with the chunk untouched; nothing is done at this stage.
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public void m_223076_(WorldGenLevel level, StructureManager structureManager, ChunkAccess chunk) {
    }

    @Override
    public void m_213609_(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {
        // Trees draw from the level's m_213780_() source, not from a per-chunk seed.
        generateFloatingTrees(level, chunk, level.m_213780_());
    }

    private void generateFloatingTrees(WorldGenLevel level, ChunkAccess chunk, RandomSource random) {
        int chunkX = chunk.m_7697_().f_45578_ * 16;
        int chunkZ = chunk.m_7697_().f_45579_ * 16;

        // The count is drawn with bound FLOATING_TREES_PER_CHUNK + 1 = 3, then each tree takes
        // three more draws from the same source, for x, y and z in that order.
        int treeCount = random.m_188503_(FLOATING_TREES_PER_CHUNK + 1);

        for (int i = 0; i < treeCount; i++) {
            int x = chunkX + random.m_188503_(16);
            // Height is MIN_TREE_Y plus a draw bounded by 120, placing trees well above SEA_LEVEL.
            int y = MIN_TREE_Y + random.m_188503_(MAX_TREE_Y - MIN_TREE_Y);
            int z = chunkZ + random.m_188503_(16);

            BlockPos pos = new BlockPos(x, y, z);

            placeFloatingTree(level, pos, random);
        }
    }

    private void placeFloatingTree(WorldGenLevel level, BlockPos pos, RandomSource random) {
        // A fresh feature and context are built per tree; the context carries the level, the
        // shared random and the target position, with Optional.empty() and null in the other
        // slots, and whatever m_142674_ returns is discarded.
        FloatingTreeFeature feature = new FloatingTreeFeature(NoneFeatureConfiguration.f_67815_);
        FeaturePlaceContext<NoneFeatureConfiguration> context = new FeaturePlaceContext<>(
                Optional.empty(),
                level,
                null,
                random,
                pos,
                NoneFeatureConfiguration.f_67816_
        );
        feature.m_142674_(context);
    }

    @Override
    public void m_214194_(WorldGenRegion region, StructureManager structureManager, RandomState randomState, ChunkAccess chunk) {
        // Scans each column from y = 255 down to 1. Cells where m_60795_() holds, or f_49990_
        // cells, arm hitAir and reset the count; the first f_50069_ below an opening becomes
        // f_50440_, the next three become f_50493_. Cells of any other state, such as oreBlock's
        // rarer picks, neither reset nor advance the count.
        BlockPos.MutableBlockPos mpos = new BlockPos.MutableBlockPos();
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                boolean hitAir = false;
                int dirtCount = 0;
                for (int y = WORLD_HEIGHT - 1; y >= 1; y--) {
                    mpos.m_122178_(lx, y, lz);
                    BlockState st = chunk.m_8055_(mpos);
                    if (st.m_60795_() || st.m_60713_(Blocks.f_49990_)) {
                        hitAir = true;
                        dirtCount = 0;
                    } else if (st.m_60713_(Blocks.f_50069_) && hitAir) {
                        // Trace: dirtCount 0 gives f_50440_, 1..3 give f_50493_; after the fourth
                        // rewrite dirtCount is 4, so the next f_50069_ takes the else branch.
                        if (dirtCount == 0) {
                            chunk.m_6978_(mpos, Blocks.f_50440_.m_49966_(), false);
                        } else if (dirtCount < 4) {
                            chunk.m_6978_(mpos, Blocks.f_50493_.m_49966_(), false);
                        } else {
                            // continue skips dirtCount++ and leaves this cell unchanged; deeper
                            // f_50069_ stays until the next opening rearms the scan.
                            hitAir = false;
                            dirtCount = 0;
                            continue;
                        }
                        dirtCount++;
                    }
                }
            }
        }
    }

    @Override
    public void m_213679_(WorldGenRegion region, long seed, RandomState rs, BiomeManager bm, StructureManager sm, ChunkAccess chunk, GenerationStep.Carving step) {
    }

    @Override
    public void m_6929_(WorldGenRegion region) {
    }

    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState rs) {
        // Returns one above the highest positive density, using density only, so f_49990_ filled
        // below SEA_LEVEL is not counted and type is ignored. Since density is 10 for y ≤ 4, the
        // scan returns at least 5 whenever m_141937_() is 4 or lower.
        for (int y = WORLD_HEIGHT - 1; y >= level.m_141937_(); y--) {
            if (density(x, y, z) > 0.0) return y + 1;
        }
        return level.m_141937_();
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState rs) {
        // One entry per level height, index i holding y = m_141937_() + i; a null from rawBlock
        // becomes f_50016_ so the column has no gaps.
        BlockState[] s = new BlockState[level.m_141928_()];
        for (int i = 0; i < s.length; i++) {
            int y = level.m_141937_() + i;
            s[i] = rawBlock(x, y, z);
            if (s[i] == null) s[i] = Blocks.f_50016_.m_49966_();
        }
        return new NoiseColumn(level.m_141937_(), s);
    }

    @Override
    public void m_213600_(List<String> lines, RandomState rs, BlockPos pos) {
        // Reports the raw density at pos to three decimals; above y = 0, positive values are the
        // cells rawBlock sends to oreBlock.
        lines.add(
                String.format(
                        "FarLands density=%.3f",
                        density(pos.m_123341_(), pos.m_123342_(), pos.m_123343_())
                )
        );
    }

    @Override
    public int m_6337_() {
        return SEA_LEVEL;
    }

    @Override
    public int m_142062_() {
        // Matches MIN_Y, the layer the fill writes first; m_6331_ returns WORLD_HEIGHT, the fill
        // loop's bound.
        return 0;
    }

    @Override
    public int m_6331_() {
        return WORLD_HEIGHT;
    }
}
