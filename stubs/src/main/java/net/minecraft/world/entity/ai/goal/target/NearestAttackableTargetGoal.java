// Stand-in for the host API type net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal: only the members the archivist mod calls.
package net.minecraft.world.entity.ai.goal.target;

/** Now and then (1 in 10 checks) targets the nearest attackable entity of a class within follow range. */
public class NearestAttackableTargetGoal<T extends net.minecraft.world.entity.LivingEntity> extends TargetGoal {
    protected final Class<T> f_26048_;
    protected final int f_26049_;
    protected net.minecraft.world.entity.LivingEntity f_26050_;

    public NearestAttackableTargetGoal(net.minecraft.world.entity.Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee, false);
    }

    public NearestAttackableTargetGoal(net.minecraft.world.entity.Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach) {
        super(mob, mustSee, mustReach);
        this.f_26048_ = targetType;
        this.f_26049_ = this.m_186073_(randomInterval);
        this.m_7021_(java.util.EnumSet.of(net.minecraft.world.entity.ai.goal.Goal.Flag.TARGET));
    }

    /** reducedTickDelay */
    protected int m_186073_(int ticks) { return (ticks + 1) / 2; }

    @Override
    public boolean m_8036_() {
        if (f_26049_ > 0 && f_26135_.m_217043_().m_188503_(f_26049_) != 0) return false;
        this.m_26073_();
        return f_26050_ != null;
    }

    /** findTarget: the nearest candidate the mob can attack */
    protected void m_26073_() {
        this.f_26050_ = null;
        net.minecraft.world.level.Level level = f_26135_.m_9236_();
        if (level == null) return;
        double range = this.m_7623_();
        net.minecraft.world.phys.AABB box = f_26135_.m_20191_().m_82377_(range, 4.0, range);
        double best = range * range;
        // The game measures from the mob's eye height and uses its targeting conditions to pick
        // the nearest; this stub measures feet to feet over the entities of the class in the box.
        for (T candidate : level.m_6443_(f_26048_, box, e -> this.m_26150_(e) && !e.m_5833_())) {
            double d = f_26135_.m_20280_(candidate);
            if (d <= best) {
                best = d;
                this.f_26050_ = candidate;
            }
        }
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(this.f_26050_);
        super.m_8056_();
    }

}
