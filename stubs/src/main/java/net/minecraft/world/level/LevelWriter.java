// Stand-in for the host API type net.minecraft.world.level.LevelWriter: only the members the archivist mod calls.
package net.minecraft.world.level;

public interface LevelWriter {
    /** setBlock(pos, state, flags, recursionLeft) */
    boolean m_6933_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state, int flags, int recursionLeft);
    /** setBlock(pos, state, flags) */
    default boolean m_7731_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state, int flags) { return m_6933_(pos, state, flags, 512); }
    /** destroyBlock(pos, dropBlock, entity) */
    default boolean m_46953_(net.minecraft.core.BlockPos pos, boolean dropBlock, net.minecraft.world.entity.Entity entity) { return m_7740_(pos, dropBlock, entity, 512); }
    /** destroyBlock(pos, dropBlock, entity, recursionLeft) */
    boolean m_7740_(net.minecraft.core.BlockPos pos, boolean dropBlock, net.minecraft.world.entity.Entity entity, int recursionLeft);
    /** addFreshEntity */
    default boolean m_7967_(net.minecraft.world.entity.Entity entity) { return false; }
}
