// Stand-in for the host API type net.minecraft.world.level.block.BedBlock: only the members the archivist mod calls.
package net.minecraft.world.level.block;

public class BedBlock extends net.minecraft.world.level.block.HorizontalDirectionalBlock implements net.minecraft.world.level.block.EntityBlock {
    /** PART */
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<net.minecraft.world.level.block.state.properties.BedPart> f_49440_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.BED_PART;
    /** OCCUPIED */
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty f_49441_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.OCCUPIED;

    public BedBlock(String color, net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_49440_, net.minecraft.world.level.block.state.properties.BedPart.FOOT).m_61124_(f_49441_, false)
                .m_61124_(f_54117_, net.minecraft.core.Direction.NORTH));
    }

    @Override
    protected void m_7926_(net.minecraft.world.level.block.state.StateDefinition.Builder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.state.BlockState> builder) {
        builder.m_61104_(f_54117_, f_49440_, f_49441_);
    }

    /**
     * This always returns null and the colour argument is ignored, whereas the game's bed keeps
     * its colour and builds a BedBlockEntity with it.
     */
    public net.minecraft.world.level.block.entity.BlockEntity m_142194_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) { return null; }
}
