// Stand-in for the host API type net.minecraft.world.level.block.state.BlockState: only the members the archivist mod calls.
package net.minecraft.world.level.block.state;

public class BlockState extends net.minecraft.world.level.block.state.BlockBehaviour.BlockStateBase {
    public BlockState(net.minecraft.world.level.block.Block owner, java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    protected net.minecraft.world.level.block.state.BlockState m_7160_() { return this; }

    /** Forge's rotate(LevelAccessor, BlockPos, Rotation): the block's own rotation. */
    public net.minecraft.world.level.block.state.BlockState rotate(net.minecraft.world.level.LevelAccessor level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.Rotation rotation) {
        // Ignores level and pos here; Forge routes this through the block's level-aware rotate
        // override instead.
        return m_60717_(rotation);
    }
}
