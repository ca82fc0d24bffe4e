/*
 * Defines a block whose two entity hooks call m_20254_(8) on any entity and pass an amount to
 * m_6469_ for living ones. m_7892_ uses 4 with the m_269233_ source, and m_141947_ uses 1 with the
 * m_269047_ source and then runs the parent hook. Neither hook checks f_46443_ the way the
 * teleport blocks do.
 */
package com.valmeria.archivist.blocks.separateones;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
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
        // Runs for every entity type, and only LivingEntity instances also get the m_6469_ call.
        entity.m_20254_(8);
        if (entity instanceof LivingEntity living) {
            living.m_6469_(level.m_269111_().m_269233_(), 4f);
        }
    }

    @Override
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
        entity.m_20254_(8);
        if (entity instanceof LivingEntity living) {
            living.m_6469_(level.m_269111_().m_269047_(), 1f);
        }
        // The parent hook runs only on this path; m_7892_ does not call super.
        super.m_141947_(level, pos, state, entity);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The box runs 1 to 15 on x and z and 0 to 16 on y. It is narrower than the full
        // Shapes.m_83144_ returned by m_5940_ but spans the whole height.
        return Block.m_49796_(1.0D, 0.0D, 1.0D, 15.0D, 16.0D, 15.0D);
    }
}
