/*
 * A GeckoLib-animated pathfinding mob that stands still unless a synced hunting flag is on and it
 * has a live target, which HuntPlayerGoal then chases. On first addition, and only where m_5776_()
 * is false, it rolls a random pose of eight joint angles in degrees. It saves that pose to NBT and
 * exposes it in radians through getters. While it moves it plays a footstep on a random 200–600
 * tick countdown and loops a walk animation. setHunting is the switch that other code flips;
 * turning it off clears the target and halts navigation.
 */
package com.valmeria.archivist.entity.type;

import com.valmeria.archivist.RegistryHub;

import java.util.EnumSet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class StatueEntity extends PathfinderMob implements GeoEntity {
    /**
     * Per-instance cache handed back from getAnimatableInstanceCache, where GeckoLib keeps this
     * entity's animation state.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    private static final RawAnimation WALK_ANIM =
            RawAnimation.begin().thenLoop("statue.animation.walk");

    private static final int FOOTSTEP_MIN_TICKS = 200;
    private static final int FOOTSTEP_MAX_TICKS = 600;
    private int footstepTimer = randomFootstepInterval();

    /**
     * Uniform over [200, 600): Math.random() is below 1, so 600 itself is never drawn; for
     * example, 0.5 gives 200 + 200 = 400 ticks.
     */
    private static int randomFootstepInterval() {
        return FOOTSTEP_MIN_TICKS + (int)(Math.random() * (FOOTSTEP_MAX_TICKS - FOOTSTEP_MIN_TICKS));
    }

    /**
     * Stored in degrees; every getter converts to radians on each call.
     */
    private float poseHeadX      = 0f;
    private float poseHeadY      = 0f;
    private float poseRightArmX  = 0f;
    private float poseRightArmZ  = 0f;
    private float poseLeftArmX   = 0f;
    private float poseLeftArmZ   = 0f;
    private float poseRightLegX  = 0f;
    private float poseLeftLegX   = 0f;
    /**
     * onAddedToWorld rolls only while this is false, and m_7378_ restores it, so a saved true
     * prevents a second roll whenever loading precedes the add.
     */
    private boolean poseInitialized = false;

    /**
     * Kept in SynchedEntityData rather than a plain field, so a value set on the server reaches
     * clients; m_8097_ registers it with default false.
     */
    private static final EntityDataAccessor<Boolean> DATA_HUNTING =
            SynchedEntityData.m_135353_(
                    StatueEntity.class,
                    EntityDataSerializers.f_135035_
            );

    public StatueEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
        this.m_21530_();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_HUNTING, false);
    }

    public boolean isHunting() {
        return this.f_19804_.m_135370_(DATA_HUNTING);
    }

    /**
     * Turning hunting off also passes null to m_6710_ and calls m_26573_ on the navigator, so the
     * statue halts at once. Turning it on changes only the flag, and HuntPlayerGoal still needs
     * m_5448_ to return a live entity before it starts.
     */
    public void setHunting(boolean hunting) {
        this.f_19804_.m_135381_(DATA_HUNTING, hunting);
        if (!hunting) {
            this.m_6710_(null);
            this.m_21573_().m_26573_();
        }
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // Rolls only once, and only where m_5776_() is false.
        if (!this.m_9236_().m_5776_() && !poseInitialized) {
            randomizePose();
        }
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        if (this.m_9236_().m_5776_()) return;

        // Below 0.001 for m_165925_ of the motion, the statue counts as still; the timer then
        // pauses rather than resets.
        boolean moving = this.m_20184_().m_165925_() > 0.001;
        if (!moving) return;

        // With a timer of 400, a step sounds after 400 moving ticks at volume 1.0, and a fresh
        // interval is then drawn.
        footstepTimer--;
        if (footstepTimer <= 0) {
            this.m_9236_().m_6263_(null,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    RegistryHub.FOOTSTEPS.get(),
                    SoundSource.HOSTILE,
                    1.0F,
                    0.9F + this.f_19796_.m_188501_() * 0.2F);
            footstepTimer = randomFootstepInterval();
        }
    }

    public void randomizePose() {
        // Arms get the widest swing on X (-150 to 30 degrees); head, arm Z and legs stay within
        // ±20 to ±30.
        poseHeadX      = randomAngle(f_19796_, -20f, 20f);
        poseHeadY      = randomAngle(f_19796_, -30f, 30f);
        poseRightArmX  = randomAngle(f_19796_, -150f, 30f);
        poseRightArmZ  = randomAngle(f_19796_, -25f, 25f);
        poseLeftArmX   = randomAngle(f_19796_, -150f, 30f);
        poseLeftArmZ   = randomAngle(f_19796_, -25f, 25f);
        poseRightLegX  = randomAngle(f_19796_, -25f, 25f);
        poseLeftLegX   = randomAngle(f_19796_, -25f, 25f);
        poseInitialized = true;
    }

    private static float randomAngle(RandomSource rng, float min, float max) {
        // Linear map of the random float; for example, 0.5 over -150..30 gives -150 + 0.5 * 180 =
        // -60.
        return min + rng.m_188501_() * (max - min);
    }

    /**
     * For example, a stored -60 degrees returns about -1.047 radians.
     */
    public float getPoseHeadX()      { return (float) Math.toRadians(poseHeadX); }
    public float getPoseHeadY()      { return (float) Math.toRadians(poseHeadY); }
    public float getPoseRightArmX()  { return (float) Math.toRadians(poseRightArmX); }
    public float getPoseRightArmZ()  { return (float) Math.toRadians(poseRightArmZ); }
    public float getPoseLeftArmX()   { return (float) Math.toRadians(poseLeftArmX); }
    public float getPoseLeftArmZ()   { return (float) Math.toRadians(poseLeftArmZ); }
    public float getPoseRightLegX()  { return (float) Math.toRadians(poseRightLegX); }
    public float getPoseLeftLegX()   { return (float) Math.toRadians(poseLeftLegX); }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Writes under fixed keys that m_7378_ reads back, including the remaining footstep
        // countdown so it resumes rather than restarts.
        tag.m_128379_("PoseInitialized",  poseInitialized);
        tag.m_128350_("PoseHeadX",          poseHeadX);
        tag.m_128350_("PoseHeadY",          poseHeadY);
        tag.m_128350_("PoseRightArmX",      poseRightArmX);
        tag.m_128350_("PoseRightArmZ",      poseRightArmZ);
        tag.m_128350_("PoseLeftArmX",       poseLeftArmX);
        tag.m_128350_("PoseLeftArmZ",       poseLeftArmZ);
        tag.m_128350_("PoseRightLegX",      poseRightLegX);
        tag.m_128350_("PoseLeftLegX",       poseLeftLegX);
        tag.m_128405_("FootstepTimer",        footstepTimer);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // The flag and angles are read without a presence check, while FootstepTimer is checked
        // with m_128441_ and falls back to a fresh random interval.
        poseInitialized = tag.m_128471_("PoseInitialized");
        poseHeadX       = tag.m_128457_("PoseHeadX");
        poseHeadY       = tag.m_128457_("PoseHeadY");
        poseRightArmX   = tag.m_128457_("PoseRightArmX");
        poseRightArmZ   = tag.m_128457_("PoseRightArmZ");
        poseLeftArmX    = tag.m_128457_("PoseLeftArmX");
        poseLeftArmZ    = tag.m_128457_("PoseLeftArmZ");
        poseRightLegX   = tag.m_128457_("PoseRightLegX");
        poseLeftLegX    = tag.m_128457_("PoseLeftLegX");
        footstepTimer   = tag.m_128441_("FootstepTimer") ? tag.m_128451_("FootstepTimer") : randomFootstepInterval();
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Sets f_22276_ to 20, f_22279_ to 0.25 and f_22277_ to 100 on the builder from m_21552_.
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_,     20.0D)
                .m_22268_(Attributes.f_22279_, 0.25D)
                .m_22268_(Attributes.f_22277_,   100.0D);
    }

    @Override
    protected void m_8099_() {
        // No other goal here moves it, so outside water it walks only while HuntPlayerGoal runs.
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(1, new HuntPlayerGoal(this));
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    /**
     * Chases the target at 1.15 times speed while hunting is on and the target passes m_6084_;
     * claiming MOVE and LOOK keeps other goals with those flags from running alongside it.
     */
    private static class HuntPlayerGoal extends Goal {
        private final StatueEntity statue;
        private static final double SPEED_MODIFIER = 1.15D;

        HuntPlayerGoal(StatueEntity statue) {
            this.statue = statue;
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            return statue.isHunting() && statue.m_5448_() != null && statue.m_5448_().m_6084_();
        }

        @Override
        public boolean m_8045_() {
            LivingEntity target = statue.m_5448_();
            return statue.isHunting() && target != null && target.m_6084_();
        }

        @Override
        public void m_8056_() {
            LivingEntity target = statue.m_5448_();
            if (target != null) {
                statue.m_21573_().m_5624_(target, SPEED_MODIFIER);
            }
        }

        @Override
        public void m_8041_() {
            statue.m_21573_().m_26573_();
        }

        /**
         * Ticks spent out of range since the last path; zeroed on each repath and whenever the
         * target is within reach.
         */
        private int repathTimer = 0;
        private static final int REPATH_INTERVAL = 10;

        @Override
        public void m_8037_() {
            LivingEntity target = statue.m_5448_();
            if (target == null) return;

            // Turns its look toward the target each tick, limited to 30 on both axes.
            statue.m_21563_().m_24960_(target, 30f, 30f);

            double distSq = statue.m_20280_(target);
            // 2.25 is a squared distance, so within 1.5 blocks no new path is issued; the statue
            // simply keeps its current one.
            boolean inAttackRange = distSq <= 2.25D;
            if (!inAttackRange) {
                repathTimer++;
                // Ticks 1 to 9 out of range reuse the path, and tick 10 issues a new one and
                // zeroes the counter; m_26571_ returning true triggers a repath sooner.
                if (repathTimer >= REPATH_INTERVAL || statue.m_21573_().m_26571_()) {
                    repathTimer = 0;
                    statue.m_21573_().m_5624_(target, SPEED_MODIFIER);
                }
            } else {
                repathTimer = 0;
            }
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // Blends over 5 ticks and loops the walk animation using the same 0.001 motion test as the
        // footsteps. Otherwise it stops, leaving the model in its still pose.
        registrar.add(new AnimationController<>(this, "locomotion", 5, state -> {
            boolean moving = this.m_20184_().m_165925_() > 0.001;
            if (moving) {
                return state.setAndContinue(WALK_ANIM);
            }
            return PlayState.STOP;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }
}
