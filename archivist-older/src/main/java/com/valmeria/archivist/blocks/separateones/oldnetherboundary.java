/*
 * Defines an invisible block that sends a server-side player touching it to whatever level
 * oldnethersurvival.nextDestination() returns at that moment. Both entity hooks route into eject,
 * which enforces a 20-tick gap through the same archivist_last_teleport entry that walkporter
 * uses. A trip through either kind of block therefore holds back the other.
 */
package com.valmeria.archivist.blocks.separateones;

import com.valmeria.archivist.events.gapportals.TeleportHandler;
import com.valmeria.archivist.events.gapportals.oldnethersurvival;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * invisible, non-colliding boundary of the old nether. a player touching it is
 * sent to the next destination picked by oldnethersurvival.
 */
public class oldnetherboundary extends Block {

	public oldnetherboundary(BlockBehaviour.Properties properties) {
		super(properties);
	}

	/**
	 * The rendering and both shape results match wallporter's, so the choice of destination in
	 * eject is what sets the two apart.
	 */
	@Override
	public RenderShape m_7514_(BlockState state) {
		return RenderShape.INVISIBLE;
	}

	@Override
	public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return Shapes.m_83144_();
	}

	@Override
	public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
		// Both hooks can fire for one contact, and the shared stamp in eject keeps that from
		// sending the player twice.
		if (level.f_46443_ || !(entity instanceof ServerPlayer sp)) {
			return;
		}
		eject(sp, level);
	}

	@Override
	public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
		if (level.f_46443_ || !(entity instanceof ServerPlayer sp)) {
			return;
		}
		eject(sp, level);
	}

	private void eject(ServerPlayer player, Level level) {
		long last = player.getPersistentData().m_128454_("archivist_last_teleport");
		// With a stamp of 500, a call at 519 returns and one at 520 goes on. A stored value above
		// the current time gives a negative gap, so calls return until time reaches stamp plus 20.
		if (level.m_46467_() - last < 20) return;
		// Stamped before teleporting, so any hook that fires again during or just after the move
		// is turned away.
		player.getPersistentData().m_128356_("archivist_last_teleport", level.m_46467_());

		ResourceKey<net.minecraft.world.level.Level> dest = oldnethersurvival.nextDestination();
		// The oldnethersurvival cooldown for this player's m_20148_ value is cleared before the
		// move is handed to gapportals' TeleportHandler.
		oldnethersurvival.clearCooldown(player.m_20148_());
		TeleportHandler.teleportTo(player, dest);
	}
}
