/*
 * Defines a GeckoLib-animated mob built on copyentitybase that sides against monsters. It fights
 * back when hurt, seeks out Monster entities to melee, and otherwise runs
 * copyentitygoals.FleePlayerGoal, strolls and looks at players. The locomotion controller chooses
 * walk or idle on each evaluation from the f_82479_ and f_82481_ components of m_20184_().
 */
package com.valmeria.archivist.entity.type;

import com.valmeria.archivist.entity.ai.copyentitygoals;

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
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class copyfriendly extends copyentitybase implements GeoEntity {
    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("animation.copyfriendly.idle");
    private static final RawAnimation WALK_ANIM = RawAnimation.begin().thenLoop("animation.copyfriendly.walk");

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // A transition length of 0 swaps animations instantly. Moving is true when either checked
        // component's magnitude exceeds 0.01, so 0.02 on one with 0 on the other still counts, and
        // the Vec3's remaining component is never checked.
        registrar.add(new AnimationController<>(this, "locomotion", 0, state -> {
            Vec3 delta = this.m_20184_();
            boolean moving = Math.abs(delta.f_82479_) > 0.01 || Math.abs(delta.f_82481_) > 0.01;
            return state.setAndContinue(moving ? WALK_ANIM : IDLE_ANIM);
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    public copyfriendly(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
    @Override
    protected void m_8099_() {
        // Smaller numbers take precedence, so melee at 1 outranks fleeing at 3 once there is a
        // target, and fleeing outranks the stroll and look goals.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.2, false));
        // An empty Class array is exactly what the varargs parameter receives when no classes are
        // passed, so this behaves like HurtByTargetGoal(this).
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, new Class[0]));
        // Targets Monster subclasses rather than players, which is what turns this mob against
        // hostile mobs.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Monster.class, true));
        this.f_21345_.m_25352_(3, new copyentitygoals.FleePlayerGoal(this));
        this.f_21345_.m_25352_(4, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 16.0f));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
    }

    /**
     * Unlike copyentityzombie, no f_22282_ value is set here, so that attribute is left as
     * m_21552_() provides it; the int literals 6 and 64 widen to double.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 6)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22277_, 64)
                .m_22268_(Attributes.f_22281_, 2.0);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Delegates to copyentitybase without change.
        return super.m_6469_(source, amount);
    }
}
