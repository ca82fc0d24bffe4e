// Stand-in for the host API type net.minecraft.world.level.block.LeavesBlock: only the members the archivist mod calls.
package net.minecraft.world.level.block;

public class LeavesBlock extends net.minecraft.world.level.block.Block {
    /** DISTANCE */
    public static final net.minecraft.world.level.block.state.properties.IntegerProperty f_54418_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.DISTANCE;
    /** PERSISTENT */
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty f_54419_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.PERSISTENT;
    /** WATERLOGGED */
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty f_221367_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.WATERLOGGED;

    /**
     * These leaves never decay or recompute DISTANCE, unlike the game's random-ticking leaves.
     */
    public LeavesBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_54418_, 7).m_61124_(f_54419_, false).m_61124_(f_221367_, false));
    }

    @Override
    protected void m_7926_(net.minecraft.world.level.block.state.StateDefinition.Builder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.state.BlockState> builder) {
        builder.m_61104_(f_54418_, f_54419_, f_221367_);
    }
}
