/*
 * Two goals make animals turn on other animals. The outer TargetGoal only picks a target when the
 * config switch is off and m_45930_ finds a player within 20 blocks. It then takes the nearest
 * other living Animal in a box around the mob and hands it to m_6710_, so the mob's own target
 * (m_5448_) is the state both goals share. The nested attack goal reads that target, paths toward
 * it with throttled path rebuilds, and deals fixed per-species damage through m_6469_ at most once
 * every 20 ticks while in reach.
 */
package com.valmeria.archivist.entity.ai;

import com.valmeria.archivist.archivistconfig;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.PolarBear;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.animal.horse.Llama;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;

public class cannibalgoal extends TargetGoal {

    private final PathfinderMob animal;
    private final double scanRange;
    /**
     * Shared with the nested attack goal's m_8045_, so both goals drop out once no player is found
     * within 20 blocks.
     */
    private static final double PLAYER_PROXIMITY_RANGE = 20.0;
    /**
     * Written by m_8036_ and read by m_8056_, so m_8056_ relies on an m_8036_ call that has just
     * returned true; otherwise it would pass on a stale or null value.
     */
    private LivingEntity foundTarget;

    public cannibalgoal(PathfinderMob animal, boolean mustSee) {
        this(animal, mustSee, false);
    }

    public cannibalgoal(PathfinderMob animal, boolean mustSee, boolean mustReach) {
        super(animal, mustSee, mustReach);
        this.animal = animal;
        // Fixed at 16 whatever the constructor arguments; the vertical half-height of the search
        // box is fixed separately at 4 in findNearestAnimal.
        this.scanRange = 16.0;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (archivistconfig.isAnimalCannibalismDisabled()) return false;
        if (animal.m_9236_().m_45930_(animal, PLAYER_PROXIMITY_RANGE) == null) return false;
        foundTarget = findNearestAnimal();
        return foundTarget != null;
    }

    @Override
    public void m_8056_() {
        animal.m_6710_(foundTarget);
        super.m_8056_();
    }

    @Override
    public boolean m_8045_() {
        if (archivistconfig.isAnimalCannibalismDisabled()) return false;
        if (animal.m_9236_().m_45930_(animal, PLAYER_PROXIMITY_RANGE) == null) return false;
        // No rescan here: the goal keeps whatever target the mob currently holds, even if
        // something else has replaced the one chosen in m_8036_.
        LivingEntity t = animal.m_5448_();
        return t != null && t.m_6084_();
    }

    private LivingEntity findNearestAnimal() {
        // Inflates the mob's own bounding box by 16 on x and z and 4 on y, so the search spans 32
        // blocks plus the mob's width horizontally.
        AABB box = animal.m_20191_().m_82377_(scanRange, 4.0, scanRange);
        var nearby = animal.m_9236_().m_6443_(Animal.class, box, target ->
            target != animal && target.m_6084_() && !target.m_21224_()
        );
        if (nearby.isEmpty()) return null;
        LivingEntity closest = null;
        double closestDist = Double.MAX_VALUE;
        // Linear scan on squared distance; the strict less-than keeps the earlier list entry on a
        // tie.
        for (Animal candidate : nearby) {
            double d = animal.m_20280_(candidate);
            if (d < closestDist) {
                closestDist = d;
                closest = candidate;
            }
        }
        return closest;
    }

    // ------------------------------------------------------------------
    //  Animal-vs-animal melee attack.
    // ------------------------------------------------------------------
    public static class attack extends Goal {

        private final PathfinderMob mob;
        private final double speedModifier;
        private final boolean followingTargetEvenIfNotSeen;
        private Path path;
        private double pathedTargetX;
        private double pathedTargetY;
        private double pathedTargetZ;
        /**
         * Counts down each tick; path rebuilds wait until it reaches zero.
         */
        private int ticksUntilNextPathRecalculation;
        /**
         * Counts down each tick; a strike needs it at zero and resets it to 20.
         */
        private int ticksUntilNextAttack;
        /**
         * Starts at 0, so the first check passes as soon as game time reaches 20.
         */
        private long lastCanUseCheck;

        public attack(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
            this.mob = mob;
            this.speedModifier = speedModifier;
            this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (archivistconfig.isAnimalCannibalismDisabled()) return false;
            long currentTime = mob.m_9236_().m_46467_();
            // Throttles the check to once per 20 game ticks: after a check at tick 100 it returns
            // false until tick 120, even if a target appears sooner.
            if (currentTime - lastCanUseCheck < 20L) return false;
            lastCanUseCheck = currentTime;
            LivingEntity target = mob.m_5448_();
            if (target == null || !target.m_6084_()) return false;
            // The path is kept for m_8056_ to start navigation with.
            path = mob.m_21573_().m_6570_(target, 0);
            if (path != null) return true;
            // With no path, the goal can still start when the target is already within reach.
            return getAttackReachSqr(target) >= mob.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        }

