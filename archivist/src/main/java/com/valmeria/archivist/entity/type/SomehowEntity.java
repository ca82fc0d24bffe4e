/*
 * A hostile monster that targets, chases and melee-attacks players and can be frozen in place by
 * applyArchiveStun. createAttributes builds its stats from the public constants, and m_8099_ wires
 * player targeting, the melee attack, SomehowChaseGoal and looking at players. Each tick m_8119_
 * switches the MOVE flag on f_21345_ from the stun countdown before running the parent tick. Then,
 * only where m_9236_().m_5776_() is false, it counts the stun down and plays a footstep sound
 * every fifth tick.
 */
package com.valmeria.archivist.entity.type;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.ai.SomehowChaseGoal;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class SomehowEntity extends Monster {

    public static final double MAX_HEALTH      = 100.0D;
    public static final double MOVEMENT_SPEED  = 0.65D;
    public static final double ATTACK_DAMAGE   = 2.0D;
    public static final double FOLLOW_RANGE    = 50.0D;

    /**
     * Stun length in ticks; at the game's 20 ticks per second, 60 ticks are three seconds.
     */
    public static final int STUN_DURATION_TICKS = 60;
    private int stunTicks = 0;

    private static final int FOOTSTEP_INTERVAL_TICKS = 5;
    private int footstepTick = 0;

    public SomehowEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_,   MAX_HEALTH)
                .m_22268_(Attributes.f_22279_,   MOVEMENT_SPEED)
                .m_22268_(Attributes.f_22281_,   ATTACK_DAMAGE)
                .m_22268_(Attributes.f_22277_,   FOLLOW_RANGE);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(1, new FloatGoal(this));
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0D, true));
        f_21345_.m_25352_(3, new SomehowChaseGoal(this));
        f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 8.0F));
        f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public boolean isStunned() {
        return stunTicks > 0;
    }

    /**
     * Overwrites rather than adds, so a second stun mid-stun restarts the countdown at 60 instead
     * of stacking.
     */
    public void applyArchiveStun() {
        stunTicks = STUN_DURATION_TICKS;
    }

    @Override
    public void m_8119_() {
        // While stunned none of its goals that move it (the melee attack, the chase) runs.
        f_21345_.m_25360_(Goal.Flag.MOVE, !isStunned());
        super.m_8119_();

        // The countdown and footsteps advance only when m_5776_() is false; on the other side
        // stunTicks is never decremented here.
        if (m_9236_().m_5776_()) return;

        // Decrementing after the flag is set means a stun of 60 blocks MOVE for exactly 60 ticks:
        // ticks seeing 60 down to 1 disable it, and the tick seeing 0 re-enables it.
        if (stunTicks > 0) {
            stunTicks--;
        }

        footstepTick++;
        if (footstepTick >= FOOTSTEP_INTERVAL_TICKS) {
            footstepTick = 0;
            // Fixed volume 0.31, with pitch 0.9 plus 0.2 times a random float, so for a float of
            // 0.5 the pitch is 1.0.
            m_9236_().m_6263_(null,
                    m_20185_(), m_20186_(), m_20189_(),
                    RegistryHub.FOOTSTEPS.get(),
                    SoundSource.HOSTILE,
                    0.31F,
                    0.9F + m_9236_().m_213780_().m_188501_() * 0.2F);
        }
    }
}
