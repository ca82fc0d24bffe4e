/*
 * Generates a dimension of floating islands from four separate 2D noise fields sampled per column,
 * with no 3D density and no later generation stages. Each block is decided by blockAt, which
 * derives an island surface and a mirrored bottom from island noise, then layers clouds, edge
 * lakes with falling water, trees, grass and stone in a fixed priority. The chunk fill, the column
 * query, the height query, the debug text and the spawn search all call the same static helpers,
 * so they agree on terrain; the only mutable state they share is the lazily cached block states.
 * Noise seeds are constants and the RandomState arguments are not read, so the layout is the same
 * in every world.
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
import net.minecraft.world.level.levelgen.synth.PerlinSimplexNoise;

public class aetherchunkgenerator extends ChunkGenerator {

    /**
     * Serializes the generator as a single biome_source field and rebuilds it through the
     * one-argument constructor.
     */
    public static final Codec<aetherchunkgenerator> CODEC =
            RecordCodecBuilder.create(instance -> instance.group(
                    BiomeSource.f_47888_.fieldOf("biome_source")
                            .forGetter(ChunkGenerator::m_62218_)
            ).apply(instance, aetherchunkgenerator::new));

    /**
     * Build range and sea level reported by the overrides at the end; the fill loop also starts at
     * y 0 and stops below WORLD_HEIGHT.
     */
    private static final int MIN_Y        = 0;
    private static final int WORLD_HEIGHT = 256;
    private static final int SEA_LEVEL    = 0;


    // Floating islands
    private static final int    ISLAND_CENTER_Y     = 90;
    /**
     * Surface heights run from ISLAND_CENTER_Y + 1 to ISLAND_CENTER_Y + ISLAND_MAX_THICKNESS, i.e.
     * 91 to 102, and bottoms mirror them from 89 down to 78.
     */
    private static final int    ISLAND_MAX_THICKNESS = 12;
    private static final double ISLAND_SCALE        = 0.02;
    /**
     * Columns whose mapped island noise is below this have no island; lowering it makes islands
     * wider and more connected.
     */
    private static final double ISLAND_THRESHOLD    = 0.55;
    /**
     * Fixed seed and a single octave index, so island shapes are identical between worlds.
     */
    private static final PerlinSimplexNoise ISLAND_NOISE =
            new PerlinSimplexNoise(RandomSource.m_216335_(8417539L), List.of(0));

    // Lake system (waterfalls)
    private static final double LAKE_SCALE     = 0.06;
    /**
     * A lake also needs its column to lie within LAKE_EDGE_SEARCH blocks of an island edge, not
     * just lake noise above this value.
     */
    private static final double LAKE_THRESHOLD = 0.66;
    private static final int    LAKE_EDGE_SEARCH = 3;
    /**
     * Water replaces the top two island layers of a lake column.
     */
    private static final int    LAKE_DEPTH     = 2;
    /**
     * Below the island bottom the same column keeps water down to surface - 49, so surface 97 with
     * bottom 83 gives falling water from y 82 down to y 48.
     */
    private static final int    WATERFALL_MAX_DROP = 50;
    private static final PerlinSimplexNoise LAKE_NOISE =
            new PerlinSimplexNoise(RandomSource.m_216335_(2231887L), List.of(0));

    // Tree system
    private static final double TREE_SCALE     = 0.04;
    private static final double TREE_THRESHOLD = 0.70;
    private static final PerlinSimplexNoise TREE_NOISE =
            new PerlinSimplexNoise(RandomSource.m_216335_(5554421L), List.of(0));
    /**
     * A tree column gets a log at the surface and leaves in the TREE_HEIGHT - 1 layers just below
     * it, replacing stone there.
     */
    private static final int TREE_HEIGHT     = 6;
    private static final int TREE_LEAF_RADIUS = 2;

    // Cloud system
    private static final double CLOUD_SCALE      = 0.01;
    private static final double CLOUD_THRESHOLD  = 0.50;
    private static final PerlinSimplexNoise CLOUD_NOISE =
            new PerlinSimplexNoise(RandomSource.m_216335_(1129933L), List.of(0));
    /**
     * Clouds occupy y 70 to 73, below the lowest possible island bottom of 78, and are placed only
     * in columns that have an island.
     */
    private static final int CLOUD_MIN_Y = ISLAND_CENTER_Y - 20;
    private static final int CLOUD_MAX_Y = ISLAND_CENTER_Y - 17;

    // Cached blocks
    private static net.minecraft.world.level.block.state.BlockState stoneCache,
            grassCache, treeLogCache, treeLeafCache, cloudCache;

    public aetherchunkgenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() { return CODEC; }


