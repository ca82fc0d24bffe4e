/*
 * Two goals for copyentitybase mobs. FleePlayerGoal picks the mob's bound player from
 * resolveTarget when it is within 12 blocks, else the player m_45930_ finds within 12, and each
 * tick steers to a point 16 blocks straight away from that player on the horizontal plane.
 * WanderBuildGoal fires on a 1% roll, sets one block at a random spot next to and one below the
 * mob's feet, and then waits out a 200-check cooldown.
 */
package com.valmeria.archivist.entity.ai;

import com.valmeria.archivist.entity.type.copyentitybase;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

// AI goals used by copyentitybase mobs.
public class copyentitygoals {

    // Flee: run directly away from the bound target or the nearest player
    // once they come within FLEE_RADIUS.
    public static class FleePlayerGoal extends Goal {
        private static final double FLEE_RADIUS = 12.0;
        private static final double FLEE_SPEED = 1.3;
        private final copyentitybase entity;
        /**
         * Set by m_8036_, read by m_8045_ and m_8037_, and cleared by m_8041_.
         */
        private Player nearestPlayer = null;

        public FleePlayerGoal(copyentitybase entity) {
            this.entity = entity;
            this.m_7021_(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            Player bound = entity.resolveTarget();
            // The bound player wins even when another player stands closer.
            if (bound != null && entity.m_20270_(bound) < FLEE_RADIUS) { nearestPlayer = bound; return true; }
            Player closest = entity.m_9236_().m_45930_(entity, FLEE_RADIUS);
            if (closest != null) { nearestPlayer = closest; return true; }
            return false;
        }

        @Override
        public boolean m_8045_() {
            // Starts under 12 blocks but continues until 16, so a player at 14 blocks keeps a
            // running flee going without being able to start one.
            return nearestPlayer != null && nearestPlayer.m_6084_() && entity.m_20270_(nearestPlayer) < FLEE_RADIUS + 4;
        }

        @Override
        public void m_8041_() {
            nearestPlayer = null;
            entity.m_21573_().m_26573_();
        }

        @Override
        public void m_8037_() {
            if (nearestPlayer == null) return;

            double dx = entity.m_20185_() - nearestPlayer.m_20185_();
            double dz = entity.m_20189_() - nearestPlayer.m_20189_();
            double len = Math.sqrt(dx * dx + dz * dz);
            // Skips the step when both stand at nearly the same x and z, where the direction would
            // divide by almost zero.
            if (len < 0.01) return;

            // A player 3 blocks due west gives a flee point 16 blocks due east; the mob's own y is
            // kept.
            double fleeX = entity.m_20185_() + (dx / len) * (FLEE_RADIUS + 4);
            double fleeZ = entity.m_20189_() + (dz / len) * (FLEE_RADIUS + 4);
            entity.m_21573_().m_26519_(fleeX, entity.m_20186_(), fleeZ, FLEE_SPEED);
        }
    }

    // Wander-build: idle goal that occasionally places a block in the ground
    // next to the mob, then waits out a cooldown.
    public static class WanderBuildGoal extends Goal {
        private static final double TRIGGER_CHANCE_PER_TICK = 0.01;
        private static final int POST_BUILD_COOLDOWN = 200;
        private final copyentitybase entity;
        private int cooldown = 0;

        public WanderBuildGoal(copyentitybase entity) {
            this.entity = entity;
            this.m_7021_(EnumSet.noneOf(Flag.class));
        }

        @Override
        public boolean m_8036_() {
            // The cooldown drains only here, one step per m_8036_ call that finds it positive.
            if (cooldown > 0) { cooldown--; return false; }
            if (entity.m_9236_().m_5776_()) return false;
            return entity.m_217043_().m_188500_() < TRIGGER_CHANCE_PER_TICK;
        }

        /**
         * Always false, so all the work happens in the single m_8056_ call.
         */
        @Override
        public boolean m_8045_() { return false; }

        @Override
        public void m_8056_() {
            BlockPos placeAt = pickPlacementSpot();
            if (placeAt != null) {
                BlockState bs = entity.m_9236_().m_8055_(placeAt);
                // Only cells passing one of these two state checks are overwritten.
                if (bs.m_60795_() || bs.m_247087_()) {
                    entity.m_9236_().m_46597_(placeAt, Blocks.f_50440_.m_49966_());
                }
            }
            // Set even when no spot was picked or nothing was placed.
            cooldown = POST_BUILD_COOLDOWN;
        }

        private BlockPos pickPlacementSpot() {
            BlockPos feet = entity.m_20183_();
            int dx = entity.m_217043_().m_188503_(3) - 1;
            int dz = entity.m_217043_().m_188503_(3) - 1;
            // Both offsets zero would mean the cell directly under the mob, so no spot is
            // returned.
            if (dx == 0 && dz == 0) return null;
            return feet.m_7918_(dx, -1, dz);
        }
    }

}
