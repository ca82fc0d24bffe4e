// Stand-in for the host API type net.minecraft.world.entity.FlyingMob: only the members the archivist mod calls.
package net.minecraft.world.entity;

public abstract class FlyingMob extends Mob {
    protected FlyingMob(EntityType<? extends FlyingMob> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, net.minecraft.world.damagesource.DamageSource source) { return false; }
}
