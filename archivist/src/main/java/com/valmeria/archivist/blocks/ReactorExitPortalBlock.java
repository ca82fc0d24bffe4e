/*
 * Defines a portal block that sends server-side players elsewhere when m_7892_ fires for them. It
 * asks oldnethersurvival for the next destination key and clears that player's cooldown there,
 * keyed by m_20148_. It then puts a burst of particles at the block centre and hands the player
 * and destination to TeleportHandler.teleportTo.
 */
package com.valmeria.archivist.blocks;

import com.valmeria.archivist.events.old_nether.oldnethersurvival;
import com.valmeria.archivist.events.teleport_spawn.TeleportHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ReactorExitPortalBlock extends Block {

    private static final VoxelShape SHAPE = Shapes.m_83144_();

    public ReactorExitPortalBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60910_()
                .m_60955_()
                .m_60953_(state -> 15)
                .m_60918_(SoundType.f_56744_)
                .m_60913_(-1.0f, 3.6000008E06F)
                .m_222994_());
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Returns the same m_83040_ shape for every state, position and context.
        return Shapes.m_83040_();
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (level.f_46443_) {
            return;
        }

        // Non-players and non-server levels return early, so only a ServerPlayer in a ServerLevel
        // is teleported.
        if (!(entity instanceof ServerPlayer player)) return;

        if (!(level instanceof ServerLevel serverLevel)) return;

        // The destination is fetched before the cooldown is cleared; oldnethersurvival supplies a
        // fresh destination on each use.
        ResourceKey<Level> destination = oldnethersurvival.nextDestination();
        oldnethersurvival.clearCooldown(player.m_20148_());

        // Sends 20 particles centred in the block, with a spread of 0.3 on each axis and a speed
        // of 0.05, through the server level.
        serverLevel.m_8767_(ParticleTypes.f_123789_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                20, 0.3, 0.3, 0.3, 0.05);

        TeleportHandler.teleportTo(player, destination);
    }
}
