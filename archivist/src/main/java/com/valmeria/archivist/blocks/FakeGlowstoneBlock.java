/*
 * Defines a plain block whose properties, including the value 0.3, are fixed in its constructor.
 * Its only override adds one fixed literal line to the tooltip, whatever stack, level or flag is
 * passed in.
 */
package com.valmeria.archivist.blocks;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public class FakeGlowstoneBlock extends Block {

    public FakeGlowstoneBlock() {
        // The lambda in the properties chain returns 15 for every block state, so the value never
        // depends on the state.
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283757_)
                .m_60978_(0.3f)
                .m_60918_(SoundType.f_56744_)
                .m_60953_(state -> 15)
                .m_60955_());
    }

    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("fromaplacefaraway"));
    }
}
