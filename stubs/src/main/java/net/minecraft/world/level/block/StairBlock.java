// Stand-in for the host API type net.minecraft.world.level.block.StairBlock: only the members the archivist mod calls.
package net.minecraft.world.level.block;

public class StairBlock extends net.minecraft.world.level.block.Block {
    /** FACING */
    public static final net.minecraft.world.level.block.state.properties.DirectionProperty f_56841_ = net.minecraft.world.level.block.HorizontalDirectionalBlock.f_54117_;
    /** HALF */
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<net.minecraft.world.level.block.state.properties.Half> f_56842_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.HALF;
    /** SHAPE */
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<net.minecraft.world.level.block.state.properties.StairsShape> f_56843_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.STAIRS_SHAPE;
    /** WATERLOGGED */
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty f_56844_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.WATERLOGGED;
    private final net.minecraft.world.level.block.state.BlockState base;

    public StairBlock(java.util.function.Supplier<net.minecraft.world.level.block.state.BlockState> base, net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        // This stub reads the supplier at once, so the base state must be available when the stair
        // is built, whereas Forge keeps the supplier and reads it later.
        this.base = base.get();
        m_49959_(f_49792_.m_61090_().m_61124_(f_56841_, net.minecraft.core.Direction.NORTH).m_61124_(f_56842_, net.minecraft.world.level.block.state.properties.Half.BOTTOM)
                .m_61124_(f_56843_, net.minecraft.world.level.block.state.properties.StairsShape.STRAIGHT).m_61124_(f_56844_, false));
    }

    @Override
    protected void m_7926_(net.minecraft.world.level.block.state.StateDefinition.Builder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.state.BlockState> builder) {
        builder.m_61104_(f_56841_, f_56842_, f_56843_, f_56844_);
    }

    @Override
    public net.minecraft.world.level.block.state.BlockState m_6843_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.block.Rotation rotation) {
        // This stub turns only the facing and has no mirror or updateShape override, so the stair
        // shape never follows its neighbours as it does in Minecraft.
        return state.m_61124_(f_56841_, rotation.m_55954_(state.m_61143_(f_56841_)));
    }

    @Override
    public net.minecraft.world.level.material.FluidState m_5888_(net.minecraft.world.level.block.state.BlockState state) {
        return state.m_61143_(f_56844_) ? net.minecraft.world.level.material.Fluids.f_76193_.m_76145_() : super.m_5888_(state);
    }
}
