/*
 * A block type that takes its properties from its caller and adds no behaviour of its own.
 */
package com.valmeria.archivist.blocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class AetherGrassBlock extends Block {

    public AetherGrassBlock(BlockBehaviour.Properties props) {
        super(props);
    }
}
