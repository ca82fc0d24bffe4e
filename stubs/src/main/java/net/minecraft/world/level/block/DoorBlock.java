// Stand-in for the host API type net.minecraft.world.level.block.DoorBlock: only the members the archivist mod calls.
package net.minecraft.world.level.block;

public class DoorBlock extends net.minecraft.world.level.block.Block {
    /** FACING */
    public static final net.minecraft.world.level.block.state.properties.DirectionProperty f_52726_ = net.minecraft.world.level.block.HorizontalDirectionalBlock.f_54117_;
    /** OPEN */
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty f_52727_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.OPEN;
    /** HINGE */
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<net.minecraft.world.level.block.state.properties.DoorHingeSide> f_52728_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.DOOR_HINGE;
    /** POWERED */
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty f_52729_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.POWERED;
    /** HALF */
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<net.minecraft.world.level.block.state.properties.DoubleBlockHalf> f_52730_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.DOUBLE_BLOCK_HALF;

    public DoorBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_52726_, net.minecraft.core.Direction.NORTH).m_61124_(f_52727_, false)
                .m_61124_(f_52728_, net.minecraft.world.level.block.state.properties.DoorHingeSide.LEFT).m_61124_(f_52729_, false)
                .m_61124_(f_52730_, net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER));
    }

    @Override
    protected void m_7926_(net.minecraft.world.level.block.state.StateDefinition.Builder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.state.BlockState> builder) {
        builder.m_61104_(f_52730_, f_52726_, f_52727_, f_52728_, f_52729_);
    }

    /**
     * Only rotation is overridden here. The game's door also handles mirroring, turning its facing
     * and swapping the hinge side.
     */
    @Override
    public net.minecraft.world.level.block.state.BlockState m_6843_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.block.Rotation rotation) {
        return state.m_61124_(f_52726_, rotation.m_55954_(state.m_61143_(f_52726_)));
    }
}
