// Stand-in for the host API type net.minecraft.world.level.EmptyBlockGetter: a world with nothing in it.
package net.minecraft.world.level;

public enum EmptyBlockGetter implements net.minecraft.world.level.BlockGetter {
    INSTANCE;

    public net.minecraft.world.level.block.entity.BlockEntity m_7702_(net.minecraft.core.BlockPos pos) { return null; }
    public net.minecraft.world.level.block.state.BlockState m_8055_(net.minecraft.core.BlockPos pos) { return net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(); }
    public int m_141928_() { return 0; }
    public int m_141937_() { return 0; }
}