//  NOISE HELPERS


    private static double islandNoise(int x, int z) {
        // Maps noise in -1..1 onto 0..1 so it can be compared with the thresholds; the lake, tree
        // and cloud helpers do the same at their own scales.
        double n = ISLAND_NOISE.m_75449_(x * ISLAND_SCALE, z * ISLAND_SCALE, false);
        return (n + 1.0) * 0.5;
    }

    private static int islandSurfaceHeight(int x, int z) {
        double density = islandNoise(x, z);
        // -1 marks a column with no island; every caller tests the result for a negative value.
        if (density < ISLAND_THRESHOLD) return -1;
        // Normalises the excess over the threshold to 0..1: density 0.775 gives t = 0.225 / 0.45 =
        // 0.5, then round(0.5 * 11) = 6 (Math.round takes 5.5 up), so the surface is 90 + 1 + 6 =
        // 97.
        double t = (density - ISLAND_THRESHOLD) / (1.0 - ISLAND_THRESHOLD);
        return ISLAND_CENTER_Y + 1 + (int) Math.round(t * (ISLAND_MAX_THICKNESS - 1));
    }

    private static double lakeNoise(int x, int z) {
        double n = LAKE_NOISE.m_75449_(x * LAKE_SCALE, z * LAKE_SCALE, false);
        return (n + 1.0) * 0.5;
    }

    /**
     * True only for island columns where at least one of the twelve axis-aligned neighbours up to
     * LAKE_EDGE_SEARCH blocks away has no island; diagonals are not checked, and one call can
     * sample island noise thirteen times.
     */
    private static boolean isNearIslandEdge(int x, int z) {
        if (islandSurfaceHeight(x, z) < 0) return false;
        for (int d = 1; d <= LAKE_EDGE_SEARCH; d++) {
            if (islandSurfaceHeight(x + d, z) < 0) return true;
            if (islandSurfaceHeight(x - d, z) < 0) return true;
            if (islandSurfaceHeight(x, z + d) < 0) return true;
            if (islandSurfaceHeight(x, z - d) < 0) return true;
        }
        return false;
    }

    private static boolean isLakeColumn(int x, int z) {
        // The edge test runs first, so lake noise is only sampled for island columns near an edge.
        return isNearIslandEdge(x, z) && lakeNoise(x, z) > LAKE_THRESHOLD;
    }

    private static double treeNoise(int x, int z) {
        double n = TREE_NOISE.m_75449_(x * TREE_SCALE, z * TREE_SCALE, false);
        return (n + 1.0) * 0.5;
    }

    private static boolean shouldHaveTree(int x, int z) {
        // The island check makes this false over empty columns, which the debug line relies on;
        // inside blockAt the column is already known to have an island.
        return treeNoise(x, z) > TREE_THRESHOLD && islandSurfaceHeight(x, z) >= 0;
    }

    private static double cloudNoise(int x, int z) {
        double n = CLOUD_NOISE.m_75449_(x * CLOUD_SCALE, z * CLOUD_SCALE, false);
        return (n + 1.0) * 0.5;
    }

    private static boolean shouldHaveCloud(int x, int y, int z) {
        // The height band is tested before the noise, so most y values skip the noise sample.
        return y >= CLOUD_MIN_Y && y <= CLOUD_MAX_Y && cloudNoise(x, z) > CLOUD_THRESHOLD;
    }

