// Stand-in for the host API type net.minecraft.world.entity.ai.goal.LookAtPlayerGoal: only the members the archivist mod calls.
package net.minecraft.world.entity.ai.goal;

/** Now and then looks at the nearest entity of a class (usually a player) within range for 2-4 seconds. */
public class LookAtPlayerGoal extends Goal {
    protected final net.minecraft.world.entity.Mob f_25512_;
    protected net.minecraft.world.entity.Entity f_25513_;
    protected final float f_25514_;
    private int lookTime;
    protected final float f_25515_;
    protected final Class<? extends net.minecraft.world.entity.LivingEntity> f_25516_;

    public LookAtPlayerGoal(net.minecraft.world.entity.Mob mob, Class<? extends net.minecraft.world.entity.LivingEntity> lookAtType, float lookDistance) {
        this(mob, lookAtType, lookDistance, 0.02F);
    }

    public LookAtPlayerGoal(net.minecraft.world.entity.Mob mob, Class<? extends net.minecraft.world.entity.LivingEntity> lookAtType, float lookDistance, float probability) {
        this.f_25512_ = mob;
        this.f_25516_ = lookAtType;
        this.f_25514_ = lookDistance;
        this.f_25515_ = probability;
        this.m_7021_(java.util.EnumSet.of(Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (f_25512_.m_217043_().m_188501_() >= f_25515_) return false;
        if (f_25512_.m_5448_() != null) this.f_25513_ = f_25512_.m_5448_();
        else this.f_25513_ = nearest();
        return f_25513_ != null;
    }

    private net.minecraft.world.entity.LivingEntity nearest() {
        net.minecraft.world.level.Level level = f_25512_.m_9236_();
        if (level == null) return null;
        net.minecraft.world.phys.AABB box = f_25512_.m_20191_().m_82377_(f_25514_, 3.0, f_25514_);
        net.minecraft.world.entity.LivingEntity best = null;
        double bestDist = (double) (f_25514_ * f_25514_);
        for (net.minecraft.world.entity.LivingEntity candidate : level.m_6443_(f_25516_, box, e -> e != f_25512_ && e.m_6084_() && !e.m_5833_())) {
            // Distance here is measured feet to feet over the entities in the box; the game
            // measures from the mob's eye height.
            double d = f_25512_.m_20280_(candidate);
            if (d <= bestDist) {
                bestDist = d;
                best = candidate;
            }
        }
        return best;
    }

    @Override
    public boolean m_8045_() {
        if (f_25513_ == null || !f_25513_.m_6084_()) return false;
        if (f_25512_.m_20280_(f_25513_) > (double) (f_25514_ * f_25514_)) return false;
        return lookTime > 0;
    }

    @Override
    public void m_8056_() { this.lookTime = this.m_183277_(40 + f_25512_.m_217043_().m_188503_(40)); }

    @Override
    public void m_8041_() { this.f_25513_ = null; }

    @Override
    public void m_8037_() {
        if (f_25513_ != null && f_25513_.m_6084_()) {
            f_25512_.m_21563_().m_24946_(f_25513_.m_20185_(), f_25513_.m_20188_(), f_25513_.m_20189_());
            this.lookTime--;
        }
    }
}
