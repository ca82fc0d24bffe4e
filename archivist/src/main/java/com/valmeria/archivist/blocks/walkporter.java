package com.valmeria.archivist.blocks;

import com.valmeria.archivist.events.teleport_spawn.TeleportHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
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
 * walk-in teleporter. walk into the block and you land somewhere else.
 *
 * destination is the fixed level this teleporter block sends the player to.
 */
public class walkporter extends Block {

	/**
	 * The level this block sends the player to. Every RegistryHub entry passes a RegistryHub
	 * level key here.
	 */
	private final ResourceKey<Level> destination;

	public walkporter(BlockBehaviour.Properties properties, ResourceKey<Level> destination) {
		// These settings are chained after whatever the caller passed, so every walkporter and
		// wallporter gets them regardless of what RegistryHub supplies.
		super(properties.m_60913_(-1.0F, 3600000.0F).m_222994_().m_60953_(state -> 7));
		this.destination = destination;
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
		return Shapes.m_83144_();
	}

	@Override
	public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
		return Shapes.m_83040_();
	}

	@Override
	public RenderShape m_7514_(BlockState state) {
		return RenderShape.MODEL;
	}

	@Override
	public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
		// Both contact callbacks lead to doTeleport. The shared cooldown there keeps them from
		// sending the player twice.
		if (level.f_46443_ || !(entity instanceof ServerPlayer player)) {
			return;
		}
		doTeleport(player, level, pos);
	}

	@Override
	public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
		if (level.f_46443_ || !(entity instanceof ServerPlayer player)) {
			return;
		}
		doTeleport(player, level, pos);
	}

	private void doTeleport(ServerPlayer player, Level level, BlockPos pos) {
		// check cooldown (20 ticks)
		long lastTeleport = player.getPersistentData().m_128454_("archivist_last_teleport");
		long currentTime = level.m_46467_();
		// The stamp is kept in the player's persistent data. If it was stamped at 1000, calls from
		// 1000 to 1019 return here and 1020 goes through.
		if (currentTime - lastTeleport < 20) return;

		// store current time as last teleport
		player.getPersistentData().m_128356_("archivist_last_teleport", currentTime);

		// The stamp is already written before this runs, so any contact event raised during or
		// after the move is stopped by the check above.
		TeleportHandler.teleportTo(player, destination);
		// level is still the one holding this block, so the burst and sound play where the player
		// left, not where they arrive. The cast is reached only past the f_46443_ and ServerPlayer
		// checks in both callers.
		spawnTeleportEffects((ServerLevel) level, pos);
	}

	/* ambient particles around the block */
	@Override
	public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
		double cx = pos.m_123341_() + 0.5;
		double cy = pos.m_123342_() + 0.5;
		double cz = pos.m_123343_() + 0.5;

		if (random.m_188501_() < 0.30f) {
			for (int i = 0; i < 2; i++) {
				// A draw of 0.9 gives (0.9 - 0.5) * 0.8 = 0.32, which puts the particle at block x
				// + 0.82.
				double ox = (random.m_188500_() - 0.5) * 0.8;
				double oy = (random.m_188500_() - 0.5) * 0.8;
				double oz = (random.m_188500_() - 0.5) * 0.8;
				level.m_7106_(ParticleTypes.f_123789_, cx + ox, cy + oy, cz + oz, 0.0, 0.02, 0.0);
			}
		}

		// occasional second particle type inside
		if (random.m_188501_() < 0.10f) {
			level.m_7106_(ParticleTypes.f_123810_,
				cx + (random.m_188500_() - 0.5) * 0.6,
				cy + (random.m_188500_() - 0.5) * 0.6,
				cz + (random.m_188500_() - 0.5) * 0.6,
				0.0, 0.01, 0.0);
		}
	}

	private void spawnTeleportEffects(ServerLevel level, BlockPos pos) {
		double cx = pos.m_123341_() + 0.5;
		double cy = pos.m_123342_() + 0.5;
		double cz = pos.m_123343_() + 0.5;

		// 20 particles scattering outward
		for (int i = 0; i < 20; i++) {
			// vx and vz are centered on zero, but vy has no -0.5 shift, so with draws between 0
			// and 1 the burst never points down. A draw of 0.25 gives vy = 0.1.
			double vx = (level.m_213780_().m_188500_() - 0.5) * 0.3;
			double vy = level.m_213780_().m_188500_() * 0.4;
			double vz = (level.m_213780_().m_188500_() - 0.5) * 0.3;
			level.m_8767_(ParticleTypes.f_123760_, cx, cy, cz, 1, vx, vy, vz, 0.1);
		}

		level.m_5594_(null, pos, SoundEvents.f_12288_,
			SoundSource.BLOCKS, 0.5f, 1.2f);
	}

	public ResourceKey<Level> getDestination() {
		return destination;
	}
}
