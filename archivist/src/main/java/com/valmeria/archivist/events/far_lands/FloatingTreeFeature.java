/*
 * Builds a log column of random height and then a rounded leaf cluster centred just past its top.
 * Each position is written only when isReplaceable accepts the block already there. The trunk is
 * written before the leaves, so leaf cells that overlap the upper logs see those logs, not the
 * original blocks.
 */
package com.valmeria.archivist.events.far_lands;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class FloatingTreeFeature extends Feature<NoneFeatureConfiguration> {

    private static final int MIN_TRUNK_HEIGHT = 5;
    private static final int MAX_TRUNK_HEIGHT = 12;
    private static final int FOLIAGE_RADIUS = 4;
    private static final int MIN_Y = 80;
    private static final int MAX_Y = 200;

    public FloatingTreeFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        BlockPos origin = context.m_159777_();
        RandomSource random = context.m_225041_();

        // Adds 5 to m_188503_ called with 12 - 5 = 7, so the only source of variation in height is
        // that one random draw.
        int trunkHeight = MIN_TRUNK_HEIGHT + random.m_188503_(MAX_TRUNK_HEIGHT - MIN_TRUNK_HEIGHT);

        // build trunk
        BlockState logState = Blocks.f_49999_.m_49966_()
                .m_61124_(RotatedPillarBlock.f_55923_,
                        Direction.Axis.Y);

        // Each log goes at origin.m_6630_(i) for i from 0 to trunkHeight - 1, while the foliage
        // centre uses trunkHeight itself, the first index past the trunk.
        for (int i = 0; i < trunkHeight; i++) {
            BlockPos logPos = origin.m_6630_(i);
            if (isReplaceable(level, logPos)) {
                level.m_7731_(logPos, logState, 2);
            }
        }

        // build foliage sphere above trunk
        BlockPos foliageCenter = origin.m_6630_(trunkHeight);
        BlockState leafState = Blocks.f_50050_.m_49966_()
                .m_61124_(LeavesBlock.f_54418_, 1)
                .m_61124_(LeavesBlock.f_54419_, false);

        for (int dx = -FOLIAGE_RADIUS; dx <= FOLIAGE_RADIUS; dx++) {
            // dy starts at -4 / 2 = -2, so the cluster reaches two layers below its centre but
            // four above. At dy of -2 or -1 with dx = dz = 0 it lands on the top two logs.
            for (int dy = -FOLIAGE_RADIUS / 2; dy <= FOLIAGE_RADIUS; dy++) {
                for (int dz = -FOLIAGE_RADIUS; dz <= FOLIAGE_RADIUS; dz++) {
                    double distSq = dx * dx + dz * dz;
                    double distY = dy;
                    // A cell is kept when dx*dx + dy*dy + dz*dz is at most 17. For example, dx =
                    // 4, dz = 1, dy = 0 gives 17 and is placed, while dy = 1 with the same dx and
                    // dz gives 18 and is skipped.
                    if (distSq + distY * distY <= FOLIAGE_RADIUS * FOLIAGE_RADIUS + 1) {
                        BlockPos leafPos = foliageCenter.m_7918_(dx, dy, dz);
                        if (isReplaceable(level, leafPos)) {
                            level.m_7731_(leafPos, leafState, 2);
                        }
                    }
                }
            }
        }

        // Returned even when isReplaceable rejected every position.
        return true;
    }

    private boolean isReplaceable(WorldGenLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60795_() || state.m_247087_();
    }
}
