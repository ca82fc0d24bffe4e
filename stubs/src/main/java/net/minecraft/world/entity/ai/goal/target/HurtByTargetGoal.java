// Stand-in for the host API type net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal: only the members the archivist mod calls.
package net.minecraft.world.entity.ai.goal.target;

/** Targets whoever last hurt the mob (unless it is of an ignored class). */
public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private int timestamp;

    public HurtByTargetGoal(net.minecraft.world.entity.PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        this.m_7021_(java.util.EnumSet.of(net.minecraft.world.entity.ai.goal.Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        net.minecraft.world.entity.LivingEntity attacker = f_26135_.m_21188_();
        // Unlike the game, this stub does not refuse a player attacker when the universal anger
        // game rule is on.
        if (f_26135_.m_21213_() == this.timestamp || attacker == null) return false;
        for (Class<?> ignored : toIgnoreDamage) {
            if (ignored.isAssignableFrom(attacker.getClass())) return false;
        }
        return f_26135_.m_6779_(attacker);
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(f_26135_.m_21188_());
        this.f_26137_ = f_26135_.m_5448_();
        this.timestamp = f_26135_.m_21213_();
        this.f_26138_ = 300;
        super.m_8056_();
    }
}
