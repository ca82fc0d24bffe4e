package com.valmeria.archivist.entity.ai;

import com.valmeria.archivist.archivist;
import com.valmeria.archivist.entity.type.dinnerbone;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * dinnerbone's telegraphed AI: approach the target, once within {@link #STRIKE_RANGE}
 * wind up for {@link #ATTACK_ANIM_TICKS} ticks with the attack cue playing,
 * then apply a melee hit. After the wind-up we hold recovery for
 * {@link #RECOVER_TICKS} ticks before the goal can start again.
 */
public class DinnerboneTelegraphAttackGoal extends Goal {
    /**
     * STRIKE_TICK is derived from this, so changing it moves the hit too: 24 puts the hit at
     * elapsed tick 12.
     */
    private static final int ATTACK_ANIM_TICKS = 24;
    // Strike fires at the midpoint of the wind-up.
    private static final int STRIKE_TICK = ATTACK_ANIM_TICKS / 2;
    private static final int RECOVER_TICKS = 5;
    private static final double STRIKE_RANGE = 3.0;
    /**
     * Squared so it compares directly with distSqr without a square root: a range of 3.0 gives
     * 9.0.
     */
    private static final double STRIKE_RANGE_SQR = STRIKE_RANGE * STRIKE_RANGE;

    private final dinnerbone mob;
    private final double chaseSpeed;
    private int windupTicks;
    private int recoverTicks;
    private boolean hasStruck;

    public DinnerboneTelegraphAttackGoal(dinnerbone mob, double chaseSpeed) {
        this.mob = mob;
        this.chaseSpeed = chaseSpeed;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = this.mob.m_5448_();
        // The goal cannot start while recoverTicks is positive, and tickRecovery is the only place
        // in this class that lowers it.
        return target != null && target.m_6084_() && this.recoverTicks <= 0;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = this.mob.m_5448_();
        // A missing or dead target ends the goal even mid wind-up, and the stop handler cancels
        // the cue.
        if (target == null || !target.m_6084_()) return false;
        // Always commit to the wind-up once started.
        return this.windupTicks > 0 || this.m_8036_();
    }

    @Override
    public void m_8056_() {
        this.windupTicks = 0;
        this.hasStruck = false;
        // The goal ends as soon as a wind-up resolves, because recoverTicks is then 5 and the
        // start check fails.
        this.recoverTicks = 0;
    }

    @Override
    public void m_8041_() {
        // drop out of the wind-up cleanly so the cue cancels.
        this.mob.setIsAttacking(false);
        // Cleared here and again on start, so a later run never resumes a wind-up halfway through.
        this.windupTicks = 0;
        this.hasStruck = false;
        this.mob.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        var target = this.mob.m_5448_();
        if (target == null) return;
        this.mob.m_21563_().m_24960_(target, 30f, 30f);

        double distSqr = this.mob.m_20280_(target);

        // The tick that first reaches range only starts the wind-up. Counting begins on the next
        // tick.
        if (this.windupTicks <= 0 && distSqr <= STRIKE_RANGE_SQR) {
            this.beginWindup();
            return;
        }

        // Once started, the wind-up runs to the end whatever the distance, with movement halted
        // each tick.
        if (this.windupTicks > 0) {
            this.mob.m_21573_().m_26573_();
            this.runWindup(target);
            return;
        }

        this.mob.m_21573_().m_5624_(target, this.chaseSpeed);
    }

    // start a new wind-up; flip the "playing" flag once so the cue can begin
    private void beginWindup() {
        this.windupTicks = ATTACK_ANIM_TICKS;
        this.hasStruck = false;
        this.mob.m_21573_().m_26573_();
        this.mob.setIsAttacking(true);
        this.mob.playWindupNeigh();
        archivist.LOGGER.debug("[Dinnerbone] beginWindup triggered, windupTicks={}", this.windupTicks);
    }

    // count down; on the strike frame apply damage if still in reach, on fully spent
    // flip the "playing" flag back to false (cue ends) and enter recovery
    private void runWindup(LivingEntity target) {
        int elapsed = ATTACK_ANIM_TICKS - this.windupTicks;
        if (!this.hasStruck && elapsed >= STRIKE_TICK) {
            this.hasStruck = true;
            // This is a looser squared reach than STRIKE_RANGE_SQR (about 3.55 blocks against
            // 3.0), so a target that stepped back slightly is still hit.
            if (this.mob.m_20280_(target) <= 12.6) {
                this.mob.m_7327_(target);
            }
        }
        // Calls run with windupTicks 24 down to 1. The hit lands on the 13th call (windupTicks
        // 12), and recovery starts after the 24th.
        this.windupTicks--;
        if (this.windupTicks <= 0) {
            // resolve: stop playing the cue, then enter recovery
            this.mob.setIsAttacking(false);
            this.recoverTicks = RECOVER_TICKS;
        }
    }

    @Override
    public boolean m_183429_() { return true; }

    public void tickRecovery() {
        if (this.recoverTicks > 0) this.recoverTicks--;
    }
}
