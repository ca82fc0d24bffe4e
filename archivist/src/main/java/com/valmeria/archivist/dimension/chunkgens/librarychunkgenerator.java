/*
 * Builds a single fixed room in an otherwise empty dimension, with blockAt as the one rule for
 * every position: it returns a state, or null for empty space. The chunk fill, the column height
 * query, the vertical column sampler and the debug line all call blockAt, so the room's shape only
 * needs changing there. The fill writes only the 14 layers the room can occupy and skips whole
 * chunks that miss its footprint. The four other generation hooks have empty bodies, so nothing
 * else is added to these chunks.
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
 * The library: one 57x14x49 hall floating in the void, from (0, 64, 0) to (56, 77, 48). Everything
 * else is empty, so a player who walks out of a doorway falls into the void.
 *
 * Layout (local coordinates, y 0 = world Y 64):
 * - y 0: plank floor over the whole footprint.
 * - y 1..13: bookshelf walls on the four edges, each with a 3-wide, 3-high doorway in its middle.
 * - y 1..4: rows of bookshelves running along x, with a 7-wide aisle down the middle (x 25..31)
 *   and an open reading area around the centre (z 21..27). Torches stand on the row ends.
 * - no roof.
 * shelfportal scans down from Y 78 at x 28, z 24 and finds the floor there with feet at Y 65.
 */
public class librarychunkgenerator extends ChunkGenerator {

    /**
     * The codec carries only the biome source, the constructor's one argument, so a saved
     * generator holds no other settings and the room's geometry always comes from the constants
     * below.
     */
    public static final Codec<librarychunkgenerator> CODEC = RecordCodecBuilder.create(
            instance -> instance.group(
                    BiomeSource.f_47888_.fieldOf("biome_source").forGetter(ChunkGenerator::m_62218_)
            ).apply(instance, librarychunkgenerator::new));

    private static final int SIZE_X = 57;
    private static final int SIZE_Y = 14;
    private static final int SIZE_Z = 49;
    // The hall's floor (local y 0) is at world Y 64.
    private static final int Y_OFFSET = 64;

    private static final int MIN_Y = 0;
    private static final int WORLD_HEIGHT = 256;

    /**
     * Doorways on the z walls span x 27..29 and those on the x walls span z 23..25, one block
     * either side of these centres.
     */
    private static final int CENTER_X = SIZE_X / 2; // 28
    private static final int CENTER_Z = SIZE_Z / 2; // 24

    /**
     * Shelf rows fill local y 1 through SHELF_TOP; the torch layer sits one above, at local y 5
     * (world Y 69).
     */
    private static final int SHELF_TOP = 4;
    // Shelf rows run along x at these z; the centre rows are left out for the reading area.
    private static final int[] SHELF_ROWS_Z = {5, 9, 13, 17, 31, 35, 39, 43};
    // Rows stop 3 blocks short of the walls and leave the middle aisle x 25..31 free.
    private static final int ROW_WEST_START = 4;
    private static final int ROW_WEST_END = 24;
    private static final int ROW_EAST_START = 32;
    private static final int ROW_EAST_END = 52;

    public librarychunkgenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    /**
     * The block at a world position, or null for empty space.
     */
    private static BlockState blockAt(int x, int y, int z) {
        // Converts world Y to hall-local height, so ly 0 is the floor and ly 13 the top wall
        // layer; the first check turns everything outside the 57x14x49 box into null before any
        // layout test runs.
        int ly = y - Y_OFFSET;
        if (x < 0 || x >= SIZE_X || z < 0 || z >= SIZE_Z || ly < 0 || ly >= SIZE_Y) return null;

        // The floor test comes before the edge test, so the floor also runs under the walls and
        // doorways, and every footprint column has a block at Y 64.
        if (ly == 0) return Blocks.f_50705_.m_49966_();

        boolean edge = x == 0 || x == SIZE_X - 1 || z == 0 || z == SIZE_Z - 1;
        if (edge) {
            // Doorways are cut only at ly 1..3 and the wall continues above them, so (28, 65, 0)
            // is null but (28, 68, 0) returns the wall state.
            if (ly <= 3 && isDoorway(x, z)) return null;
            return Blocks.f_50078_.m_49966_();
        }

        if (!isShelfRow(z)) return null;
        boolean west = x >= ROW_WEST_START && x <= ROW_WEST_END;
        boolean east = x >= ROW_EAST_START && x <= ROW_EAST_END;
        if (!west && !east) return null;
        // Only interior cells reach this point, and shelf cells reuse the wall's state. For
        // example (4, 69, 5) has ly 5 at a row end and gets the torch state, while (10, 69, 5) is
        // null.
        if (ly <= SHELF_TOP) return Blocks.f_50078_.m_49966_();
        // A torch on top of each row end.
        boolean rowEnd = x == ROW_WEST_START || x == ROW_WEST_END || x == ROW_EAST_START || x == ROW_EAST_END;
        if (ly == SHELF_TOP + 1 && rowEnd) return Blocks.f_50174_.m_49966_();
        return null;
    }

