// Stand-in for the host API type net.minecraft.world.level.block.RotatedPillarBlock: only the members the archivist mod calls.
package net.minecraft.world.level.block;

public class RotatedPillarBlock extends net.minecraft.world.level.block.Block {
    /** AXIS */
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<net.minecraft.core.Direction.Axis> f_55923_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.AXIS;

    public RotatedPillarBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_55923_, net.minecraft.core.Direction.Axis.Y));
    }

    @Override
    protected void m_7926_(net.minecraft.world.level.block.state.StateDefinition.Builder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.state.BlockState> builder) {
        builder.m_61104_(f_55923_);
    }

    /** A quarter turn swaps the X and Z axes. */
    @Override
    public net.minecraft.world.level.block.state.BlockState m_6843_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.block.Rotation rotation) {
        if (rotation != net.minecraft.world.level.block.Rotation.CLOCKWISE_90 && rotation != net.minecraft.world.level.block.Rotation.COUNTERCLOCKWISE_90) return state;
        net.minecraft.core.Direction.Axis axis = state.m_61143_(f_55923_);
        if (axis == net.minecraft.core.Direction.Axis.X) return state.m_61124_(f_55923_, net.minecraft.core.Direction.Axis.Z);
        if (axis == net.minecraft.core.Direction.Axis.Z) return state.m_61124_(f_55923_, net.minecraft.core.Direction.Axis.X);
        return state;
    }
}
