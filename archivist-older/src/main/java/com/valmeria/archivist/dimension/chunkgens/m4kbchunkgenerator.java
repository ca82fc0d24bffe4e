/*
 * Lays a STONE_4K floor at y 0 in every chunk. For the 4×4 chunks from (0, 0) to (3, 3) it also
 * fills y 1–63 with blocks picked from the mod's 4K set or air. Each block's pick comes from a
 * fresh java.util.Random seeded from the chunk and the block's position, so a chunk always
 * regenerates identically and no state is shared between chunks. Terrain is written synchronously
 * inside the fill call, which returns an already completed future.
 */
package com.valmeria.archivist.dimension.chunkgens;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.valmeria.archivist.blocks.blockreg;
import com.valmeria.archivist.structureplacer;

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
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

public class m4kbchunkgenerator extends ChunkGenerator {

    /**
     * Only the biome source is serialised, under "biome_source".
     */
    public static final Codec<m4kbchunkgenerator> CODEC =
            RecordCodecBuilder.create(
                    instance -> instance.group(
                            BiomeSource.f_47888_.fieldOf("biome_source").forGetter(gen -> ((m4kbchunkgenerator)gen).f_62137_)
                    ).apply(instance, m4kbchunkgenerator::new));

    public m4kbchunkgenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override protected Codec<? extends ChunkGenerator> m_6909_() { return CODEC; }
    /**
     * Carving does nothing.
     */
    @Override public void m_213679_(WorldGenRegion r, long s, RandomState rs, BiomeManager bm, StructureManager sm, ChunkAccess ca, GenerationStep.Carving cs) {}

    /**
     * Runs for every chunk, including those outside the 4×4 tile area, always trying the same
     * seven ids in this order.
     */
    @Override
    public void m_214194_(WorldGenRegion region, StructureManager structureManager, RandomState randomState, ChunkAccess chunk) {
        structureplacer.tryPlace(region, chunk, "archivist:farlands_chest", 200, false);
        structureplacer.tryPlace(region, chunk, "archivist:xor_chest", 200, false);
        structureplacer.tryPlace(region, chunk, "archivist:nether_chest", 200, false);
        structureplacer.tryPlace(region, chunk, "archivist:neverforgetyou_chest", 200, false);
        structureplacer.tryPlace(region, chunk, "archivist:mansion_chest", 200, false);
        structureplacer.tryPlace(region, chunk, "archivist:xor_portal", 150, true);
        structureplacer.tryPlace(region, chunk, "archivist:m4kb_herobrine", 300, true);
    }
    @Override public void m_6929_(WorldGenRegion r) {}
    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState randomState, StructureManager structureManager, ChunkAccess chunk) {
        ChunkPos pos = chunk.m_7697_();
        // One mutable position is reused for every write in this method.
        BlockPos.MutableBlockPos bp = new BlockPos.MutableBlockPos();

        // Floor layer (Y=0)
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                chunk.m_6978_(bp.m_122178_(x, 0, z), blockreg.STONE_4K.get().m_49966_(), false);
            }
        }

        // Only generate tiles for chunks 0,0 to 3,3
        if (pos.f_45578_ < 0 || pos.f_45578_ >= 4 || pos.f_45579_ < 0 || pos.f_45579_ >= 4) {
            // Chunks outside the area keep only the y 0 floor written above.
            return CompletableFuture.completedFuture(chunk);
        }

        // Deterministic Tile Seed for shuffling steps
        long tileSeed = (long) pos.f_45578_ * 31L + (long) pos.f_45579_ * 17L;

        // All 16 × 16 × 63 blocks in y 1–63 are written, air included. Example for chunk (1, 2):
        // tileSeed is 31 + 34 = 65. Block x 2, y 5, z 3 then seeds its Random with 65 + 514 + 1569
        // + 5045 = 7193.
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = 1; y < 64; y++) {
                    // Calculate shuffled step (0-53)
                    Random rand = new Random(tileSeed + (x * 257) + (z * 523) + (y * 1009));
                    int step = rand.nextInt(54);

                    BlockState stateToSet = Blocks.f_50016_.m_49966_(); // Default to Air

                    // Of the 54 steps, 10 give stone, 8 dirt, 4 grass, 2 each log, leaves and
                    // bricks, and 26 air, so just under half the blocks are air.
                    if (step < 10) {
                        stateToSet = blockreg.STONE_4K.get().m_49966_();
                    } else if (step < 18) {
                        stateToSet = blockreg.DIRT_4K.get().m_49966_();
                    } else if (step < 22) {
                        stateToSet = blockreg.GRASS_BLOCK_4K.get().m_49966_();
                    } else if (step < 24) {
                        stateToSet = blockreg.LOG_4K.get().m_49966_();
                    } else if (step < 26) {
                        stateToSet = blockreg.LEAVES_4K.get().m_49966_();
                    } else if (step < 28) {
                        stateToSet = blockreg.BRICKS_4K.get().m_49966_();
                    }
                    // Steps 28-53 remain Air

                    chunk.m_6978_(bp.m_122178_(x, y, z), stateToSet, false);
                }
            }
        }

        return CompletableFuture.completedFuture(chunk);
    }
    /**
     * Reports 64 for every column, one above the highest filled layer at y 63, without reading the
     * chunk.
     */
    @Override public int m_214096_(int x, int z, Heightmap.Types heightmap, LevelHeightAccessor level, RandomState randomState) { return 64; }
    @Override public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState randomState) { return new NoiseColumn(0, new BlockState[0]); }
    @Override public void m_213600_(List<String> info, RandomState randomState, BlockPos pos) {}
    @Override public int m_142062_() { return 0; }
    @Override public int m_6331_() { return 64; }
    @Override public int m_6337_() { return -64; }
}
