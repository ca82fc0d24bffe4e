/*
 * Gives AmethystBlock a no-argument constructor that builds its own m_284310_ property chain, so
 * blockreg can register it by constructor reference.
 */
package com.valmeria.archivist.blocks.separateones;

import net.minecraft.world.level.block.AmethystBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public class dogtoothblock extends AmethystBlock {
    public dogtoothblock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283889_)
                .m_60978_(1.5f)
                .m_60918_(SoundType.f_154654_)
                .m_60999_());
    }
}
