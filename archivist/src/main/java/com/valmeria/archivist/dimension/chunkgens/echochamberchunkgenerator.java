/*
 * Fills each chunk with a repeating pattern computed only from world coordinates. x and y wrap
 * with PERIOD 6 and z wraps with Z_PERIOD 5, and the diagonal (lx + ly) mod 6 picks a stair,
 * f_50652_ or nothing. Rows where lz is 0 or 4 form walls that are solid except for two cells per
 * period; rows 1 to 3 hold a diagonal staircase, and adjacent periods meet in a two-block wall.
 * The fill runs on the calling thread and returns an already completed future. The height query
 * and base column return fixed values unrelated to the pattern, while the debug line prints the
 * same residues the fill uses.
 */
package com.valmeria.archivist.dimension.chunkgens;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.valmeria.archivist.structureplacer;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

public class echochamberchunkgenerator extends ChunkGenerator {

    /**
     * PERIOD repeats both x and y, which keeps the diagonal lx + ly continuous from one period to
     * the next; Z_PERIOD 5 gives two wall rows and three panel rows.
     */
    private static final int PERIOD   = 6;
    private static final int Z_PERIOD = 5;

    public static final Codec<echochamberchunkgenerator> CODEC =
            RecordCodecBuilder.create(instance -> instance.group(
                    BiomeSource.f_47888_.fieldOf("biome_source").forGetter(ChunkGenerator::m_62218_)
            ).apply(instance, echochamberchunkgenerator::new));

    public echochamberchunkgenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(
            Executor executor, Blender blender, RandomState random,
            StructureManager structureManager, ChunkAccess chunk) {

        // Used as the world x of the chunk's first column, so worldX = chunkX + localX.
        int chunkX = chunk.m_7697_().m_45604_();
        int chunkZ = chunk.m_7697_().m_45605_();

        BlockState cobble = Blocks.f_50652_.m_49966_();
        // One shared stair state, with its four properties set to WEST, BOTTOM, STRAIGHT and
        // false.
        BlockState stair  = Blocks.f_50157_.m_49966_()
                .m_61124_(StairBlock.f_56841_, Direction.WEST)
                .m_61124_(StairBlock.f_56842_, Half.BOTTOM)
                .m_61124_(StairBlock.f_56843_, StairsShape.STRAIGHT)
                .m_61124_(StairBlock.f_56844_, false);

        for (int localX = 0; localX < 16; localX++) {
            int worldX = chunkX + localX;
            // floorMod keeps residues in 0..5 for negative coordinates: worldX = -1 gives lx = 5,
            // where % would give -1.
            int lx = Math.floorMod(worldX, PERIOD);

            for (int localZ = 0; localZ < 16; localZ++) {
                int worldZ = chunkZ + localZ;
                int lz = Math.floorMod(worldZ, Z_PERIOD);
                // Rows 0 and 4 of each 5-row period; row 4 of one period sits next to row 0 of the
                // next.
                boolean isWall = (lz == 0) || (lz == 4);

                for (int worldY = chunk.m_141937_(); worldY < chunk.m_151558_(); worldY++) {
                    int ly = Math.floorMod(worldY, PERIOD);

                    int diag       = Math.floorMod(lx + ly, PERIOD);
                    // stairLY is the ly where diag is 5 for this lx, since lx + (5 - lx) = 5;
                    // headroomOffset counts upward from that stair level, wrapping at 6.
                    int stairLY     = Math.floorMod(5 - lx, PERIOD);
                    int headroomOffset = Math.floorMod(ly - stairLY, PERIOD);

                    BlockState block = null;

                    if (isWall) {
                        // side walls — thick solid, no parallelogram
                        boolean isFloor = (diag == 4) || (diag == 3 && lx >= 2);
                        // Fills the stair level and the three above it. Together with the floor
                        // cells, this leaves wall openings only at lx = 0, ly = 3 and at lx = 1,
                        // ly = 2.
                        boolean isStairOrHeadroom = (headroomOffset <= 3);
                        if (isFloor || isStairOrHeadroom) block = cobble;
                    } else {
                        // center panel — parallelogram staircase
                        if      (diag == 5) block = stair;
                        else if (diag == 4) block = cobble;
                        else if (diag == 3) {
                            if (lx >= 2) block = cobble;
                        }
                    }

                    if (block != null) {
                        place(chunk, worldX, worldY, worldZ, block);
                    }
                }
            }
        }

        // The work is already done synchronously, so the executor goes unused.
        return CompletableFuture.completedFuture(chunk);
    }

    private void place(ChunkAccess chunk, int wx, int wy, int wz, BlockState state) {
        // Skips any y outside the chunk's [min, max) range, read from the same two calls that
        // bound the fill loop.
        if (wy < chunk.m_141937_() || wy >= chunk.m_151558_()) return;
        chunk.m_6978_(new BlockPos(wx, wy, wz), state, false);
    }

    @Override
    public void m_213679_(
            WorldGenRegion region, long seed, RandomState random,
            BiomeManager biomeManager, StructureManager structureManager,
            ChunkAccess chunk, GenerationStep.Carving step) {
    }

    @Override
    public void m_214194_(WorldGenRegion region, StructureManager structureManager,
                          RandomState random, ChunkAccess chunk) {
        // Six placements, one more than the other two generators, with the portal entry using 150
        // and true as theirs does.
        structureplacer.tryPlace(region, chunk, "archivist:farlands_chest",       200, false);
        structureplacer.tryPlace(region, chunk, "archivist:xor_chest",            200, false);
        structureplacer.tryPlace(region, chunk, "archivist:nether_chest",         200, false);
        structureplacer.tryPlace(region, chunk, "archivist:neverforgetyou_chest", 200, false);
        structureplacer.tryPlace(region, chunk, "archivist:mansion_chest",        200, false);
        structureplacer.tryPlace(region, chunk, "archivist:xor_portal",           150, true);
    }

    @Override public void m_6929_(WorldGenRegion region) {}

    @Override
    public int m_6331_() { return 384; }

    @Override
    public int m_6337_() { return -63; }   // sea level just above world floor

    @Override
    public int m_142062_() { return -64; } // lowest world Y

    @Override
    public int m_214096_(int x, int z, Heightmap.Types type,
                          LevelHeightAccessor levelHeightAccessor, RandomState random) {
        return 64; // fixed base height
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor levelHeightAccessor, RandomState random) {
        // Returns an empty column at base y 0 instead of sampling the pattern, so a reader of the
        // base column sees no blocks.
        return new NoiseColumn(0, new BlockState[0]);
    }

    @Override
    public void m_213600_(List<String> info, RandomState random, BlockPos pos) {
        int lx   = Math.floorMod(pos.m_123341_(), PERIOD);
        int ly   = Math.floorMod(pos.m_123342_(), PERIOD);
        int lz   = Math.floorMod(pos.m_123343_(), Z_PERIOD);
        int diag = Math.floorMod(lx + ly, PERIOD);
        // Prints the same residues and diag the fill computes, so a position can be matched to its
        // branch in the pattern.
        info.add("Echo Chamber | lx=" + lx + " ly=" + ly + " lz=" + lz + " diag=" + diag);
    }
}
