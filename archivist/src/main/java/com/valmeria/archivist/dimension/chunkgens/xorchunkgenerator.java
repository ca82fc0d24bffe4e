/*
 * Fills a dimension with copies of one fixed 64×64×64 layout of scattered solid cells, repeated
 * every 88 blocks on all three axes with 24 empty blocks between copies. The layout is computed
 * once per generator from two constant seeds, so it never depends on the world seed, and the
 * terrain fill maps each world position back into it with floorMod. Structure, decoration, carving
 * and mob methods do nothing, and the height queries return fixed values.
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

public class xorchunkgenerator extends ChunkGenerator {

    // =========================
    // CONFIG
    // =========================
    private static final int WORLD_SIZE = 64;
    /**
     * Makes TILE_PERIOD 88: tile-local 0 to 63 hold blocks, and 64 to 87 stay empty.
     */
    private static final int GAP_SIZE = 24;               // blocks between tiles
    private static final int TILE_PERIOD = WORLD_SIZE + GAP_SIZE;
    private static final long WORLD_SEED = 18295169L;
    /**
     * 262,144 cells, indexed x + y*64 + z*4096.
     */
    private static final int TOTAL_BLOCKS = WORLD_SIZE * WORLD_SIZE * WORLD_SIZE;

    public static final Codec<xorchunkgenerator> CODEC =
            RecordCodecBuilder.create(instance -> instance.group(
                    BiomeSource.f_47888_.fieldOf("biome_source").forGetter(gen -> gen.f_62137_)
            ).apply(instance, xorchunkgenerator::new));

    /**
     * One 0-or-1 entry per layout cell, filled in the constructor and only read afterwards.
     */
    private final int[] worldBlocks;

    public xorchunkgenerator(BiomeSource biomeSource) {
        super(biomeSource);
        // Built eagerly, so each instance, including one decoded by CODEC, fills all 262,144 cells
        // before use.
        this.worldBlocks = generateWorld();
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    // =========================
    // WORLD GENERATION
    // =========================
    private static int[] generateWorld() {
        // This stream draws two values per cell in index order, including the 1-in-100 roll when
        // the cell is already solid, so the layout is fixed by WORLD_SEED alone.
        Random rng = new Random();
        rng.setSeed(WORLD_SEED);

        int[] blocks = new int[TOTAL_BLOCKS];

        // Per-column density offset
        int[] groundOffset = new int[WORLD_SIZE * WORLD_SIZE];
        // A separate fixed seed, so the column shifts leave the main stream's sequence unchanged.
        Random offsetRng = new Random(3753547630L);
        for (int i = 0; i < groundOffset.length; i++) {
            groundOffset[i] = offsetRng.nextInt(17) - 8; // -8..8
        }

        for (int i = 0; i < TOTAL_BLOCKS; i++) {
            int x = i % WORLD_SIZE;
            int y = (i / WORLD_SIZE) % WORLD_SIZE;
            int z = i / (WORLD_SIZE * WORLD_SIZE);

            // Base density increases as Y increases — layers become more
            // "solid" the higher up they are. Ground level (y=0) is sparse
            // dust; high layers are denser.
            int effectiveY = Math.min(WORLD_SIZE - 1, y * 2);

            // Apply the column offset, but only on the lower layers.
            int columnShift = (y < 20) ? groundOffset[x + z * WORLD_SIZE] : 0;
            // The chance of solid is adjustedY/64. For y = 10 with a shift of -3, effectiveY is 20
            // and adjustedY 17, about 27%. From y = 32 up, effectiveY is 63 and only a roll of 63
            // stays empty, apart from the extra 1% roll.
            int adjustedY = effectiveY + columnShift;

            int roll = rng.nextInt(WORLD_SIZE);
            blocks[i] = (roll < adjustedY) ? 1 : 0;

            // Rare random solid blocks (1 in 100).
            if (rng.nextInt(100) == 0) {
                blocks[i] = 1;
            }
        }

        return blocks;
    }

    // =========================
    // TERRAIN FILL
    // =========================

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

        int baseX = cp.m_45604_(); // min X
        int baseZ = cp.m_45605_(); // min Z

        // The fill covers world Y from -64 up to, but not including, 256.
        int minY = m_142062_();
        int maxY = minY + m_6331_();

        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {

                int wx = baseX + lx;
                int wz = baseZ + lz;

                // --- tile-local X/Z (repeating layout) ---
                int tileX = Math.floorMod(wx, TILE_PERIOD);
                // Example: wx = -1 gives 87, in the gap; wx = -30 gives 58, inside a tile.
                int tileZ = Math.floorMod(wz, TILE_PERIOD);

                // If we're in the border gap in X/Z, nothing from this stack exists here
                if (tileX >= WORLD_SIZE || tileZ >= WORLD_SIZE) {
                    continue;
                }

                for (int worldY = minY; worldY < maxY; worldY++) {

                    // --- tile-local Y, same period as X/Z ---
                    int tileY = Math.floorMod(worldY, TILE_PERIOD);

                    // Gap in Y too, so stacks don't collide vertically
                    if (tileY >= WORLD_SIZE) {
                        continue;
                    }

                    // Index uses the same tile-local coords as the stored layout
                    int blockValue = worldBlocks[tileX + tileY * WORLD_SIZE + tileZ * WORLD_SIZE * WORLD_SIZE];

                    if (blockValue == 1) {
                        // Only solid cells are written, at chunk-local X and Z with the world Y.
                        chunk.m_6978_(
                                pos.m_122178_(lx, worldY, lz),
                                RegistryHub.XOR_BLOCK.get().m_49966_(),
                                false
                        );
                    }
                }
            }
        }

        return CompletableFuture.completedFuture(chunk);
    }


    // =========================
    // NO STRUCTURES
    // =========================
    @Override
    public void m_214194_(WorldGenRegion region, StructureManager structureManager,
                          RandomState randomState, ChunkAccess chunk) {
        // intentionally empty
    }

    @Override
    public void m_213609_(WorldGenLevel level, ChunkAccess chunk,
                          StructureManager structureManager) {
        // intentionally empty
    }

    @Override
    public void m_213679_(WorldGenRegion region, long seed, RandomState randomState,
                          BiomeManager biomeManager, StructureManager structureManager,
                          ChunkAccess chunk, GenerationStep.Carving carvingStep) {
        // no carving
    }

    @Override
    public void m_6929_(WorldGenRegion region) {
        // intentionally empty
    }

    // =========================
    // HEIGHT + SAMPLING
    // =========================
    @Override
    public int m_214096_(int x, int z, Heightmap.Types type,
                         LevelHeightAccessor level, RandomState state) {
        // Reports 0 for every column, whatever blocks were generated.
        return 0;
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level,
                                 RandomState state) {
        // Empty column starting at Y 0.
        return new NoiseColumn(0, new BlockState[0]);
    }

    @Override
    public void m_213600_(List<String> info, RandomState state, BlockPos pos) {
        // Shows the constant layout seed, not the world's seed.
        info.add("xor-world | 64×64×64 tiles, repeating with 24-block gaps | seed: " + WORLD_SEED + " | density increases with Y");
    }

    // =========================
    // WORLD BOUNDS
    // =========================
    @Override
    public int m_142062_() {
        return -64;
    }

    @Override
    public int m_6331_() {
        // -64 plus 320 puts the top at 256, the fill loop's bound.
        return WORLD_SIZE * 5; // 320 blocks tall
    }

    @Override
    public int m_6337_() {
        return -64;
    }

    public static BlockPos safeSpawn() {
        // X and Z 32 are the centre of the tile at the origin; Y 100 maps to tileY 12, a lower and
        // sparser layer of the second copy up.
        return new BlockPos(WORLD_SIZE / 2, 100, WORLD_SIZE / 2);
    }
}
