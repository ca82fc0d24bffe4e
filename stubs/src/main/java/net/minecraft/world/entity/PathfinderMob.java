// Stand-in for the host API type net.minecraft.world.entity.PathfinderMob: only the members the archivist mod calls.
package net.minecraft.world.entity;

public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }


    /** isPathFinding: navigation still has somewhere to go */
    public boolean m_21691_() { return !this.m_21573_().m_26571_(); }
}
