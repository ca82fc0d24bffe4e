/*
 * Runs a stalker mob on the server that picks or is given one player to follow. It waits out a
 * random delay, reappears 50 to 100 blocks away and flies straight at that player, turning the
 * player to face it for the first ten ticks. Each tick, m_8119_ sends hunting work through
 * tickHuntingPhase and then checkManualTouch; tickHuntingPhase can pass control to
 * vanishAndScheduleReturn or handleAutoRespawn, which then calls approachPlayer. Contact through
 * checkManualTouch or m_6123_ leads to triggerPossession and beginSkinwalkerPhase, which hand the
 * player to mirrorpossessionmanager and remove the entity. The hunting fields and the synced flags
 * are written to and read back from NBT so a reload resumes the same state.
 */
package com.valmeria.archivist.entity.separateones;

import com.valmeria.archivist.entity.ai.aggressionscaling;
import com.valmeria.archivist.events.skinwalker.mirrorpossessionmanager;
import com.valmeria.archivist.funnystuf.archivistplayerdata;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A stalking entity that approaches a player and eventually possesses their mirror.
 *
 * PHASE 1 — HUNTING:
 *   - After a random delay, the entity repositions near the tracked player and
 *     moves toward them at increasing speed.
 *   - If the player looks at it, it vanishes and a new random wait timer is set.
 *   - If the player touches it, Phase 2 begins immediately.
 *
 * PHASE 2 — SKINWALKING:
 *   - The victim is messaged and their terror rises.
 *   - The victim's mirror is bound to this entity via mirrorpossessionmanager.
 *   - The entity itself discards after binding the mirror.
 */
public class thePlayer extends PathfinderMob {

    private static final Logger LOGGER = LogManager.getLogger("thePlayer");

    // -------------------------------------------------------------------------
    // Synced entity data  (server -> client)
    // -------------------------------------------------------------------------
    private static final EntityDataAccessor<Boolean> HAS_TRIGGERED =
            SynchedEntityData.m_135353_(thePlayer.class, EntityDataSerializers.f_135035_);

    /** True while in Phase 2 — lets renderers / models know to act differently. */
    private static final EntityDataAccessor<Boolean> IS_SKINWALKING =
            SynchedEntityData.m_135353_(thePlayer.class, EntityDataSerializers.f_135035_);

    /** UUID string of the possessed player — empty string when not skinwalking. */
    private static final EntityDataAccessor<String> SKIN_TARGET_UUID =
            SynchedEntityData.m_135353_(thePlayer.class, EntityDataSerializers.f_135030_);

    /** True while the tracked player is actively looking at this entity. */
    private static final EntityDataAccessor<Boolean> PLAYER_LOOKING =
            SynchedEntityData.m_135353_(thePlayer.class, EntityDataSerializers.f_135035_);

    // -------------------------------------------------------------------------
    // Constants
    // -------------------------------------------------------------------------
    /** Dot-product threshold: cos(15°)  →  player within a ~30° forward cone. */
    private static final double LOOK_DOT_THRESHOLD = Math.cos(Math.toRadians(15.0));

    /**
     * approachPlayer divides approachTimer by this value and caps the result at 1, so speed keeps
     * rising for the first 600 ticks and stays flat after that.
     */
    private static final int    MAX_APPROACH_TIME        = 600;   // 30 seconds to reach full speed
    private static final double VERTICAL_TARGET_OFFSET   = 0.9;   // fraction of the player's eye height to aim at
    /**
     * This is 600 ticks. It is copied into skinwalkTimer when possession begins and is saved with
     * the entity.
     */
    private static final int    SKINWALK_DURATION_TICKS  = 20 * 30; // 30 seconds

    /**
     * Manual touch trigger distance.
     * If a player gets within this many blocks (sqrt of 3.24 ≈ 1.8 blocks
     * center-to-center), we trigger without needing a vanilla collision.
     */
    private static final double TOUCH_DISTANCE_SQ = 3.24;

    // -------------------------------------------------------------------------
    // Instance state
    // -------------------------------------------------------------------------
    private int     cooldownTicks        = 0;
    /**
     * Stays null until setAutoRespawning runs or tickHuntingPhase picks the nearest player. Every
     * hunting step looks this player up by UUID in the current ServerLevel.
     */
    private UUID    trackedPlayerUUID    = null;
    /**
     * Counts down in handleAutoRespawn only while isApproaching is false; the entity moves to a
     * new spot when it reaches 0.
     */
    private int     respawnTimer         = 0;
    private boolean isAutoRespawning     = false;
    /**
     * Counts up by one on each approach step. It sets the speed curve, the ten-tick forced turn
     * and the grace window for looking, and goes back to 0 on vanish and on each new approach.
     */
    private int     approachTimer        = 0;
    private boolean isApproaching        = false;

