/*
 * Fills each chunk with a flat maze of water-floored corridors, walled and roofed with
 * STATIC_LAVA_BLOCK, and tries the same list of structure ids on every chunk. The terrain pass
 * runs generateLabyrinthChunk on the supplied executor. That method asks isCorridor about each
 * column. isCorridor splits the world into 4-block cells and asks isPassageOpen whether the wall
 * between two cells is open. The maze depends only on world coordinates, so neighbouring chunks
 * agree at their shared edges without any shared state.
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

public class labyrinthchunkgenerator extends ChunkGenerator {

    /**
     * Vertical layout: three solid layers below the floor at y 7–9, corridor space at y 10–29, and
     * a solid ceiling at y 30–33.
     */
    public static final int FLOOR_Y = 10;
    public static final int CORRIDOR_H = 20;
    public static final int CORRIDOR_W = 3;
    public static final int CORRIDOR_TOP = FLOOR_Y + CORRIDOR_H;
    /**
     * Corridors hold water only at y 10 and 11; everything from there up to CORRIDOR_TOP is air.
     */
    public static final int NORMAL_WATER_TOP = FLOOR_Y + 2;

    /**
     * Only the biome source is serialised, under "biome_source", and it is read back from the
     * inherited f_62137_ field.
     */
    public static final Codec<labyrinthchunkgenerator> CODEC =
            RecordCodecBuilder.create(instance -> instance.group(
                    BiomeSource.f_47888_.fieldOf("biome_source")
                            .forGetter(g -> g.f_62137_)
            ).apply(instance, labyrinthchunkgenerator::new));

    public labyrinthchunkgenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    @Override
    public void m_214194_(WorldGenRegion region, StructureManager structureManager,
                          RandomState randomState, ChunkAccess chunk) {
        structureplacer.tryPlace(region, chunk, "archivist:farlands_chest", 200, false);
        structureplacer.tryPlace(region, chunk, "archivist:xor_chest", 200, false);
        structureplacer.tryPlace(region, chunk, "archivist:nether_chest", 200, false);
        structureplacer.tryPlace(region, chunk, "archivist:neverforgetyou_chest", 200, false);
        structureplacer.tryPlace(region, chunk, "archivist:mansion_chest", 200, false);
        structureplacer.tryPlace(region, chunk, "archivist:xor_portal", 150, true);
    }

    /**
     * Empty for the carving step, so nothing is cut into the maze.
     */
    @Override
    public void m_213679_(WorldGenRegion region, long seed, RandomState randomState,
                          BiomeManager biomeManager, StructureManager structureManager,
                          ChunkAccess chunk, GenerationStep.Carving step) {
    }

    @Override
    public void m_6929_(WorldGenRegion region) {
    }

    /**
     * Writes the blocks asynchronously on the given executor and completes with the same chunk
     * instance.
     */
    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender,
                                                     RandomState randomState,
                                                     StructureManager structureManager,
                                                     ChunkAccess chunk) {
        return CompletableFuture.supplyAsync(() -> {
            generateLabyrinthChunk(chunk);
            return chunk;
        }, executor);
    }

    /**
     * Every one of the 256 columns is written from y 7 through y 33, air included. x and z are
     * chunk-local here; only the corridor test uses world coordinates.
     */
    private void generateLabyrinthChunk(ChunkAccess chunk) {
        ChunkPos chunkPos = chunk.m_7697_();
        BlockState wall        = blockreg.STATIC_LAVA_BLOCK.get().m_49966_();
        BlockState water       = Blocks.f_49990_.m_49966_();
        BlockState air         = Blocks.f_50016_.m_49966_();

        int chunkX = chunkPos.f_45578_;
        int chunkZ = chunkPos.f_45579_;

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                int worldX = chunkX * 16 + x;
                int worldZ = chunkZ * 16 + z;
                boolean corridor = isCorridor(worldX, worldZ);

                for (int y = FLOOR_Y - 3; y < FLOOR_Y; y++) {
                    setBlock(chunk, x, y, z, wall);
                }

                for (int y = FLOOR_Y; y < CORRIDOR_TOP; y++) {
                    if (corridor) {
                        if (y < NORMAL_WATER_TOP) {
                            setBlock(chunk, x, y, z, water);
                        } else {
                            setBlock(chunk, x, y, z, air);
                        }
                    } else {
                        setBlock(chunk, x, y, z, wall);
                    }
                }

                for (int y = CORRIDOR_TOP; y < CORRIDOR_TOP + 4; y++) {
                    setBlock(chunk, x, y, z, wall);
                }
            }
        }
    }

    /**
     * Cells are 4 wide: local 0–2 is floor, and local 3 is the wall shared with the next cell.
     * floorDiv and floorMod keep negative coordinates on the same pattern, so worldX -1 gives
     * cellX -1 and localX 3. For worldX 7 and worldZ 1, localX is 3 and localZ is 1, which is the
     * east wall of cell (1, 0), governed by isPassageOpen(1, 0, 0).
     */
    private boolean isCorridor(int worldX, int worldZ) {
        int cellSize = CORRIDOR_W + 1;
        int cellX    = Math.floorDiv(worldX, cellSize);
        int cellZ    = Math.floorDiv(worldZ, cellSize);
        int localX   = Math.floorMod(worldX, cellSize);
        int localZ   = Math.floorMod(worldZ, cellSize);

        if (localX < CORRIDOR_W && localZ < CORRIDOR_W) return true;
        if (localX == CORRIDOR_W && localZ < CORRIDOR_W)  return isPassageOpen(cellX, cellZ, 0);
        if (localZ == CORRIDOR_W && localX < CORRIDOR_W)  return isPassageOpen(cellX, cellZ, 1);
        // The corner where both local values are 3 is always wall.
        return false;
    }

    /**
     * Hashes the cell and direction with two shift-xor rounds around a multiply, so the same
     * inputs always give the same answer. seed % 100 lies in -99..99, so its absolute value is
     * 0..99, and 60 of those values open the passage. dir 0 is the wall east of the cell and dir 1
     * the wall south of it.
     */
    private boolean isPassageOpen(int cellX, int cellZ, int dir) {
        long seed = cellX * 341873128712L + cellZ * 132897987541L + dir * 999983L;
        seed ^= (seed >> 33);
        seed *= -49064778989728563L;
        seed ^= (seed >> 33);
        return Math.abs(seed % 100) < 60;
    }

    private void setBlock(ChunkAccess chunk, int x, int y, int z, BlockState state) {
        chunk.m_6978_(new BlockPos(x, y, z), state, false);
    }

    @Override
    public int m_6331_() { return 384; }

    @Override
    public int m_6337_() { return 34; }

    @Override
    public int m_142062_() { return -64; }

    /**
     * Reports 30 (CORRIDOR_TOP, the lowest ceiling layer) for every column and heightmap type,
     * without reading the chunk.
     */
    @Override
    public int m_214096_(int x, int z, Heightmap.Types type,
                          LevelHeightAccessor level, RandomState randomState) {
        return FLOOR_Y + CORRIDOR_H;
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState randomState) {
        return new NoiseColumn(0, new BlockState[0]);
    }

    @Override
    public void m_213600_(List<String> info, RandomState randomState, BlockPos pos) {}
}