//  BLOCK PLACEMENT LOGIC

    private BlockState blockAt(int x, int y, int z) {
        int surface = islandSurfaceHeight(x, z);
        if (surface < 0) return null;

        // Mirrors the surface about ISLAND_CENTER_Y, so an island reaches as far below 90 as above
        // it: surface 97 gives bottom 83.
        int bottom = ISLAND_CENTER_Y - (surface - ISLAND_CENTER_Y);

        // Clouds are checked first and win over every other layer; their band lies below any
        // island bottom, so they never replace island blocks but do cut through waterfall water
        // there.
        if (shouldHaveCloud(x, y, z)) return ARCHIVIST_CLOUD();

        if (y >= bottom && y <= surface) {
            // Lake water is tested before trees, so a column that is both gets water in its top
            // two layers, no log, and leaves only from surface - 5 to surface - 2.
            if (isLakeColumn(x, z) && y > surface - LAKE_DEPTH && y <= surface)
                return Blocks.f_49990_.m_49966_();

            if (shouldHaveTree(x, z) && y == surface)
                return ARCHIVIST_TREE_LOG();
            if (shouldHaveTree(x, z) && y > surface - TREE_HEIGHT && y < surface)
                return ARCHIVIST_TREE_LEAF();

            if (y == surface) return ARCHIVIST_GRASS();
            return ARCHIVIST_STONE();
        }

        // Reached only outside the island span, where y < surface means below the bottom, forming
        // the falling water under an edge lake.
        if (isLakeColumn(x, z) && y < surface && y > surface - WATERFALL_MAX_DROP)
            return Blocks.f_49990_.m_49966_();

        return null;
    }

    //  Block cache helpers
    private static net.minecraft.world.level.block.state.BlockState ARCHIVIST_STONE() {
        // Each helper caches its state on first use; if obtaining the first state throws, a second
        // fixed state is cached instead and kept for the rest of the run.
        if (stoneCache == null) {
            try { stoneCache = Blocks.f_50652_.m_49966_(); }
            catch (Exception e) { stoneCache = Blocks.f_50069_.m_49966_(); }
        }
        return stoneCache;
    }

    private static net.minecraft.world.level.block.state.BlockState ARCHIVIST_GRASS() {
        if (grassCache == null) {
            // A throw from the registry entry's get lands in the catch, and the fallback is then
            // cached permanently, not retried.
            try { grassCache = RegistryHub.AETHER_GRASS.get().m_49966_(); }
            catch (Exception e) { grassCache = Blocks.f_50440_.m_49966_(); }
        }
        return grassCache;
    }

    private static net.minecraft.world.level.block.state.BlockState ARCHIVIST_TREE_LOG() {
        if (treeLogCache == null) {
            try { treeLogCache = Blocks.f_50283_.m_49966_(); }
            catch (Exception e) { treeLogCache = Blocks.f_49999_.m_49966_(); }
        }
        return treeLogCache;
    }

    private static net.minecraft.world.level.block.state.BlockState ARCHIVIST_TREE_LEAF() {
        if (treeLeafCache == null) {
            try { treeLeafCache = RegistryHub.LEAVES_4K.get().m_49966_(); }
            catch (Exception e) { treeLeafCache = Blocks.f_50050_.m_49966_(); }
        }
        return treeLeafCache;
    }

    private static net.minecraft.world.level.block.state.BlockState ARCHIVIST_CLOUD() {
        if (cloudCache == null) {
            try { cloudCache = RegistryHub.CLOUD_BLOCK.get().m_49966_(); }
            catch (Exception e) { cloudCache = Blocks.f_50127_.m_49966_(); }
        }
        return cloudCache;
    }