    /** Skinwalk duration in ticks, set when Phase 2 begins. */
    private int     skinwalkTimer        = 0;

    /** UUID of the player whose mirror we possessed. */
    private UUID    possessedPlayerUUID  = null;

    // -------------------------------------------------------------------------
    // Constructor
    // -------------------------------------------------------------------------

    public thePlayer(EntityType<? extends PathfinderMob> entityType, Level level) {
        // These are the same gravity and physics flags that m_8119_ sets again on every tick, so
        // the entity can pass through blocks from its first tick on.
        super(entityType, level);
        this.m_20242_(true);
        this.f_19794_ = true;
        LOGGER.debug("[thePlayer] Entity constructed. isClient={}", level.m_5776_());
    }

    // -------------------------------------------------------------------------
    // Attributes
    // -------------------------------------------------------------------------

    public static AttributeSupplier.Builder createAttributes() {
        // The value 0.28 set here is the attribute that approachPlayer reads as attrSpeed. Divided
        // by 0.25 it gives a full-speed step of 3.36 blocks per tick.
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 40.0)
                .m_22268_(Attributes.f_22279_,  0.28)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22281_,  4.0);
    }

    // -------------------------------------------------------------------------
    // Synced data setup
    // -------------------------------------------------------------------------

    @Override
    protected void m_8097_() {
        // Registers the four synced entries with their defaults. The empty string for
        // SKIN_TARGET_UUID is the "no target" value that getSkinTargetUUID and the NBT save both
        // check for.
        super.m_8097_();
        this.f_19804_.m_135372_(HAS_TRIGGERED,     false);
        this.f_19804_.m_135372_(IS_SKINWALKING,    false);
        this.f_19804_.m_135372_(SKIN_TARGET_UUID,  "");
        this.f_19804_.m_135372_(PLAYER_LOOKING,    false);
    }

    // -------------------------------------------------------------------------
    // AI
    // -------------------------------------------------------------------------

    @Override
    protected void m_8099_() {
        // FloatGoal is the only goal. All hunting movement comes from approachPlayer setting the
        // position directly, not from goals or navigation.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        LOGGER.debug("[thePlayer] registerGoals() complete — FloatGoal added");
    }

    // -------------------------------------------------------------------------
    // Public accessors
    // -------------------------------------------------------------------------

    public boolean hasTriggered() {
        return this.f_19804_.m_135370_(HAS_TRIGGERED);
    }

    /**
     * This is public so outside code can arm or disarm the entity. Both touch paths skip while the
     * flag is set, and handleAutoRespawn clears it when the entity moves to a new spot.
     */
    public void setTriggered(boolean value) {
        this.f_19804_.m_135381_(HAS_TRIGGERED, value);
    }

    public boolean isSkinwalking() {
        return this.f_19804_.m_135370_(IS_SKINWALKING);
    }

    public boolean isPlayerLooking() {
        return this.f_19804_.m_135370_(PLAYER_LOOKING);
    }

    // -------------------------------------------------------------------------
    // Looking check
    // -------------------------------------------------------------------------

    private boolean isLookingAt(Player player) {
        // Both vectors are unit length, so their dot product is the cosine of the angle between
        // the player's gaze and a point at this entity's eye height. An offset of 10° gives about
        // 0.985 and passes the threshold; 20° gives about 0.940 and fails.
        Vec3 eyePos      = player.m_146892_();
        Vec3 lookDir     = player.m_20154_();
        Vec3 toEntity    = this.m_20182_().m_82520_(0, this.m_20192_(), 0)
                .m_82546_(eyePos).m_82541_();
        return lookDir.m_82526_(toEntity) >= LOOK_DOT_THRESHOLD;
    }

    // -------------------------------------------------------------------------
    // Skin target UUID accessor (server-side authoritative value)
    // -------------------------------------------------------------------------

    public UUID getSkinTargetUUID() {
        // An empty string means there is no target. A string that is not a valid UUID also gives
        // null instead of throwing, so callers only have to handle null.
        String s = this.f_19804_.m_135370_(SKIN_TARGET_UUID);
        if (s.isEmpty()) return null;
        try {
            return UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // -------------------------------------------------------------------------
    // Auto-respawn management
    // -------------------------------------------------------------------------

    public void setAutoRespawning(Player player, boolean startImmediately) {
        // When startImmediately is true the approach starts on the next server tick. Otherwise the
        // entity first waits the random 2000 to 3000 tick delay before handleAutoRespawn moves it.
        this.trackedPlayerUUID = player.m_20148_();
        this.isAutoRespawning = true;
        if (startImmediately) {
            this.respawnTimer = 0;
            this.isApproaching = true;
        } else {
            this.respawnTimer = this.getRandomRespawnDelay();
        }
        LOGGER.debug("[thePlayer] setAutoRespawning: player={} startImmediately={} respawnTimer={}",
                player.m_7755_().getString(), startImmediately, this.respawnTimer);
    }

    private int getRandomRespawnDelay() {
        // The bounded draw returns 0 to 1000, so the delay is 2000 to 3000 ticks.
        return 2000 + this.f_19796_.m_188503_(1001);
    }

    // -------------------------------------------------------------------------
    // Tick
    // -------------------------------------------------------------------------

    @Override
    public void m_8119_() {
        // Physics and gravity are enabled only while skinwalking; while hunting
        // the entity flies through blocks. Also handles the case where NBT
        // loaded with isSkinwalking set.
        if (this.isSkinwalking()) {
            this.f_19794_ = false;
            this.m_20242_(false);
        } else {
            this.f_19794_ = true;
            this.m_20242_(true);
        }

        super.m_8119_();

        // Force it again AFTER super.tick() in case that call changed it.
        if (!this.isSkinwalking()) {
            this.f_19794_ = true;
            this.m_20242_(true);
        }

        // This countdown runs on both client and server and skips all logic below it, including
        // hunting, touch checks and aggression updates, until it reaches zero.
        if (this.cooldownTicks > 0) {
            this.cooldownTicks--;
            return;
        }

        // The client stops here once the physics flags are set. Targeting, movement and possession
        // only run on the server.
        if (this.m_9236_().f_46443_) return;



        // This counter only gates the once-per-second debug log. Aggression timing below uses
        // f_19797_ instead.
        debugTickCounter++;
        boolean doLog = (debugTickCounter % 20 == 0); // every second
        if (doLog) {
            LOGGER.debug("[thePlayer][tick] id={} pos=({},{},{}) isSkinwalking={} hasTriggered={} isApproaching={} respawnTimer={} skinwalkTimer={} trackedUUID={}",
                    this.m_19879_(),
                    String.format("%.1f", this.m_20185_()),
                    String.format("%.1f", this.m_20186_()),
                    String.format("%.1f", this.m_20189_()),
                    this.isSkinwalking(),
                    this.hasTriggered(),
                    this.isApproaching,
                    this.respawnTimer,
                    this.skinwalkTimer,
                    this.trackedPlayerUUID);
        }

        // Update aggression scaling every 20 ticks (1 second).
        if (this.f_19797_ % 20 == 0) {
            // Runs when f_19797_ is a multiple of 20, so roughly once a second.
            aggressionscaling.update(this);
        }

        // tickSkinwalkerPhase does nothing. After possession the entity has already been removed,
        // so in practice only the hunting branch does work.
        if (this.isSkinwalking()) {
            tickSkinwalkerPhase();
        } else {
            tickHuntingPhase();
            // Still let a manual touch trigger possession even while hunting
            checkManualTouch();
        }
    }

    // =========================================================================
    // PHASE 1 — HUNTING TICK
    // =========================================================================

    private void tickHuntingPhase() {
        // Having no tracked player means setAutoRespawning never ran or the entity came from NBT
        // without one. The nearest player within 256 blocks is then claimed and the approach
        // starts at once.
        if (this.trackedPlayerUUID == null && this.m_9236_() instanceof ServerLevel sl) {
            Player nearest = sl.m_45930_(this, 256.0);
            if (nearest != null) {
                this.trackedPlayerUUID = nearest.m_20148_();
                this.isAutoRespawning  = true;
                this.isApproaching     = true;
                LOGGER.debug("[thePlayer][hunt] No tracked player — auto-assigned to nearest: {}",
                        nearest.m_7755_().getString());
            }
        }

        if (this.trackedPlayerUUID != null && this.m_9236_() instanceof ServerLevel sl) {
            // If the tracked player is not in this level, PLAYER_LOOKING is cleared below.
            // handleAutoRespawn then logs a warning and waits.
            Player target = sl.m_46003_(this.trackedPlayerUUID);
            if (target != null && !this.isSkinwalking()) {
                boolean lookingNow = isLookingAt(target);
                // PLAYER_LOOKING is written on every hunting tick, so clients see the current look
                // state even during the grace window when it does not cause a vanish.
                this.f_19804_.m_135381_(PLAYER_LOOKING, lookingNow);
                if (lookingNow && !(this.isApproaching && this.approachTimer <= 30)) {
                    // Looks during the 10-tick forced turn and the 20 ticks after it are ignored, so
                    // the player has a second to look away. The early return means no approach step
                    // is taken on the tick the entity is seen.
                    vanishAndScheduleReturn();
                    return;
                }
            } else {
                this.f_19804_.m_135381_(PLAYER_LOOKING, false);
            }
        }

        // isAutoRespawning is set by setAutoRespawning, by the auto-assign above and by NBT.
        // Without it the entity stays wherever it is.
        if (this.isAutoRespawning && this.trackedPlayerUUID != null) {
            handleAutoRespawn();
        }
    }

    // -------------------------------------------------------------------------
    // Vanish
    // -------------------------------------------------------------------------

    private void vanishAndScheduleReturn() {
        // Stops navigation, parks the entity ten blocks below the height given by m_141937_ and
        // resets the approach state. The player can then no longer see it until handleAutoRespawn
        // moves it back after a new 2000 to 3000 tick wait.
        this.f_19804_.m_135381_(PLAYER_LOOKING, false);
        this.m_21573_().m_26573_();
        int floorY = this.m_9236_().m_141937_() - 10;
        this.m_6021_(this.m_20185_(), floorY, this.m_20189_());
        this.isApproaching = false;
        this.approachTimer = 0;
        this.respawnTimer  = this.getRandomRespawnDelay();
        LOGGER.debug("[thePlayer][vanish] Player looked — vanishing. Next appearance in {} ticks",
                this.respawnTimer);
    }

    // =========================================================================
    // MANUAL TOUCH CHECK
    // =========================================================================

    /**
     * Check if any player is close enough to count as "walked into".
     * Runs every server tick during the hunting phase.
     *
     * We use a small AABB query for nearby players instead of relying on
     * vanilla push-collision.
     */
    private void checkManualTouch() {
        // hasTriggered stops a second possession after triggerPossession has set the flag in this
        // tick or an earlier one.
        if (this.hasTriggered() || this.isSkinwalking()) return;
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;

        // The box is the entity's bounds grown by 0.5 in every direction, which is only a cheap
        // first filter. Spectators and players for which m_6084_ is false are left out. The exact
        // test is the squared centre distance below.
        AABB searchBox = this.m_20191_().m_82400_(0.5);
        List<Player> nearby = sl.m_6443_(Player.class, searchBox,
                p -> !p.m_5833_() && p.m_6084_());

        for (Player p : nearby) {
            // Comparing squared distances avoids a square root. A player 1.7 blocks away gives
            // 2.89, which is within 3.24 and triggers; 1.9 blocks gives 3.61, which does not.
            double distSq = this.m_20280_(p);
            if (distSq <= TOUCH_DISTANCE_SQ) {
                LOGGER.debug("[thePlayer][manualTouch] Player {} is within touch range! distSq={} threshold={}",
                        p.m_7755_().getString(), String.format("%.3f", distSq),
                        String.format("%.3f", TOUCH_DISTANCE_SQ));
                triggerPossession(p);
                return;
            }
        }
    }

    // =========================================================================
    // AUTO-RESPAWN LOGIC
    // =========================================================================

    private void handleAutoRespawn() {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;

        // A missing player is not fatal. This branch logs and returns on every tick until the
        // player is back in this level.
        Player target = sl.m_46003_(this.trackedPlayerUUID);
        if (target == null) {
            LOGGER.warn("[thePlayer][respawn] Tracked player UUID={} not found in level!",
                    this.trackedPlayerUUID);
            return;
        }

        // A spectator target ends the hunt for good: the entity removes itself instead of waiting.
        if (target.m_5833_()) {
            LOGGER.debug("[thePlayer][respawn] Tracked player is spectator — discarding self");
            this.m_146870_();
            return;
        }

        // While approaching, respawnTimer is not touched. It only counts after
        // vanishAndScheduleReturn has cleared isApproaching.
        if (this.isApproaching) {
            approachPlayer(target);
            return;
        }

        if (this.respawnTimer > 0) {
            this.respawnTimer--;
            return;
        }

        Vec3 pp = target.m_20182_();
        // Picks a random direction and a radius from 50 to 100 blocks. For example, an angle of 0
        // and a roll of 0.5 place the entity 75 blocks along +X from the player.
        double angle  = this.f_19796_.m_188500_() * 2.0 * Math.PI;
        double dist   = 50.0 + this.f_19796_.m_188500_() * 50.0;
        double newX   = pp.f_82479_ + dist * Math.cos(angle);
        double newZ   = pp.f_82481_ + dist * Math.sin(angle);
        double surfY  = sl.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING,
                (int) Math.floor(newX), (int) Math.floor(newZ)) + 1.0;
        // Using the higher of the player's Y and one block above the surface heightmap keeps the
        // new spot out of the ground, and not below the player when the player is above the
        // surface.
        double newY   = Math.max(pp.f_82480_, surfY);

        LOGGER.debug("[thePlayer][respawn] Repositioning to ({},{},{}) — starting new approach",
                String.format("%.1f", newX), String.format("%.1f", newY), String.format("%.1f", newZ));

        this.m_6034_(newX, newY, newZ);
        // Clearing the trigger re-arms both touch paths for the new approach. Clearing m_6842_
        // undoes any earlier setting of that flag.
        this.setTriggered(false);
        this.m_6842_(false);
        this.isApproaching = true;
        this.approachTimer = 0;
    }

    // =========================================================================
    // APPROACH LOGIC
    // =========================================================================

    private void approachPlayer(Player target) {
        this.approachTimer++;

        // For the first ten approach steps the victim's rotation is forced toward the entity. Here
        // dx, dy and dz run from player to entity, the reverse of the movement math below.
        if (this.approachTimer <= 10) {
            if (target instanceof ServerPlayer serverTarget) {
                Vec3 tp = this.m_20182_();
                Vec3 pp = target.m_20182_();
                double dx  = tp.f_82479_ - pp.f_82479_;
                double dy  = tp.f_82480_ - pp.f_82480_;
                double dz  = tp.f_82481_ - pp.f_82481_;
                double hor = Math.sqrt(dx * dx + dz * dz);
                // MC convention: yaw=0 faces south(+Z), yaw=90 west(-X) → subtract 90
                float yaw   = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
                float pitch = (float) -(Math.atan2(dy, hor) * (180.0 / Math.PI));
                // Move the server-side player body so they physically rotate on other clients
                serverTarget.m_146922_(yaw);
                serverTarget.m_146926_(pitch);
                serverTarget.m_5616_(yaw);
                // Teleport the player in place with the new rotation so their client turns too
                serverTarget.f_8906_.m_9774_(serverTarget.m_20185_(), serverTarget.m_20186_(), serverTarget.m_20189_(), yaw, pitch);
            }
        }

        Vec3 pp = target.m_20182_();
        Vec3 tp = this.m_20182_();
        // Aims at 0.9 of the player's m_20192_ height above their feet instead of at the feet.
        double targetY   = pp.f_82480_ + target.m_20192_() * VERTICAL_TARGET_OFFSET;
        double dx        = pp.f_82479_ - tp.f_82479_;
        double dy        = targetY    - tp.f_82480_;
        double dz        = pp.f_82481_ - tp.f_82481_;
        double distance  = Math.sqrt(dx * dx + dy * dy + dz * dz);

        // At 0.1 blocks or closer the vector is not normalised, so it is never divided by a
        // near-zero length. The step then scales the raw offset and stays under speedMult times
        // 0.1.
        if (distance > 0.1) {
            dx /= distance; dy /= distance; dz /= distance;
        }

        double attrSpeed  = this.m_21133_(Attributes.f_22279_);
        // With attrSpeed 0.28, baseMax is 3.36. Speed goes as progress squared: at approachTimer
        // 300 the step is 0.8 plus 2.56 times 0.25, which is 1.44 blocks per tick, and from 600 on
        // it is 3.36.
        double baseMax    = 3.0 * (attrSpeed / 0.25);
        double progress   = Math.min(1.0, (double) this.approachTimer / MAX_APPROACH_TIME);
        double speedMult  = 0.8 + (baseMax - 0.8) * Math.pow(progress, 2.0);

        if (this.approachTimer % 20 == 0) {
            LOGGER.debug("[thePlayer][approach] timer={} dist={} speed={} player={}",
                    approachTimer, String.format("%.2f", distance),
                    String.format("%.3f", speedMult),
                    target.m_7755_().getString());
        }

        double newX     = this.m_20185_() + dx * speedMult;
        double newZ     = this.m_20189_() + dz * speedMult;
        double newY     = this.m_20186_() + dy * speedMult;
        // The floor is one block above the higher of the heightmap columns at the current and
        // destination positions, and never below the value m_141937_ returns plus one. This keeps
        // the fast flight from dipping into terrain between the two columns.
        int surfaceDest = this.m_9236_().m_6924_(
                net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING,
                (int) Math.floor(newX), (int) Math.floor(newZ));
        int surfaceCurrent = this.m_9236_().m_6924_(
                net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING,
                (int) Math.floor(this.m_20185_()), (int) Math.floor(this.m_20189_()));
        double floorY   = Math.max(surfaceDest, surfaceCurrent) + 1.0;
        floorY = Math.max(this.m_9236_().m_141937_() + 1.0, floorY);

        // An entity still parked below the floor after a vanish is lifted here first. The final
        // position is then clamped to the same floor.
        if (this.m_20186_() < floorY) {
            this.m_6034_(this.m_20185_(), floorY, this.m_20189_());
        }
        if (newY < floorY) newY = floorY;

        this.m_6034_(newX, newY, newZ);

        // Facing is worked out from the positions read before the move and aimed eye to eye. The
        // previous-rotation fields are set to the same yaw and pitch so the turn is not blended
        // over frames.
        double lookDx   = pp.f_82479_ - tp.f_82479_;
        double lookDy   = (pp.f_82480_ + target.m_20192_()) - (tp.f_82480_ + this.m_20192_());
        double lookDz   = pp.f_82481_ - tp.f_82481_;
        double lookDist = Math.sqrt(lookDx * lookDx + lookDy * lookDy + lookDz * lookDz);

        if (lookDist > 0.1) {
            double horizDist = Math.sqrt(lookDx * lookDx + lookDz * lookDz);
            // MC convention: yaw=0 faces south(+Z), yaw=90 west(-X) → subtract 90
            float yaw   = (float) (Math.atan2(lookDz, lookDx) * (180.0 / Math.PI)) - 90.0f;
            float pitch = (float) -(Math.atan2(lookDy, horizDist) * (180.0 / Math.PI));
            this.m_146922_(yaw);
            this.m_146926_(pitch);
            this.f_19859_ = yaw;
            this.f_19860_ = pitch;
            this.m_5616_(yaw);
            this.m_5618_(yaw);
        }
    }

    // =========================================================================
    // POSSESSION — vanilla collision path
    // =========================================================================

    @Override
    public void m_6123_(Player player) {
        super.m_6123_(player);
        LOGGER.debug("[thePlayer][playerTouch] Vanilla touch fired for player={} (isClient={} isSpectator={} hasTriggered={} isSkinwalking={})",
                player.m_7755_().getString(),
                this.m_9236_().m_5776_(),
                player.m_5833_(), this.hasTriggered(), this.isSkinwalking());

        // The same guards as checkManualTouch, plus a client-side check, since this vanilla
        // callback can fire on either side.
        if (this.m_9236_().f_46443_ || this.hasTriggered() || player.m_5833_() || this.isSkinwalking()) {
            LOGGER.debug("[thePlayer][playerTouch] Skipping — guard conditions not met");
            return;
        }

        triggerPossession(player);
    }

    // =========================================================================
    // POSSESSION TRIGGER
    // =========================================================================

    private void triggerPossession(Player player) {
        LOGGER.debug("[thePlayer][triggerPossession] *** POSSESSION TRIGGERED *** player={} isServerPlayer={}",
                player.m_7755_().getString(), player instanceof ServerPlayer);

        // The flag is set before anything else, so the other touch path cannot fire again this
        // tick. If the player data lookup returns null, the flag stays set and no possession
        // happens until handleAutoRespawn clears it after a later vanish and move.
        this.setTriggered(true);

        archivistplayerdata data = archivistplayerdata.get(player);
        if (data == null) return;
        data.recordEntityEncounter("thePlayer");
        data.setStoryFlag("MetThePlayer", true);
        // The encounter is recorded in both the mod's player data and the player's persistent tag
        // under the key MetThePlayer, then terror goes up by 15.
        data.increaseTerror(15);
        player.getPersistentData().m_128379_("MetThePlayer", true);

        if (player instanceof ServerPlayer sp) {
            // Fixed message
            String[] txt = { "im here" };
            // With one entry in the array the random index is always 0. More lines can be added to
            // the array without changing this code.
            String message = txt[this.f_19796_.m_188503_(txt.length)];
            LOGGER.debug("[thePlayer][triggerPossession] Sending message to player: '{}'", message);
            // Send as a system message so it appears in chat
            sp.m_213846_(Component.m_237113_(message).m_130940_(ChatFormatting.WHITE));
            LOGGER.debug("[thePlayer][triggerPossession] Message sent via sendSystemMessage");
            // Also show as action bar (overlay) for extra visibility
            sp.m_5661_(Component.m_237113_(message).m_130940_(ChatFormatting.WHITE), true);
            LOGGER.debug("[thePlayer][triggerPossession] Message sent via displayClientMessage (actionbar)");
            beginSkinwalkerPhase(sp);
        } else {
            LOGGER.error("[thePlayer][triggerPossession] FAILED — player is not a ServerPlayer. Possession cannot proceed!");
        }
    }

    // =========================================================================
    // PHASE 2 — SKINWALKING SETUP
    // =========================================================================

    private void beginSkinwalkerPhase(ServerPlayer victim) {
        LOGGER.debug("[thePlayer][skinwalk] *** BEGIN SKINWALKER PHASE *** victim={} thePlayerEntityId={}",
                victim.m_7755_().getString(), this.m_19879_());

        // possessedPlayerUUID and skinwalkTimer are stored here for m_6469_ and the NBT save,
        // which read them while the entity exists.
        this.possessedPlayerUUID = victim.m_20148_();
        this.skinwalkTimer       = SKINWALK_DURATION_TICKS;

        this.f_19804_.m_135381_(IS_SKINWALKING, true);
        this.f_19804_.m_135381_(SKIN_TARGET_UUID, victim.m_20148_().toString());
        LOGGER.debug("[thePlayer][skinwalk] IS_SKINWALKING=true, SKIN_TARGET_UUID set to {}",
                victim.m_20148_());

        if (this.m_9236_() instanceof ServerLevel sl) {
            // This entity's UUID is passed to mirrorpossessionmanager. The result is only logged,
            // and the entity is removed whether binding succeeded or not.
            boolean ok = mirrorpossessionmanager.possessMirror(sl, victim, this.m_20148_());
            LOGGER.debug("[thePlayer][skinwalk] mirrorpossessionmanager.possessMirror() result: {}", ok);
        }

        // Removal ends this entity's part. m_8119_ and m_6469_ keep their skinwalking branches,
        // which run only if an entity is loaded with IsSkinwalking true.
        this.m_146870_();
        LOGGER.debug("[thePlayer][skinwalk] thePlayer entity discarded after possessing mirror");
        // ── Entity vanishes here. The mirror takes over from now on. ─────────
    }

    private int debugTickCounter = 0;

    // =========================================================================
    // PHASE 2 — SKINWALKING TICK
    // =========================================================================

    private void tickSkinwalkerPhase() {
        // Intentionally empty: the entity discards itself at the end of
        // beginSkinwalkerPhase().
    }

    // =========================================================================
    // PHASE 2 — END
    // =========================================================================

    private void endSkinwalkerPhase(ServerPlayer possessedPlayer) {
        // Intentionally empty: the entity discards itself in beginSkinwalkerPhase().
    }

    // =========================================================================
    // DAMAGE
    // =========================================================================

    /**
     * Always invulnerable during the hunting phase.
     * During the skinwalker phase it takes damage normally.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Returning false rejects every hit while hunting, so the 40 health from createAttributes
        // only matters while skinwalking.
        if (!this.isSkinwalking()) {
            LOGGER.debug("[thePlayer][hurt] Blocked (invulnerable in hunting phase). source={} amount={}",
                    source.m_19385_(), amount);
            return false;
        }

        LOGGER.debug("[thePlayer][hurt] Hit during skinwalk! source={} amount={} HP before={}",
                source.m_19385_(), amount, String.format("%.1f", this.m_21223_()));
        boolean hit = super.m_6469_(source, amount);
        LOGGER.debug("[thePlayer][hurt] super.hurt result={} HP after={}",
                hit, String.format("%.1f", this.m_21223_()));

        // This only runs when a hit brings health to zero while skinwalking. The looked-up player
        // is cast to ServerPlayer and handed to endSkinwalkerPhase, which currently does nothing
        // with it.
        if (this.m_21223_() <= 0.0f && this.isSkinwalking()) {
            LOGGER.debug("[thePlayer][hurt] *** KILLED during skinwalk — ending possession early ***");
            if (this.m_9236_() instanceof ServerLevel sl && this.possessedPlayerUUID != null) {
                ServerPlayer victim = (ServerPlayer) sl.m_46003_(this.possessedPlayerUUID);
                endSkinwalkerPhase(victim);
            }
        }

        return hit;
    }

    // -------------------------------------------------------------------------
    // Misc overrides
    // -------------------------------------------------------------------------

    @Override public boolean m_6094_()        { return this.isSkinwalking(); }
    /**
     * m_6094_ and m_20147_ give opposite answers based on the skinwalking flag. m_5829_ and
     * m_6134_ return fixed values in every phase.
     */
    @Override public boolean m_20147_()   { return !this.isSkinwalking(); }
    @Override public boolean m_5829_()     { return true; }
    @Override public float   m_6134_()     { return 1.0f; }

    /** Only pushes other entities while skinwalking. */
    @Override
    protected void m_7324_(Entity other) {
        // While hunting, the call to super is skipped, so this entity never pushes others.
        if (this.isSkinwalking()) {
            super.m_7324_(other);
        }
    }

    // -------------------------------------------------------------------------
    // NBT — full cross-reload persistence
    // -------------------------------------------------------------------------

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Each hunting and phase field is written so a reload resumes mid-approach or mid-wait.
        // UUID keys are written only when set, and that absence reads back as null on load.
        tag.m_128379_("HasTriggered",       this.hasTriggered());
        tag.m_128379_("IsAutoRespawning",   this.isAutoRespawning);
        tag.m_128405_("RespawnTimer",       this.respawnTimer);
        tag.m_128405_("ApproachTimer",      this.approachTimer);
        tag.m_128379_("IsApproaching",      this.isApproaching);
        tag.m_128379_("IsSkinwalking",      this.isSkinwalking());
        tag.m_128405_("SkinwalkTimer",      this.skinwalkTimer);
        if (this.trackedPlayerUUID   != null) tag.m_128362_("TrackedPlayerUUID",   this.trackedPlayerUUID);
        if (this.possessedPlayerUUID != null) tag.m_128362_("PossessedPlayerUUID", this.possessedPlayerUUID);
        // An empty target string is not saved, so on load SKIN_TARGET_UUID keeps its registered
        // default of the empty string.
        String skinStr = this.f_19804_.m_135370_(SKIN_TARGET_UUID);
        if (!skinStr.isEmpty()) tag.m_128359_("SkinTargetUUID", skinStr);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);

        // Each key is applied only if present, so tags without it keep the field's default. Synced
        // values go through the data manager so clients receive them.
        if (tag.m_128441_("HasTriggered"))      this.setTriggered(tag.m_128471_("HasTriggered"));
        if (tag.m_128441_("IsAutoRespawning"))  this.isAutoRespawning  = tag.m_128471_("IsAutoRespawning");
        if (tag.m_128441_("RespawnTimer"))      this.respawnTimer      = tag.m_128451_("RespawnTimer");
        if (tag.m_128441_("ApproachTimer"))     this.approachTimer     = tag.m_128451_("ApproachTimer");
        if (tag.m_128441_("IsApproaching"))     this.isApproaching     = tag.m_128471_("IsApproaching");
        if (tag.m_128441_("SkinwalkTimer"))     this.skinwalkTimer     = tag.m_128451_("SkinwalkTimer");
        if (tag.m_128403_("TrackedPlayerUUID")) this.trackedPlayerUUID   = tag.m_128342_("TrackedPlayerUUID");
        if (tag.m_128403_("PossessedPlayerUUID")) this.possessedPlayerUUID = tag.m_128342_("PossessedPlayerUUID");
        if (tag.m_128441_("SkinTargetUUID"))    this.f_19804_.m_135381_(SKIN_TARGET_UUID, tag.m_128461_("SkinTargetUUID"));

        // IS_SKINWALKING is restored last and switches physics and gravity back on at once.
        // m_8119_ would set the same flags again on its first tick anyway.
        if (tag.m_128441_("IsSkinwalking")) {
            boolean walking = tag.m_128471_("IsSkinwalking");
            this.f_19804_.m_135381_(IS_SKINWALKING, walking);
            // Restore physics and gravity for a skinwalking entity loaded from disk.
            if (walking) {
                this.f_19794_ = false;
                this.m_20242_(false);
            }
        }

        LOGGER.debug("[thePlayer][nbt] Load complete. isSkinwalking={} trackedUUID={} possessedUUID={}",
                this.isSkinwalking(), this.trackedPlayerUUID, this.possessedPlayerUUID);
    }
}
