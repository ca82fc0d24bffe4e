/*
 * Builds every block from two coordinate tests: isSolid checks that x and z are both even, and
 * blockAt adds that y equals SLAB_BOTTOM. The fill step, base column, height query and debug line
 * all rely on these tests, so changing isSolid or the layer height changes all of them. safeSpawn
 * depends on (0, 0) passing isSolid. The generator holds only its biome source. Decoration runs
 * the same five structureplacer.tryPlace calls as farlandschunkgenerator, with no surface pass.
 */
package com.valmeria.archivist.dimension.chunkgens;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.structureplacer;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.Level;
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

/**
 * Flat grid world: a single layer at y 68 over every column whose x and z are both even, so one
 * column in four, plus one RegistryHub.BOUNDARY_TO_FAR_LANDS block at y 13 under each of those
 * columns. Carving and mob spawning do nothing.
 */
public class bedrockfarlandschunkgenerator extends ChunkGenerator {
    public static final Codec<bedrockfarlandschunkgenerator> CODEC = RecordCodecBuilder.create(
            instance -> instance.group(
                    BiomeSource.f_47888_.fieldOf("biome_source").forGetter(ChunkGenerator::m_62218_)
            ).apply(instance, bedrockfarlandschunkgenerator::new));

    /**
     * A public ResourceKey<Level> with namespace archivist and path bedrock_far_lands, so callers
     * can name this level without rebuilding the id.
     */
    public static final ResourceKey<Level> BEDROCK_FAR_LANDS_DIM = ResourceKey.m_135785_(
            Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("archivist", "bedrock_far_lands"));

    private static final int SEA_LEVEL = 64;
    /**
     * SLAB_BOTTOM and SLAB_TOP are both 68, so the layer is one block thick. blockAt tests only
     * SLAB_BOTTOM, while safeSpawn and the height query use SLAB_TOP.
     */
    private static final int SLAB_BOTTOM = 68;
    private static final int SLAB_TOP = 68;
    private static final int WORLD_HEIGHT = 256;
    private static final int MIN_Y = 0;

    public bedrockfarlandschunkgenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    public static boolean isSolid(int x, int z) {
        // The low-bit test also holds for negatives in two's complement: -4 & 1 is 0, so -4 counts
        // as even, and -3 & 1 is 1; (2, -4) is solid and (-3, 0) is not.
        return (x & 1) == 0 && (z & 1) == 0;
    }

    /**
     * Arrival spot: on top of the slab block at (0, 0), which is solid because both coordinates
     * are even.
     */
    public static BlockPos safeSpawn() {
        // SLAB_TOP + 1 = 69, the first empty y above the layer.
        return new BlockPos(0, SLAB_TOP + 1, 0);
    }

    /**
     * Returns null for empty positions so callers can tell nothing apart from a block; the fill
     * skips nulls and the base column turns them into f_50016_.
     */
    private BlockState blockAt(int x, int y, int z) {
        if (y != SLAB_BOTTOM) return null;
        if (!isSolid(x, z)) return null;
        return Blocks.f_50440_.m_49966_();
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(
            Executor executor, Blender blender, RandomState random,
            StructureManager structureManager, ChunkAccess chunk
    ) {
        return CompletableFuture.supplyAsync(() -> {
            // Since 16 is even, lx and wx always share parity, so the grid lines up across chunk
            // borders.
            int cx = chunk.m_7697_().f_45578_ * 16;
            int cz = chunk.m_7697_().f_45579_ * 16;

            for (int lx = 0; lx < 16; lx++) {
                for (int lz = 0; lz < 16; lz++) {
                    int wx = cx + lx;
                    int wz = cz + lz;
                    // Only y 68 yields a block, so each solid column gets one write here and the
                    // other y values leave the chunk untouched.
                    for (int y = 1; y < WORLD_HEIGHT; y++) {
                        BlockState state = blockAt(wx, y, wz);
                        if (state != null) {
                            chunk.m_6978_(new BlockPos(lx, y, lz), state, false);
                        }
                    }
                    // The y 13 block is set outside blockAt, so it exists in the chunk but appears
                    // in neither the base column nor the height query.
                    if (isSolid(wx, wz)) {
                        chunk.m_6978_(new BlockPos(lx, 13, lz),
                                RegistryHub.BOUNDARY_TO_FAR_LANDS.get().m_49966_(), false);
                    }
                }
            }

            return chunk;
        }, executor);
    }

    @Override
    public void m_214194_(WorldGenRegion region, StructureManager structureManager,
                          RandomState random, ChunkAccess chunk) {
        // The same five placements as farlandschunkgenerator; nothing else runs in decoration.
        structureplacer.tryPlace(region, chunk, "archivist:xor_chest", 200, false);
        structureplacer.tryPlace(region, chunk, "archivist:nether_chest", 200, false);
        structureplacer.tryPlace(region, chunk, "archivist:neverforgetyou_chest", 200, false);
        structureplacer.tryPlace(region, chunk, "archivist:mansion_chest", 200, false);
        structureplacer.tryPlace(region, chunk, "archivist:xor_portal", 150, true);
    }

    @Override
    public void m_213679_(WorldGenRegion region, long seed, RandomState random,
                                BiomeManager biomeManager, StructureManager structureManager,
                                ChunkAccess chunk, GenerationStep.Carving step) {
    }

    @Override
    public void m_6929_(WorldGenRegion region) {}

    @Override
    public int m_214096_(
            int x, int z, Heightmap.Types type,
            LevelHeightAccessor level, RandomState random
    ) {
        // Solid columns report 69, one above the layer; other columns report 68 even though they
        // hold no block there.
        if (isSolid(x, z)) return SLAB_TOP + 1;
        return SLAB_BOTTOM;
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState random) {
        BlockState[] states = new BlockState[level.m_141928_()];
        for (int i = 0; i < states.length; i++) {
            int y = level.m_141937_() + i;
            BlockState state = blockAt(x, y, z);
            // Only blockAt feeds this array, so the y 13 block from the fill is absent and every
            // other y is f_50016_.
            states[i] = state != null ? state : Blocks.f_50016_.m_49966_();
        }
        return new NoiseColumn(level.m_141937_(), states);
    }

    @Override
    public void m_213600_(List<String> lines, RandomState random, BlockPos pos) {
        // Reports the parity result for the position's x and z; y is ignored.
        lines.add("Bedrock Far Lands | solid=" + isSolid(pos.m_123341_(), pos.m_123343_()));
    }

    @Override public int m_6337_() { return SEA_LEVEL; }
    @Override public int m_142062_() { return MIN_Y; }
    @Override public int m_6331_() { return WORLD_HEIGHT; }
}