        @Override
        public boolean m_8045_() {
            if (archivistconfig.isAnimalCannibalismDisabled()) return false;
            // This player-proximity gate is absent from m_8036_, so the goal can start without a
            // nearby player but is dropped at this check.
            if (mob.m_9236_().m_45930_(mob, PLAYER_PROXIMITY_RANGE) == null) return false;
            LivingEntity target = mob.m_5448_();
            if (target == null || !target.m_6084_()) return false;
            // When not following unseen targets, it continues while m_26571_ reports false or the
            // target is within reach; otherwise m_21444_ on the target's block position decides.
            if (!followingTargetEvenIfNotSeen) {
                return !mob.m_21573_().m_26571_()
                    || mob.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_()) <= getAttackReachSqr(target);
            }
            return mob.m_21444_(target.m_20183_());
        }

        @Override
        public void m_8056_() {
            mob.m_21573_().m_26536_(path, speedModifier);
            mob.m_21561_(true);
            // Zeroing both counters lets the first tick rebuild the path and strike at once if in
            // reach.
            ticksUntilNextPathRecalculation = 0;
            ticksUntilNextAttack = 0;
        }

        @Override
        public void m_8041_() {
            mob.m_21573_().m_26573_();
            mob.m_21561_(false);
        }

        @Override
        public void m_8037_() {
            LivingEntity target = mob.m_5448_();
            if (target == null) return;
            mob.m_21563_().m_24960_(target, 30f, 30f);
            double distSq = mob.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_());
            ticksUntilNextPathRecalculation = Math.max(ticksUntilNextPathRecalculation - 1, 0);
            // A rebuild needs sight of the target (or the follow-unseen flag), an expired timer,
            // and one of three triggers: no target position recorded yet (all coordinates zero),
            // the target having moved at least 1 block since the last rebuild, or a 5% random
            // roll.
            if ((followingTargetEvenIfNotSeen || mob.m_21574_().m_148306_(target))
                    && ticksUntilNextPathRecalculation <= 0
                    && ((pathedTargetX == 0.0 && pathedTargetY == 0.0 && pathedTargetZ == 0.0)
                        || target.m_20275_(pathedTargetX, pathedTargetY, pathedTargetZ) >= 1.0
                        || mob.m_217043_().m_188501_() < 0.05f)) {
                pathedTargetX = target.m_20185_();
                pathedTargetY = target.m_20186_();
                pathedTargetZ = target.m_20189_();
                ticksUntilNextPathRecalculation = 4 + mob.m_217043_().m_188503_(7);
                // Squared thresholds: beyond 32 blocks (1024) the delay grows by 10 ticks, beyond
                // 16 blocks (256) by 5.
                if (distSq > 1024.0) ticksUntilNextPathRecalculation += 10;
                else if (distSq > 256.0) ticksUntilNextPathRecalculation += 5;
                // A failed m_5624_ call adds 15 more ticks before the next try.
                if (!mob.m_21573_().m_5624_(target, speedModifier)) ticksUntilNextPathRecalculation += 15;
            }
            ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
            if (distSq <= getAttackReachSqr(target) && ticksUntilNextAttack <= 0) {
                ticksUntilNextAttack = 20;
                // Damage goes straight to the target through m_6469_ with a source built from the
                // mob, not through the mob's own attack method.
                target.m_6469_(mob.m_269291_().m_269333_(mob), getDamage());
            }
        }

        private double getAttackReachSqr(LivingEntity target) {
            // Squares twice the attacker's width and adds the target's width unsquared; with both
            // 0.9 wide that is 1.8 * 1.8 + 0.9 = 4.14, a reach of about 2.03 blocks.
            return mob.m_20205_() * 2.0f * mob.m_20205_() * 2.0f + target.m_20205_();
        }

        private float getDamage() {
            // Checked in order, with 2.0 for any mob matching none of the listed types.
            if (mob instanceof Wolf) return 4.0f;
            if (mob instanceof PolarBear) return 6.0f;
            if (mob instanceof Fox) return 2.0f;
            if (mob instanceof Cow || mob instanceof Sheep) return 3.0f;
            if (mob instanceof Pig) return 3.0f;
            if (mob instanceof Chicken || mob instanceof Rabbit) return 1.0f;
            if (mob instanceof Horse || mob instanceof Llama) return 4.0f;
            return 2.0f;
        }
    }
}
