// Stand-in for the host API type net.minecraft.world.level.block.TorchBlock: only the members the archivist mod calls.
package net.minecraft.world.level.block;

/**
 * This stub keeps a torch that has lost its support because updateShape is not overridden, whereas
 * Minecraft breaks it.
 */
public class TorchBlock extends net.minecraft.world.level.block.Block {
    private static final net.minecraft.world.phys.shapes.VoxelShape AABB = m_49796_(6.0, 0.0, 6.0, 10.0, 10.0, 10.0);

    public TorchBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) { super(properties); }

    @Override
    public net.minecraft.world.phys.shapes.VoxelShape m_5940_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
        return AABB;
    }
}
