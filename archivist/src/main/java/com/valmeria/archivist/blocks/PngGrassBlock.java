/*
 * Defines a block that removes itself when a player triggers either m_6227_ or m_6256_ on it. Both
 * routes call triggerGlitchRemoval only when m_5776_ is false. That helper plays the GLITCH sound
 * at the configured hostile volume, clears the position and gives a ServerPlayer a brief effect.
 * It then notifies BedrockFarlandsEvent with the level, position and player.
 */
package com.valmeria.archivist.blocks;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.archivistconfig;
import com.valmeria.archivist.events.bedrock_farlands.BedrockFarlandsEvent;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public class PngGrassBlock extends Block {

    public PngGrassBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283784_)
                .m_60978_(0.6f)
                .m_60918_(SoundType.f_56740_));
    }

    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("renderedincomplete"));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {

        if (!level.m_5776_()) {
            triggerGlitchRemoval(level, pos, player);
        }
        // The flag passed to m_19078_ is m_5776_ itself, so the same line yields the result for
        // either side without a branch.
        return InteractionResult.m_19078_(level.m_5776_());
    }

    @Override
    public void m_6256_(BlockState state, Level level, BlockPos pos, Player player) {

        if (!level.m_5776_()) {
            triggerGlitchRemoval(level, pos, player);
        }
        // Unlike m_6227_, this route also calls super, after the removal has already been
        // requested.
        super.m_6256_(state, level, pos, player);
    }

    private void triggerGlitchRemoval(Level level, BlockPos pos, Player player) {
        // 1. Play glitch sound at the hostile volume
        level.m_5594_(null, pos, RegistryHub.GLITCH.get(), SoundSource.HOSTILE,
                archivistconfig.getHostileVolume(), 1.0f);

        // 2. Remove the block entirely (no item drop)
        level.m_7471_(pos, false);

        // 3. Apply a brief status effect to the player
        if (player instanceof ServerPlayer) {
            // Duration 10 and amplifier 0. A Player that is not a ServerPlayer still loses the
            // block and fires the event, but gets no effect.
            player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 10, 0, false, false, false));
        }

        // The event hook runs last, after the sound and the removal, so it is called with a
        // position that has already been cleared.
        BedrockFarlandsEvent.onPngGrassCleared(level, pos, player);
    }
}
