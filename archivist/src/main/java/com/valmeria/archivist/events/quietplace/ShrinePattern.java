/*
 * Decides whether a shrine is complete around a given netherrack position by testing which block
 * sits at fixed offsets from it. isShrineComplete checks the netherrack spot first and then the
 * nine gold blocks one layer down. It then asks allTorches about the corner layout and, failing
 * that, the side layout. Every probe goes through is, which reads the block state at one position.
 * Nothing is stored and no block is changed, so the check can run at any time and as often as
 * needed.
 */
package com.valmeria.archivist.events.quietplace;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * ShrinePattern
 *
 * The shrine built from the pieces scattered in the Quiet Place (9 gold blocks, 1 netherrack,
 * 4 torches), checked around its netherrack:
 *
 * <pre>
 *   layer of the netherrack (y):      layer below (y - 1):
 *       T . T                              G G G
 *       . N .          or   . T .          G G G
 *       T . T               T N T          G G G
 *                           . T .
 * </pre>
 *
 * N = netherrack, G = gold block, T = torch (the torch block the event scatters). The four
 * torches stand on the gold, either on the four corners or on the four sides of the
 * netherrack; the fire on top of the netherrack is not required.
 */
public final class ShrinePattern {

    /**
     * Holds only static checks and is never instantiated.
     */
    private ShrinePattern() {}

    /** Torch spots on the corners of the netherrack (dx, dz). */
    private static final int[][] CORNER_TORCHES = {{-1, -1}, {1, -1}, {-1, 1}, {1, 1}};
    /** Torch spots on the sides of the netherrack (dx, dz). */
    private static final int[][] SIDE_TORCHES = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}};

    /**
     * @param netherrackPos the position holding the shrine's netherrack
     * @return true when the netherrack sits on a full 3x3 gold base and four torches stand
     *         around it on the base
     */
    public static boolean isShrineComplete(ServerLevel level, BlockPos netherrackPos) {
        // The cheapest rejection comes first: without the netherrack at the given spot, none of
        // the gold or torch positions are read.
        if (!is(level, netherrackPos, Blocks.f_50134_)) return false;

        // 3x3 gold base directly under the netherrack
        BlockPos base = netherrackPos.m_7495_();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // All nine positions with dx and dz from -1 to 1 must be gold; a single other
                // block anywhere in the base returns false at once.
                if (!is(level, base.m_7918_(dx, 0, dz), Blocks.f_50074_)) return false;
            }
        }

        // Each layout is tested on its own, so two corner torches plus two side torches match
        // neither layout and give false. Torches beyond the four a layout needs do not make it
        // fail.
        return allTorches(level, netherrackPos, CORNER_TORCHES)
                || allTorches(level, netherrackPos, SIDE_TORCHES);
    }

    /**
     * Gives true only if every offset holds a torch on the netherrack's own layer, and stops at
     * the first miss; an empty offset list would give true.
     */
    private static boolean allTorches(ServerLevel level, BlockPos center, int[][] offsets) {
        for (int[] o : offsets) {
            if (!is(level, center.m_7918_(o[0], 0, o[1]), Blocks.f_50174_)) return false;
        }
        return true;
    }

    private static boolean is(ServerLevel level, BlockPos pos, Block block) {
        return level.m_8055_(pos).m_60713_(block);
    }
}
