/*
 * Generates a square flat world from one rule in blockAt. Inside x, z 0..255, every Y from 0 to
 * SOLID_TOP is solid, the top layer is a different state, and everything else is empty. The chunk
 * fill writes that slab directly, while the height query, column sampler, debug line and
 * terminalSpawn all derive their answers from the same constants, so changing WORLD_SIZE or
 * SOLID_TOP moves them together. The other generation hooks do nothing.
 */
package com.valmeria.archivist.dimension.chunkgens;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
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

/**
 * The rd132011 world: a flat 256x256 slab from x, z 0 to 255, stone from Y 0 to 41 under a grass
 * layer at Y 42, and void everywhere else. spawnhandler places Dinnerbone on the slab's edge at
 * Y 43, which relies on these numbers.
 */
public class rd132011ChunkGenerator extends ChunkGenerator {

    /**
     * As in the library generator, only the biome source is serialized, and the slab's size comes
     * from the constants.
     */
    public static final Codec<rd132011ChunkGenerator> CODEC = RecordCodecBuilder.create(
            instance -> instance.group(
                    BiomeSource.f_47888_.fieldOf("biome_source").forGetter(ChunkGenerator::m_62218_)
            ).apply(instance, rd132011ChunkGenerator::new));

    private static final int WORLD_SIZE = 256;
    // Top solid block; the grass layer.
    private static final int SOLID_TOP = 42;

    private static final int MIN_Y = 0;
    private static final int WORLD_HEIGHT = 256;

    public rd132011ChunkGenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    /**
     * Arrival spot: the middle of the slab, standing on the grass layer.
     */
    public static BlockPos terminalSpawn() {
        // With the constants as given this is (128, 43, 128): the centre column, one block above
        // the top layer at 42.
        return new BlockPos(WORLD_SIZE / 2, SOLID_TOP + 1, WORLD_SIZE / 2);
    }

    private static boolean insideWorld(int x, int z) {
        return x >= 0 && x < WORLD_SIZE && z >= 0 && z < WORLD_SIZE;
    }

    /**
     * The block at a world position, or null for empty space.
     */
    private static BlockState blockAt(int x, int y, int z) {
        // The test is y > SOLID_TOP rather than >=, which keeps Y 42 inside, so each column has 43
        // blocks, Y 0 to 42.
        if (!insideWorld(x, z) || y < MIN_Y || y > SOLID_TOP) return null;
        return y == SOLID_TOP ? Blocks.f_50440_.m_49966_() : Blocks.f_50069_.m_49966_();
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState randomState,
                                                    StructureManager structureManager, ChunkAccess chunk) {
        ChunkPos cp = chunk.m_7697_();
        int baseX = cp.m_45604_();
        int baseZ = cp.m_45605_();
        // Chunks outside the slab stay empty.
        if (baseX < 0 || baseX >= WORLD_SIZE || baseZ < 0 || baseZ >= WORLD_SIZE) {
            return CompletableFuture.completedFuture(chunk);
        }

        // Both states are looked up once per chunk rather than once per block. They must stay the
        // same states blockAt returns, or generated terrain and the column sampler disagree.
        BlockState stone = Blocks.f_50069_.m_49966_();
        BlockState grass = Blocks.f_50440_.m_49966_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                // Writes Y 0..41 with one state and then Y 42 with the top state: 43 writes per
                // column and 11008 per chunk.
                for (int y = MIN_Y; y < SOLID_TOP; y++) {
                    chunk.m_6978_(pos.m_122178_(lx, y, lz), stone, false);
                }
                chunk.m_6978_(pos.m_122178_(lx, SOLID_TOP, lz), grass, false);
            }
        }
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public void m_214194_(WorldGenRegion region, StructureManager structureManager, RandomState randomState, ChunkAccess chunk) {}

    @Override
    public void m_213609_(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {}

    @Override
    public void m_213679_(WorldGenRegion region, long seed, RandomState randomState, BiomeManager biomeManager,
                          StructureManager structureManager, ChunkAccess chunk, GenerationStep.Carving carvingStep) {}

    @Override
    public void m_6929_(WorldGenRegion region) {}

    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState) {
        // Answers from the rule alone, without scanning: 43 on the slab (one above the top layer)
        // and the level's lowest Y elsewhere, for every Heightmap type.
        return insideWorld(x, z) ? SOLID_TOP + 1 : level.m_141937_();
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState randomState) {
        BlockState[] states = new BlockState[level.m_141928_()];
        for (int i = 0; i < states.length; i++) {
            // Like the library sampler, slot i holds blockAt at the lowest Y plus i, with empty
            // cells filled by the Blocks.f_50016_ state.
            BlockState state = blockAt(x, level.m_141937_() + i, z);
            states[i] = state != null ? state : Blocks.f_50016_.m_49966_();
        }
        return new NoiseColumn(level.m_141937_(), states);
    }

    @Override
    public void m_213600_(List<String> info, RandomState randomState, BlockPos pos) {
        // The inside test looks only at x and z, so it is true at any height over the slab.
        info.add("rd132011 | 256x256, solid to y " + SOLID_TOP + " | inside=" + insideWorld(pos.m_123341_(), pos.m_123343_()));
    }

    @Override public int m_142062_() { return MIN_Y; }
    @Override public int m_6331_() { return WORLD_HEIGHT; }
    /**
     * Returns SOLID_TOP, the top layer, where the library generator returns its floor height.
     */
    @Override public int m_6337_() { return SOLID_TOP; }
}
