// Stand-in for the host API type net.minecraft.world.level.BlockGetter: only the members the archivist mod calls.
package net.minecraft.world.level;

public interface BlockGetter extends net.minecraft.world.level.LevelHeightAccessor {
    /** getBlockEntity */
    net.minecraft.world.level.block.entity.BlockEntity m_7702_(net.minecraft.core.BlockPos pos);
    /** getBlockState */
    net.minecraft.world.level.block.state.BlockState m_8055_(net.minecraft.core.BlockPos pos);

    /** getLightEmission */
    default int m_7146_(net.minecraft.core.BlockPos pos) { return m_8055_(pos).m_60791_(); }
    /** getMaxLightLevel */
    default int m_7469_() { return 15; }
}
