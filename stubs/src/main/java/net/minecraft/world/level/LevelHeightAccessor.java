// Stand-in for the host API type net.minecraft.world.level.LevelHeightAccessor: only the members the archivist mod calls.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    /** getHeight: the number of block layers */
    int m_141928_();
    /** getMinBuildHeight */
    int m_141937_();
    /** getMaxBuildHeight: one above the top layer */
    default int m_151558_() { return m_141937_() + m_141928_(); }
    /** isOutsideBuildHeight(BlockPos) */
    default boolean m_151570_(net.minecraft.core.BlockPos pos) { return m_151562_(pos.m_123342_()); }
    /** isOutsideBuildHeight(int) */
    default boolean m_151562_(int y) { return y < m_141937_() || y >= m_151558_(); }
    /** getSectionIndex */
    default int m_151564_(int y) { return (y >> 4) - (m_141937_() >> 4); }
    /** getSectionsCount */
    default int m_151559_() { return ((m_151558_() - 1) >> 4) - (m_141937_() >> 4) + 1; }
}
