// Stand-in for the host API type net.minecraft.world.entity.ai.goal.MeleeAttackGoal: only the members the archivist mod calls.
package net.minecraft.world.entity.ai.goal;

/** Chases the mob's target and hits it when in reach, at most once a second. */
public class MeleeAttackGoal extends Goal {
    protected final net.minecraft.world.entity.PathfinderMob f_25540_;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private net.minecraft.world.level.pathfinder.Path path;
    private int ticksUntilNextPathRecalculation;
    private int ticksUntilNextAttack;

    public MeleeAttackGoal(net.minecraft.world.entity.PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.f_25540_ = mob;
        this.speedModifier = speedModifier;
        this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
        this.m_7021_(java.util.EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // Unlike the game, this stub never throttles canUse; the game checks for a path to the
        // target at most once every 20 ticks and otherwise returns false.
        net.minecraft.world.entity.LivingEntity target = f_25540_.m_5448_();
        if (target == null || !target.m_6084_()) return false;
        this.path = f_25540_.m_21573_().m_6570_(target, 0);
        if (path != null) return true;
        return this.m_6639_(target) >= f_25540_.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_());
    }

    @Override
    public boolean m_8045_() {
        net.minecraft.world.entity.LivingEntity target = f_25540_.m_5448_();
        if (target == null || !target.m_6084_()) return false;
        if (!followingTargetEvenIfNotSeen) return !f_25540_.m_21573_().m_26571_();
        if (!f_25540_.m_21444_(target.m_20183_())) return false;
        return !(target instanceof net.minecraft.world.entity.player.Player player) || !player.m_5833_() && !player.m_7500_();
    }

    @Override
    public void m_8056_() {
        f_25540_.m_21573_().m_26536_(path, speedModifier);
        f_25540_.m_21561_(true);
        this.ticksUntilNextPathRecalculation = 0;
        this.ticksUntilNextAttack = 0;
    }

    @Override
    public void m_8041_() {
        net.minecraft.world.entity.LivingEntity target = f_25540_.m_5448_();
        if (target instanceof net.minecraft.world.entity.player.Player player && (player.m_5833_() || player.m_7500_())) {
            f_25540_.m_6710_(null);
        }
        f_25540_.m_21561_(false);
        f_25540_.m_21573_().m_26573_();
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        net.minecraft.world.entity.LivingEntity target = f_25540_.m_5448_();
        if (target == null) return;
        f_25540_.m_21563_().m_24960_(target, 30.0F, 30.0F);
        double distSqr = f_25540_.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        this.ticksUntilNextPathRecalculation = Math.max(this.ticksUntilNextPathRecalculation - 1, 0);
        // The game repaths only when the target is in sight (or followingTargetEvenIfNotSeen is
        // set) and it has moved at least a block since the last path or a 5% roll passes; this
        // stub repaths whenever the countdown reaches zero.
        if (this.ticksUntilNextPathRecalculation == 0) {
            this.ticksUntilNextPathRecalculation = 4 + f_25540_.m_217043_().m_188503_(7);
            if (distSqr > 1024.0) this.ticksUntilNextPathRecalculation += 10;
            else if (distSqr > 256.0) this.ticksUntilNextPathRecalculation += 5;
            if (!f_25540_.m_21573_().m_5624_(target, speedModifier)) this.ticksUntilNextPathRecalculation += 15;
        }
        this.ticksUntilNextAttack = Math.max(this.ticksUntilNextAttack - 1, 0);
        this.m_6739_(target, distSqr);
    }

    /** checkAndPerformAttack */
    protected void m_6739_(net.minecraft.world.entity.LivingEntity target, double distSqr) {
        if (distSqr <= this.m_6639_(target) && this.ticksUntilNextAttack <= 0) {
            this.ticksUntilNextAttack = this.m_183277_(20);
            f_25540_.m_6674_(net.minecraft.world.InteractionHand.MAIN_HAND);
            f_25540_.m_7327_(target);
        }
    }

    /** getAttackReachSqr */
    protected double m_6639_(net.minecraft.world.entity.LivingEntity target) {
        return (double) (f_25540_.m_20205_() * 2.0F * f_25540_.m_20205_() * 2.0F + target.m_20205_());
    }
}
