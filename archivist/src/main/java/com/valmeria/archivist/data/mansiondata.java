/*
 * Builds the packed block list for one mansion tile once, when the class loads. build fills an int
 * grid of palette indices with floor, ceiling, walls, posts and a staircase, then clears the
 * ceiling above the stairs. It then packs every non-air cell into BLOCKS in x, y, z order.
 * isDoorway decides which wall cells in local y 1..3 stay open.
 */
package com.valmeria.archivist.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Block layout of one mansion tile, read by mansionchunkgenerator, which repeats the tile across
 * the whole world from Y 64. The tile is 57 wide (x), 14 high (y) and 49 deep (z).
 *
 * Each BLOCKS entry packs one block: bits 17-22 hold x, bits 13-16 y, bits 7-12 z and bits 0-6
 * the index into PALETTE. Index 0 is air and is never listed. PALETTE entries are block ids with
 * optional "[key=value,...]" properties.
 *
 * Layout: a floor at local y 0; walls on the x = 0 and z = 0 edges (shared with the neighbouring
 * tiles) and an inner cross at x = 28 and z = 24, local y 1..11, which split the tile into four
 * rooms joined by 3-wide doorways; a ceiling at local y 12. In the south-east room a straight
 * staircase climbs east to a gap in the ceiling. The generator fills that gap with the
 * boundary_to_echo_chamber layer, so going over the stairs leads to the echo chamber.
 */
public class mansiondata {

    /**
     * The order matters, because the constants below and the low 7 bits of every packed entry
     * index into this array, which allows up to 128 entries.
     */
    public static final String[] PALETTE = {
            "minecraft:air",
            "minecraft:dark_oak_planks",
            "minecraft:birch_planks",
            "minecraft:dark_oak_log[axis=y]",
            "minecraft:dark_oak_stairs[facing=east,half=bottom,shape=straight,waterlogged=false]"
    };

    private static final int FLOOR = 1;
    private static final int WALL = 2;
    private static final int POST = 3;
    private static final int STAIRS = 4;

    private static final int SIZE_X = 57;
    private static final int SIZE_Z = 49;

    private static final int WALL_TOP = 11;
    private static final int CEILING_Y = 12;

    private static final int INNER_WALL_X = 28;
    private static final int INNER_WALL_Z = 24;

    // Staircase: step i sits at x = STAIR_X + i, local y = 1 + i, across z STAIR_Z..STAIR_Z + 2.
    private static final int STAIR_X = 40;
    private static final int STAIR_Z = 40;
    private static final int STAIR_STEPS = 11;

    /**
     * Runs during class initialization after PALETTE and the constants above are set, so BLOCKS
     * never changes afterwards.
     */
    public static final int[] BLOCKS = build();

    private static int[] build() {
        // The grid is indexed [x][y][z], with y running 0..12 so the ceiling fits; new cells start
        // at 0, which is air.
        int[][][] grid = new int[SIZE_X][CEILING_Y + 1][SIZE_Z];

        for (int x = 0; x < SIZE_X; x++) {
            for (int z = 0; z < SIZE_Z; z++) {
                grid[x][0][z] = FLOOR;
                // The ceiling uses the same block as the floor.
                grid[x][CEILING_Y][z] = FLOOR;

                // Only the low edges get walls. The x = 56 and z = 48 edges stay open and are
                // closed by the neighbouring tile's x = 0 and z = 0 walls.
                boolean outerWall = x == 0 || z == 0;
                boolean innerWall = x == INNER_WALL_X || z == INNER_WALL_Z;
                if (!outerWall && !innerWall) continue;

                // Posts where two walls cross, plain wall elsewhere, with doorways cut below.
                boolean post = (x == 0 || x == INNER_WALL_X) && (z == 0 || z == INNER_WALL_Z);
                for (int y = 1; y <= WALL_TOP; y++) {
                    // On the x = 28 wall, for example, cells z 11..13 and 35..37 stay air in rows
                    // y 1..3.
                    if (!post && y <= 3 && isDoorway(x, z)) continue;
                    grid[x][y][z] = post ? POST : WALL;
                }
            }
        }

        // Staircase and the gap in the ceiling above it.
        for (int i = 0; i < STAIR_STEPS; i++) {
            for (int dz = 0; dz < 3; dz++) {
                // Step 0 sits at x 40, y 1, and the last step, step 10, sits at x 50, y 11, just
                // below the ceiling at y 12.
                grid[STAIR_X + i][1 + i][STAIR_Z + dz] = STAIRS;
            }
        }
        // Clears x 40..51 at y 12, one column past the top step, which leaves a gap 12 long and 3
        // wide.
        for (int x = STAIR_X; x <= STAIR_X + STAIR_STEPS; x++) {
            for (int dz = 0; dz < 3; dz++) {
                grid[x][CEILING_Y][STAIR_Z + dz] = 0;
            }
        }

        List<Integer> packed = new ArrayList<>();
        for (int x = 0; x < SIZE_X; x++) {
            for (int y = 0; y <= CEILING_Y; y++) {
                for (int z = 0; z < SIZE_Z; z++) {
                    int index = grid[x][y][z];
                    if (index == 0) continue;
                    // Every value fits its field: x ≤ 56 needs 6 bits, y ≤ 12 needs 4, z ≤ 48
                    // needs 6 and the index needs at most 7. For example, a floor block at (1, 0,
                    // 2) packs to (1 << 17) | (2 << 7) | 1 = 131329.
                    packed.add((x << 17) | (y << 13) | (z << 7) | index);
                }
            }
        }
        int[] out = new int[packed.size()];
        for (int i = 0; i < out.length; i++) out[i] = packed.get(i);
        return out;
    }

    /**
     * Doorways are 3 wide and 3 high, one through each wall side of every room.
     */
    private static boolean isDoorway(int x, int z) {
        // Cells on the x = 0 and x = 28 walls have their doorways placed along z; cells on the z
        // walls check x instead.
        if (x == 0 || x == INNER_WALL_X) {
            return (z >= 11 && z <= 13) || (z >= 35 && z <= 37);
        }
        // On the z = 0 and z = 24 walls, x 13..15 and 41..43 sit at the centres of the x rooms
        // 1..27 and 29..55.
        return (x >= 13 && x <= 15) || (x >= 41 && x <= 43);
    }
}
