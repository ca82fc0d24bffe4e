// Stand-in for the host API type net.minecraft.world.level.block.HorizontalDirectionalBlock: only the members the archivist mod calls.
package net.minecraft.world.level.block;

public abstract class HorizontalDirectionalBlock extends net.minecraft.world.level.block.Block {
    /** FACING */
    public static final net.minecraft.world.level.block.state.properties.DirectionProperty f_54117_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING;

    protected HorizontalDirectionalBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) { super(properties); }

    @Override
    public net.minecraft.world.level.block.state.BlockState m_6843_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.block.Rotation rotation) {
        return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
    }

    @Override
    public net.minecraft.world.level.block.state.BlockState m_6943_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.block.Mirror mirror) {
        return state.m_61124_(f_54117_, mirror.m_54848_(state.m_61143_(f_54117_)));
    }
}