//  ChunkGenerator OVERRIDES

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(
            Executor executor, Blender blender, RandomState randomState,
            StructureManager structureManager, ChunkAccess chunk) {

        // Chunk coordinates times 16 give the world x and z of the chunk's minimum corner; noise
        // uses world coordinates while the block position handed to the chunk uses local 0..15.
        int cx = chunk.m_7697_().f_45578_ * 16;
        int cz = chunk.m_7697_().f_45579_ * 16;

        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int wx = cx + lx;
                int wz = cz + lz;
                // All 256 heights of every column are evaluated, 65,536 blockAt calls per chunk,
                // each recomputing noise; a null result leaves that position untouched.
                for (int y = 0; y < WORLD_HEIGHT; y++) {
                    BlockState s = blockAt(wx, y, wz);
                    if (s != null) chunk.m_6978_(new BlockPos(lx, y, lz), s, false);
                }
            }
        }
        // The work is done synchronously on the calling thread, so the returned future is already
        // complete.
        return CompletableFuture.completedFuture(chunk);
    }

    /**
     * These remaining generation stages do nothing, so chunks contain only the blocks set by the
     * fill loop.
     */
    @Override public void m_214194_(WorldGenRegion r, StructureManager sm, RandomState rs, ChunkAccess c) {}
    @Override public void m_213679_(WorldGenRegion r, long s, RandomState rs, BiomeManager bm, StructureManager sm, ChunkAccess c, GenerationStep.Carving step) {}
    @Override public void m_6929_(WorldGenRegion r) {}
    @Override public void m_213609_(WorldGenLevel l, ChunkAccess c, StructureManager sm) {}
    @Override public CompletableFuture<ChunkAccess> m_213908_(Executor ex, RandomState rs, Blender b, StructureManager sm, ChunkAccess c) {
        return CompletableFuture.completedFuture(c);
    }
    @Override public void m_223076_(WorldGenLevel world, StructureManager sm, ChunkAccess chunk) {}

    @Override
    public int m_214096_(int x, int z, Heightmap.Types types,
                         LevelHeightAccessor level, RandomState rs) {
        // The heightmap type is ignored, so every type gets the same answer.
        int surface = islandSurfaceHeight(x, z);
        // One above the island surface; columns without an island report just above the floor.
        return surface < 0 ? MIN_Y + 1 : surface + 1;
    }

    @Override
    public NoiseColumn m_214184_(int x, int z,
                                 LevelHeightAccessor level, RandomState rs) {
        // Unlike the fill loop, this column spans the level's own minimum and height, so it can
        // cover y values the fill never places.
        BlockState[] states = new BlockState[level.m_141928_()];
        for (int i = 0; i < states.length; i++) {
            int y = level.m_141937_() + i;
            BlockState s = blockAt(x, y, z);
            // Positions with no block get one fixed default state instead of null.
            states[i] = s != null ? s : Blocks.f_50016_.m_49966_();
        }
        return new NoiseColumn(level.m_141937_(), states);
    }

    @Override
    public void m_213600_(List<String> lines, RandomState rs, BlockPos pos) {
        // Reports the mapped island density to two decimals, not the thresholded surface, plus
        // lake, tree and cloud flags for the position's column and height.
        lines.add("Aether | island_density=" +
                String.format("%.2f", islandNoise(pos.m_123341_(), pos.m_123343_())) +
                " | lake=" + isLakeColumn(pos.m_123341_(), pos.m_123343_()) +
                " | tree=" + shouldHaveTree(pos.m_123341_(), pos.m_123343_()) +
                " | cloud=" + shouldHaveCloud(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()));
    }

    public static BlockPos safeSpawn() {
        // Searches square rings of radius 0 to 63 around the world origin, nearest ring first,
        // returning one block above the first island surface found.
        for (int r = 0; r < 64; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Skips interior cells already covered by smaller rings, so each ring visits
                    // only its border, with dx and then dz running upward from -r.
                    if (Math.abs(dx) != r && Math.abs(dz) != r) continue;
                    int surface = islandSurfaceHeight(dx, dz);
                    if (surface >= 0) return new BlockPos(dx, surface + 1, dz);
                }
            }
        }
        // With no island within 63 blocks, spawns at y 103, one above the highest possible surface
        // of 102.
        return new BlockPos(0, ISLAND_CENTER_Y + ISLAND_MAX_THICKNESS + 1, 0);
    }

    @Override public int m_6337_()      { return SEA_LEVEL; }
    @Override public int m_142062_()    { return MIN_Y; }
    @Override public int m_6331_()      { return WORLD_HEIGHT; }
}
