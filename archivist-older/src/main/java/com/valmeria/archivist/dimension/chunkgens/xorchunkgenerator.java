/*
 * Lays a one-block floor of XOR_BLOCK at y 0 in each chunk. For chunk positions whose f_45578_ and
 * f_45579_ fields are both 0 to 3, it also fills y 1 to 63 with a mix of XOR_BLOCK and
 * Blocks.f_50016_. Each block's choice comes from a java.util.Random seeded by chunk and block
 * coordinates, so regenerating a chunk repeats its pattern. Height and column queries return fixed
 * values.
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

public class xorchunkgenerator extends ChunkGenerator {
    public static final Codec<xorchunkgenerator> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BiomeSource.f_47888_.fieldOf("biome_source").forGetter(gen -> gen.f_62137_)
    ).apply(instance, xorchunkgenerator::new));

    public xorchunkgenerator(BiomeSource biomeSource) { super(biomeSource); }

    @Override protected Codec<? extends ChunkGenerator> m_6909_() { return CODEC; }

    @Override public void m_213679_(WorldGenRegion region, long seed, RandomState randomState, BiomeManager biomeManager, StructureManager structureManager, ChunkAccess chunk, GenerationStep.Carving carvingStep) {}

    @Override
    public void m_214194_(WorldGenRegion region, StructureManager structureManager, RandomState randomState, ChunkAccess chunk) {
        structureplacer.tryPlace(region, chunk, "archivist:farlands_chest", 200, false);
        structureplacer.tryPlace(region, chunk, "archivist:nether_chest", 200, false);
        structureplacer.tryPlace(region, chunk, "archivist:neverforgetyou_chest", 200, false);
        structureplacer.tryPlace(region, chunk, "archivist:mansion_chest", 200, false);
        // The last template uses 300 and true where the chest templates use 200 and false.
        // structureplacer interprets both arguments.
        structureplacer.tryPlace(region, chunk, "archivist:m4kb_herobrine", 300, true);
    }

    @Override public void m_6929_(WorldGenRegion region) {}

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState randomState, StructureManager structureManager, ChunkAccess chunk) {
        ChunkPos chunkPos = chunk.m_7697_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                chunk.m_6978_(pos.m_122178_(x, 0, z), blockreg.XOR_BLOCK.get().m_49966_(), false);
            }
        }

        if (chunkPos.f_45578_ >= 0 && chunkPos.f_45578_ < 4 && chunkPos.f_45579_ >= 0 && chunkPos.f_45579_ < 4) {
            // Example: chunk fields (1, 2) give 31 + 34 = 65. The block at x 3, z 0, y 10 then
            // uses seed 65 + 771 + 10090 = 10926.
            long chunkSeed = chunkPos.f_45578_ * 31L + chunkPos.f_45579_ * 17L;
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    for (int y = 1; y < 64; y++) {
                        // A fresh Random per block makes each result depend only on its seed, not
                        // on loop order.
                        Random rand = new Random(chunkSeed + x * 257L + z * 523L + y * 1009L);
                        // Values 0 to 27 of 54 place XOR_BLOCK, about 52%. The other 26 leave
                        // Blocks.f_50016_.
                        int type = rand.nextInt(54);
                        BlockState stateToSet = Blocks.f_50016_.m_49966_();
                        if (type < 28) stateToSet = blockreg.XOR_BLOCK.get().m_49966_();
                        chunk.m_6978_(pos.m_122178_(x, y, z), stateToSet, false);
                    }
                }
            }
        }
        return CompletableFuture.completedFuture(chunk);
    }


    /**
     * Fixed answers unrelated to the placed blocks: height 64 everywhere, an empty column from 0,
     * minimum 0, 64 levels and -64.
     */
    @Override public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState) { return 64; }
    @Override public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState randomState) { return new NoiseColumn(0, new BlockState[0]); }
    @Override public void m_213600_(List<String> info, RandomState randomState, BlockPos pos) {}
    @Override public int m_142062_() { return 0; }
    @Override public int m_6331_() { return 64; }
    @Override public int m_6337_() { return -64; }
}
