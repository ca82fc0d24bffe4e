/*
 * Chases a player. It takes the mob's current player target or else the nearest qualifying player
 * in a 128-block box. Each tick it then keeps looking at that player, repaths every
 * PATH_RECALC_INTERVAL ticks toward the position predicted by themmemory, and forces a sideways
 * repath after STUCK_THRESHOLD still ticks. When handleAttacks is set, it also attacks within
 * reach on a cooldown. Stuck counts are mirrored into themmemory per target player, so all chasers
 * of one player share one counter.
 */
package com.valmeria.archivist.entity.them.ai;

import com.valmeria.archivist.entity.type.them;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class themchase extends Goal {
    private static final int PATH_RECALC_INTERVAL = 4;
    private static final int STUCK_THRESHOLD = 15;
    private static final float NAV_SPEED = 1.0F;
    /**
     * Compared against m_20280_, so this is a squared reach: 2.8 x 2.8 = 7.84.
     */
    private static final float ATTACK_REACH_SQ = 7.84F;
    private static final int ATTACK_COOLDOWN = 15;
    private static final float GIVE_UP_DISTANCE = 160.0F;

    private final PathfinderMob mob;
    private final boolean handleAttacks;
    /**
     * Speed modifier passed to the navigation when repathing. herobrine passes 1.6; the
     * one-argument form uses NAV_SPEED.
     */
    private final double navSpeed;
    private Player target;
    private int pathTimer = 0;
    private int attackCooldown = 0;
    private Vec3 lastMobPos = Vec3.f_82478_;
    private int stuckCounter = 0;

    public themchase(them mob) {
        this(mob, true, NAV_SPEED);
    }

    public themchase(them mob, boolean handleAttacks, float navSpeed) {
        this.mob = mob;
        this.handleAttacks = handleAttacks;
        this.navSpeed = navSpeed;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    public boolean m_8036_() {
        LivingEntity current = this.mob.m_5448_();
        // An existing player target is kept only if both m_5833_ and m_7500_ are false; the search
        // below applies the same filter.
        if (current instanceof Player player && !player.m_5833_() && !player.m_7500_()) {
            this.target = player;
            return true;
        }

        List<Player> nearby = this.mob.m_9236_().m_6443_(Player.class, this.mob.m_20191_().m_82400_(128.0D),
                other -> !other.m_5833_() && !other.m_7500_());
        if (!nearby.isEmpty()) {
            // Sorting ascending by m_20280_ puts the closest player at index 0. It is written back
            // as the mob's target so that m_8045_ sees a non-null m_5448_.
            nearby.sort((first, second) -> Double.compare(first.m_20280_(this.mob), second.m_20280_(this.mob)));
            this.target = nearby.get(0);
            this.mob.m_6710_(this.target);
            return true;
        }
        return false;
    }

    public boolean m_8045_() {
        if (this.target == null || !this.target.m_6084_() || this.target.m_5833_()) {
            return false;
        }
        // 25600 is 160 squared, so the chase ends once the target is more than 160 blocks away.
        if (this.mob.m_20280_(this.target) > 25600.0D) {
            return false;
        }
        return this.mob.m_5448_() != null;
    }

    public void m_8056_() {
        this.mob.m_6858_(true);
        this.pathTimer = 0;
        this.stuckCounter = 0;
        this.attackCooldown = 0;
        // Seeding lastMobPos with the current position keeps the first tick from measuring
        // movement against a stale point.
        this.lastMobPos = this.mob.m_20182_();
    }

    public void m_8041_() {
        this.mob.m_6858_(false);
        this.mob.m_21573_().m_26573_();
        this.stuckCounter = 0;
        if (this.target != null) {
            // Resets the shared stuck counter for this player so it does not carry over to other
            // chasers of the same player.
            themmemory.clearStuck(this.target.m_20148_());
        }
        this.target = null;
    }

    public void m_8037_() {
        if (this.target == null) {
            return;
        }

        if (this.handleAttacks && this.attackCooldown > 0) {
            this.attackCooldown--;
        }

        if (this.target instanceof ServerPlayer serverTarget) {
            themmemory.update(serverTarget,
                    this.mob.m_9236_().m_46467_());
        }

        this.mob.m_21563_().m_24960_(this.target, 30.0F, this.mob.m_8132_());

        Vec3 curPos = this.mob.m_20182_();
        double moved = curPos.m_82557_(this.lastMobPos);
        // A tick with movement below 0.01 counts as still. A single moving tick resets both the
        // local counter and the shared one.
        if (moved < 0.01D) {
            this.stuckCounter++;
            themmemory.markStuck(this.target.m_20148_());
        } else {
            this.stuckCounter = 0;
            themmemory.clearStuck(this.target.m_20148_());
        }
        this.lastMobPos = curPos;

        this.pathTimer++;
        boolean forceRepath = this.stuckCounter >= STUCK_THRESHOLD;
        if (forceRepath || this.pathTimer >= PATH_RECALC_INTERVAL) {
            this.pathTimer = 0;
            Vec3 dest;
            if (forceRepath) {
                this.stuckCounter = 0;
                // Aim beside the target, perpendicular to its motion, to break out of a stuck path
                Vec3 perp = new Vec3(-this.target.m_20184_().f_82481_, 0.0D,
                        this.target.m_20184_().f_82479_);
                // perp is not normalized, so the shift grows with the target's motion. It is
                // scaled by 2 plus three times a random value; for a value between 0 and 1, motion
                // 0.2 in x gives perp (0, 0, 0.2) and a sideways shift of 0.4 to 1.0 blocks. A
                // motionless target yields its own position.
                dest = this.target.m_20182_().m_82549_(
                        perp.m_82490_(2.0D + this.mob.m_217043_().m_188500_() * 3.0D));
            } else if (this.target instanceof ServerPlayer serverTarget) {
                dest = themmemory.getPredictedOrCurrent(serverTarget);
                if (dest == null) {
                    dest = this.target.m_20182_();
                }
            } else {
                dest = this.target.m_20182_();
            }
            this.mob.m_21573_().m_26519_(dest.f_82479_, dest.f_82480_, dest.f_82481_, this.navSpeed);
        }

        // The decrement at the top of the method runs before this check. A cooldown of 15 set on
        // tick t therefore reaches 0 and allows the next hit on tick t+15.
        if (this.handleAttacks && this.attackCooldown == 0
                && this.mob.m_20280_(this.target) <= ATTACK_REACH_SQ) {
            this.mob.m_7327_(this.target);
            // One attack per ATTACK_COOLDOWN (15) ticks.
            this.attackCooldown = ATTACK_COOLDOWN;
        }

        // Re-applies the m_6858_ flag set in m_8056_ whenever m_20142_ reports it off, so it holds
        // for the whole chase.
        if (this.mob instanceof them t) {
            if (!t.m_20142_()) {
                t.m_6858_(true);
            }
        } else if (!this.mob.m_20142_()) {
            this.mob.m_6858_(true);
        }
    }
}
