package com.valmeria.archivist.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * invisible teleporter. walkporter already handles the teleport, this just
 * overrides rendering and collision so the player sees thin air and walks straight in.
 */
public class wallporter extends walkporter {

	public wallporter(BlockBehaviour.Properties properties, ResourceKey<Level> destination) {
		super(properties, destination);
	}

	/**
	 * Only m_7514_ differs from walkporter. The cooldown, destination and effects all come from
	 * the parent.
	 */
	@Override
	public RenderShape m_7514_(BlockState state) {
		return RenderShape.INVISIBLE;
	}

	/**
	 * Returns the same shapes as walkporter, so a change to the parent's shapes does not reach
	 * this class.
	 */
	@Override
	public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
		return Shapes.m_83144_();
	}
}
