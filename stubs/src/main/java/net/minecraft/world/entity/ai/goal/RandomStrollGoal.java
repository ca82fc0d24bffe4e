// Stand-in for the host API type net.minecraft.world.entity.ai.goal.RandomStrollGoal: only the members the archivist mod calls.
package net.minecraft.world.entity.ai.goal;

/** Every so often (1 in interval per check) walks to a random spot up to 10 blocks away. */
public class RandomStrollGoal extends Goal {
    protected final net.minecraft.world.entity.PathfinderMob f_25725_;
    protected double f_25726_;
    protected double f_25727_;
    protected double f_25728_;
    protected final double f_25729_;
    protected int f_25730_;
    protected boolean f_25731_;

    public RandomStrollGoal(net.minecraft.world.entity.PathfinderMob mob, double speedModifier) {
        this(mob, speedModifier, 120);
    }

    public RandomStrollGoal(net.minecraft.world.entity.PathfinderMob mob, double speedModifier, int interval) {
        this(mob, speedModifier, interval, true);
    }

    /**
     * checkNoActionTime is ignored here; in the game, when it is true, a mob that has had no
     * action for 100 ticks or more does not stroll.
     */
    public RandomStrollGoal(net.minecraft.world.entity.PathfinderMob mob, double speedModifier, int interval, boolean checkNoActionTime) {
        this.f_25725_ = mob;
        this.f_25729_ = speedModifier;
        this.f_25730_ = interval;
        this.m_7021_(java.util.EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (f_25725_.m_20160_()) return false;
        if (!f_25731_ && f_25725_.m_217043_().m_188503_(this.m_183277_(f_25730_)) != 0) return false;
        net.minecraft.world.phys.Vec3 pos = this.m_7037_();
        if (pos == null) return false;
        this.f_25726_ = pos.f_82479_;
        this.f_25727_ = pos.f_82480_;
        this.f_25728_ = pos.f_82481_;
        this.f_25731_ = false;
        return true;
    }

    /** getPosition: a random spot within 10 blocks horizontally and 7 vertically */
    protected net.minecraft.world.phys.Vec3 m_7037_() {
        // The game picks a spot it can path to and may find none, giving null; this stub always
        // returns a point, even inside blocks or over open air.
        net.minecraft.util.RandomSource random = f_25725_.m_217043_();
        return new net.minecraft.world.phys.Vec3(
                f_25725_.m_20185_() + random.m_188503_(21) - 10,
                f_25725_.m_20186_() + random.m_188503_(15) - 7,
                f_25725_.m_20189_() + random.m_188503_(21) - 10);
    }

    @Override
    public boolean m_8045_() { return !f_25725_.m_21573_().m_26571_() && !f_25725_.m_20160_(); }

    @Override
    public void m_8056_() { f_25725_.m_21573_().m_26519_(f_25726_, f_25727_, f_25728_, f_25729_); }

    @Override
    public void m_8041_() {
        f_25725_.m_21573_().m_26573_();
        super.m_8041_();
    }


}
