/*
 * Defines a GeckoLib-animated mob built on copyentitybase that hunts players with melee goals and
 * speeds up the longer it has existed. Each call to m_8024_ advances aliveTicks and rewrites the
 * f_22279_ attribute along a straight line from SPEED_START to SPEED_MAX. m_7380_ saves that
 * counter as AliveTicks, and m_7378_ reads it back and applies the matching speed at once, so a
 * reloaded zombie continues its ramp rather than restarting it. The single animation controller
 * picks walk or idle from the entity's current motion.
 */
package com.valmeria.archivist.entity.type;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class copyentityzombie extends copyentitybase implements GeoEntity {

    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("animation.copyzombie.idle");
    private static final RawAnimation WALK_ANIM = RawAnimation.begin().thenLoop("animation.copyzombie.walk");
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    private static final float SPEED_START = 0.10f;
    private static final float SPEED_MAX   = 0.55f;
    /**
     * 3600 ticks in all; once aliveTicks reaches this value it stops counting, so the speed
     * settles at SPEED_MAX.
     */
    private static final int   RAMP_TICKS  = 20 * 60 * 3;

    /**
     * Counted up by m_8024_, capped at RAMP_TICKS, and persisted under the AliveTicks tag.
     */
    private int aliveTicks = 0;

    public copyentityzombie(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // The 3 is the transition length in ticks when switching between walk and idle; m_165925_
        // of m_20184_() must exceed 0.001 for the zombie to count as moving.
        registrar.add(new AnimationController<>(this, "locomotion", 3, state -> {
            boolean moving = this.m_20184_().m_165925_() > 0.001;
            return state.setAndContinue(moving ? WALK_ANIM : IDLE_ANIM);
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    // ── AI goals ───────────────────────────────────────────────────────────────

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.2, false));
        f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 1.0));
        f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8.0f));
        f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
        f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * f_22279_ starts at 0.1, the same as SPEED_START, so the first ramp step changes it only
     * slightly: 0.10 + (1/3600) × 0.45 ≈ 0.100125.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 6.0)
                .m_22268_(Attributes.f_22279_, 0.1)
                .m_22268_(Attributes.f_22277_, 128.0)
                .m_22268_(Attributes.f_22281_, 6.0)
                .m_22268_(Attributes.f_22282_, 0.5);
    }

    // ── Damage passthrough ─────────────────────────────────────────────────────

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Adds nothing to copyentitybase's handling; the result is whatever the parent returns.
        return super.m_6469_(source, amount);
    }

    /**
     * Ramps movement speed linearly from SPEED_START to SPEED_MAX over the
     * first RAMP_TICKS ticks the zombie is alive.
     */
    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Once aliveTicks reaches RAMP_TICKS this block is skipped, so the attribute is no longer
        // rewritten each call and any later change to it stays.
        if (aliveTicks < RAMP_TICKS) {
            aliveTicks++;
            // The increment comes before t is computed, so t runs from 1/3600 up to exactly 1; at
            // aliveTicks 1800, t = 0.5 and speed = 0.10 + 0.5 × 0.45 = 0.325.
            float t = (float) aliveTicks / RAMP_TICKS;
            float newSpeed = SPEED_START + t * (SPEED_MAX - SPEED_START);
            this.m_21051_(Attributes.f_22279_).m_22100_(newSpeed);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("AliveTicks", aliveTicks);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        aliveTicks = tag.m_128451_("AliveTicks");
        // A stored 0 leaves the attribute at its registered value, and the first m_8024_ call then
        // starts the ramp as usual.
        if (aliveTicks > 0) {
            // Math.min clamps t to 1 when the stored counter exceeds RAMP_TICKS; a stored 5000
            // still yields 0.55.
            float t = Math.min(1f, (float) aliveTicks / RAMP_TICKS);
            float speed = SPEED_START + t * (SPEED_MAX - SPEED_START);
            this.m_21051_(Attributes.f_22279_).m_22100_(speed);
        }
    }
}
