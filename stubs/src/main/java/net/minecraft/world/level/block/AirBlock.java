// Stand-in for the host API type net.minecraft.world.level.block.AirBlock: empty space, with no shape.
package net.minecraft.world.level.block;

public class AirBlock extends net.minecraft.world.level.block.Block {
    public AirBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) { super(properties); }

    @Override
    public net.minecraft.world.level.block.RenderShape m_7514_(net.minecraft.world.level.block.state.BlockState state) { return net.minecraft.world.level.block.RenderShape.INVISIBLE; }

    @Override
    public net.minecraft.world.phys.shapes.VoxelShape m_5940_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
        return net.minecraft.world.phys.shapes.Shapes.m_83040_();
    }
}
