/*
 * A pathfinding mob with no attribute builder of its own that floats, strolls at speed 1.0 through
 * RandomStrollGoal, and picks up whatever hurt it through HurtByTargetGoal.
 */
package com.valmeria.archivist.entity.type;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.level.Level;

public class PigmenEntity extends PathfinderMob {
    
    private static final double PIGMEN_SPEED = 1.0D;

    public PigmenEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * f_21345_ and f_21346_ are separate goal lists, so the two goals numbered 0 are ordered
     * independently of each other.
     */
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(1, new RandomStrollGoal(this, PIGMEN_SPEED));
        f_21346_.m_25352_(0, new HurtByTargetGoal(this));
    }
}