    private static boolean isDoorway(int x, int z) {
        // Corner columns take the z-wall branch, where x 0 or 56 is far from 28, so corners never
        // open.
        if (z == 0 || z == SIZE_Z - 1) return Math.abs(x - CENTER_X) <= 1;
        return Math.abs(z - CENTER_Z) <= 1;
    }

    private static boolean isShelfRow(int z) {
        // Linear scan of the eight row positions; z 18 to 30 match none, so that band stays free
        // between the rows at 17 and 31.
        for (int row : SHELF_ROWS_Z) {
            if (row == z) return true;
        }
        return false;
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState randomState,
                                                    StructureManager structureManager, ChunkAccess chunk) {
        ChunkPos cp = chunk.m_7697_();
        int baseX = cp.m_45604_();
        int baseZ = cp.m_45605_();
        // Chunks outside the hall's footprint stay empty.
        if (baseX + 15 < 0 || baseX >= SIZE_X || baseZ + 15 < 0 || baseZ >= SIZE_Z) {
            return CompletableFuture.completedFuture(chunk);
        }

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                // Only world Y 64..77 can hold room blocks, so each kept chunk makes 16 x 16 x 14
                // = 3584 blockAt calls. The position passes local x and z with world y, while
                // blockAt takes world x and z.
                for (int y = Y_OFFSET; y < Y_OFFSET + SIZE_Y; y++) {
                    BlockState state = blockAt(baseX + lx, y, baseZ + lz);
                    // Null cells are skipped rather than written.
                    if (state != null) {
                        chunk.m_6978_(pos.m_122178_(lx, y, lz), state, false);
                    }
                }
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
        // One above the highest block of the column, or the bottom of the world over the void.
        for (int y = Y_OFFSET + SIZE_Y - 1; y >= Y_OFFSET; y--) {
            if (blockAt(x, y, z) != null) return y + 1;
        }
        return level.m_141937_();
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState randomState) {
        // Builds one entry per level height, from the level's lowest Y upward, asking blockAt for
        // each. Cells outside the room take the Blocks.f_50016_ state, so the column holds no null
        // entries.
        BlockState[] states = new BlockState[level.m_141928_()];
        for (int i = 0; i < states.length; i++) {
            BlockState state = blockAt(x, level.m_141937_() + i, z);
            states[i] = state != null ? state : Blocks.f_50016_.m_49966_();
        }
        return new NoiseColumn(level.m_141937_(), states);
    }

    @Override
    public void m_213600_(List<String> info, RandomState randomState, BlockPos pos) {
        // The inside test always samples Y_OFFSET rather than pos's own Y, so it reports true at
        // any height above or below the footprint.
        info.add("Library | hall 57x14x49 at (0, 64, 0) | inside=" + (blockAt(pos.m_123341_(), Y_OFFSET, pos.m_123343_()) != null));
    }

    /**
     * MIN_Y and WORLD_HEIGHT match the rd132011 generator's values; the third override returns the
     * floor level Y_OFFSET.
     */
    @Override public int m_142062_() { return MIN_Y; }
    @Override public int m_6331_() { return WORLD_HEIGHT; }
    @Override public int m_6337_() { return Y_OFFSET; }
}
