/*
 * Defines a hostile GeckoLib-animated monster that targets players, plays timed step and chase
 * sounds, can be stunned, and waits out a spawn warmup before it may target or hit. Each tick runs
 * the superclass tick and then splits by side: the client only advances a leg accumulator, while
 * the server counts down the stun, warmup and attack-animation timers and handles facing and
 * sounds. The server-set IS_ATTACKING flag is synced to the client, where the "attack" animation
 * controller reads it. A static map keyed by owner UUID groups tinas into sessions, which
 * setOwnerUUID fills and stunAllInSession and discardSession act on. On death the entity leaves
 * its session, and if no other member is loaded and alive, MansionDrawingHandler is notified for
 * an online owner and the session is dropped.
 */
package com.valmeria.archivist.entity.type;

import com.valmeria.archivist.RegistryHub;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class tina extends Monster implements GeoEntity {

    /**
     * Each accessor gets its default in m_8097_, and the getters at the end read them, so these
     * values are available on both sides.
     */
    private static final EntityDataAccessor<Float>   LOOK_YAW       = SynchedEntityData.m_135353_(tina.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float>   LOOK_PITCH     = SynchedEntityData.m_135353_(tina.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float>   LEG_ANIM_TIME = SynchedEntityData.m_135353_(tina.class, EntityDataSerializers.f_135029_);
    /**
     * Set true by a successful m_7327_ and cleared by serverTick once attackAnimTicks is zero; the
     * "attack" controller plays ATTACK_ANIM only while it is true.
     */
    private static final EntityDataAccessor<Boolean> IS_ATTACKING   = SynchedEntityData.m_135353_(tina.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> IS_ENRAGED     = SynchedEntityData.m_135353_(tina.class, EntityDataSerializers.f_135035_);

    private static final java.util.UUID FOLLOW_RANGE_BONUS_ID =
            java.util.UUID.fromString("d3c28b23-7f4e-4b9c-a812-5e1f0c3e9a77");
    /**
     * ADDITION adds a flat 8.0 to the same attribute that createAttributes sets to 32.0, giving
     * 40.0 once applied in the constructor.
     */
    private static final AttributeModifier FOLLOW_RANGE_BONUS =
            new AttributeModifier(FOLLOW_RANGE_BONUS_ID, "tina_follow_range_bonus", 8.0, AttributeModifier.Operation.ADDITION);

    /**
     * Per-instance GeckoLib cache, handed out by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    private static final RawAnimation IDLE_ANIM   = RawAnimation.begin().thenLoop("animation.tina.idle");
    private static final RawAnimation WALK_ANIM   = RawAnimation.begin().thenLoop("animation.tina.walk");
    /**
     * thenPlay runs the attack clip once, while idle and walk use thenLoop and repeat.
     */
    private static final RawAnimation ATTACK_ANIM = RawAnimation.begin().thenPlay("animation.tina.attack");

    /**
     * While moving, one step sound plays per 5 server ticks, which is four per second at 20 ticks
     * per second.
     */
    private static final int STEP_INTERVAL = 5;
    private int stepTickCounter = 0;

    /**
     * Set to 50 in m_6518_ and saved in NBT; while positive, serverTick drops any target and
     * m_7327_ refuses to attack.
     */
    private static final int SPAWN_WARMUP_TICKS = 50;
    private int warmupTicks = 0;

    /**
     * After the first play, a target that stays in range hears the chase sound once per 40 ticks.
     */
    private static final int CHASE_AMBIENT_INTERVAL = 40;
    private static final double CHASE_AMBIENT_RANGE = 5.0;

    /**
     * Ticks left before IS_ATTACKING is cleared; each landed hit resets it to 10.
     */
    private int attackAnimTicks = 0;

    /**
     * Ticks of stun left; while positive, m_8119_ disables the goal selector's MOVE flag.
     * serverTick lowers it by one per tick, and stun() only ever raises it.
     */
    private int stunTicks = 0;

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.35)
                .m_22268_(Attributes.f_22277_, 32.0)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22281_, 6.0)
                .m_22268_(Attributes.f_22282_, 0.0);
    }

    public tina(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // The null check skips the bonus when the entity has no instance of that attribute, so
        // construction cannot fail on it.
        if (this.m_21051_(Attributes.f_22277_) != null) {
            this.m_21051_(Attributes.f_22277_).m_22125_(FOLLOW_RANGE_BONUS);
        }
    }

    @Override
    protected void m_8097_() {
        // super runs first so the base entity's synced keys are defined before these five are
        // added.
        super.m_8097_();
        this.f_19804_.m_135372_(LOOK_YAW,       0.0F);
        this.f_19804_.m_135372_(LOOK_PITCH,     0.0F);
        this.f_19804_.m_135372_(LEG_ANIM_TIME,  0.0F);
        this.f_19804_.m_135372_(IS_ATTACKING,   false);
        this.f_19804_.m_135372_(IS_ENRAGED,     false);
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        GroundPathNavigation nav = new GroundPathNavigation(this, level);
        nav.m_26477_(false);          // no open-door pathing
        nav.m_7008_(true);            // can swim (won't stay stuck on water)
        return nav;
    }

    @Override
    protected void m_8099_() {
        // Priority 0: float in water so tina never drowns
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Priority 1: melee attack once target is in range
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0, true));
        // Priority 3: wander when no target
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.0));
        // Priority 1 (target): target attackable players
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * Answers false for every distance, so the value passed in never changes the outcome.
     */
    @Override
    public boolean m_6785_(double distance) {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    /**
     * Returns false without calling super, so the superclass handling of falls never runs for this
     * entity.
     */
    @Override
    public boolean m_142535_(float fallDistance, float damageMultiplier, DamageSource source) {
        return false;
    }

    /**
     * The empty body plays nothing for the block stepped on; audible steps come only from the
     * timed TINASTEP sound in serverTick.
     */
    @Override
    protected void m_7355_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {}

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                  MobSpawnType reason, @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        // Starts the 50-tick warmup for spawns that pass through here; entities loaded from a save
        // restore their warmup in m_7378_ instead.
        this.warmupTicks = SPAWN_WARMUP_TICKS;
        return super.m_6518_(level, difficulty, reason, data, tag);
    }

    @Override
    public void m_8119_() {
        // While stunned none of her goals that move her (the melee attack, the stroll) runs.
        this.f_21345_.m_25360_(Goal.Flag.MOVE, this.stunTicks <= 0);
        // The MOVE flag is updated before super, so a stun or its end applies on the same tick the
        // counter changes.
        super.m_8119_();

        if (this.m_9236_().m_5776_()) {
            clientTick();
        } else {
            serverTick();
        }
    }

    /** Accumulator used only on client to drive leg animation. */
    private float legAnimAccum = 0.0F;
    /** Ticks between chase ambient sound plays (server-side). */
    private int chaseAmbientTickCounter = CHASE_AMBIENT_INTERVAL;
    /** Fixed collision box used for every pose. */
    private static final net.minecraft.world.entity.EntityDimensions NORMAL_DIMS =
            net.minecraft.world.entity.EntityDimensions.m_20395_(0.8f, 1.5f);

    /** Stored owner UUID so the owner can be found when tina dies. */
    @Nullable
    private java.util.UUID ownerUUID = null;

    private static final double PATROL_SPEED = 0.35;

    private void clientTick() {
        // Advance the leg swing accumulator whenever horizontal movement is detected.
        if (this.m_20184_().m_165925_() > 0.001) {
            // Uses the same 0.001 horizontal-movement threshold as serverTick and the locomotion
            // controller.
            this.legAnimAccum += 0.1F;
        }

    }

    private void serverTick() {
        // The stun counts down before anything else, so stun(20) frees MOVE goals when m_8119_
        // next sees 0, about 20 ticks later.
        if (this.stunTicks > 0) this.stunTicks--;

        // Spawn warmup – tina drops any target until the warmup runs out
        if (this.warmupTicks > 0) {
            this.warmupTicks--;
            // Trace: warmup 50 clears the target on each of the next 50 server ticks; once it
            // reads 0, targeting resumes and m_7327_ stops refusing.
            if (this.m_5448_() != null) {
                this.m_6710_(null); // keep her from targeting anyone during warmup
            }
        }

        // Attack animation timer
        if (this.attackAnimTicks > 0) {
            // After a hit sets 10, ten server ticks count it down and the next tick clears the
            // flag.
            this.attackAnimTicks--;
        } else {
            this.f_19804_.m_135381_(IS_ATTACKING, false);
        }

        // Footstep sound every STEP_INTERVAL ticks while moving
        boolean isMoving = this.m_20184_().m_165925_() > 0.001;
        if (isMoving) {
            stepTickCounter++;
            // A stopped tick resets the counter too, so after starting to move the first step
            // sound comes on the fifth moving tick.
            if (stepTickCounter >= STEP_INTERVAL) {
                stepTickCounter = 0;
                // A missing sound or the mute setting only skips playback; the counter still
                // resets and timing continues.
                if (RegistryHub.TINASTEP.isPresent() && !com.valmeria.archivist.archivistconfig.isMuteLoudSounds()) {
                    // Volume is 0.5 scaled by the hostile-volume setting; pitch is 1.0 plus 0.2
                    // times a random float, so pitch varies slightly per step.
                    this.m_5496_(RegistryHub.TINASTEP.get(),
                            0.5F * com.valmeria.archivist.archivistconfig.getHostileVolume(),
                            1.0F + this.m_217043_().m_188501_() * 0.2F);
                }
            }
        } else {
            stepTickCounter = 0;
        }

        // Always look at her target so the face tracks the player every tick
        LivingEntity target = this.m_5448_();
        // The look call runs only when there is a target and m_20159_ is false; it aims the eyes
        // at the target's position.
        if (target != null && !this.m_20159_()) {
            this.m_7618_(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES,
                    target.m_20182_());
        }

        // Chase ambient sound while a player target is within 5 blocks (server-side)
        chaseAmbientTickCounter++;
        // 25.0 is 5 squared, matching the 5-block range in the comment above; only Player targets
        // count.
        if (target instanceof Player && this.m_20280_(target) <= 25.0) {
            // Trace: out of range, the counter is set to 40; the first in-range tick raises it to
            // 41, plays at once and resets to 0, and the next play comes 40 ticks later.
            if (chaseAmbientTickCounter >= CHASE_AMBIENT_INTERVAL) {
                chaseAmbientTickCounter = 0;
                if (RegistryHub.TINAAMBIENT.isPresent() && !com.valmeria.archivist.archivistconfig.isMuteLoudSounds()) {
                    // Volume is 0.06 times the hostile-volume setting, far quieter than the 0.5
                    // step sound.
                    this.m_5496_(RegistryHub.TINAAMBIENT.get(),
                            0.06F * com.valmeria.archivist.archivistconfig.getHostileVolume(),
                            1.0F);
                }
            }
        } else {
            chaseAmbientTickCounter = CHASE_AMBIENT_INTERVAL; // reset so ambient fires promptly when next in range
        }
    }

    @Override
    public boolean m_21691_() {
        return super.m_21691_();
    }

    @Override
    public float m_6113_() {
        return super.m_6113_();
    }

    @Override
    public void m_7910_(float speed) {
        super.m_7910_(speed);
    }

    @Override
    public boolean m_7327_(Entity target) {
        // Cannot attack during spawn warmup
        if (this.warmupTicks > 0) return false;
        // During warmup super is never called, so no damage is dealt and the animation flag is not
        // set.
        boolean result = super.m_7327_(target);
        if (result) {
            // Only a hit that super reports as successful sets the flag and timer; misses leave
            // both unchanged.
            this.f_19804_.m_135381_(IS_ATTACKING, true);
            this.attackAnimTicks = 10; // reset animation duration
        }
        return result;
    }

    /** Sets the owner player UUID and registers this tina into that player's session. */
    public void setOwnerUUID(java.util.UUID uuid) {
        this.ownerUUID = uuid;
        // Registers this entity's own UUID from m_20148_, the same id remainingInSession later
        // removes. A second call with another owner adds this tina under that owner as well, and
        // the earlier entry stays.
        registerToSession(uuid, this.m_20148_());
    }

    /** Returns the stored owner UUID, or null if none is set. */
    @Nullable
    public java.util.UUID getOwnerUUID() {
        return ownerUUID;
    }

    /** Stuns this tina for the given number of ticks. Multiple calls take the larger value. */
    public void stun(int ticks) {
        // Taking the max means a shorter stun never cuts a longer one short; for example, stun(40)
        // and then stun(10) leaves 40.
        this.stunTicks = Math.max(this.stunTicks, ticks);
    }

    // -----------------------------------------------------------------------
    // Session tracking  (playerUUID → tina UUIDs in the current session)
    // -----------------------------------------------------------------------
    private static final java.util.Map<java.util.UUID, java.util.Set<java.util.UUID>> SESSION_TINAS =
            new java.util.HashMap<>();

    /** Registers a tina UUID into the active session for the given player. */
    public static void registerToSession(java.util.UUID playerUUID, java.util.UUID tinaUUID) {
        // The outer map is a plain HashMap kept only in memory, so sessions are rebuilt as
        // entities load and call setOwnerUUID. Inner sets are concurrent key sets, and adding an
        // id twice has no effect.
        SESSION_TINAS.computeIfAbsent(playerUUID, k -> java.util.concurrent.ConcurrentHashMap.newKeySet())
                .add(tinaUUID);
    }

    /** Stuns all session-tracked tinas for the given player that are present in the level. */
    public static void stunAllInSession(ServerLevel serverLevel, java.util.UUID playerUUID, int ticks) {
        // An owner with no session does nothing.
        java.util.Set<java.util.UUID> uuids = SESSION_TINAS.get(playerUUID);
        if (uuids == null) return;
        for (java.util.UUID id : uuids) {
            // Only tinas loaded in this level resolve; others are skipped but stay tracked.
            if (serverLevel.m_8791_(id) instanceof tina t) {
                t.stun(ticks);
            }
        }
    }

    /**
     * Returns how many living tinas are registered under this owner AFTER this one is removed.
     * If 0, this was the last.
     */
    private int remainingInSession(java.util.UUID playerUUID) {
        java.util.Set<java.util.UUID> uuids = SESSION_TINAS.get(playerUUID);
        if (uuids == null) return 0;
        // This entity is removed first, so it never counts itself.
        uuids.remove(this.m_20148_());
        int alive = 0;
        // Outside a ServerLevel the loop is skipped and 0 is returned. Example: if three are
        // registered, this one dies, one other is loaded and alive and one is unloaded, the result
        // is 1.
        if (this.m_9236_() instanceof ServerLevel sl) {
            for (java.util.UUID id : uuids) {
                if (sl.m_8791_(id) != null && sl.m_8791_(id).m_6084_()) alive++;
            }
        }
        return alive;
    }

    /** Removes a player's tina session tracking without discarding entities. */
    public static void clearSessionTracking(java.util.UUID playerUUID) {
        // Only the map entry goes; the entities keep their ownerUUID and re-register when
        // setOwnerUUID runs again, for example on load.
        SESSION_TINAS.remove(playerUUID);
    }

    /**
     * Discards all session-tracked tinas for this player and removes them from tracking.
     */
    public static void discardSession(ServerLevel serverLevel, java.util.UUID playerUUID) {
        // The set is removed before the loop, so the map no longer holds these ids even for tinas
        // that are not loaded and are skipped.
        java.util.Set<java.util.UUID> uuids = SESSION_TINAS.remove(playerUUID);
        if (uuids == null) return;
        for (java.util.UUID id : uuids) {
            if (serverLevel.m_8791_(id) instanceof tina t) {
                t.m_146870_();
            }
        }
    }

    // -----------------------------------------------------------------------
    // Sounds
    // -----------------------------------------------------------------------

    @Override
    protected SoundEvent m_7515_() {
        // Null means no ambient sound; the chase sound in serverTick plays in its place.
        return null;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        // The hurt sound and the death sound below both use BYETINA, and both return null when
        // muted or unregistered.
        if (com.valmeria.archivist.archivistconfig.isMuteLoudSounds()) return null;
        return RegistryHub.BYETINA.isPresent() ? RegistryHub.BYETINA.get() : null;
    }

    @Override
    protected SoundEvent m_5592_() {
        if (com.valmeria.archivist.archivistconfig.isMuteLoudSounds()) return null;
        return RegistryHub.BYETINA.isPresent() ? RegistryHub.BYETINA.get() : null;
    }

    // -----------------------------------------------------------------------
    // Visuals
    // -----------------------------------------------------------------------

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Every pose shares one box, 0.8 wide by 1.5 tall, so posture never changes collision.
        return NORMAL_DIMS;
    }

    // -----------------------------------------------------------------------
    // NBT persistence
    // -----------------------------------------------------------------------

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Warmup is always written; the owner is written only when set, so unowned tinas save no
        // owner key.
        tag.m_128405_("WarmupTicks", this.warmupTicks);
        if (this.ownerUUID != null) {
            tag.m_128362_("OwnerUUID", this.ownerUUID);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A tag without the key reads 0, so such an entity loads with no warmup.
        this.warmupTicks = tag.m_128451_("WarmupTicks");
        if (tag.m_128403_("OwnerUUID")) {
            // Loading goes through setOwnerUUID so the restored entity rejoins the in-memory
            // session map.
            setOwnerUUID(tag.m_128342_("OwnerUUID"));
        }
    }

    // -----------------------------------------------------------------------
    // Death
    // -----------------------------------------------------------------------

    @Override
    public void m_6667_(DamageSource source) {
        // Drops and session handling run only on the server, after the superclass death logic.
        super.m_6667_(source);

        if (!this.m_9236_().m_5776_()) {
            String dimKey = this.m_9236_().m_46472_().m_135782_().toString();
            // 30 % chance to drop an alpha mushroom stew (echo_chamber only)
            if (dimKey.equals("archivist:echo_chamber") && this.f_19796_.m_188501_() < 0.30F) {
                this.m_19998_(RegistryHub.ALPHA_MUSHROOM_STEW.get());
            }
            // 20 % chance to drop an alpha apple (mansion_dim only)
            else if (dimKey.equals("archivist:mansion_dim") && this.f_19796_.m_188501_() < 0.20F) {
                this.m_19998_(RegistryHub.ALPHA_APPLE.get());
            }

            // Check if ALL tinas registered to this player are now gone.
            if (ownerUUID != null && this.m_9236_() instanceof ServerLevel sl) {
                int remaining = remainingInSession(ownerUUID);
                // Zero means no other registered tina is both loaded and alive in this level.
                if (remaining <= 0) {
                    // All tinas dead — notify the mansion handler for the owner, if online
                    ServerPlayer owner = sl.m_7654_().m_6846_().m_11259_(ownerUUID);
                    if (owner != null) {
                        com.valmeria.archivist.events.mansion_dim.MansionDrawingHandler
                                .onAllTinasKilled(owner);
                    }
                    clearSessionTracking(ownerUUID);
                }
            }
        }
    }

    // -----------------------------------------------------------------------
    // GeckoLib animations
    // -----------------------------------------------------------------------

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The locomotion controller uses a 3-tick transition and picks walk or idle from the same
        // 0.001 movement threshold.
        controllers.add(new AnimationController<>(this, "locomotion", 3, state -> {
            boolean walking = this.m_20184_().m_165925_() > 0.001;
            return state.setAndContinue(walking ? WALK_ANIM : IDLE_ANIM);
        }));
        // The attack controller stops whenever the synced flag is false, so the clip lasts as long
        // as the server keeps IS_ATTACKING true.
        controllers.add(new AnimationController<>(this, "attack", 1, state -> {
            if (this.f_19804_.m_135370_(IS_ATTACKING)) {
                return state.setAndContinue(ATTACK_ANIM);
            }
            return PlayState.STOP;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    // -----------------------------------------------------------------------
    // Client-side accessors
    // -----------------------------------------------------------------------

    public float getLookYaw()     { return this.f_19804_.m_135370_(LOOK_YAW); }
    public float getLookPitch()   { return this.f_19804_.m_135370_(LOOK_PITCH); }
    public float getLegAnimTime() { return this.f_19804_.m_135370_(LEG_ANIM_TIME); }
    /**
     * Reads the synced value, so client-side renderers see the state the server set.
     */
    public boolean isAttacking()  { return this.f_19804_.m_135370_(IS_ATTACKING); }
    public boolean isEnraged()    { return this.f_19804_.m_135370_(IS_ENRAGED); }
}
