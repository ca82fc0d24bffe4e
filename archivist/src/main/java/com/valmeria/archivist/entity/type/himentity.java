/*
 * Drives a mob with two modes. While untamed it creeps toward the nearest eligible player by
 * setting its own position every AI step, and halts in a standoff once within STANDOFF_DISTANCE.
 * If damaged, it pursues the attacker with jittered steps that can strike for Float.MAX_VALUE.
 * While tamed it sits, or it follows an owner in m_8119_. The AI step m_8024_ picks the behaviour
 * from the flags flyChasing, slowChasing, standoff, stretching and retaliating, which the public
 * begin, resolve and end methods switch between. HimEncounterEvent is told of taming, standoffs,
 * catches and death. Registration keeps at most one follower per owner by updating the static
 * FOLLOWING_BY_OWNER map and forgethingies together.
 */
package com.valmeria.archivist.entity.type;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.archivistconfig;
import com.valmeria.archivist.events.bedrock_farlands.HimEncounterEvent;
import com.valmeria.archivist.forgethingies;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class himentity extends PathfinderMob implements NeutralMob, GeoEntity {
    private static final Logger LOGGER = LoggerFactory.getLogger("HimEntity");

    private static final float ATTACK_DAMAGE = 30.0F;

    /**
     * Stretch progress shared with clients: -1 while no stretch is active, 0 to 1 while it runs,
     * and it stays at 1 after completion until endStretch resets it.
     */
    private static final EntityDataAccessor<Float> SYNCED_PROGRESS =
            SynchedEntityData.m_135353_(himentity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> SYNCED_TAMED =
            SynchedEntityData.m_135353_(himentity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> SYNCED_SITTING =
            SynchedEntityData.m_135353_(himentity.class, EntityDataSerializers.f_135035_);

    private static final int POPPIES_TO_TAME = 5;
    /**
     * Counts matching items fed while untamed. Reaching POPPIES_TO_TAME triggers tame, and the
     * count is saved so feeding can resume after a reload.
     */
    private int poppiesFed = 0;

    private int stretchTotalTicks = 0;
    private int stretchTicksElapsed = 0;
    private boolean stretching = false;

    /**
     * UUID of the player being followed. It also serves as the key into FOLLOWING_BY_OWNER and
     * forgethingies, so it must still be set when unregisterFollowing runs.
     */
    private UUID activeOwnerUUID = null;
    private boolean following = false;
    /**
     * Consecutive follow ticks with no owner found. At LOSS_TICKS (600) following is dropped.
     */
    private int ticksAway = 0;
    private int staleDimensionTicks = 0;
    private static final int FOLLOW_DISTANCE = 4;
    private static final int LOSS_TICKS = 600;
    private static final int FOLLOW_REPATH_INTERVAL = 10;

    private static final int STUCK_RESCUE_TICKS = 15 * 20;
    private static final double STUCK_PROGRESS_EPSILON = 1.0;
    private int followRepathTimer = 0;
    private int stuckFarTicks = 0;
    /**
     * Distance to the owner recorded on the previous follow tick. -1 is the sentinel for no
     * reading, which forces the stuck counter to reset on the next comparison.
     */
    private double lastStuckCheckDist = -1.0;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    private static final RawAnimation WALK_ANIM = RawAnimation.begin().thenLoop("animation.him.walk");
    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("animation.him.idle");
    private static final RawAnimation SIT_ANIM = RawAnimation.begin().thenLoop("animation.him.sit");


    public boolean isFollowing() { return following; }

    /**
     * Game time and dimension of the last cross-level transfer, used so teleportWithOwner moves
     * the entity at most once per tick for a given target dimension.
     */
    private long lastTransferGameTime = -1L;
    private ResourceKey<Level> lastTransferDimension = null;

    private static final int ANGER_MIN_TICKS = 400;
    private static final int ANGER_MAX_TICKS = 780;
    private int remainingPersistentAngerTime;
    @Nullable
    private UUID persistentAngerTarget;

    private static final double FLY_SPEED = 0.22;
    private static final double CATCH_DISTANCE = 1.5;
    private static final int MIN_CHASE_TICKS_BEFORE_CATCH = 30;
    private static final double CHASE_START_PUSHBACK = 8.0;


    /**
     * Registers the three synced values with their defaults: progress -1 (no stretch), not tamed,
     * not sitting. They must exist before any getter or setter here reads them.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(SYNCED_PROGRESS, -1.0F);
        this.f_19804_.m_135372_(SYNCED_TAMED, false);
        this.f_19804_.m_135372_(SYNCED_SITTING, false);
    }

    private boolean flyChasing = false;
    private int flyChaseTicks = 0;
    @Nullable
    private LivingEntity chaseTarget = null;

    private static final int CATCH_HIT_COOLDOWN = 12;
    private int catchHitCooldownTicks = 0;

    private boolean retaliating = false;

    /**
     * True once the idle look and stroll goals have been added. beginFlyChase clears it after
     * wiping all goals, so settleToPassive knows to add them again.
     */
    private boolean idleGoalsRegistered = false;

    private static final double WANDER_TRACK_SPEED = 0.045;
    private boolean slowChasing = false;

    private static final double STANDOFF_DISTANCE = 3.0;
    private boolean standoff = false;

    private static final double JITTER_MIN_MULT = 0.15;
    private static final double JITTER_MAX_MULT = 3.0;
    private static final int JITTER_MIN_HOLD_TICKS = 4;
    private static final int JITTER_MAX_HOLD_TICKS = 14;
    private static final double JITTER_LATERAL_STRENGTH = 0.35;
    private double jitterSpeedMult = 1.0;
    private int jitterHoldTicksRemaining = 0;

    /**
     * Returns the current speed multiplier and rerolls it only when its hold runs out, so the
     * speed stays steady for a few ticks and then jumps. The roll is JITTER_MIN_MULT plus an
     * m_188500_ value times 2.85. For example 0.5 gives 0.15 + 1.425 = 1.575, and FLY_SPEED then
     * yields a step of about 0.35. The new hold is 4 plus m_188503_(11).
     */
    private double tickJitterSpeedMult() {
        jitterHoldTicksRemaining--;
        if (jitterHoldTicksRemaining <= 0) {
            jitterSpeedMult = JITTER_MIN_MULT
                    + this.f_19796_.m_188500_() * (JITTER_MAX_MULT - JITTER_MIN_MULT);
            jitterHoldTicksRemaining = JITTER_MIN_HOLD_TICKS
                    + this.f_19796_.m_188503_(JITTER_MAX_HOLD_TICKS - JITTER_MIN_HOLD_TICKS + 1);
        }
        return jitterSpeedMult;
    }

    /**
     * Builds a sideways offset for the current step. A perpendicular is taken against the up
     * vector, falling back to the x axis when that comes out near zero so the following m_82541_
     * call has something to work on. The offset is then scaled by a signed random factor times 35%
     * of the step length, so a 0.22 step can wander by up to about 0.077 either side.
     */
    private Vec3 lateralJitter(Vec3 travelDir, double baseStepLen) {
        Vec3 perpendicular = travelDir.m_82537_(new Vec3(0.0, 1.0, 0.0));
        if (perpendicular.m_82556_() < 1.0E-6) {
            perpendicular = new Vec3(1.0, 0.0, 0.0);
        }
        perpendicular = perpendicular.m_82541_();
        double wobble = (this.f_19796_.m_188500_() * 2.0 - 1.0)
                * baseStepLen * JITTER_LATERAL_STRENGTH;
        return perpendicular.m_82490_(wobble);
    }

    private static final double TELEPORT_AWAY_MIN_DIST = 20.0;
    private static final double TELEPORT_AWAY_MAX_DIST = 40.0;

    private static final double WANDER_SEARCH_RADIUS = 256.0;
    private static final int WANDER_SEARCH_INTERVAL = 10;
    private int wanderSearchTimer = 0;
    @Nullable
    private Player cachedWanderTarget = null;


    public himentity(EntityType<? extends PathfinderMob> type, Level level) {
        super((EntityType)type, level);
        this.m_20242_(true);
    }

    /**
     * Switches into the creeping mode and leaves any standoff. m_8024_ only runs tickSlowWander
     * while no standoff or stretch is active.
     */
    public void beginSlowWander() {
        this.m_21557_(false);
        this.m_21573_().m_26573_();
        this.slowChasing = true;
        this.standoff = false;
    }

    private void beginStandoff() {
        this.standoff = true;
    }

    public boolean isInStandoff() {
        return this.standoff;
    }

    /**
     * Ends a standoff. When the player did not attack, the mob relocates 20 to 40 units away and
     * resumes creeping. When the player did attack, the retaliation already started by m_6469_
     * takes over.
     */
    public void resolveStandoff(boolean attacked) {
        this.standoff = false;
        if (!attacked) {
            teleportAwayFromCurrentSpot();
            this.slowChasing = true;
        }
    }

    /**
     * Picks a random angle around the full circle and a distance of 20 plus up to 20 more. An
     * m_188500_ value of 0.5 gives 30 units. The vertical coordinate is left unchanged, so the
     * destination keeps the current height.
     */
    private void teleportAwayFromCurrentSpot() {
        double angle = this.f_19796_.m_188500_() * Math.PI * 2.0;
        double dist = TELEPORT_AWAY_MIN_DIST
                + this.f_19796_.m_188500_() * (TELEPORT_AWAY_MAX_DIST - TELEPORT_AWAY_MIN_DIST);

        double dx = Math.cos(angle) * dist;
        double dz = Math.sin(angle) * dist;

        Vec3 dest = this.m_20182_().m_82520_(dx, 0.0, dz);
        this.m_6034_(dest.f_82479_, dest.f_82480_, dest.f_82481_);
        this.m_20334_(0.0, 0.0, 0.0);
    }

    /**
     * The target is read from m_5448_ before anything else, because both goal selectors are then
     * cleared with an always-true predicate and idleGoalsRegistered is reset. The chase begins by
     * jumping CHASE_START_PUSHBACK (8) units directly away from the target, skipped when the two
     * positions nearly coincide since the direction would be undefined. beginRetaliation calls
     * m_6710_ first to satisfy the precondition the warning describes.
     */
    public void beginFlyChase() {
        LivingEntity target = this.m_5448_();
        this.m_21557_(false);
        this.slowChasing = false;
        this.m_21573_().m_26573_();
        this.f_21345_.m_262460_(goal -> true);
        this.f_21346_.m_262460_(goal -> true);
        this.idleGoalsRegistered = false;
        if (target == null) {
            LOGGER.warn("beginFlyChase() called with a NULL target — chase will not start. Caller must setTarget() before calling beginFlyChase().");
            this.flyChasing = false;
            this.chaseTarget = null;
            return;
        }
        this.chaseTarget = target;
        this.flyChasing = true;
        this.flyChaseTicks = 0;
        Vec3 away = this.m_20182_().m_82546_(target.m_20182_());
        if (away.m_82556_() > 1.0E-4) {
            Vec3 pushed = this.m_20182_().m_82549_(away.m_82541_().m_82490_(CHASE_START_PUSHBACK));
            this.m_6034_(pushed.f_82479_, pushed.f_82480_, pushed.f_82481_);
        }
        LOGGER.info("beginFlyChase() called - chaseTarget={} at {}", this.chaseTarget, this.m_20182_());
    }

    /**
     * Clears the chase state and resets the catch cooldown so the next chase can hit as soon as
     * its minimum chase time has passed.
     */
    public void endFlyChase() {
        this.flyChasing = false;
        this.chaseTarget = null;
        this.catchHitCooldownTicks = 0;
        this.m_20334_(0.0, 0.0, 0.0);
    }

    /**
     * Starts a stretch lasting the given number of ticks. m_8024_ advances it once per AI step,
     * and a total of 0 or less completes on the first step without dividing.
     */
    public void beginStretchIntro(int totalDurationTicks) {
        this.stretchTotalTicks = totalDurationTicks;
        this.stretchTicksElapsed = 0;
        this.stretching = true;
        this.f_19804_.m_135381_(SYNCED_PROGRESS, 0.0F);
    }

    public void endStretch() {
        this.stretching = false;
        this.stretchTicksElapsed = 0;
        this.stretchTotalTicks = 0;
        this.f_19804_.m_135381_(SYNCED_PROGRESS, -1.0F);
    }

    public boolean isStretching() { return this.stretching; }

    public float getStretchProgress() {
        return this.f_19804_.m_135370_(SYNCED_PROGRESS);
    }

    public boolean isTamed() {
        return this.f_19804_.m_135370_(SYNCED_TAMED);
    }

    public boolean isSitting() {
        return this.f_19804_.m_135370_(SYNCED_SITTING);
    }

    /**
     * Writes the synced sitting flag. On sitting down it also stops navigation and clears the
     * repath and stuck-detection counters, so standing up later starts a fresh stuck measurement.
     */
    private void setSitting(boolean sitting) {
        this.f_19804_.m_135381_(SYNCED_SITTING, sitting);
        if (sitting) {
            this.m_21573_().m_26573_();
            this.followRepathTimer = 0;
            this.stuckFarTicks = 0;
            this.lastStuckCheckDist = -1.0;
        }
    }

    public int getPoppiesFed() { return this.poppiesFed; }

    /**
     * Runs only on the server in both custom branches. Feeding an untamed mob an item matching
     * Items.f_41940_ uses up one item unless the player's f_35937_ flag is set, plays a sound
     * pitched between 0.9 and about 1.1, and tames on the fifth feed. A non-ServerPlayer feeder
     * tames it with no owner. For a tamed mob, a main-hand interaction that passes m_41619_
     * toggles sitting. Standing up makes the clicking player the new owner, whoever owned it
     * before.
     */
    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack heldStack = player.m_21120_(hand);
        if (!this.isTamed() && heldStack.m_150930_(Items.f_41940_)
                && !this.m_9236_().m_5776_()) {
            if (!player.m_150110_().f_35937_) {
                heldStack.m_41774_(1);
            }
            this.poppiesFed++;
            this.m_9236_().m_5594_(null, this.m_20183_(),
                    SoundEvents.f_11912_,
                    SoundSource.NEUTRAL,
                    1.0F,
                    0.9F + this.f_19796_.m_188501_() * 0.2F);

            if (this.poppiesFed >= POPPIES_TO_TAME) {
                tame(player instanceof ServerPlayer sp ? sp : null);
            }
            return InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }
        if (this.isTamed() && !this.m_9236_().m_5776_()
                && player instanceof ServerPlayer sp
                && hand == InteractionHand.MAIN_HAND && heldStack.m_41619_()) {
            if (this.isSitting()) {
                setSitting(false);
                this.following = true;
                this.activeOwnerUUID = sp.m_20148_();
                this.ticksAway = 0;
                registerFollowing(sp.m_20148_());
                // Stroll goals are removed on standing up because the follow loop steers the mob
                // while following.
                this.f_21345_.m_262460_(goal -> goal instanceof WaterAvoidingRandomStrollGoal);
            } else {
                setSitting(true);
                if (this.following) {
                    unregisterFollowing();
                    this.following = false;
                }
                this.f_21345_.m_262460_(goal -> goal instanceof WaterAvoidingRandomStrollGoal);
            }
            return InteractionResult.m_19078_(false);
        }
        return super.m_6071_(player, hand);
    }

    /**
     * Does nothing if already tamed. Otherwise it tears down every hostile state, including chase,
     * creeping, standoff, stretch, target and anger, before adding idle goals. The stroll goal is
     * added only when there is no tamer to follow. The event receives the tamer's UUID, or the
     * current activeOwnerUUID, which may be null, when no tamer was given.
     */
    private void tame(@Nullable ServerPlayer tamer) {
        if (this.isTamed()) return;
        this.f_19804_.m_135381_(SYNCED_TAMED, true);

        this.endFlyChase();
        this.slowChasing = false;
        this.standoff = false;
        this.endStretch();
        this.m_6710_(null);
        this.m_6703_(null);
        this.m_6925_(null);
        this.m_7870_(0);
        this.m_20242_(false);
        this.m_21557_(false);

        this.f_21345_.m_25352_(2, new LookAtPlayerGoal(this, Player.class, 8.0F));
        boolean willFollow = tamer != null;
        if (!willFollow) {
            this.f_21345_.m_25352_(1, new WaterAvoidingRandomStrollGoal(this, 0.6));
        }
        this.idleGoalsRegistered = true;

        if (tamer != null) {
            this.activeOwnerUUID = tamer.m_20148_();
            this.following = true;
            this.ticksAway = 0;
            registerFollowing(tamer.m_20148_());
        }

        HimEncounterEvent.onHimTamed(this, tamer != null ? tamer.m_20148_() : this.activeOwnerUUID);
    }

    /**
     * Within the same level it just calls m_6021_ with the owner's coordinates. Across levels the
     * time-and-dimension check stops a second transfer in the same tick, since tickFollow and its
     * stuck rescue could both ask for one.
     */
    public void teleportWithOwner(ServerPlayer owner) {
        ServerLevel ownerLevel = (ServerLevel)owner.m_9236_();

        if (this.m_9236_() == ownerLevel) {
            this.m_6021_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
            this.ticksAway = 0;
            return;
        }

        long now = ownerLevel.m_46467_();
        if (this.lastTransferGameTime == now
                && ownerLevel.m_46472_().equals(this.lastTransferDimension)) {
            return;
        }
        this.lastTransferGameTime = now;
        this.lastTransferDimension = ownerLevel.m_46472_();

        this.m_264318_(ownerLevel,
                owner.m_20185_(), owner.m_20186_(), owner.m_20189_(),
                java.util.Set.of(),
                this.m_146908_(), this.m_146909_());

        this.ticksAway = 0;
    }

    /**
     * The follow loop runs only on the server, only after taming and only while following.
     * tickFollow itself also returns early while sitting.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().m_5776_() && this.isTamed() && this.following) {
            tickFollow();
        }
    }

    /**
     * Looks the owner up by UUID on the server each tick. After 600 ticks without finding the
     * owner, following ends and the registration is dropped. On a level mismatch it waits until
     * the third consecutive tick before transferring. Beyond FOLLOW_DISTANCE (4) it re-paths every
     * 10 ticks, or sooner when m_26571_ reports true. It also counts ticks in which the distance
     * did not drop by more than STUCK_PROGRESS_EPSILON below the previous reading, and teleports
     * to the owner when that count reaches 300. Within range it stops and clears the counters.
     */
    private void tickFollow() {
        if (!this.following || this.isSitting()) return;
        ServerPlayer owner = (this.activeOwnerUUID != null && this.m_9236_() instanceof ServerLevel sl)
                ? sl.m_7654_().m_6846_().m_11259_(this.activeOwnerUUID)
                : null;

        if (owner == null) {
            this.ticksAway++;
            if (this.ticksAway >= LOSS_TICKS) {
                this.unregisterFollowing();
                this.following = false;
                this.ticksAway = 0;
            }
            return;
        }

        this.ticksAway = 0;

        if (this.m_9236_() != owner.m_9236_()) {
            this.followRepathTimer = 0;
            this.m_21573_().m_26573_();
            if (++this.staleDimensionTicks > 2) {
                this.staleDimensionTicks = 0;
                teleportWithOwner(owner);
            }
            return;
        }
        this.staleDimensionTicks = 0;

        double dist = this.m_20270_(owner);
        if (dist > FOLLOW_DISTANCE) {
            if (++this.followRepathTimer >= FOLLOW_REPATH_INTERVAL
                    || this.m_21573_().m_26571_()) {
                this.followRepathTimer = 0;
                this.m_21573_().m_5624_(owner, 1.2);
            }

            if (this.lastStuckCheckDist < 0.0
                    || dist < this.lastStuckCheckDist - STUCK_PROGRESS_EPSILON) {
                this.stuckFarTicks = 0;
            } else {
                this.stuckFarTicks++;
            }
            this.lastStuckCheckDist = dist;

            if (this.stuckFarTicks >= STUCK_RESCUE_TICKS) {
                this.stuckFarTicks = 0;
                this.lastStuckCheckDist = -1.0;
                teleportWithOwner(owner);
            }
        } else {
            this.followRepathTimer = 0;
            this.stuckFarTicks = 0;
            this.lastStuckCheckDist = -1.0;
            this.m_21573_().m_26573_();
        }
    }

    protected void m_8099_() {
    }

    /**
     * Base attribute values for the entity type. The last value comes from ATTACK_DAMAGE (30).
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 40.0)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22277_, 32.0)
                .m_22268_(Attributes.f_22281_, ATTACK_DAMAGE);
    }

    /**
     * Tamed mobs that are not retaliating just run the base step, after stopping any running
     * stroll goal while following. They skip the chase, stretch and ambient sound logic entirely.
     * Otherwise the base step is skipped during a chase so goals cannot move the mob while it sets
     * its own position. A chase runs regardless of stretching, but creeping pauses during a
     * standoff or stretch.
     */
    @Override
    protected void m_8024_() {
        if (this.isTamed() && !this.retaliating) {
            this.f_21345_.m_25386_().forEach(wrapped -> {
                if (this.following
                        && wrapped.m_26015_() instanceof WaterAvoidingRandomStrollGoal) {
                    wrapped.m_8041_();
                }
            });
            try {
                super.m_8024_();
            } catch (Exception e) {
                LOGGER.error("Exception in super.customServerAiStep(): {}", e.getMessage(), e);
            }
            return;
        }
        if (!this.flyChasing) {
            try {
                super.m_8024_();
            } catch (Exception e) {
                LOGGER.error("Exception in super.customServerAiStep(): {}", e.getMessage(), e);
            }
        }
        this.m_21666_((ServerLevel)this.m_9236_(), true);

        if (this.flyChasing) {
            tickFlyChase();
        } else if (this.slowChasing && !this.standoff && !this.stretching) {
            tickSlowWander();
        }

        // Stretch progress is elapsed over total: with a total of 60, tick 30 sends 0.5. The final
        // tick writes exactly 1.0 and clears stretching, while the synced value stays at 1.0.
        if (this.stretching) {
            ++this.stretchTicksElapsed;
            if (this.stretchTicksElapsed >= this.stretchTotalTicks) {
                this.f_19804_.m_135381_(SYNCED_PROGRESS, 1.0F);
                this.stretching = false;
            } else {
                float progress = Math.min(1.0F, (float)this.stretchTicksElapsed / (float)this.stretchTotalTicks);
                this.f_19804_.m_135381_(SYNCED_PROGRESS, progress);
            }
        }

        this.broadcastAmbientSound();
    }

    /**
     * Ends the chase when the target is gone or fails m_6084_; a retaliating mob settles into
     * passive mode instead. A catch requires being within 1.5 units after at least 30 chase ticks.
     * The cooldown only counts down on ticks spent within catch range, so it pauses whenever the
     * target pulls away. Retaliation deals Float.MAX_VALUE damage, while a non-retaliating catch
     * of a server player only fires onHimReachedPlayer.
     */
    private void tickFlyChase() {
        if (this.f_19797_ % 20 == 0) {
            LOGGER.debug("flyChasing tick - chaseTarget={} pos={}", this.chaseTarget, this.m_20182_());
        }
        LivingEntity target = this.chaseTarget;
        if (target == null || !target.m_6084_()) {
            if (this.retaliating) {
                this.settleToPassive();
            } else {
                this.endFlyChase();
            }
            return;
        }

        Vec3 from = this.m_20182_();
        // Aims at the target's position raised by half of its m_20192_ value rather than at its
        // feet.
        Vec3 to = target.m_20182_().m_82520_(0.0, target.m_20192_() * 0.5, 0.0);
        Vec3 toDelta = to.m_82546_(from);
        double dist = toDelta.m_82553_();

        this.flyChaseTicks++;
        if (dist <= CATCH_DISTANCE && this.flyChaseTicks >= MIN_CHASE_TICKS_BEFORE_CATCH) {
            if (this.catchHitCooldownTicks <= 0) {
                if (this.retaliating) {
                    this.playAttackSound();
                    target.m_6469_(this.m_269291_().m_269333_(this), Float.MAX_VALUE);
                } else if (target instanceof ServerPlayer sp) {
                    HimEncounterEvent.onHimReachedPlayer(sp);
                }
                this.catchHitCooldownTicks = CATCH_HIT_COOLDOWN;
            } else {
                --this.catchHitCooldownTicks;
            }
        }

        double jitteredSpeed = FLY_SPEED * this.tickJitterSpeedMult();
        // Clamping the step to the remaining distance stops the mob overshooting the target when
        // close. At the top multiplier of 3.0 a full step would be 0.66. Dividing by dist relies
        // on dist being non-zero, which holds while the mob is not exactly on the aim point.
        double stepLen = Math.min(jitteredSpeed, dist);
        Vec3 travelDir = toDelta.m_82490_(1.0 / dist);
        Vec3 step = travelDir.m_82490_(stepLen)
                .m_82549_(this.lateralJitter(travelDir, stepLen));
        Vec3 newPos = from.m_82549_(step);
        this.m_6034_(newPos.f_82479_, newPos.f_82480_, newPos.f_82481_);
        this.m_20256_(step);
        this.m_7618_(EntityAnchorArgument.Anchor.EYES, to);
    }

    /**
     * Creeps toward the nearest eligible player at 0.045 times the jitter multiplier, about 0.07
     * per tick at a multiplier of 1.575. Within STANDOFF_DISTANCE of a server player it stops,
     * faces them, and enters a standoff that blocks further creeping until resolveStandoff or
     * beginSlowWander. A non-server player in range just halts movement for that tick.
     */
    private void tickSlowWander() {
        Player target = findNearestTrackablePlayer();
        if (target == null) {
            this.m_20334_(0.0, 0.0, 0.0);
            return;
        }

        Vec3 from = this.m_20182_();
        Vec3 to = target.m_20182_().m_82520_(0.0, target.m_20192_() * 0.5, 0.0);
        Vec3 toDelta = to.m_82546_(from);
        double dist = toDelta.m_82553_();

        if (dist <= STANDOFF_DISTANCE) {
            if (target instanceof ServerPlayer sp) {
                this.m_20334_(0.0, 0.0, 0.0);
                this.m_7618_(EntityAnchorArgument.Anchor.EYES, to);
                beginStandoff();
                HimEncounterEvent.beginStandoff(sp, this);
            }
            return;
        }

        double jitteredSpeed = WANDER_TRACK_SPEED * this.tickJitterSpeedMult();
        double stepLen = Math.min(jitteredSpeed, dist);
        Vec3 travelDir = toDelta.m_82490_(1.0 / dist);
        Vec3 step = travelDir.m_82490_(stepLen)
                .m_82549_(this.lateralJitter(travelDir, stepLen));
        Vec3 newPos = from.m_82549_(step);
        this.m_6034_(newPos.f_82479_, newPos.f_82480_, newPos.f_82481_);
        this.m_20256_(step);
        this.m_7618_(EntityAnchorArgument.Anchor.EYES, to);
    }

    /**
     * A cached target is reused for up to 10 calls while it still passes the same three checks the
     * search uses. When it no longer passes, the search runs right away instead of waiting for the
     * timer. The search covers the bounding box grown by 256 and keeps the player with the
     * smallest m_20280_ value to this mob, and an empty result clears the cache.
     */
    @Nullable
    private Player findNearestTrackablePlayer() {
        if (this.wanderSearchTimer > 0) {
            --this.wanderSearchTimer;
            if (this.cachedWanderTarget != null
                    && this.cachedWanderTarget.m_6084_()
                    && !this.cachedWanderTarget.m_5833_()
                    && !this.cachedWanderTarget.m_7500_()) {
                return this.cachedWanderTarget;
            }
        }
        this.wanderSearchTimer = WANDER_SEARCH_INTERVAL;
        java.util.List<Player> nearby = this.m_9236_().m_6443_(
                Player.class,
                this.m_20191_().m_82400_(WANDER_SEARCH_RADIUS),
                p -> p.m_6084_() && !p.m_5833_() && !p.m_7500_());
        if (nearby.isEmpty()) {
            this.cachedWanderTarget = null;
            return null;
        }
        nearby.sort((a, b) -> Double.compare(a.m_20280_(this), b.m_20280_(this)));
        this.cachedWanderTarget = nearby.get(0);
        return this.cachedWanderTarget;
    }

    private static final int AMBIENT_SOUND_INTERVAL = 40;
    private static final double AMBIENT_SOUND_RADIUS = 30.0;

    private int ambientSoundCounter = 0;

    /**
     * Plays the NEAR sound once every 40 AI steps while untamed, at 0.8 times the configured
     * hostile volume. The counter resets even when a target is set and the sound is skipped, so a
     * blocked cycle is lost rather than retried on the next step.
     */
    private void broadcastAmbientSound() {
        if (this.isTamed()) return;
        ++this.ambientSoundCounter;
        if (this.ambientSoundCounter < AMBIENT_SOUND_INTERVAL) return;
        this.ambientSoundCounter = 0;

        if (this.m_5448_() != null) return;

        ServerLevel level = (ServerLevel)this.m_9236_();
        level.m_5594_(null, this.m_20183_(),
                RegistryHub.NEAR.get(),
                SoundSource.HOSTILE,
                0.8F * archivistconfig.getHostileVolume(), 1.0F);
    }

    private static final int RETALIATION_STRETCH_DURATION_TICKS = 60;

    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    /**
     * The sound hooks here and below return null or return early once tamed, so a tamed mob is
     * silent.
     */
    @Nullable
    protected SoundEvent m_7515_() {
        return this.isTamed() ? null : super.m_7515_();
    }

    @Nullable
    protected SoundEvent m_7975_(DamageSource source) {
        return this.isTamed() ? null : super.m_7975_(source);
    }

    @Nullable
    protected SoundEvent m_5592_() {
        return this.isTamed() ? null : super.m_5592_();
    }

    protected void m_7355_(BlockPos pos, BlockState state) {
        if (this.isTamed()) return;
        super.m_7355_(pos, state);
    }

    protected void m_5625_(float volume) {
        if (this.isTamed()) return;
        super.m_5625_(volume);
    }


    @Override
    public void m_8032_() {
        if (this.isTamed()) return;
        super.m_8032_();
    }

    private void playAttackSound() {
        if (this.m_9236_().m_5776_()) return;
        this.m_9236_().m_5594_(null, this.m_20183_(),
                RegistryHub.DIE.get(),
                SoundSource.HOSTILE,
                archivistconfig.getHostileVolume(), 1.0F);
    }

    /**
     * Reacts only when the base damage call succeeded and the source's entity is living. Player
     * attackers go to m_6598_, and if a standoff is active the encounter event is told. Other
     * attackers go to m_6703_. Either kind then starts retaliation, which also happens to a tamed
     * mob and pulls it back into a chase.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean result = super.m_6469_(source, amount);
        if (result && source.m_7639_() instanceof LivingEntity attacker) {
            if (attacker instanceof Player player) {
                this.m_6598_(player);
                if (this.standoff && player instanceof ServerPlayer sp) {
                    HimEncounterEvent.onPlayerAttackedHim(sp);
                }
            } else {
                this.m_6703_(attacker);
            }
            this.beginRetaliation(attacker);
        }
        return result;
    }

    /**
     * Ignores dead attackers, and ignores repeat hits from the attacker already being chased so
     * the chase and stretch intro are not restarted. The target has to be set before
     * beginFlyChase, which reads it.
     */
    private void beginRetaliation(LivingEntity attacker) {
        if (!attacker.m_6084_()) return;
        if (this.retaliating && this.chaseTarget == attacker) return;
        this.retaliating = true;
        this.m_21557_(false);
        this.m_20242_(true);
        this.slowChasing = false;
        this.standoff = false;

        this.m_6710_(attacker);

        this.beginFlyChase();
        this.beginStretchIntro(RETALIATION_STRETCH_DURATION_TICKS);
    }

    /**
     * Returns to an idle state after a retaliation chase loses its target. It sets the synced
     * tamed flag even if the mob was never fed to five. Idle goals are re-added only if
     * beginFlyChase cleared them, and stroll only when neither following nor sitting.
     * HimEncounterEvent.onHimTamed then fires with the current owner UUID, which may be null.
     */
    private void settleToPassive() {
        this.retaliating = false;
        this.endFlyChase();
        this.slowChasing = false;
        this.standoff = false;
        this.endStretch();
        this.m_6710_(null);
        this.m_6703_(null);
        this.m_6925_(null);
        this.m_7870_(0);
        this.m_20242_(false);
        this.m_21557_(false);
        this.f_19804_.m_135381_(SYNCED_TAMED, true);

        if (!this.idleGoalsRegistered) {
            this.f_21345_.m_25352_(2, new LookAtPlayerGoal(this, Player.class, 8.0F));
            if (!this.following && !this.isSitting()) {
                this.f_21345_.m_25352_(1, new WaterAvoidingRandomStrollGoal(this, 0.6));
            }
            this.idleGoalsRegistered = true;
        }

        HimEncounterEvent.onHimTamed(this, this.activeOwnerUUID);
    }


    public int m_6784_() {
        return this.remainingPersistentAngerTime;
    }

    public void m_7870_(int time) {
        this.remainingPersistentAngerTime = time;
    }

    @Nullable
    public UUID m_6120_() {
        return this.persistentAngerTarget;
    }

    public void m_6925_(@Nullable UUID target) {
        this.persistentAngerTarget = target;
    }

    /**
     * Sets anger time to ANGER_MIN_TICKS plus m_188503_(381), a value starting at 400.
     */
    public void m_6825_() {
        this.m_7870_(ANGER_MIN_TICKS + this.f_19796_.m_188503_(ANGER_MAX_TICKS - ANGER_MIN_TICKS + 1));
    }

    /**
     * Saves feeding, taming, owner, following, away-tick and sitting state. Chase, standoff,
     * stretch and retaliation flags are not written, so they start cleared after a reload.
     */
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        this.m_21678_(tag);
        tag.m_128405_("PoppiesFed", this.poppiesFed);
        tag.m_128379_("HimTamed", this.isTamed());
        if (this.activeOwnerUUID != null) {
            tag.m_128362_("ActiveOwner", this.activeOwnerUUID);
        }
        tag.m_128379_("Following", this.following);
        tag.m_128405_("TicksAway", this.ticksAway);
        tag.m_128379_("Sitting", this.isSitting());
    }

    /**
     * Each optional key is read only when present, so older saves keep the field defaults. The
     * saved tamed value can only turn the synced flag on, never off. Following is re-registered
     * only with a known owner and while not sitting, and the idle goals are added once for tamed
     * mobs, mirroring settleToPassive.
     */
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.m_147285_(this.m_9236_(), tag);
        this.poppiesFed = tag.m_128451_("PoppiesFed");
        if (tag.m_128471_("HimTamed")) {
            this.f_19804_.m_135381_(SYNCED_TAMED, true);
        }
        if (tag.m_128403_("ActiveOwner")) {
            this.activeOwnerUUID = tag.m_128342_("ActiveOwner");
        }
        if (tag.m_128441_("Following")) {
            this.following = tag.m_128471_("Following");
        }
        if (tag.m_128441_("TicksAway")) {
            this.ticksAway = tag.m_128451_("TicksAway");
        }
        if (tag.m_128441_("Sitting")) {
            this.f_19804_.m_135381_(SYNCED_SITTING, tag.m_128471_("Sitting"));
        }
        if (this.following && this.activeOwnerUUID != null && !this.isSitting()) {
            registerFollowing(this.activeOwnerUUID);
        }
        if (this.isTamed() && !this.idleGoalsRegistered) {
            this.f_21345_.m_25352_(2, new LookAtPlayerGoal(this, Player.class, 8.0F));
            if (!this.following && !this.isSitting()) {
                this.f_21345_.m_25352_(1, new WaterAvoidingRandomStrollGoal(this, 0.6));
            }
            this.idleGoalsRegistered = true;
        }
    }


    public boolean m_6573_(Player player) {
        return false;
    }

    public boolean m_6785_(double distance) {
        return false;
    }


    /**
     * Returns a copy of the owner's set, or an empty list, so callers can iterate while
     * registrations change.
     */
    public static List<himentity> getFollowingHims(UUID ownerUUID) {
        Set<himentity> set = FOLLOWING_BY_OWNER.get(ownerUUID);
        if (set == null) return List.of();
        return new ArrayList<>(set);
    }

    /**
     * Enforces one follower per owner. It discards every other entity in the owner's set, then
     * leaves only this one. It also records this UUID in forgethingies, and if that returns a
     * different previous UUID, it discards the matching entity found in this server level. An
     * entity in another level is not found by that lookup and is left alone.
     */
    private void registerFollowing(UUID ownerUUID) {
        java.util.Set<himentity> set = FOLLOWING_BY_OWNER.computeIfAbsent(ownerUUID,
                k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
        for (himentity other : set) {
            if (other != this) discardStaleDuplicate(other);
        }
        set.removeIf(other -> other != this);
        set.add(this);
        java.util.UUID previousHimUUID = forgethingies.registerHim(ownerUUID, this.m_20148_());
        if (previousHimUUID != null && !previousHimUUID.equals(this.m_20148_())
                && this.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
            net.minecraft.world.entity.Entity previousEntity = sl.m_8791_(previousHimUUID);
            if (previousEntity instanceof himentity staleHim) {
                discardStaleDuplicate(staleHim);
            }
        }
    }

    /**
     * Skips entities that are null, fail m_6084_, or already pass m_213877_. Clearing following
     * and the owner before m_146870_ matters: the stale entity's own removal hook then finds no
     * owner and returns early, instead of unregistering the mapping the new follower just took.
     * Any exception is swallowed.
     */
    private static void discardStaleDuplicate(himentity stale) {
        try {
            if (stale == null || !stale.m_6084_() || stale.m_213877_()) return;
            stale.following = false;
            stale.activeOwnerUUID = null;
            stale.m_146870_();
        } catch (Exception ignored) {
        }
    }


    private boolean unregisterFollowingDone = false;

    /**
     * Drops this entity from its owner's set. The map entry is removed only while it still holds
     * that exact empty set, so a set created at the same moment is not lost. The forgethingies
     * mapping is cleared only if it still names this entity, so a newer follower's registration
     * survives. The field activeOwnerUUID itself is left unchanged.
     */
    private void unregisterFollowing() {
        if (this.activeOwnerUUID == null) return;
        java.util.UUID ownerUUID = this.activeOwnerUUID;
        try {
            java.util.Set<himentity> set = FOLLOWING_BY_OWNER.get(ownerUUID);
            if (set != null) {
                set.remove(this);
                if (set.isEmpty()) FOLLOWING_BY_OWNER.remove(ownerUUID, set);
            }
        } finally {
            try {
                java.util.UUID mapped = forgethingies.playerToHimEntity.get(ownerUUID);
                if (this.m_20148_().equals(mapped)) {
                    forgethingies.unregisterHim(ownerUUID);
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * Runs the cleanup at most once per entity, fires the killed event only for KILLED removals,
     * and swallows errors so the base removal always proceeds.
     */
    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        if (!unregisterFollowingDone) {
            unregisterFollowingDone = true;
            try {
                unregisterFollowing();
                if (reason == Entity.RemovalReason.KILLED) HimEncounterEvent.onHimKilled(this);
            } catch (Exception ignored) {
            }
        }
        super.m_142687_(reason);
    }

    /**
     * Static and shared by every instance across all levels, keyed by owner UUID. Values are
     * concurrent key sets so lookups can iterate while entries are removed.
     */
    private static final Map<UUID, Set<himentity>> FOLLOWING_BY_OWNER = new ConcurrentHashMap<>();

    /**
     * A single "locomotion" controller plays the sit loop whenever the synced sitting flag is set.
     * Otherwise it picks walk or idle by comparing the m_165925_ value of the current motion
     * against 0.001.
     */
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        registrar.add(new AnimationController[]{new AnimationController(this, "locomotion", 4, state -> {
            if (this.isSitting()) {
                return state.setAndContinue(SIT_ANIM);
            }
            boolean moving = this.m_20184_().m_165925_() > 0.001;
            return state.setAndContinue(moving ? WALK_ANIM : IDLE_ANIM);
        })});
    }

    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
