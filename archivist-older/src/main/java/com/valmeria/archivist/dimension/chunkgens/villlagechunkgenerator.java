/*
 * Builds a flat, layered world one chunk at a time and places identical small houses on a 16-block
 * grid. The first numbered override calls structureplacer.tryPlace for seven ids, then fills every
 * column of the chunk from y 0 up to GROUND_Y with four kinds of block. Later, m_213609_ works out
 * which grid points fall inside the chunk and passes each to placeHouse. placeHouse writes the
 * house through set and the small state builders. The height queries return fixed numbers that
 * match this layout, and the other overrides do no work or return the chunk unchanged.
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
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

/**
 * Adds no mutable fields of its own; the only instance data is the biome source given to the
 * superclass, and the terrain written here ignores both it and every RandomState argument.
 */
public class villlagechunkgenerator extends ChunkGenerator {

    /**
     * Distance in blocks between house origins along both x and z. At 16 it equals the chunk width
     * that m_213609_ checks against, so a chunk whose lowest x and z are multiples of 16 holds
     * exactly one origin, at its own corner.
     */
    private static final int HOUSE_SPACING = 16;
    /**
     * Y of the top layer written by the column fill; m_6337_ reports one below it (63) and
     * HOUSE_BASE is one above it.
     */
    private static final int GROUND_Y = 64;
    /**
     * Floor level of every house, 65, the first block above the top layer, so a house floor rests
     * on the ground instead of replacing it. It is also the height m_214096_ reports for any
     * column.
     */
    private static final int HOUSE_BASE = GROUND_Y + 1;

