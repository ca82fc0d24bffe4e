/*
 * A small mob that cannot be damaged and, through its only goal, keeps walking in one horizontal
 * direction chosen at random when the goal is built, retargeting its navigation 10 blocks ahead on
 * every goal update.
 */
package com.valmeria.archivist.entity.separateones;

import net.minecraft.core.Direction;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class villagerbroken extends PathfinderMob {

    public villagerbroken(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return EntityDimensions.m_20395_(0.6f, 0.5f);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Returns false for every damage source and amount.
        return false;
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new LinearWalkGoal(this));
    }


    private static class LinearWalkGoal extends Goal {

        private final Mob mob;
        private final Direction walkDirection;

        public LinearWalkGoal(Mob mob) {
            this.mob = mob;
            // Picked once, so the mob never changes heading for as long as this goal instance
            // exists.
            this.walkDirection = Direction.Plane.HORIZONTAL.m_235690_(mob.m_217043_());
        }

        @Override
        public boolean m_8036_() {
            // Always reports it can start, so this priority-0 goal is active whenever it is asked.
            return true;
        }

        @Override
        public void m_8037_() {
            // Re-aims from the current position each call, so the target stays 10 blocks ahead
            // along the fixed direction at the mob's current Y, moving at speed 0.4.
            Vec3 direction = Vec3.m_82528_(this.walkDirection.m_122436_());
            mob.m_21573_().m_26519_(
                mob.m_20185_() + (direction.f_82479_ * 10),
                mob.m_20186_(),
                mob.m_20189_() + (direction.f_82481_ * 10),
                0.4D
            );
        }
    }
}
