/*
 * Defines a hostile GeckoLib-animated Monster whose fighting is driven by
 * DinnerboneTelegraphAttackGoal and whose animations follow a synced IS_ATTACKING flag. Each
 * m_8119_ call branches by side: the client only spawns coloured dust particles, while the server
 * pulls the entity back to homeDimension, counts down attackAnimTicks and runs the attack goal's
 * tickRecovery. homeDimension is null, which turns enforcement off, until setHomeDimension or an
 * NBT load assigns it, and it is saved as a string under HomeDimension. Sound hooks take optional
 * events from RegistryHub and return none when archivistconfig.isMuteLoudSounds() is true.
 */
package com.valmeria.archivist.entity.type;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.archivistconfig;
import com.valmeria.archivist.entity.ai.DinnerboneTelegraphAttackGoal;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Dinnerbone copy entity.
 *
 * AI:
 *   - Uses GroundPathNavigation
 *   - DinnerboneTelegraphAttackGoal at priority 1 (speed 0.55), random stroll at priority 3
 *
 * When attacking: plays windup neigh and the attack animation.
 *
 * Cannot leave its home dimension — teleported back on the next server tick.
 * Takes no fall damage and cannot be pushed.
 * Potion drip: particles every 2 ticks on the client.
 */
public class dinnerbone extends Monster implements GeoEntity {

    // ── GeckoLib ──────────────────────────────────────────────────────────────
    private static final EntityDataAccessor<Boolean> IS_ATTACKING =
            SynchedEntityData.m_135353_(dinnerbone.class, EntityDataSerializers.f_135035_);

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    private static final RawAnimation WALK_ANIM   = RawAnimation.begin().thenLoop("animation.dinnerbone.walk");
    private static final RawAnimation IDLE_ANIM   = RawAnimation.begin().thenLoop("animation.dinnerbone.idle");
    /**
     * thenPlay runs once instead of looping, which is why the attack controller resets it after it
     * has stopped.
     */
    private static final RawAnimation ATTACK_ANIM = RawAnimation.begin().thenPlay("animation.dinnerbone.attack");

    // ── Movement ──────────────────────────────────────────────────────────────
    private static final double  MOVEMENT_SPEED = 0.55;

    // 1.1 wide × 2.3 tall hitbox
    private static final EntityDimensions NORMAL_DIMS =
            EntityDimensions.m_20395_(1.1f, 2.3f);

    // ── Potion drip ───────────────────────────────────────────────────────────
    private static final int DRIP_INTERVAL = 2;

    // ── State ─────────────────────────────────────────────────────────────────
    private int attackAnimTicks = 0;
    /**
     * Kept so serverTick can call tickRecovery on the same instance that m_8099_ registered; it
     * stays null until m_8099_ runs.
     */
    private DinnerboneTelegraphAttackGoal attackGoal;

    /** Dimension the entity is held in; null until set. */
    @Nullable
    private ResourceKey<Level> homeDimension = null;

    // ── Constructor ───────────────────────────────────────────────────────────

    public dinnerbone(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }

    // ── Attributes ────────────────────────────────────────────────────────────

    public static AttributeSupplier.Builder createAttributes() {
        // MOVEMENT_SPEED feeds both the f_22279_ attribute here and the attack goal's speed in
        // m_8099_, so changing the constant changes both.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_,           30.0)
                .m_22268_(Attributes.f_22279_,        MOVEMENT_SPEED)
                .m_22268_(Attributes.f_22277_,   40.0)
                .m_22268_(Attributes.f_22278_,     0.4)
                .m_22268_(Attributes.f_22281_,       9.0)
                .m_22268_(Attributes.f_22282_,     1.0)
                .m_22268_(Attributes.f_22288_, 0.62);
    }

