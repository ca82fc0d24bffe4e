/*
 * Defines an AmethystBlock subclass with its own fixed properties, including the value 1.5. Its
 * only override adds one fixed literal tooltip line; everything else is inherited from
 * AmethystBlock.
 */
package com.valmeria.archivist.blocks;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.AmethystBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public class dogtoothblock extends AmethystBlock {

    public dogtoothblock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283889_)
                .m_60978_(1.5f)
                .m_60918_(SoundType.f_154654_));
    }

    /**
     * Adds to the existing list, leaving any earlier lines in place, and ignores the stack, level
     * and flag.
     */
    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level,
                        List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("dogtooth amethyst"));
    }
}
