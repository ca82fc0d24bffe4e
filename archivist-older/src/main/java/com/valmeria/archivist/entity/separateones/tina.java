/*
 * A hostile GeckoLib-animated monster that, after a short warmup, steers itself straight at the
 * nearest qualifying player by setting its velocity directly instead of using pathfinding goals. A
 * single per-update method (m_8119_) holds the shared counters. It picks an ENRAGED or DEFENSE
 * profile from the dimension id, scales attack damage, breaks blocks when blocked, and teleports
 * or shifts sideways when stuck. It also plays sounds and mirrors look angles, leg timing and
 * attack and enraged flags into synced data. The getters and animation controllers read those
 * synced flags back.
 */
package com.valmeria.archivist.entity.separateones;

import com.valmeria.archivist.entity.ai.aggressionscaling;
import com.valmeria.archivist.soundsreg;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class tina extends Monster implements GeoEntity {

    /**
     * Synced accessors, written only on the side where the level's f_46443_ flag is false and read
     * back through the getters at the bottom and the attack animation controller.
     */
    private static final EntityDataAccessor<Float> LOOK_YAW      = SynchedEntityData.m_135353_(tina.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> LOOK_PITCH    = SynchedEntityData.m_135353_(tina.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> LEG_ANIM_TIME = SynchedEntityData.m_135353_(tina.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> IS_ATTACKING = SynchedEntityData.m_135353_(tina.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> IS_ENRAGED  = SynchedEntityData.m_135353_(tina.class, EntityDataSerializers.f_135035_);

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    private static final RawAnimation WALK_ANIM   = RawAnimation.begin().thenLoop("animation.tina.walk");
    private static final RawAnimation IDLE_ANIM   = RawAnimation.begin().thenLoop("animation.tina.idle");
    private static final RawAnimation ATTACK_ANIM = RawAnimation.begin().thenPlay("animation.tina.attack");

    public enum TinaState { ENRAGED, DEFENSE }

    /**
     * Number of updates (counted by warmupTicks) during which horizontal motion is held at zero
     * and all chase, sound and state logic is skipped.
     */
    private static final int PHASE_CHASE_START = 40;
    /**
     * Refilled to this value on every update the entity stands next to one of the four listed
     * blocks, so the slowed speed lasts 100 updates after it last did.
     */
    private static final int TORCH_SLOWDOWN_TICKS = 100;
    private static final int AMBIENT_INTERVAL = 360;
    private static final int STEP_INTERVAL = 5;

    private static final EntityDimensions ENRAGED_DIMS = EntityDimensions.m_20395_(0.6F, 1.8F);
    private static final EntityDimensions DEFENSE_DIMS = EntityDimensions.m_20395_(0.8F, 2.2F);

    private static final double ENRAGED_SPEED         = 0.4;
    private static final double ENRAGED_SLOWED_SPEED  = 0.4;
    private static final int    ENRAGED_ATTACK_CD      = 10;
    private static final int    ENRAGED_STUCK_THRESH   = 10;
    private static final double ENRAGED_ATTACK_RANGE   = 2.5;

    private static final double DEFENSE_SPEED         = 0.3;
    private static final double DEFENSE_SLOWED_SPEED  = 0.3;
    private static final int    DEFENSE_ATTACK_CD      = 25;
    private static final int    DEFENSE_STUCK_THRESH   = 30;
    private static final double DEFENSE_ATTACK_RANGE   = 2.2;

    /**
     * Drives both the hitbox in m_6972_ and which speed, cooldown, stuck-threshold and range
     * constants the update uses; recomputed from the dimension id once warmup ends.
     */
    private TinaState currentState = TinaState.ENRAGED;
    private int warmupTicks = 0;
    private int torchSlowTicks = 0;
    private int attackCooldown = 0;
    private int attackAnimTicks = 0;
    private int stuckTicks = 0;
    private int ambientTickCounter = 0;
    private int stepTickCounter = 0;
    private float legAnimAccum = 0f;
    /**
     * Block position from the previous update that had a player to chase, used to count how long
     * the entity has not changed block.
     */
    private BlockPos lastPos = null;

    public tina(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        this.m_274367_(1.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The f_22281_ base of 2.0 only lasts until the first chasing update, which overwrites it
        // with the scaled damage value.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.2)
                .m_22268_(Attributes.f_22277_, 512.0)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22281_, 2.0)
                .m_22268_(Attributes.f_22282_, 0.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Starting values for each synced accessor; IS_ENRAGED starts true to match the initial
        // ENRAGED state.
        this.f_19804_.m_135372_(LOOK_YAW, 0f);
        this.f_19804_.m_135372_(LOOK_PITCH, 0f);
        this.f_19804_.m_135372_(LEG_ANIM_TIME, 0f);
        this.f_19804_.m_135372_(IS_ATTACKING, false);
        this.f_19804_.m_135372_(IS_ENRAGED, true);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // Plays the walk loop while the motion's m_165925_ value exceeds 0.001 (the same threshold
        // as isMoving in the update), otherwise the idle loop.
        registrar.add(new AnimationController<>(this, "locomotion", 3, state -> {
            boolean moving = this.m_20184_().m_165925_() > 0.001;
            return state.setAndContinue(moving ? WALK_ANIM : IDLE_ANIM);
        }));
        registrar.add(new AnimationController<>(this, "attack", 1, state -> {
            // Plays the attack animation only while the synced flag is set; m_7327_ sets it and
            // the update clears it 10 updates later.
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

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // The pose is ignored; size depends only on currentState, so a state change needs the
        // m_6210_ call in the update to take effect.
        return this.currentState == TinaState.ENRAGED ? ENRAGED_DIMS : DEFENSE_DIMS;
    }

    @Override
    public boolean m_7327_(Entity target) {
        // Flags the attack animation and starts its 10-update timer only when the base attack
        // reports success.
        boolean result = super.m_7327_(target);
        if (result) {
            this.f_19804_.m_135381_(IS_ATTACKING, true);
            this.attackAnimTicks = 10;
        }
        return result;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Everything below, including state changes and velocity control, runs only when the
        // level's f_46443_ flag is false.
        if (this.m_9236_().f_46443_) return;

        // Runs the aggression update on every 20th value of f_19797_.
        if (this.f_19797_ % 20 == 0) {
            aggressionscaling.update(this);
        }

        this.f_19804_.m_135381_(LOOK_YAW, this.m_146908_());
        this.f_19804_.m_135381_(LOOK_PITCH, this.m_146909_());

        Vec3 motion = this.m_20184_();
        // Accumulates eight times the motion's length each update, so it advances faster the
        // faster the entity moves and stops while it stands still.
        this.legAnimAccum += (float)(motion.m_82553_() * 8.0);
        this.f_19804_.m_135381_(LEG_ANIM_TIME, this.legAnimAccum);

        if (this.attackAnimTicks > 0) {
            // Clears the attack flag on the update where the 10-update timer reaches zero, ending
            // the attack animation.
            if (--this.attackAnimTicks == 0) {
                this.f_19804_.m_135381_(IS_ATTACKING, false);
            }
        }

        if (this.isNearPlacedTorch()) {
            this.torchSlowTicks = TORCH_SLOWDOWN_TICKS;
        }
        if (this.torchSlowTicks > 0) this.torchSlowTicks--;

        this.warmupTicks++;
        // Returning here also skips the sound counters, so neither ambient nor step sounds play
        // during warmup; warmupTicks is saved, so a reload does not restart it.
        if (this.warmupTicks < PHASE_CHASE_START) {
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            return;
        }

        String dimId = this.m_9236_().m_46472_().m_135782_().toString();
        // A dimension id containing "mansion_dim" selects DEFENSE; any other selects ENRAGED.
        TinaState newState = dimId.contains("mansion_dim") ? TinaState.DEFENSE : TinaState.ENRAGED;
        if (newState != this.currentState) {
            this.currentState = newState;
            // Only called on an actual change, so the size lookup in m_6972_ is re-read once per
            // switch rather than every update.
            this.m_6210_();
        }
        this.f_19804_.m_135381_(IS_ENRAGED, this.currentState == TinaState.ENRAGED);

        double moveSpd;
        double slowedSpd;
        int attackCd;
        int stuckThr;
        double atkRange;

        if (this.currentState == TinaState.ENRAGED) {
            moveSpd    = ENRAGED_SPEED;
            slowedSpd  = ENRAGED_SLOWED_SPEED;
            attackCd   = ENRAGED_ATTACK_CD;
            stuckThr   = ENRAGED_STUCK_THRESH;
            atkRange   = ENRAGED_ATTACK_RANGE;
        } else {
            moveSpd    = DEFENSE_SPEED;
            slowedSpd  = DEFENSE_SLOWED_SPEED;
            attackCd   = DEFENSE_ATTACK_CD;
            stuckThr   = DEFENSE_STUCK_THRESH;
            atkRange   = DEFENSE_ATTACK_RANGE;
        }

        if (this.torchSlowTicks > 0) moveSpd = slowedSpd;

        // Nearest player within 1024 blocks; it is dropped if it fails m_6084_ or passes m_5833_
        // or m_7500_, which sends the entity to the idle branch.
        Player prey = this.m_9236_().m_45930_(this, 1024.0);
        if (prey != null && (!prey.m_6084_() || prey.m_5833_() || prey.m_7500_())) prey = null;

        if (prey != null) {
            this.m_6710_(prey);

            double dx = prey.m_20185_() - this.m_20185_();
            double dy = prey.m_20186_() - this.m_20186_();
            double dz = prey.m_20189_() - this.m_20189_();
            // Horizontal distance only; dy is used separately for the jump.
            double dist = Math.sqrt(dx * dx + dz * dz);

            // The 0.5 guard keeps the division below from using a near-zero length and leaves
            // velocity and facing unchanged when almost on top of the prey.
            if (dist > 0.5) {
                double nx = dx / dist;
                double nz = dz / dist;

                double velY = this.m_20184_().f_82480_;
                if (this.m_20096_() && dy > 0.5) {
                    // Jump strength grows with the height gap and is capped: dy = 2 gives 0.42 +
                    // 0.08 = 0.50, and any dy of 7 or more gives 0.7.
                    velY = Math.min(0.42 + dy * 0.04, 0.7);
                } else if (this.f_19862_ && this.m_20096_()) {
                    velY = 0.4;
                }

                this.m_20334_(nx * moveSpd, velY, nz * moveSpd);

                // Converts the unit direction to a yaw by subtracting 90 degrees from atan2; for
                // nx = 0, nz = 1, atan2 gives 90, so the yaw is 0.
                float yaw = (float)(Math.toDegrees(Math.atan2(nz, nx)) - 90.0);
                this.m_146922_(yaw);
                this.f_20883_ = yaw;
                this.f_20885_ = yaw;
            }

            double scaledDmg;
            if (this.currentState == TinaState.ENRAGED) {
                // Prey Y is clamped to 0..200 before scaling; a prey at Y = 100 gives factor 0.5
                // and damage 6 + 3.5 = 9.5, while any Y of 200 or more gives 13.
                double heightFactor = Math.max(0.0, Math.min(200.0, prey.m_20186_())) / 200.0;
                scaledDmg = 6.0 + heightFactor * 7.0;
            } else {
                scaledDmg = 4.0;
            }
            this.m_21051_(Attributes.f_22281_).m_22100_(scaledDmg);

            // The cooldown only counts down while a prey exists and is reset after every attempt,
            // whether or not the hit landed.
            if (this.attackCooldown > 0) this.attackCooldown--;
            if (this.m_20270_(prey) <= atkRange && this.attackCooldown == 0) {
                this.m_7327_(prey);
                this.attackCooldown = attackCd;
            }

            if (this.f_19862_) {
                this.breakBlocksInPath();
            }

            BlockPos curPos = this.m_20183_();
            // Counts consecutive updates spent in the same block; any movement to another block
            // resets the count.
            if (this.lastPos != null && curPos.equals(this.lastPos)) {
                this.stuckTicks++;
                if (this.stuckTicks >= stuckThr) {
                    this.stuckTicks = 0;
                    if (this.currentState == TinaState.ENRAGED) {
                        // After 10 stuck updates ENRAGED jumps to near the player, while DEFENSE
                        // needs 30 and only shifts up to two blocks around itself.
                        this.teleportNearPlayer(prey);
                    } else {
                        this.escapeWall();
                    }
                }
            } else {
                this.stuckTicks = 0;
            }
            this.lastPos = curPos;

        } else {
            this.m_6710_(null);
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
        }

        // Uses the motion read at the top of the update, before this update set a new velocity.
        boolean isMoving = motion.m_165925_() > 0.001;

        this.ambientTickCounter++;
        if (this.ambientTickCounter >= AMBIENT_INTERVAL) {
            this.ambientTickCounter = 0;
            if (soundsreg.TINAAMBIENT.isPresent()) {
                Player nearest = this.m_9236_().m_45930_(this, 48.0);
                if (nearest != null) {
                    double distance = this.m_20270_(nearest);
                    // Volume falls from 1.0 when touching to 0.6 at 5 blocks, then linearly to
                    // 0.15 at 48 blocks; at 26.5 blocks it is 0.15 + 0.45 × 0.5 = 0.375.
                    float vol = distance <= 5.0
                            ? (float)(0.6 + (1.0 - distance / 5.0) * 0.4)
                            : (float)(0.15 + 0.45 * (1.0 - (distance - 5.0) / 43.0));
                    this.m_5496_(soundsreg.TINAAMBIENT.get(), vol, 0.85f + this.m_217043_().m_188501_() * 0.15f);
                }
            }
        }

        if (isMoving) {
            // Plays a step every 5th consecutive moving update; stopping resets the count, so
            // short moves under 5 updates make no sound.
            this.stepTickCounter++;
            if (this.stepTickCounter >= STEP_INTERVAL) {
                this.stepTickCounter = 0;
                if (soundsreg.TINASTEP.isPresent()) {
                    this.m_5496_(soundsreg.TINASTEP.get(), 1.1f, 1.0f + this.m_217043_().m_188501_() * 0.2f);
                }
            }
        } else {
            this.stepTickCounter = 0;
        }
    }

    private void teleportNearPlayer(Player target) {
        Random rng = new Random();
        // Makes up to 24 tries at random points 2 to 6 blocks from the target at the target's Y,
        // accepting the first one where three stacked blocks all pass the m_60795_ check; if none
        // do, nothing happens.
        for (int attempt = 0; attempt < 24; attempt++) {
            double angle = rng.nextDouble() * Math.PI * 2;
            double dist  = 2.0 + rng.nextDouble() * 4.0;
            double tx = target.m_20185_() + Math.cos(angle) * dist;
            double tz = target.m_20189_() + Math.sin(angle) * dist;
            double ty = target.m_20186_();
            BlockPos tPos = new BlockPos((int) Math.floor(tx), (int) Math.floor(ty), (int) Math.floor(tz));
            if (m_9236_().m_8055_(tPos).m_60795_()
                    && m_9236_().m_8055_(tPos.m_7494_()).m_60795_()
                    && m_9236_().m_8055_(tPos.m_7494_().m_7494_()).m_60795_()) {
                this.m_6021_(tx, ty, tz);
                return;
            }
        }
    }

    private void escapeWall() {
        BlockPos origin = this.m_20183_();
        // Ordered nearest-first, so of the 50 candidates (5 × 5 offsets × 2 heights) the closest
        // matching column wins, and the entity is placed at the block's centre.
        int[] offsets = {0, 1, -1, 2, -2};
        for (int dx : offsets) {
            for (int dz : offsets) {
                for (int dy = 0; dy <= 1; dy++) {
                    BlockPos candidate = origin.m_7918_(dx, dy, dz);
                    if (m_9236_().m_8055_(candidate).m_60795_()
                            && m_9236_().m_8055_(candidate.m_7494_()).m_60795_()
                            && m_9236_().m_8055_(candidate.m_7494_().m_7494_()).m_60795_()) {
                        this.m_6021_(candidate.m_123341_() + 0.5, candidate.m_123342_(), candidate.m_123343_() + 0.5);
                        return;
                    }
                }
            }
        }
    }

    private void breakBlocksInPath() {
        Vec3 vel = this.m_20184_();
        double vx = vel.f_82479_;
        double vz = vel.f_82481_;
        // When horizontal speed is almost zero, the unit direction toward the current target is
        // used instead.
        if (vx * vx + vz * vz < 0.001) {
            LivingEntity tgt = this.m_5448_();
            if (tgt != null) {
                vx = tgt.m_20185_() - this.m_20185_();
                vz = tgt.m_20189_() - this.m_20189_();
                double len = Math.sqrt(vx * vx + vz * vz);
                if (len > 0) { vx /= len; vz /= len; }
            }
        }
        int dx = (int) Math.round(vx);
        int dz = (int) Math.round(vz);
        if (dx == 0 && dz == 0) {
            // Rounding can give zero on both axes, for example vx = 0.4 and vz = 0.3; then only
            // the larger axis keeps its sign, giving dx = 1, dz = 0, and dx falls back to 1 if
            // both are exactly zero.
            dx = Math.abs(vx) >= Math.abs(vz) ? (int) Math.signum(vx) : 0;
            dz = dx == 0 ? (int) Math.signum(vz) : 0;
            if (dx == 0 && dz == 0) dx = 1;
        }
        BlockPos base = this.m_20183_();
        // Tries the three blocks at feet, body and head height one step ahead in the chosen
        // direction.
        for (int yOff = 0; yOff <= 2; yOff++) {
            this.tryBreak(base.m_7918_(dx, yOff, dz));
        }
    }

    private void tryBreak(BlockPos pos) {
        BlockState state = this.m_9236_().m_8055_(pos);
        if (state.m_60795_()) return;
        // Positions whose m_60800_ value is negative are never broken.
        if (state.m_60800_(this.m_9236_(), pos) < 0.0f) return;
        // Never breaks the same four blocks that isNearPlacedTorch looks for.
        if (state.m_60713_(Blocks.f_50081_)
                || state.m_60713_(Blocks.f_50082_)
                || state.m_60713_(Blocks.f_50139_)
                || state.m_60713_(Blocks.f_50140_)) {
            return;
        }
        if (state.m_60713_(Blocks.f_50752_)
                || state.m_60713_(Blocks.f_50080_)
                || state.m_60713_(Blocks.f_50723_)
                || state.m_60713_(Blocks.f_220863_)) {
            return;
        }
        // Blocks in the f_13030_ tag can be broken only in a dimension whose id contains
        // "mansion_dim".
        if (state.m_204336_(BlockTags.f_13030_)
                && !this.m_9236_().m_46472_().m_135782_().toString().contains("mansion_dim")) {
            return;
        }
        this.m_9236_().m_46747_(pos);
        this.m_9236_().m_46953_(pos, false, this);
    }

    private boolean isNearPlacedTorch() {
        BlockPos pos = this.m_20183_();
        // Checks the entity's own block and its four horizontal neighbours, not diagonals or other
        // heights.
        BlockPos[] nearby = { pos, pos.m_122012_(), pos.m_122019_(), pos.m_122029_(), pos.m_122024_() };
        for (BlockPos check : nearby) {
            BlockState st = this.m_9236_().m_8055_(check);
            if (st.m_60713_(Blocks.f_50081_)
                    || st.m_60713_(Blocks.f_50082_)
                    || st.m_60713_(Blocks.f_50139_)
                    || st.m_60713_(Blocks.f_50140_)) {
                return true;
            }
        }
        return false;
    }

    public float getLookYaw()      { return this.f_19804_.m_135370_(LOOK_YAW); }
    public float getLookPitch()    { return this.f_19804_.m_135370_(LOOK_PITCH); }
    public float getLegAnimTime()  { return this.f_19804_.m_135370_(LEG_ANIM_TIME); }
    public boolean isAttacking()   { return this.f_19804_.m_135370_(IS_ATTACKING); }
    public boolean isEnraged()     { return this.f_19804_.m_135370_(IS_ENRAGED); }

    @Override
    protected SoundEvent m_7515_() { return null; }

    @Override
    protected SoundEvent m_7975_(DamageSource src) {
        // Falls back to null when the BYETINA sound is not present.
        return soundsreg.BYETINA.isPresent() ? soundsreg.BYETINA.get() : null;
    }

    @Override
    protected SoundEvent m_5592_() {
        return soundsreg.BYETINA.isPresent() ? soundsreg.BYETINA.get() : null;
    }

    @Override
    protected void m_7355_(BlockPos pos, BlockState state) { }

    @Override
    public boolean m_6785_(double distance) { return false; }

    @Override
    public boolean m_6094_() { return false; }

    @Override
    public boolean m_142535_(float dist, float mult, DamageSource src) { return false; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only warmupTicks is persisted; the state, counters and cooldowns start fresh after
        // loading.
        tag.m_128405_("WarmupTicks", this.warmupTicks);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.warmupTicks = tag.m_128451_("WarmupTicks");
    }
}
