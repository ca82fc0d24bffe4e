/*
 * Defines a block that harms entities through two entity hooks and ignores neighbours that hold
 * fluid. Both m_7892_ and m_141947_ call m_20254_(8) on the entity and damage living ones: 4.0
 * from one damage source in the first hook, 1.0 from another in the second. Its m_5939_ shape is
 * inset from the full m_5940_ shape. m_7417_ and m_6104_ bypass the inherited logic whenever the
 * neighbour state fails the m_76178_ fluid check.
 */
package com.valmeria.archivist.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class staticlavablock extends Block {

    public staticlavablock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283816_)
                .m_60913_(-1.0f, Float.MAX_VALUE)
                .m_60918_(SoundType.f_56742_)
                .m_60953_(state -> 15)
                .m_60955_()
                .m_60999_());
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        entity.m_20254_(8);
        // Non-living entities still get m_20254_ but take no damage.
        if (entity instanceof LivingEntity living) {
            living.m_6469_(level.m_269111_().m_269233_(), 4.0f);
        }
    }

    @Override
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
        entity.m_20254_(8);
        if (entity instanceof LivingEntity living) {
            // This hook uses a different damage source and a quarter of the damage dealt in
            // m_7892_; super runs afterwards in every case.
            living.m_6469_(level.m_269111_().m_269047_(), 1.0f);
        }
        super.m_141947_(level, pos, state, entity);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // MODEL for every state.
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The full m_83144_ shape for every state and context.
        return Shapes.m_83144_();
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Covers 1 to 15 on the first and third axes and the full 0 to 16 on the second. That
        // leaves a 14-by-14 footprint, one sixteenth in from each side of the full shape used by
        // m_5940_.
        return Block.m_49796_(1.0D, 0.0D, 1.0D, 15.0D, 16.0D, 15.0D);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState,
                                  LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // When m_76178_ on the neighbour's m_60819_ is false, the current state is returned
        // unchanged and the inherited update is skipped.
        if (!neighborState.m_60819_().m_76178_()) return state;
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public boolean m_6104_(BlockState state, BlockState adjacentState, Direction direction) {
        // Same test as m_7417_: such a neighbour makes this return false without consulting super.
        if (!adjacentState.m_60819_().m_76178_()) return false;
        return super.m_6104_(state, adjacentState, direction);
    }
}
