/*
 * Builds one fixed 64 by 64 by 64 grid of block codes when the generator is constructed and
 * repeats it every 88 blocks along x, y and z, leaving 24-block empty gaps between copies.
 * generateWorld() fills worldBlocks from two fixed-seed java.util.Random streams, so every
 * instance gets the same content. m_213974_ only reads that array, maps non-zero codes through
 * blockTypeToState to RegistryHub blocks and writes them on the calling thread. Surface, feature
 * and carving passes do nothing, and the height and column queries return fixed values instead of
 * reading the grid.
 */
package com.valmeria.archivist.dimension.chunkgens;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.valmeria.archivist.RegistryHub;

import java.util.List;
import java.util.Random;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

public class m4kbchunkgenerator extends ChunkGenerator {

    /**
     * Edge length of the grid; array index is x + y * 64 + z * 4096.
     */
    private static final int WORLD_SIZE = 64;

    /**
     * Seed of the per-cell stream; the grid depends on it and on the exact order of draws in
     * generateWorld.
     */
    private static final long WORLD_SEED = 18295169L;
    private static final int TOTAL_BLOCKS = WORLD_SIZE * WORLD_SIZE * WORLD_SIZE;

    public static final Codec<m4kbchunkgenerator> CODEC = RecordCodecBuilder.create(
            instance -> instance.group(
                    BiomeSource.f_47888_.fieldOf("biome_source").forGetter(gen -> gen.f_62137_)
            ).apply(instance, m4kbchunkgenerator::new)
    );

    /**
     * Codes 0..8 for the whole grid, filled once in the constructor and only read afterwards; 0
     * means write nothing.
     */
    private final int[] worldBlocks;

    public m4kbchunkgenerator(BiomeSource biomeSource) {
        super(biomeSource);
        this.worldBlocks = generateWorld();
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    private static final int GAP_SIZE = 24;
    /**
     * 88-block repeat: tile coordinates 0..63 copy the grid, 64..87 form the gap.
     */
    private static final int TILE_PERIOD = WORLD_SIZE + GAP_SIZE;

    private static int[] generateWorld() {
        Random rng = new Random();
        rng.setSeed(WORLD_SEED);
        int[] blocks = new int[TOTAL_BLOCKS];

        // uneven ground: per-column y threshold offset (deterministic, seed-fixed)
        int[] groundOffset = new int[WORLD_SIZE * WORLD_SIZE];
        // A separate fixed-seed stream, so the column offsets do not consume draws from rng;
        // values run -6..6.
        Random offsetRng = new Random(0xCBE9933FL);
        for (int i = 0; i < groundOffset.length; i++) {
            groundOffset[i] = offsetRng.nextInt(13) - 6; // -6 to +6
        }

        for (int i = 0; i < TOTAL_BLOCKS; i++) {
            // x varies fastest, then y, then z, e.g. i = 4161 gives x = 1, y = 1, z = 1.
            int x = i % WORLD_SIZE;
            int y = (i / WORLD_SIZE) % WORLD_SIZE;
            int z = i / (WORLD_SIZE * WORLD_SIZE);

            // One draw per cell, plus a second for solid cells, in index order; reordering the
            // loop or the draws changes the whole grid.
            int thresholdRoll = rng.nextInt(8);
            int baseThreshold = 20 + thresholdRoll;
            // The column offset applies only when y < baseThreshold + 8, so thresholds span
            // 14..33: y ≤ 14 is always empty and y ≥ 34 always solid. E.g. y = 30, roll 3, offset
            // -6 gives threshold 17, so the cell is solid.
            int columnShift = (y < baseThreshold + 8) ? groundOffset[x + z * WORLD_SIZE] : 0;
            int threshold = baseThreshold + columnShift;
            if (y > threshold) {
                // Solid cells get codes 1..8; cells at or below the threshold stay 0.
                blocks[i] = rng.nextInt(8) + 1;
            } else {
                blocks[i] = 0;
            }
        }

        return blocks;
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(
            Executor executor,
            Blender blender,
            RandomState randomState,
            StructureManager structureManager,
            ChunkAccess chunk
    ) {
        ChunkPos cp = chunk.m_7697_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        int baseX = cp.m_45604_();
        int baseZ = cp.m_45605_();

        // minY = -64 and maxY = -64 + 320 = 256, so the loop covers y -64..255.
        int minY = this.m_142062_();
        int maxY = minY + this.m_6331_();

        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int wx = baseX + lx;
                int wz = baseZ + lz;
                // floorMod keeps negative coordinates in 0..87, e.g. wx = -1 gives 87, a gap
                // column, and wx = 100 gives 12.
                int tileX = Math.floorMod(wx, TILE_PERIOD);
                int tileZ = Math.floorMod(wz, TILE_PERIOD);

                if (tileX >= WORLD_SIZE || tileZ >= WORLD_SIZE) continue;

                for (int worldY = minY; worldY < maxY; worldY++) {
                    // Vertical tiling: y -64..-25 shows grid rows 24..63, y 0..63, 88..151 and
                    // 176..239 show full copies, y 240..255 shows rows 0..15, and the bands
                    // between are gaps.
                    int tileY = Math.floorMod(worldY, TILE_PERIOD);
                    if (tileY >= WORLD_SIZE) continue;

                    int blockType = worldBlocks[tileX + tileY * WORLD_SIZE + tileZ * WORLD_SIZE * WORLD_SIZE];
                    // Code 0 writes nothing, so the cell keeps what the chunk already holds.
                    if (blockType == 0) continue;

                    BlockState state4k = blockTypeToState(blockType);
                    chunk.m_6978_(pos.m_122178_(lx, worldY, lz), state4k, false);
                }
            }
        }

        // All work is done before returning and the executor is unused; the future is already
        // complete.
        return CompletableFuture.completedFuture(chunk);
    }

    private static BlockState blockTypeToState(int type) {
        // Codes 2 and 3 map to the same block, and code 8, the only value from generateWorld that
        // reaches default, maps like 4.
        return switch (type) {
            case 1 -> RegistryHub.GRASS_BLOCK_4K.get().m_49966_();
            case 2 -> RegistryHub.DIRT_4K.get().m_49966_();
            case 3 -> RegistryHub.DIRT_4K.get().m_49966_();
            case 4 -> RegistryHub.STONE_4K.get().m_49966_();
            case 5 -> RegistryHub.BRICKS_4K.get().m_49966_();
            case 6 -> RegistryHub.LOG_4K.get().m_49966_();
            case 7 -> RegistryHub.LEAVES_4K.get().m_49966_();
            default -> RegistryHub.STONE_4K.get().m_49966_();
        };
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
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState state) {
        // Same height for every column and heightmap type, independent of the grid.
        return 33;
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState state) {
        // Empty column based at y 0, whatever x and z.
        return new NoiseColumn(0, new BlockState[0]);
    }

    @Override
    public void m_213600_(List<String> info, RandomState state, BlockPos pos) {
        info.add("m4kb | 64×64×64 tiles, repeating with 24-block gaps | seed: 18295169 | solid y>32+rand(8), 8 block types");
    }

    @Override
    public int m_142062_() {
        return -64;
    }

    @Override
    public int m_6331_() {
        // 320 blocks starting at m_142062_() = -64.
        return WORLD_SIZE * 5;
    }

    @Override
    public int m_6337_() {
        return -64;
    }

    public static BlockPos safeSpawn() {
        // (32, 101, 32): x and z 32 lie inside a tile, and y 101 is grid row 13 of the copy at
        // 88..151, a row that is always empty; rows solid in every column start at y 122.
        return new BlockPos(32, 1 + 64 + 36, 32);
    }
}
