// Stand-in for the host API type net.minecraft.world.level.block.WallTorchBlock: only the members the archivist mod calls.
package net.minecraft.world.level.block;

/**
 * Every facing keeps TorchBlock's floor box in this stub, whereas Minecraft gives each facing its
 * own box against the wall.
 */
public class WallTorchBlock extends net.minecraft.world.level.block.TorchBlock {
    /** FACING */
    public static final net.minecraft.world.level.block.state.properties.DirectionProperty f_58119_ = net.minecraft.world.level.block.HorizontalDirectionalBlock.f_54117_;

    public WallTorchBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_58119_, net.minecraft.core.Direction.NORTH));
    }

    @Override
    protected void m_7926_(net.minecraft.world.level.block.state.StateDefinition.Builder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.state.BlockState> builder) {
        builder.m_61104_(f_58119_);
    }

    @Override
    public net.minecraft.world.level.block.state.BlockState m_6843_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.block.Rotation rotation) {
        return state.m_61124_(f_58119_, rotation.m_55954_(state.m_61143_(f_58119_)));
    }
}