    // ── Synced data ───────────────────────────────────────────────────────────

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defines IS_ATTACKING with a default of false; SynchedEntityData must have the accessor
        // defined before setIsAttacking or isAttacking can use it.
        this.f_19804_.m_135372_(IS_ATTACKING, false);
    }

    // ── Navigation ────────────────────────────────────────────────────────────

    /**
     * Uses GroundPathNavigation with the m_7008_ flag turned off.
     */
    @Override
    protected PathNavigation m_6037_(Level level) {
        GroundPathNavigation nav = new GroundPathNavigation(this, level);
        // m_7008_(false) is the only change from a default GroundPathNavigation.
        nav.m_7008_(false);
        return nav;
    }

    // ── AI Goals ──────────────────────────────────────────────────────────────

    @Override
    protected void m_8099_() {
        // Priority 0 puts FloatGoal ahead of the attack and stroll goals; priority 2 is left
        // empty.
        this.f_21345_.m_25352_(0, new FloatGoal(this));

        // Priority 1: telegraphed attack at MOVEMENT_SPEED.
        this.attackGoal = new DinnerboneTelegraphAttackGoal(this, MOVEMENT_SPEED);
        // The goal is also stored in attackGoal, because serverTick calls its tickRecovery on
        // every server tick, whether or not the goal is running.
        this.f_21345_.m_25352_(1, this.attackGoal);

        // Priority 3: random stroll
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.0));

        // f_21346_ holds the target-choosing goals: retaliation at 1 takes precedence over picking
        // the nearest Player at 2.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    // ── Home dimension ────────────────────────────────────────────────────────

    /**
     * Sets the dimension that dimension enforcement returns the entity to.
     */
    public void setHomeDimension(ResourceKey<Level> dimension) {
        // No check is made here; passing null turns enforcement off, and any value takes effect on
        // the next server tick.
        this.homeDimension = dimension;
    }

    @Nullable
    public ResourceKey<Level> getHomeDimension() { return homeDimension; }

    @Override
    public boolean m_6072_() { return false; }

    /**
     * Per-tick dimension enforcement. If the entity is outside its home
     * dimension it is teleported back to the same coordinates there.
     */
    private void enforceHomeDimension() {
        // Three early exits: no home set, a client-side level, or a level that is not a
        // ServerLevel; only the last check yields serverLevel for the lookup below.
        if (this.homeDimension == null) return;
        if (this.m_9236_().m_5776_()) return;
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        // Because this runs every server tick, an entity found in another dimension is sent back
        // on the first tick there, keeping its coordinates and its m_146908_ and m_146909_ values.
        if (!serverLevel.m_46472_().equals(this.homeDimension)) {
            // Wrong dimension — teleport back
            ServerLevel home = serverLevel.m_7654_().m_129880_(this.homeDimension);
            // A null lookup leaves no level to return to, so m_146870_ is called on that same
            // first out-of-home tick instead of a teleport.
            if (home != null) {
                this.m_264318_(home,
                        this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        Set.of(),
                        this.m_146908_(), this.m_146909_());
            } else {
                // Home dimension missing — discard
                this.m_146870_();
            }
        }
    }

    // ── Tick ──────────────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        super.m_8119_();
        // When m_5776_() is true only clientTick runs; otherwise only serverTick runs, so
        // particles and server state never share a branch.
        if (this.m_9236_().m_5776_()) {
            clientTick();
        } else {
            serverTick();
        }
    }

    private void clientTick() {
        spawnPotionDripParticles();
    }

    private void serverTick() {
        enforceHomeDimension();

        // Counts down toward 0 and is refilled to 10 by a landed m_7327_ hit, so it reaches 0 ten
        // server ticks after the last hit.
        if (this.attackAnimTicks > 0) {
            --this.attackAnimTicks;
        }
        // The guard covers ticks before m_8099_ has created the goal.
        if (this.attackGoal != null) {
            this.attackGoal.tickRecovery();
        }
    }

    // ── Potion drip particles ─────────────────────────────────────────────────

    private void spawnPotionDripParticles() {
        // With DRIP_INTERVAL at 2, particles spawn only on even values of f_19797_, every other
        // tick.
        if (this.f_19797_ % DRIP_INTERVAL != 0) return;

        Vec3 pos = this.m_20182_();
        // The ring radius is 0.4 × m_20205_(); if that returns 1.1, the offsets scale to 0.44.
        float halfWidth = this.m_20205_() * 0.4f;

        for (int i = 0; i < 4; i++) {
            // The four angles are a quarter turn apart and rotated by m_146908_() converted from
            // degrees: a value of 30 gives 30°, 120°, 210° and 300°, in radians.
            double angle = Math.PI / 2.0 * i + Math.toRadians(this.m_146908_());
            double ox = Mth.m_14089_((float) angle) * halfWidth;
            double oz = Mth.m_14031_((float) angle) * halfWidth;

            // Even indices use the f_19596_ colour and odd ones f_19603_, so colours alternate
            // around the ring and opposite points match.
            ParticleOptions particle = (i % 2 == 0)
                    ? colorParticle(MobEffects.f_19596_.m_19484_())
                    : colorParticle(MobEffects.f_19603_.m_19484_());

            // Each particle starts 0.05 above pos at its ring offset, with velocity (0, -0.02, 0),
            // a slow downward drift.
            this.m_9236_().m_7106_(particle,
                    pos.f_82479_ + ox, pos.f_82480_ + 0.05, pos.f_82481_ + oz,
                    0.0, -0.02, 0.0);
        }

        // An extra f_19596_-coloured particle is added when f_19796_.m_188501_() is below 0.3; the
        // (value - 0.5) × m_20205_() terms centre its x and z spread on pos, y adds m_188500_() ×
        // m_20206_(), and it drifts up at 0.01.
        if (this.f_19796_.m_188501_() < 0.3f) {
            ParticleOptions ambient = colorParticle(MobEffects.f_19596_.m_19484_());
            this.m_9236_().m_7106_(ambient,
                    pos.f_82479_ + (this.f_19796_.m_188500_() - 0.5) * this.m_20205_(),
                    pos.f_82480_ + this.f_19796_.m_188500_() * this.m_20206_(),
                    pos.f_82481_ + (this.f_19796_.m_188500_() - 0.5) * this.m_20205_(),
                    0.0, 0.01, 0.0);
        }
    }

    private ParticleOptions colorParticle(int packedColor) {
        // Unpacks a 0xRRGGBB integer into 0–1 channels, ignoring bits above 23: 0x336699 gives r =
        // 51/255 = 0.2, g = 102/255 = 0.4, b = 153/255 = 0.6; dust size is fixed at 1.0.
        float r = ((packedColor >> 16) & 0xFF) / 255.0f;
        float g = ((packedColor >> 8)  & 0xFF) / 255.0f;
        float b = ( packedColor        & 0xFF) / 255.0f;
        return new DustParticleOptions(new Vector3f(r, g, b), 1.0f);
    }

    // ── Attack state ──────────────────────────────────────────────────────────

    public void setIsAttacking(boolean attacking) {
        // When this flag is true, the locomotion controller stops and the attack controller plays
        // ATTACK_ANIM.
        this.f_19804_.m_135381_(IS_ATTACKING, attacking);
    }

    public boolean isAttacking() {
        return this.f_19804_.m_135370_(IS_ATTACKING);
    }

    public void playWindupNeigh() {
        // Does nothing on the client; on the server it plays only if DINNERBONE_NEIGH is present,
        // at volume 1.4 and pitch 0.85, and unlike the other sound hooks it does not check
        // isMuteLoudSounds().
        if (this.m_9236_().m_5776_()) return;
        SoundEvent sound = RegistryHub.DINNERBONE_NEIGH.isPresent()
                ? RegistryHub.DINNERBONE_NEIGH.get() : null;
        if (sound != null) {
            this.m_9236_().m_6269_(null, this, sound, SoundSource.HOSTILE, 1.4f, 0.85f);
        }
    }

    // ── Sounds ────────────────────────────────────────────────────────────────

    @Override
    protected SoundEvent m_7515_() {
        // A null return, from muting or from an absent registry entry, leaves the entity with no
        // ambient sound; the hurt and death hooks below follow the same rule.
        if (archivistconfig.isMuteLoudSounds()) return null;
        return RegistryHub.DINNERBONE_AMBIENT.isPresent() ? RegistryHub.DINNERBONE_AMBIENT.get() : null;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource src) {
        if (archivistconfig.isMuteLoudSounds()) return null;
        return RegistryHub.DINNERBONE_HURT.isPresent() ? RegistryHub.DINNERBONE_HURT.get() : null;
    }

    @Override
    protected SoundEvent m_5592_() {
        if (archivistconfig.isMuteLoudSounds()) return null;
        return RegistryHub.DINNERBONE_DEATH.isPresent() ? RegistryHub.DINNERBONE_DEATH.get() : null;
    }

    @Override
    protected void m_7355_(BlockPos pos, BlockState state) {
        if (archivistconfig.isMuteLoudSounds()) return;
        SoundEvent sound = RegistryHub.DINNERBONE_HOOFSTEP.isPresent()
                ? RegistryHub.DINNERBONE_HOOFSTEP.get() : null;
        if (sound != null) {
            // Volume 0.5, and pitch 0.8 plus 0.2 × f_19796_.m_188501_(), so successive steps vary
            // slightly in pitch.
            this.m_5496_(sound, 0.5f, 0.8f + this.f_19796_.m_188501_() * 0.2f);
        }
    }

    // ── Dimensions ────────────────────────────────────────────────────────────

    @Override
    public EntityDimensions m_6972_(Pose pose) { return NORMAL_DIMS; }

    // ── Despawn / push ────────────────────────────────────────────────────────

    @Override public boolean m_6785_(double distance) { return false; }
    @Override public boolean m_6094_() { return false; }

    // ── Fall damage immunity ──────────────────────────────────────────────────

    @Override
    public boolean m_142535_(float dist, float mult, DamageSource src) { return false; }

    // ── Attack hit ────────────────────────────────────────────────────────────

    @Override
    public boolean m_7327_(Entity target) {
        boolean hit = super.m_7327_(target);
        // Only a hit the parent m_7327_ reports as landed refills the ten-tick counter; a miss
        // leaves it counting down.
        if (hit) this.attackAnimTicks = 10;
        return hit;
    }

    // ── NBT ───────────────────────────────────────────────────────────────────

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Nothing is written while homeDimension is null, so after a reload it stays null and
        // enforcement stays off.
        if (this.homeDimension != null) {
            tag.m_128359_("HomeDimension", this.homeDimension.m_135782_().toString());
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Read only when the key exists; if m_135820_ yields null the field keeps its previous
        // value, otherwise it becomes a Registries.f_256858_ key for the stored location.
        if (tag.m_128441_("HomeDimension")) {
            ResourceLocation loc = ResourceLocation.m_135820_(tag.m_128461_("HomeDimension"));
            if (loc != null) {
                this.homeDimension = ResourceKey.m_135785_(Registries.f_256858_, loc);
            }
        }
    }

    // ── GeckoLib ──────────────────────────────────────────────────────────────

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        registrar.add(new AnimationController<>(this, "locomotion", 5, state -> {
            // Returning STOP while attacking leaves the model to the attack controller; the 5-tick
            // transition blends walk and idle once it resumes.
            if (this.isAttacking()) return PlayState.STOP;
            boolean moving = this.m_20184_().m_165925_() > 0.001;
            return state.setAndContinue(moving ? WALK_ANIM : IDLE_ANIM);
        }));

        registrar.add(new AnimationController<>(this, "attack", 1, state -> {
            if (this.isAttacking()) {
                // If the controller has reached STOPPED while the flag is still true,
                // forceAnimationReset restarts the one-shot ATTACK_ANIM so it plays again instead
                // of holding its finished state.
                if (state.getController().getAnimationState()
                        == software.bernie.geckolib.core.animation.AnimationController.State.STOPPED) {
                    state.getController().forceAnimationReset();
                }
                return state.setAndContinue(ATTACK_ANIM);
            }
            return PlayState.STOP;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
