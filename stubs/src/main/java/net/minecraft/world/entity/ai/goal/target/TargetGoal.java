// Stand-in for the host API type net.minecraft.world.entity.ai.goal.target.TargetGoal: only the members the archivist mod calls.
package net.minecraft.world.entity.ai.goal.target;

/** Keeps the mob's target while it stays alive, attackable, within follow range and (if required) in sight. */
public abstract class TargetGoal extends net.minecraft.world.entity.ai.goal.Goal {
    protected final net.minecraft.world.entity.Mob f_26135_;
    protected final boolean f_26136_;
    private final boolean mustReach;
    private int unseenTicks;
    protected net.minecraft.world.entity.LivingEntity f_26137_;
    protected int f_26138_ = 60;

    public TargetGoal(net.minecraft.world.entity.Mob mob, boolean mustSee) {
        this(mob, mustSee, false);
    }

    public TargetGoal(net.minecraft.world.entity.Mob mob, boolean mustSee, boolean mustReach) {
        this.f_26135_ = mob;
        this.f_26136_ = mustSee;
        this.mustReach = mustReach;
    }

    @Override
    public boolean m_8045_() {
        net.minecraft.world.entity.LivingEntity target = f_26135_.m_5448_();
        if (target == null) target = this.f_26137_;
        // Unlike the game, a target on the same team as the mob does not end the goal here.
        if (target == null || !f_26135_.m_6779_(target)) return false;
        if (f_26135_.m_20280_(target) > this.m_7623_() * this.m_7623_()) return false;
        if (f_26136_) {
            if (f_26135_.m_21574_().m_148306_(target)) this.unseenTicks = 0;
            else if (++this.unseenTicks > this.m_183277_(this.f_26138_)) return false;
        }
        f_26135_.m_6710_(target);
        return true;
    }

    /** getFollowDistance */
    protected double m_7623_() {
        return f_26135_.m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22277_);
    }

    @Override
    public void m_8056_() { this.unseenTicks = 0; }

    @Override
    public void m_8041_() {
        f_26135_.m_6710_(null);
        this.f_26137_ = null;
    }

    /** canAttack(target): alive, attackable, within the mob's restriction, and in sight when required */
    protected boolean m_26150_(net.minecraft.world.entity.LivingEntity target) {
        // mustReach is stored but never tested here; in the game, when it is set, a target the mob
        // cannot path to fails this check.
        if (target == null || target == f_26135_ || !f_26135_.m_6779_(target)) return false;
        if (!f_26135_.m_21444_(target.m_20183_())) return false;
        return !f_26136_ || f_26135_.m_21574_().m_148306_(target);
    }
}
