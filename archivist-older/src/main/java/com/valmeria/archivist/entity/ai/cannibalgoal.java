/*
 * Makes an animal turn on other animals. The outer target goal scans a box around the mob for the
 * nearest live Animal other than itself and sets it as the mob's target. The nested attack goal
 * does not pick targets: it reads whatever m_5448_ returns, paths toward it, and deals a per-type
 * damage amount at most once every 20 ticks once in reach. The two share state only through the
 * mob's target, so attack needs this goal or another one to set that target first.
 */
package com.valmeria.archivist.entity.ai;

import java.util.EnumSet;
import java.util.List;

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
     * set by m_8036_ and read by m_8056_, so m_8056_ relies on a successful m_8036_ just before
     * it.
     */
    private LivingEntity foundTarget;

    public cannibalgoal(PathfinderMob animal, boolean mustSee) {
        this(animal, mustSee, false);
    }

    public cannibalgoal(PathfinderMob animal, boolean mustSee, boolean mustReach) {
        super(animal, mustSee, mustReach);
        this.animal = animal;
        this.scanRange = 16.0;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        // rescans on every check and overwrites foundTarget, returning false when the box holds no
        // animal.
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
        // checks the mob's current target, not foundTarget, so the goal keeps running for any live
        // target, even one set elsewhere.
        LivingEntity target = animal.m_5448_();
        return target != null && target.m_6084_();
    }

    private LivingEntity findNearestAnimal() {
        // the box grows 16 blocks horizontally and 4 vertically from the mob's bounding box; the
        // filter drops the mob itself and any entity that fails m_6084_ or passes m_21224_.
        AABB searchArea = animal.m_20191_().m_82377_(scanRange, 4.0, scanRange);
        List<Animal> animals = animal.m_9236_().m_6443_(
                Animal.class,
                searchArea,
                target -> target != animal && target.m_6084_() && !target.m_21224_()
        );

        if (animals.isEmpty()) return null;

        LivingEntity closest = null;
        double closestDist = Double.MAX_VALUE;
        // keeps the smallest m_20280_ value; on a tie the earlier candidate in the list wins.
        for (Animal candidate : animals) {
            double d = animal.m_20280_(candidate);
            if (d < closestDist) {
                closestDist = d;
                closest = candidate;
            }
        }
        return closest;
    }

    public static class attack extends net.minecraft.world.entity.ai.goal.Goal {
        private final PathfinderMob mob;
        private final double speedModifier;
        private final boolean followingTargetEvenIfNotSeen;
        private net.minecraft.world.level.pathfinder.Path path;
        private double pathedTargetX;
        private double pathedTargetY;
        private double pathedTargetZ;
        private int ticksUntilNextPathRecalculation;
        private int ticksUntilNextAttack;
        /**
         * game time of the last m_8036_ evaluation; it starts at 0, so m_8036_ returns false until
         * game time reaches 20.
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
            long currentTime = this.mob.m_9236_().m_46467_();
            // limits the check to once per 20 units of game time; calls in between return false
            // without looking at the target.
            if (currentTime - this.lastCanUseCheck < 20L) {
                return false;
            } else {
                this.lastCanUseCheck = currentTime;
                LivingEntity target = this.mob.m_5448_();
                if (target != null && target.m_6084_()) {
                    // the path found here is the one m_8056_ hands to navigation.
                    this.path = this.mob.m_21573_().m_6570_(target, 0);
                    if (this.path != null) {
                        return true;
                    } else {
                        // with no path the goal can still start if the target is already within
                        // reach.
                        return this.getAttackReachSqr(target) >= this.mob.m_20275_(
                            target.m_20185_(), target.m_20186_(), target.m_20189_());
                    }
                } else {
                    return false;
                }
            }
        }

        @Override
        public boolean m_8045_() {
            LivingEntity target = this.mob.m_5448_();
            if (target != null && target.m_6084_()) {
                // when followingTargetEvenIfNotSeen is false, the goal continues while
                // navigation's m_26571_ is false or the target is in reach; when it is true, the
                // goal defers to m_21444_ on the target's block position.
                return !this.followingTargetEvenIfNotSeen 
                    ? !this.mob.m_21573_().m_26571_()
                        || this.mob.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_())
                            <= this.getAttackReachSqr(target)
                    : this.mob.m_21444_(target.m_20183_());
            } else {
                return false;
            }
        }

        @Override
        public void m_8056_() {
            this.mob.m_21573_().m_26536_(this.path, this.speedModifier);
            this.mob.m_21561_(true);
            // zeroing both timers lets the first tick repath and attack at once. the pathed
            // coordinates are not reset, so they carry over from an earlier run.
            this.ticksUntilNextPathRecalculation = 0;
            this.ticksUntilNextAttack = 0;
        }

        @Override
        public void m_8041_() {
            this.mob.m_21573_().m_26573_();
            this.mob.m_21561_(false);
        }

        @Override
        public void m_8037_() {
            LivingEntity target = this.mob.m_5448_();
            if (target == null) return;

            this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
            
            double distSq = this.mob.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_());
            
            this.ticksUntilNextPathRecalculation = Math.max(this.ticksUntilNextPathRecalculation - 1, 0);
            
            // repaths only when the target is seen or sight is not required, the timer has run
            // out, and one of three holds: nothing has been pathed yet (all zeros), the target has
            // moved at least 1 in squared distance from the last pathed point, or a 5% random roll
            // passes.
            if ((this.followingTargetEvenIfNotSeen || this.mob.m_21574_().m_148306_(target))
                && this.ticksUntilNextPathRecalculation <= 0
                && ((this.pathedTargetX == 0.0 && this.pathedTargetY == 0.0 && this.pathedTargetZ == 0.0)
                    || target.m_20275_(this.pathedTargetX, this.pathedTargetY, this.pathedTargetZ) >= 1.0
                    || this.mob.m_217043_().m_188501_() < 0.05F)) {
                this.pathedTargetX = target.m_20185_();
                this.pathedTargetY = target.m_20186_();
                this.pathedTargetZ = target.m_20189_();
                // example: 4 plus the random draw, then at distSq 300 (over 256, not over 1024)
                // add 5, and add 15 more if m_5624_ reports failure, so far or unreachable targets
                // wait longest.
                this.ticksUntilNextPathRecalculation = 4 + this.mob.m_217043_().m_188503_(7);

                if (distSq > 1024.0) {
                    this.ticksUntilNextPathRecalculation += 10;
                } else if (distSq > 256.0) {
                    this.ticksUntilNextPathRecalculation += 5;
                }

                if (!this.mob.m_21573_().m_5624_(target, this.speedModifier)) {
                    this.ticksUntilNextPathRecalculation += 15;
                }
            }

            this.ticksUntilNextAttack = Math.max(this.ticksUntilNextAttack - 1, 0);
            // damage lands only in reach and with the cooldown at zero; the cooldown counts down
            // every tick even out of reach, so a hit can land on the first tick the target comes
            // in range.
            if (distSq <= this.getAttackReachSqr(target) && this.ticksUntilNextAttack <= 0) {
                // Attack damage varies by animal type
                this.ticksUntilNextAttack = 20; // 1 second cooldown
                target.m_6469_(this.mob.m_269291_().m_269333_(this.mob), this.getDamage());
            }
        }

        /**
         * example: mob width 0.6 and target width 0.9 give 1.2 * 1.2 + 0.9 = 2.34, compared
         * against squared distance, so about 1.53 blocks. the target width is added unsquared.
         */
        private double getAttackReachSqr(LivingEntity target) {
            return this.mob.m_20205_() * 2.0F * this.mob.m_20205_() * 2.0F + target.m_20205_();
        }

        /**
         * the checks run in order and the first matching type wins; any other mob gets 2.0.
         */
        private float getDamage() {
            // Different damage based on predator type
            if (this.mob instanceof Wolf) {
                return 4.0F;
            } else if (this.mob instanceof PolarBear) {
                return 6.0F;
            } else if (this.mob instanceof Fox) {
                return 2.0F;
            } else if (this.mob instanceof Cow || this.mob instanceof Sheep) {
                return 3.0F;
            } else if (this.mob instanceof Pig) {
                return 3.0F;
            } else if (this.mob instanceof Chicken || this.mob instanceof Rabbit) {
                return 1.0F;
            } else if (this.mob instanceof Horse || this.mob instanceof Llama) {
                return 4.0F;
            }
            return 2.0F;
        }
    }
}