    /**
     * Serializes the generator as a record with one field, "biome_source", read through the
     * superclass getter and passed back to the one-argument constructor on decode; every other
     * setting is a constant and is not stored.
     */
    public static final Codec<villlagechunkgenerator> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BiomeSource.f_47888_.fieldOf("biome_source").forGetter(ChunkGenerator::m_62218_)
    ).apply(instance, villlagechunkgenerator::new));

    public villlagechunkgenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    /**
     * Hands back the single static CODEC, so a saved generator decodes into this class again.
     */
    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    /**
     * Runs per chunk: seven structureplacer.tryPlace calls first, each with an id, a number and a
     * flag, then a fill of all 16 by 16 columns. Because the fill comes second, any block those
     * calls leave in this chunk between y 0 and 64 is overwritten by it.
     */
    @Override
    public void m_214194_(WorldGenRegion region, net.minecraft.world.level.StructureManager structures, RandomState random, ChunkAccess chunk) {
        structureplacer.tryPlace(region, chunk, "archivist:farlands_chest", 200, false);
	structureplacer.tryPlace(region, chunk, "archivist:xor_chest", 200, false);
	structureplacer.tryPlace(region, chunk, "archivist:nether_chest", 200, false);
	structureplacer.tryPlace(region, chunk, "archivist:neverforgetyou_chest", 200, false);
	structureplacer.tryPlace(region, chunk, "archivist:mansion_chest", 200, false);
	structureplacer.tryPlace(region, chunk, "archivist:villlage_tower", 100, false);
	structureplacer.tryPlace(region, chunk, "archivist:xor_portal", 150, true);

	// The chunk's first world x and z are added to the 0 to 15 loop offsets, so positions are
	// written in world coordinates; for a chunk starting at x 32, columns x 32 through 47 are
	// filled.
	ChunkPos cp = chunk.m_7697_();
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                int wx = cp.m_45604_() + x;
                int wz = cp.m_45605_() + z;

                // y 0 gets its own block type, separate from the layer above it.
                chunk.m_6978_(new BlockPos(wx, 0, wz), Blocks.f_50752_.m_49966_(), false);

                // y 1 to 60, sixty blocks of one type, make up the bulk of each column.
                for (int y = 1; y < 61; y++) {
                    chunk.m_6978_(new BlockPos(wx, y, wz), Blocks.f_50069_.m_49966_(), false);
                }

                // Three layers of one type, y 61 to 63, sit between the bulk and the top layer.
                chunk.m_6978_(new BlockPos(wx, 61, wz), Blocks.f_50493_.m_49966_(), false);
                chunk.m_6978_(new BlockPos(wx, 62, wz), Blocks.f_50493_.m_49966_(), false);
                chunk.m_6978_(new BlockPos(wx, 63, wz), Blocks.f_50493_.m_49966_(), false);
                // The top layer at GROUND_Y is written last; every column ends at 64, so the
                // surface is flat and houses at HOUSE_BASE sit directly on it.
                chunk.m_6978_(new BlockPos(wx, GROUND_Y, wz), Blocks.f_50440_.m_49966_(), false);
            }
        }
    }

    /**
     * Left empty, so this stage changes nothing in the chunk and the carving argument is unused.
     */
    @Override
    public void m_213679_(WorldGenRegion region, long seed, RandomState random, BiomeManager biomeManager,
                           net.minecraft.world.level.StructureManager structureManager, ChunkAccess chunk, GenerationStep.Carving carving) {
    }

    /**
     * Empty: receives the region and writes nothing to it.
     */
    @Override
    public void m_6929_(WorldGenRegion region) {
    }

    /**
     * Fixed at 256 for every world; it does not follow from GROUND_Y or the other layer constants.
     */
    @Override
    public int m_6331_() {
        return 256;
    }

    /**
     * Returns an already-completed future that wraps the same chunk, so nothing is scheduled on
     * the executor and the chunk passes through unchanged; its blocks come from the fill and the
     * house step instead.
     */
    @Override
    public java.util.concurrent.CompletableFuture<ChunkAccess> m_213974_(java.util.concurrent.Executor executor, Blender blender, RandomState random,
                                                                        net.minecraft.world.level.StructureManager structureManager, ChunkAccess chunk) {
        return java.util.concurrent.CompletableFuture.completedFuture(chunk);
    }

    /**
     * Returns 63, GROUND_Y minus one, which is the highest of the three layers under the top
     * layer.
     */
    @Override
    public int m_6337_() {
        return GROUND_Y - 1;
    }

    /**
     * Returns 0, the y of the lowest layer the fill writes; m_214184_ also uses it as the base of
     * its column.
     */
    @Override
    public int m_142062_() {
        return 0;
    }

    /**
     * Returns 65 for every x, z and heightmap type without reading any blocks, so the answer is
     * the same whether or not a house or placed structure stands there.
     */
    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        return HOUSE_BASE;
    }

    /**
     * The column starts at y 0 but holds no block states, so it describes none of the layers that
     * are actually written.
     */
    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState random) {
        return new NoiseColumn(m_142062_(), new BlockState[0]);
    }

    /**
     * Adds one fixed line to the caller's list; the position and random state are not read.
     */
    @Override
    public void m_213600_(List<String> info, RandomState random, BlockPos pos) {
        info.add("Villllage Dimension");
    }

    /**
     * Builds a house at each grid origin inside this chunk. It tries four candidates: the cell
     * holding the chunk's lowest corner and the next cell on each axis. Only origins inside the
     * chunk's 16 by 16 range are built. These ranges do not overlap between chunks, so
     * neighbouring chunks never build the same house twice, and every origin is found by the chunk
     * that contains it.
     */
    @Override
    public void m_213609_(WorldGenLevel level, ChunkAccess chunk, net.minecraft.world.level.StructureManager structureManager) {
        ChunkPos cp = chunk.m_7697_();
        int minX = cp.m_45604_();
        int minZ = cp.m_45605_();
        // floorDiv rounds toward negative infinity, so negative coordinates land in the correct
        // cell: minX -20 gives cell -2 (origin -32), where plain division would give -1. For minX
        // 32 the cell is 2 and its origin is 32.
        int startGX = Math.floorDiv(minX, HOUSE_SPACING);
        int startGZ = Math.floorDiv(minZ, HOUSE_SPACING);

        // Trying startGX+1 as well handles a range that does not begin on a grid line; with minX
        // 40 the first cell's origin, 32, is outside and the next one, 48, is inside.
        for (int gx = startGX; gx <= startGX + 1; gx++) {
            for (int gz = startGZ; gz <= startGZ + 1; gz++) {
                int ox = gx * HOUSE_SPACING;
                int oz = gz * HOUSE_SPACING;
                // The range is half-open; with minX 32, origin 48 fails ox < 48 and is left for
                // the next chunk.
                if (ox >= minX && ox < minX + 16 && oz >= minZ && oz < minZ + 16) {
                    placeHouse(level, ox, HOUSE_BASE, oz);
                }
            }
        }
    }

    /**
     * Writes one fixed house relative to its origin, with x and z offsets from 0 to 6 and y from
     * oy to oy+6. When the origin equals the chunk's lowest corner, all of it falls inside that
     * chunk. Layer oy is the floor, with a step at z 6. Layers oy+1 to oy+3 are the walls: corner
     * pillars at x 1 and 5, z 1 and 5, a two-part door at x 3 in the z 5 wall, a bed, panes and a
     * torch. Layers oy+4 to oy+6 form a roof of stair rings narrowing from 7 by 7 to 3 by 3,
     * filled inside with full blocks.
     */
    private void placeHouse(WorldGenLevel level, int ox, int oy, int oz) {
        set(level, ox + 1, oy + 0, oz + 1, Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Y));
        set(level, ox + 2, oy + 0, oz + 1, Blocks.f_50652_.m_49966_());
        set(level, ox + 3, oy + 0, oz + 1, Blocks.f_50652_.m_49966_());
        set(level, ox + 4, oy + 0, oz + 1, Blocks.f_50652_.m_49966_());
        set(level, ox + 5, oy + 0, oz + 1, Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Y));

        set(level, ox + 1, oy + 0, oz + 2, Blocks.f_50652_.m_49966_());
        set(level, ox + 2, oy + 0, oz + 2, Blocks.f_50705_.m_49966_());
        set(level, ox + 3, oy + 0, oz + 2, Blocks.f_50705_.m_49966_());
        set(level, ox + 4, oy + 0, oz + 2, Blocks.f_50705_.m_49966_());
        set(level, ox + 5, oy + 0, oz + 2, Blocks.f_50652_.m_49966_());

        set(level, ox + 1, oy + 0, oz + 3, Blocks.f_50079_.m_49966_());
        set(level, ox + 2, oy + 0, oz + 3, Blocks.f_50705_.m_49966_());
        set(level, ox + 3, oy + 0, oz + 3, Blocks.f_50705_.m_49966_());
        set(level, ox + 4, oy + 0, oz + 3, Blocks.f_50705_.m_49966_());
        set(level, ox + 5, oy + 0, oz + 3, Blocks.f_50652_.m_49966_());

        set(level, ox + 1, oy + 0, oz + 4, Blocks.f_50652_.m_49966_());
        set(level, ox + 2, oy + 0, oz + 4, Blocks.f_50705_.m_49966_());
        set(level, ox + 3, oy + 0, oz + 4, Blocks.f_50705_.m_49966_());
        set(level, ox + 4, oy + 0, oz + 4, Blocks.f_50705_.m_49966_());
        set(level, ox + 5, oy + 0, oz + 4, Blocks.f_50652_.m_49966_());

        set(level, ox + 1, oy + 0, oz + 5, Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Y));
        set(level, ox + 2, oy + 0, oz + 5, Blocks.f_50652_.m_49966_());
        set(level, ox + 3, oy + 0, oz + 5, Blocks.f_50652_.m_49966_());
        set(level, ox + 4, oy + 0, oz + 5, Blocks.f_50652_.m_49966_());
        set(level, ox + 5, oy + 0, oz + 5, Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Y));

        set(level, ox + 3, oy + 0, oz + 6, stairs(Direction.NORTH, Half.BOTTOM, StairsShape.STRAIGHT));

        set(level, ox + 1, oy + 1, oz + 1, Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Y));
        set(level, ox + 2, oy + 1, oz + 1, Blocks.f_50652_.m_49966_());
        set(level, ox + 3, oy + 1, oz + 1, Blocks.f_50652_.m_49966_());
        set(level, ox + 4, oy + 1, oz + 1, Blocks.f_50652_.m_49966_());
        set(level, ox + 5, oy + 1, oz + 1, Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Y));

        set(level, ox + 1, oy + 1, oz + 2, Blocks.f_50652_.m_49966_());
        set(level, ox + 2, oy + 1, oz + 2, bed(Direction.NORTH, BedPart.HEAD));
        set(level, ox + 4, oy + 1, oz + 2, stairs(Direction.NORTH, Half.BOTTOM, StairsShape.STRAIGHT));
        set(level, ox + 5, oy + 1, oz + 2, Blocks.f_50652_.m_49966_());

        set(level, ox + 1, oy + 1, oz + 3, Blocks.f_50652_.m_49966_());
        set(level, ox + 2, oy + 1, oz + 3, bed(Direction.NORTH, BedPart.FOOT));
        set(level, ox + 5, oy + 1, oz + 3, Blocks.f_50652_.m_49966_());

        set(level, ox + 1, oy + 1, oz + 4, Blocks.f_50079_.m_49966_());
        set(level, ox + 5, oy + 1, oz + 4, Blocks.f_50652_.m_49966_());

        set(level, ox + 1, oy + 1, oz + 5, Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Y));
        set(level, ox + 2, oy + 1, oz + 5, Blocks.f_50652_.m_49966_());
        set(level, ox + 3, oy + 1, oz + 5, door(Direction.NORTH, DoorHingeSide.RIGHT, DoubleBlockHalf.LOWER, true));
        set(level, ox + 4, oy + 1, oz + 5, Blocks.f_50652_.m_49966_());
        set(level, ox + 5, oy + 1, oz + 5, Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Y));

        set(level, ox + 1, oy + 2, oz + 1, Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Y));
        set(level, ox + 2, oy + 2, oz + 1, Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.X));
        set(level, ox + 3, oy + 2, oz + 1, pane(false, false, true, true));
        set(level, ox + 4, oy + 2, oz + 1, Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.X));
        set(level, ox + 5, oy + 2, oz + 1, Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Y));

        set(level, ox + 1, oy + 2, oz + 2, Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Z));
        set(level, ox + 5, oy + 2, oz + 2, Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Z));

        set(level, ox + 1, oy + 2, oz + 3, pane(true, true, false, false));
        set(level, ox + 5, oy + 2, oz + 3, pane(true, true, false, false));

        set(level, ox + 1, oy + 2, oz + 4, Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Z));
        set(level, ox + 5, oy + 2, oz + 4, Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Z));

        set(level, ox + 1, oy + 2, oz + 5, Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Y));
        set(level, ox + 2, oy + 2, oz + 5, Blocks.f_50652_.m_49966_());
        set(level, ox + 3, oy + 2, oz + 5, door(Direction.NORTH, DoorHingeSide.RIGHT, DoubleBlockHalf.UPPER, true));
        set(level, ox + 4, oy + 2, oz + 5, Blocks.f_50652_.m_49966_());
        set(level, ox + 5, oy + 2, oz + 5, Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Y));

        set(level, ox + 1, oy + 3, oz + 1, Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Y));
        set(level, ox + 2, oy + 3, oz + 1, Blocks.f_50652_.m_49966_());
        set(level, ox + 3, oy + 3, oz + 1, Blocks.f_50652_.m_49966_());
        set(level, ox + 4, oy + 3, oz + 1, Blocks.f_50079_.m_49966_());
        set(level, ox + 5, oy + 3, oz + 1, Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Y));

        set(level, ox + 1, oy + 3, oz + 2, Blocks.f_50652_.m_49966_());
        set(level, ox + 5, oy + 3, oz + 2, Blocks.f_50652_.m_49966_());
        set(level, ox + 1, oy + 3, oz + 3, Blocks.f_50652_.m_49966_());
        set(level, ox + 5, oy + 3, oz + 3, Blocks.f_50652_.m_49966_());
        set(level, ox + 1, oy + 3, oz + 4, Blocks.f_50652_.m_49966_());
        set(level, ox + 5, oy + 3, oz + 4, Blocks.f_50079_.m_49966_());

        set(level, ox + 1, oy + 3, oz + 5, Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Y));
        set(level, ox + 2, oy + 3, oz + 5, Blocks.f_50652_.m_49966_());
        set(level, ox + 3, oy + 3, oz + 5, Blocks.f_50652_.m_49966_());
        set(level, ox + 4, oy + 3, oz + 5, Blocks.f_50652_.m_49966_());
        set(level, ox + 5, oy + 3, oz + 5, Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Y));

        set(level, ox + 3, oy + 3, oz + 6, wallTorch(Direction.SOUTH));

        set(level, ox + 0, oy + 4, oz + 0, stairs(Direction.SOUTH, Half.BOTTOM, StairsShape.OUTER_LEFT));
        set(level, ox + 1, oy + 4, oz + 0, stairs(Direction.SOUTH, Half.BOTTOM, StairsShape.STRAIGHT));
        set(level, ox + 2, oy + 4, oz + 0, stairs(Direction.SOUTH, Half.BOTTOM, StairsShape.STRAIGHT));
        set(level, ox + 3, oy + 4, oz + 0, stairs(Direction.SOUTH, Half.BOTTOM, StairsShape.STRAIGHT));
        set(level, ox + 4, oy + 4, oz + 0, stairs(Direction.SOUTH, Half.BOTTOM, StairsShape.STRAIGHT));
        set(level, ox + 5, oy + 4, oz + 0, stairs(Direction.SOUTH, Half.BOTTOM, StairsShape.STRAIGHT));
        set(level, ox + 6, oy + 4, oz + 0, stairs(Direction.WEST, Half.BOTTOM, StairsShape.OUTER_LEFT));

        set(level, ox + 0, oy + 4, oz + 1, stairs(Direction.EAST, Half.BOTTOM, StairsShape.STRAIGHT));
        set(level, ox + 1, oy + 4, oz + 1, Blocks.f_50705_.m_49966_());
        set(level, ox + 2, oy + 4, oz + 1, Blocks.f_50705_.m_49966_());
        set(level, ox + 3, oy + 4, oz + 1, Blocks.f_50705_.m_49966_());
        set(level, ox + 4, oy + 4, oz + 1, Blocks.f_50705_.m_49966_());
        set(level, ox + 5, oy + 4, oz + 1, Blocks.f_50705_.m_49966_());
        set(level, ox + 6, oy + 4, oz + 1, stairs(Direction.WEST, Half.BOTTOM, StairsShape.STRAIGHT));

        set(level, ox + 0, oy + 4, oz + 2, stairs(Direction.EAST, Half.BOTTOM, StairsShape.STRAIGHT));
        set(level, ox + 1, oy + 4, oz + 2, Blocks.f_50705_.m_49966_());
        set(level, ox + 5, oy + 4, oz + 2, Blocks.f_50705_.m_49966_());
        set(level, ox + 6, oy + 4, oz + 2, stairs(Direction.WEST, Half.BOTTOM, StairsShape.STRAIGHT));

        set(level, ox + 0, oy + 4, oz + 3, stairs(Direction.EAST, Half.BOTTOM, StairsShape.STRAIGHT));
        set(level, ox + 1, oy + 4, oz + 3, Blocks.f_50705_.m_49966_());
        set(level, ox + 5, oy + 4, oz + 3, Blocks.f_50705_.m_49966_());
        set(level, ox + 6, oy + 4, oz + 3, stairs(Direction.WEST, Half.BOTTOM, StairsShape.STRAIGHT));

        set(level, ox + 0, oy + 4, oz + 4, stairs(Direction.EAST, Half.BOTTOM, StairsShape.STRAIGHT));
        set(level, ox + 1, oy + 4, oz + 4, Blocks.f_50705_.m_49966_());
        set(level, ox + 5, oy + 4, oz + 4, Blocks.f_50705_.m_49966_());
        set(level, ox + 6, oy + 4, oz + 4, stairs(Direction.WEST, Half.BOTTOM, StairsShape.STRAIGHT));

        set(level, ox + 0, oy + 4, oz + 5, stairs(Direction.EAST, Half.BOTTOM, StairsShape.STRAIGHT));
        set(level, ox + 1, oy + 4, oz + 5, Blocks.f_50705_.m_49966_());
        set(level, ox + 2, oy + 4, oz + 5, Blocks.f_50705_.m_49966_());
        set(level, ox + 3, oy + 4, oz + 5, Blocks.f_50705_.m_49966_());
        set(level, ox + 4, oy + 4, oz + 5, Blocks.f_50705_.m_49966_());
        set(level, ox + 5, oy + 4, oz + 5, Blocks.f_50705_.m_49966_());
        set(level, ox + 6, oy + 4, oz + 5, stairs(Direction.WEST, Half.BOTTOM, StairsShape.STRAIGHT));

        set(level, ox + 0, oy + 4, oz + 6, stairs(Direction.EAST, Half.BOTTOM, StairsShape.OUTER_LEFT));
        set(level, ox + 1, oy + 4, oz + 6, stairs(Direction.NORTH, Half.BOTTOM, StairsShape.STRAIGHT));
        set(level, ox + 2, oy + 4, oz + 6, stairs(Direction.NORTH, Half.BOTTOM, StairsShape.STRAIGHT));
        set(level, ox + 3, oy + 4, oz + 6, stairs(Direction.NORTH, Half.BOTTOM, StairsShape.STRAIGHT));
        set(level, ox + 4, oy + 4, oz + 6, stairs(Direction.NORTH, Half.BOTTOM, StairsShape.STRAIGHT));
        set(level, ox + 5, oy + 4, oz + 6, stairs(Direction.NORTH, Half.BOTTOM, StairsShape.STRAIGHT));
        set(level, ox + 6, oy + 4, oz + 6, stairs(Direction.NORTH, Half.BOTTOM, StairsShape.OUTER_LEFT));

        set(level, ox + 1, oy + 5, oz + 1, stairs(Direction.EAST, Half.BOTTOM, StairsShape.OUTER_RIGHT));
        set(level, ox + 2, oy + 5, oz + 1, stairs(Direction.SOUTH, Half.BOTTOM, StairsShape.STRAIGHT));
        set(level, ox + 3, oy + 5, oz + 1, stairs(Direction.SOUTH, Half.BOTTOM, StairsShape.STRAIGHT));
        set(level, ox + 4, oy + 5, oz + 1, stairs(Direction.SOUTH, Half.BOTTOM, StairsShape.STRAIGHT));
        set(level, ox + 5, oy + 5, oz + 1, stairs(Direction.WEST, Half.BOTTOM, StairsShape.OUTER_LEFT));

        set(level, ox + 1, oy + 5, oz + 2, stairs(Direction.EAST, Half.BOTTOM, StairsShape.STRAIGHT));
        set(level, ox + 2, oy + 5, oz + 2, Blocks.f_50705_.m_49966_());
        set(level, ox + 3, oy + 5, oz + 2, Blocks.f_50705_.m_49966_());
        set(level, ox + 4, oy + 5, oz + 2, Blocks.f_50705_.m_49966_());
        set(level, ox + 5, oy + 5, oz + 2, stairs(Direction.WEST, Half.BOTTOM, StairsShape.STRAIGHT));

        set(level, ox + 1, oy + 5, oz + 3, stairs(Direction.EAST, Half.BOTTOM, StairsShape.STRAIGHT));
        set(level, ox + 2, oy + 5, oz + 3, Blocks.f_50705_.m_49966_());
        set(level, ox + 4, oy + 5, oz + 3, Blocks.f_50705_.m_49966_());
        set(level, ox + 5, oy + 5, oz + 3, stairs(Direction.WEST, Half.BOTTOM, StairsShape.STRAIGHT));

        set(level, ox + 1, oy + 5, oz + 4, stairs(Direction.EAST, Half.BOTTOM, StairsShape.STRAIGHT));
        set(level, ox + 2, oy + 5, oz + 4, Blocks.f_50705_.m_49966_());
        set(level, ox + 3, oy + 5, oz + 4, Blocks.f_50705_.m_49966_());
        set(level, ox + 4, oy + 5, oz + 4, Blocks.f_50705_.m_49966_());
        set(level, ox + 5, oy + 5, oz + 4, stairs(Direction.WEST, Half.BOTTOM, StairsShape.STRAIGHT));

        set(level, ox + 1, oy + 5, oz + 5, stairs(Direction.NORTH, Half.BOTTOM, StairsShape.OUTER_RIGHT));
        set(level, ox + 2, oy + 5, oz + 5, stairs(Direction.NORTH, Half.BOTTOM, StairsShape.STRAIGHT));
        set(level, ox + 3, oy + 5, oz + 5, stairs(Direction.NORTH, Half.BOTTOM, StairsShape.STRAIGHT));
        set(level, ox + 4, oy + 5, oz + 5, stairs(Direction.NORTH, Half.BOTTOM, StairsShape.STRAIGHT));
        set(level, ox + 5, oy + 5, oz + 5, stairs(Direction.NORTH, Half.BOTTOM, StairsShape.OUTER_LEFT));

        set(level, ox + 2, oy + 6, oz + 2, stairs(Direction.EAST, Half.BOTTOM, StairsShape.OUTER_RIGHT));
        set(level, ox + 3, oy + 6, oz + 2, stairs(Direction.SOUTH, Half.BOTTOM, StairsShape.STRAIGHT));
        set(level, ox + 4, oy + 6, oz + 2, stairs(Direction.SOUTH, Half.BOTTOM, StairsShape.OUTER_RIGHT));

        set(level, ox + 2, oy + 6, oz + 3, stairs(Direction.EAST, Half.BOTTOM, StairsShape.STRAIGHT));
        set(level, ox + 3, oy + 6, oz + 3, Blocks.f_50705_.m_49966_());
        set(level, ox + 4, oy + 6, oz + 3, stairs(Direction.WEST, Half.BOTTOM, StairsShape.STRAIGHT));

        set(level, ox + 2, oy + 6, oz + 4, stairs(Direction.NORTH, Half.BOTTOM, StairsShape.OUTER_RIGHT));
        set(level, ox + 3, oy + 6, oz + 4, stairs(Direction.NORTH, Half.BOTTOM, StairsShape.STRAIGHT));
        set(level, ox + 4, oy + 6, oz + 4, stairs(Direction.NORTH, Half.BOTTOM, StairsShape.OUTER_LEFT));
    }

    /**
     * Wraps each write in a new BlockPos and skips it whenever level.m_151570_ returns true for
     * that position, leaving that spot as it was while the rest of the house is still written.
     */
    private void set(WorldGenLevel level, int x, int y, int z, BlockState state) {
        BlockPos pos = new BlockPos(x, y, z);
        if (!level.m_151570_(pos)) {
            level.m_7731_(pos, state, 2);
        }
    }

    /**
     * Builds the stair state used for the roof and the front step. It sets facing, half and shape
     * on the default state, and every call in placeHouse passes the bottom half.
     */
    private BlockState stairs(Direction facing, Half half, StairsShape shape) {
        return Blocks.f_50086_.m_49966_()
                .m_61124_(StairBlock.f_56841_, facing)
                .m_61124_(StairBlock.f_56842_, half)
                .m_61124_(StairBlock.f_56843_, shape);
    }

    /**
     * Bar-type state whose four booleans go to four side properties in the order n, s, e, w.
     * placeHouse sets e and w for the pane in the z 1 wall, which runs along x, and n and s for
     * the panes in the x 1 and x 5 walls, so each pane joins the blocks on either side of it.
     */
    private BlockState pane(boolean n, boolean s, boolean e, boolean w) {
        return Blocks.f_50185_.m_49966_()
                .m_61124_(IronBarsBlock.f_52309_, n)
                .m_61124_(IronBarsBlock.f_52311_, s)
                .m_61124_(IronBarsBlock.f_52310_, e)
                .m_61124_(IronBarsBlock.f_52312_, w);
    }

    /**
     * Door state for one half. placeHouse calls it twice at the same x and z, lower at oy+1 and
     * upper at oy+2, with the same facing, hinge and open value, so the two halves agree; the last
     * property is always false.
     */
    private BlockState door(Direction facing, DoorHingeSide hinge, DoubleBlockHalf half, boolean open) {
        return Blocks.f_50154_.m_49966_()
                .m_61124_(DoorBlock.f_52726_, facing)
                .m_61124_(DoorBlock.f_52728_, hinge)
                .m_61124_(DoorBlock.f_52730_, half)
                .m_61124_(DoorBlock.f_52727_, open)
                .m_61124_(DoorBlock.f_52729_, false);
    }

    /**
     * Bed state for one part, with its last property set to false. placeHouse puts the head at z 2
     * and the foot at z 3, both facing north, so the head lies one block toward negative z from
     * the foot.
     */
    private BlockState bed(Direction facing, BedPart part) {
        return Blocks.f_50018_.m_49966_()
                .m_61124_(BedBlock.f_54117_, facing)
                .m_61124_(BedBlock.f_49440_, part)
                .m_61124_(BedBlock.f_49441_, false);
    }

    /**
     * Wall torch with only its facing set. The south-facing torch that placeHouse puts at z 6 sits
     * directly south of the wall block at z 5 on the same layer.
     */
    private BlockState wallTorch(Direction facing) {
        return Blocks.f_50082_.m_49966_()
                .m_61124_(WallTorchBlock.f_58119_, facing);
    }
}
