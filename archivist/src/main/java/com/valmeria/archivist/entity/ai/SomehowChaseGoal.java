/*
 * Moves the Somehow toward its current target while that target stays valid. The start check
 * caches the mob's target in target. The continue check drops it once the mob is stunned, the
 * target dies or is excluded, the mob picks another target, or the distance grows too large.
 * Stopping clears the cache and the navigation. Each tick the mob looks at the target and asks
 * navigation for a path every REPATH_INTERVAL ticks; between asks it steers directly whenever the
 * last ask failed.
 */
package com.valmeria.archivist.entity.ai;

import com.valmeria.archivist.entity.type.SomehowEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * Chase for the Somehow. It runs below the melee goal, so it takes over when the melee goal cannot
 * start, mostly because no path to the target exists: it then repaths every REPATH_INTERVAL ticks
 * and, when the navigation finds no path, steers straight at the target and jumps when it runs
 * into a wall. A stunned Somehow (the iron axe archive) does not chase.
 */
public class SomehowChaseGoal extends Goal {
    private static final double SPEED = 1.0D;
    private static final int REPATH_INTERVAL = 10;
    /** Squared follow range of the Somehow: 50 blocks. */
    private static final double GIVE_UP_DIST_SQ = SomehowEntity.FOLLOW_RANGE * SomehowEntity.FOLLOW_RANGE;

    private final SomehowEntity mob;
    private LivingEntity target;
    private int repathTimer = 0;
    private boolean hasPath = false;

    public SomehowChaseGoal(SomehowEntity mob) {
        this.mob = mob;
        // Claims the MOVE and LOOK flags, since the goal both steers the mob and turns its head.
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    private static boolean isChaseable(LivingEntity entity) {
        // A null entity, or one whose m_6084_() is false, is never chased; any non-player that
        // passes this check is.
        if (entity == null || !entity.m_6084_()) return false;
        // Spectators and creative players are left alone, as the vanilla target goals do.
        return !(entity instanceof Player p) || (!p.m_5833_() && !p.m_7500_());
    }

    @Override
    public boolean m_8036_() {
        if (this.mob.isStunned()) return false;
        LivingEntity current = this.mob.m_5448_();
        if (!isChaseable(current)) return false;
        this.target = current;
        return true;
    }

    @Override
    public boolean m_8045_() {
        if (this.mob.isStunned()) return false;
        // Ends the chase when the mob's own target changes to a different entity, even a chaseable
        // one. The distance check uses <=, so a target at exactly the follow range is still
        // chased.
        if (!isChaseable(this.target) || this.mob.m_5448_() != this.target) return false;
        return this.mob.m_20280_(this.target) <= GIVE_UP_DIST_SQ;
    }

    @Override
    public void m_8056_() {
        // Starting at 0 makes the first tick's pre-decrement reach -1, so a path is requested at
        // once.
        this.repathTimer = 0;
        this.hasPath = false;
    }

    @Override
    public void m_8041_() {
        this.target = null;
        this.hasPath = false;
        this.mob.m_21573_().m_26573_();
    }

    @Override
    public boolean m_6767_() {
        return true;
    }

    @Override
    public void m_8037_() {
        if (this.target == null) return;
        this.mob.m_21563_().m_24960_(this.target, 30.0F, 30.0F);

        // A path is requested on tick 1, then the counter runs from 10 down to 0 and asks again on
        // ticks 11, 21 and so on. hasPath holds the last answer until the next ask, so a failed
        // ask means up to 10 ticks of direct steering.
        if (--this.repathTimer <= 0) {
            this.repathTimer = REPATH_INTERVAL;
            this.hasPath = this.mob.m_21573_().m_5624_(this.target, SPEED);
        }

        if (!this.hasPath) {
            // No path: head straight for the target.
            this.mob.m_21566_().m_6849_(this.target.m_20185_(), this.target.m_20186_(),
                    this.target.m_20189_(), SPEED);
            // The jump is triggered only when both f_19862_ and m_20096_() hold for the mob.
            if (this.mob.f_19862_ && this.mob.m_20096_()) {
                this.mob.m_21569_().m_24901_();
            }
        }
    }
}
