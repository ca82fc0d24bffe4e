// Stand-in for the host API type net.minecraft.world.level.ServerLevelAccessor: only the members the archivist mod calls.
package net.minecraft.world.level;

public interface ServerLevelAccessor extends net.minecraft.world.level.LevelAccessor {
    /** getLevel */
    net.minecraft.server.level.ServerLevel m_6018_();

    /** addFreshEntityWithPassengers */
    default void m_47958_(net.minecraft.world.entity.Entity entity) {
        m_7967_(entity);
        for (net.minecraft.world.entity.Entity passenger : entity.m_20197_()) m_47958_(passenger);
    }
}
