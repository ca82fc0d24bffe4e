/*
 * Defines a plain block whose properties, including the float pair 1.5 and 6.0, are fixed in its
 * constructor. Its only override adds one fixed literal line to the item tooltip and ignores the
 * stack, level and flag.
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

public class FakeBedrockBlock extends Block {

    public FakeBedrockBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283947_)
                .m_60913_(1.5f, 6.0f)
                .m_60918_(SoundType.f_56742_));
    }

    /**
     * Appends to the list it is given rather than replacing it, so lines that other code has
     * already added stay in place.
     */
    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("fromaplacefaraway"));
    }
}
