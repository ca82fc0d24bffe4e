// Stand-in for the host API type net.minecraft.world.level.block.LiquidBlock: a water or lava block, whose LEVEL 0 is the source.
package net.minecraft.world.level.block;

public class LiquidBlock extends net.minecraft.world.level.block.Block {
    /** LEVEL */
    public static final net.minecraft.world.level.block.state.properties.IntegerProperty f_54688_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.LEVEL;
    private final net.minecraft.world.level.material.Fluid fluid;

    public LiquidBlock(net.minecraft.world.level.material.Fluid fluid, net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        this.fluid = fluid;
        m_49959_(f_49792_.m_61090_().m_61124_(f_54688_, 0));
    }

    @Override
    protected void m_7926_(net.minecraft.world.level.block.state.StateDefinition.Builder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.state.BlockState> builder) {
        builder.m_61104_(f_54688_);
    }

    @Override
    public net.minecraft.world.phys.shapes.VoxelShape m_5940_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
        return net.minecraft.world.phys.shapes.Shapes.m_83040_();
    }

    @Override
    public net.minecraft.world.level.block.RenderShape m_7514_(net.minecraft.world.level.block.state.BlockState state) { return net.minecraft.world.level.block.RenderShape.INVISIBLE; }

    @Override
    public net.minecraft.world.level.material.FluidState m_5888_(net.minecraft.world.level.block.state.BlockState state) {
        // Every level above 0 maps to the one flowing() state in this stub, whereas Minecraft
        // gives each level its own fluid state, with the amount shrinking as the level rises.
        return state.m_61143_(f_54688_) == 0 ? fluid.m_76145_() : fluid.flowing();
    }
}
