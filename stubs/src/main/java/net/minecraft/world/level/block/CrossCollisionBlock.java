// Stand-in for the host API type net.minecraft.world.level.block.CrossCollisionBlock: only the members the archivist mod calls.
package net.minecraft.world.level.block;

public class CrossCollisionBlock extends net.minecraft.world.level.block.Block {
    /** NORTH */
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty f_52309_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.NORTH;
    /** EAST */
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty f_52310_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.EAST;
    /** SOUTH */
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty f_52311_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.SOUTH;
    /** WEST */
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty f_52312_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.WEST;
    /** WATERLOGGED */
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty f_52313_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.WATERLOGGED;

    protected CrossCollisionBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_52309_, false).m_61124_(f_52310_, false).m_61124_(f_52311_, false).m_61124_(f_52312_, false).m_61124_(f_52313_, false));
    }

    @Override
    protected void m_7926_(net.minecraft.world.level.block.state.StateDefinition.Builder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.state.BlockState> builder) {
        builder.m_61104_(f_52309_, f_52310_, f_52312_, f_52311_, f_52313_);
    }

    private static net.minecraft.world.level.block.state.properties.BooleanProperty side(net.minecraft.core.Direction d) {
        switch (d) {
            case NORTH: return f_52309_;
            case EAST: return f_52310_;
            case SOUTH: return f_52311_;
            default: return f_52312_;
        }
    }

    /** Each connection moves to the side the rotation turns it to. */
    @Override
    public net.minecraft.world.level.block.state.BlockState m_6843_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.block.Rotation rotation) {
        net.minecraft.world.level.block.state.BlockState out = state;
        for (net.minecraft.core.Direction d : net.minecraft.core.Direction.Plane.HORIZONTAL) {
            out = out.m_61124_(side(rotation.m_55954_(d)), state.m_61143_(side(d)));
        }
        return out;
    }
}
