// Stand-in for the host API type net.minecraft.world.level.WorldGenLevel: only the members the archivist mod calls.
package net.minecraft.world.level;

public interface WorldGenLevel extends net.minecraft.world.level.ServerLevelAccessor {
    /** getSeed */
    long m_7328_();

}
