/*
 * A pathfinding mob tied to one player by UUID that, on the server, moves through four timed
 * states: wandering to random nearby points, turning to face that player, placing a block on
 * nearby soil, and running a growth routine on blocks below it. The UUID is kept in a field and
 * copied into a synced string entry so clients can recover it; it is also saved under "TargetUUID"
 * and sent with the spawn data. serverTick runs only server-side and does nothing while
 * mirrorpossessionmanager reports this entity as possessed. It calls m_146870_ once the target has
 * been missing for more than NO_TARGET_GRACE ticks. On m_6667_ a task set 100 server ticks ahead
 * spawns two new instances aimed at the same player.
 */
package com.valmeria.archivist.entity.separateones;

import com.valmeria.archivist.entity.entitiesreg;
import com.valmeria.archivist.events.skinwalker.mirrorpossessionmanager;
import com.valmeria.archivist.soundsreg;

import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class mirror extends PathfinderMob implements IEntityAdditionalSpawnData {

    private static final Logger LOGGER = LogManager.getLogger("mirror");

    /**
     * Synced copy of the target UUID as text. m_8097_ sets it to an empty string, which
     * getTargetPlayerUUID treats as having no target.
     */
    private static final EntityDataAccessor<String> TARGET_UUID =
            SynchedEntityData.m_135353_(mirror.class, EntityDataSerializers.f_135030_);

    /**
     * Arm-swing progress, set to 1.0 by triggerArmSwing and lowered by 1/ATTACK_ANIM_DURATION each
     * server tick until it reaches 0; m_21324_ returns it.
     */
    private static final EntityDataAccessor<Float> MIRROR_ATTACK_ANIM =
            SynchedEntityData.m_135353_(mirror.class, EntityDataSerializers.f_135029_);

    private static final EntityDataAccessor<Boolean> MIRROR_IS_CROUCHING =
            SynchedEntityData.m_135353_(mirror.class, EntityDataSerializers.f_135035_);

    /**
     * PLANTING and BONEMEAL each call enterState(WANDERING) in the same tick they run, so their
     * stateTimer values never end them; serverTick also skips pickNextState for those two states.
     */
    private enum MirrorState {
        WANDERING,
        PLANTING,
        BONEMEAL,
        STARING
    }

    private MirrorState mirrorState = MirrorState.WANDERING;
    private int stateTimer = 0;

    /**
     * Absolute X/Z goal chosen by pickNewWanderTarget, 4 to 10 blocks from where the mob stood
     * when it was picked.
     */
    private double wanderTargetX = 0;
    private double wanderTargetZ = 0;

    /**
     * Per-action data; enterState clears both on every state change.
     */
    private BlockPos actionTarget = null;
    private boolean actionDone = false;

    private static final int ATTACK_ANIM_DURATION = 10;
    private int attackAnimTick = 0;

    private int footstepCooldown = 0;
    private static final Random RAND = new Random();

    /**
     * Cached target. It stays null until setTargetPlayer, m_7378_ or readSpawnData sets it, or
     * until getTargetPlayerUUID parses it from the synced entry.
     */
    private UUID targetPlayerUUID = null;

    /**
     * Counts consecutive server ticks with no UUID or with no matching player in the level. It
     * resets to 0 as soon as the player is found.
     */
    private int noTargetTicks = 0;
    private static final int NO_TARGET_GRACE = 60;

    public mirror(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_274367_(1.0f);
        LOGGER.info("[Mirror] Entity constructed, isClient={}", level.m_5776_());
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.25);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(TARGET_UUID, "");
        this.f_19804_.m_135372_(MIRROR_ATTACK_ANIM, 0.0f);
        this.f_19804_.m_135372_(MIRROR_IS_CROUCHING, false);
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // Only the server sets health to m_21233_ and starts wandering. The first wander target is
        // measured from the position the entity has at this point.
        if (!this.m_9236_().m_5776_()) {
            this.m_21153_(this.m_21233_());
            enterState(MirrorState.WANDERING);
        }
    }

    /**
     * partialTick is ignored; the synced value already carries the swing progress.
     */
    public float m_21324_(float partialTick) {
        return this.f_19804_.m_135370_(MIRROR_ATTACK_ANIM);
    }

    public boolean m_6047_() {
        return this.f_19804_.m_135370_(MIRROR_IS_CROUCHING);
    }

    /**
     * Writes both the field and the synced entry so that client copies can rebuild the target
     * through getTargetPlayerUUID.
     */
    public void setTargetPlayer(Player player) {
        this.targetPlayerUUID = player.m_20148_();
        this.f_19804_.m_135381_(TARGET_UUID, player.m_20148_().toString());
    }

    public UUID getTargetPlayerUUID() {
        // Parses the synced text on demand. A malformed string is ignored and the field stays
        // null, so the parse is tried again on the next call.
        if (this.targetPlayerUUID == null) {
            String s = this.f_19804_.m_135370_(TARGET_UUID);
            if (!s.isEmpty()) {
                try { this.targetPlayerUUID = UUID.fromString(s); }
                catch (IllegalArgumentException ignored) {}
            }
        }
        return this.targetPlayerUUID;
    }

    @Override
    public void m_8119_() {
        this.f_19867_ = this.f_19787_;
        super.m_8119_();
        if (!this.m_9236_().m_5776_()) {
            serverTick();
        }
    }

    private void serverTick() {
        // While possessed, the whole tick is skipped: timers, noTargetTicks and state actions all
        // pause.
        if (mirrorpossessionmanager.isPossessed(this.m_20148_())) return;

        UUID uuid = getTargetPlayerUUID();
        if (uuid == null) {
            // For example, after 61 consecutive ticks with no target, noTargetTicks becomes 61,
            // which is above 60, and m_146870_ is called.
            if (++noTargetTicks > NO_TARGET_GRACE) this.m_146870_();
            return;
        }

        Player targetPlayer = null;
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            targetPlayer = serverLevel.m_46003_(uuid);
        }

        if (targetPlayer == null) {
            if (++noTargetTicks > NO_TARGET_GRACE) this.m_146870_();
            return;
        }
        noTargetTicks = 0;

        // After a swing, attackAnimTick goes 10→9, so the synced value becomes 0.9, then 0.8, and
        // so on, reaching 0.0 on the tenth tick.
        if (this.attackAnimTick > 0) {
            this.attackAnimTick--;
            this.f_19804_.m_135381_(MIRROR_ATTACK_ANIM, this.attackAnimTick / (float) ATTACK_ANIM_DURATION);
        }

        // The timer counts down in every state. A new state is rolled only from WANDERING or
        // STARING, once it reaches zero or below.
        this.stateTimer--;
        if (this.stateTimer <= 0 && mirrorState != MirrorState.PLANTING && mirrorState != MirrorState.BONEMEAL) {
            pickNextState();
        }

        // Footsteps can play only in WANDERING, only when the cooldown is 0, with a 1-in-200
        // chance per tick, and only while isPlayerLookingAtMirror is false. The pitch is between
        // 0.85 and 1.15, and the next cooldown is 80 to 159 ticks.
        if (this.footstepCooldown > 0) {
            this.footstepCooldown--;
        } else if (mirrorState == MirrorState.WANDERING && RAND.nextInt(200) == 0 && !isPlayerLookingAtMirror(targetPlayer)) {
            if (soundsreg.FOOTSTEPS != null && this.m_9236_() instanceof ServerLevel sl) {
                sl.m_5594_(null, this.m_20183_(), soundsreg.FOOTSTEPS.get(),
                        SoundSource.HOSTILE, 0.5f, 0.85f + RAND.nextFloat() * 0.3f);
            }
            this.footstepCooldown = 80 + RAND.nextInt(80);
        }

        // Runs after pickNextState, so a state entered on this tick acts right away.
        switch (mirrorState) {
            case WANDERING -> tickWandering(targetPlayer);
            case PLANTING  -> tickPlanting(targetPlayer);
            case BONEMEAL  -> tickBonemeal(targetPlayer);
            case STARING   -> tickStaring(targetPlayer);
        }
    }

    private void enterState(MirrorState next) {
        this.mirrorState = next;
        this.actionTarget = null;
        this.actionDone = false;

        switch (next) {
            case WANDERING -> {
                // WANDERING lasts 200 to 400 ticks; STARING below lasts 60 to 120.
                this.stateTimer = 200 + RAND.nextInt(201);
                pickNewWanderTarget();
                LOGGER.info("[Mirror] -> WANDERING");
            }
            case PLANTING -> {
                this.stateTimer = 60;
                LOGGER.info("[Mirror] -> PLANTING");
            }
            case BONEMEAL -> {
                this.stateTimer = 80;
                LOGGER.info("[Mirror] -> BONEMEAL");
            }
            case STARING -> {
                this.stateTimer = 60 + RAND.nextInt(61);
                LOGGER.info("[Mirror] -> STARING");
            }
        }
    }

    private void pickNextState() {
        // The roll gives WANDERING 5 of 10 outcomes, STARING 2, PLANTING 2 and BONEMEAL 1. Rolling
        // WANDERING again picks a fresh timer and wander target.
        int roll = RAND.nextInt(10);
        if (roll < 5) enterState(MirrorState.WANDERING);
        else if (roll < 7) enterState(MirrorState.STARING);
        else if (roll < 9) enterState(MirrorState.PLANTING);
        else enterState(MirrorState.BONEMEAL);
    }

    private void pickNewWanderTarget() {
        // The angle is uniform over the full circle and the distance runs from 4 to under 10
        // blocks. For example, angle 0 and distance 5 gives a target 5 blocks along +X.
        double angle = RAND.nextDouble() * Math.PI * 2;
        double dist = 4 + RAND.nextDouble() * 6;
        this.wanderTargetX = this.m_20185_() + Math.cos(angle) * dist;
        this.wanderTargetZ = this.m_20189_() + Math.sin(angle) * dist;
    }

    private void tickWandering(Player player) {
        double dx = wanderTargetX - this.m_20185_();
        double dz = wanderTargetZ - this.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);

        // Pathing uses the mob's current Y. Within 1 block of the goal it stops and picks a new
        // point. A goal it cannot reach keeps being requested until the state timer runs out.
        if (dist > 1.0) {
            this.m_21573_().m_26519_(wanderTargetX, this.m_20186_(), wanderTargetZ, 1.0D);
        } else {
            this.m_21573_().m_26573_();
            pickNewWanderTarget();
        }
    }

    private void tickPlanting(Player player) {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;

        this.m_21573_().m_26573_();

        if (actionTarget == null) {
            // Samples up to 20 random columns in the 9×9 square around the mob (offsets -4..4) at
            // its own height. A column is accepted when the block below is one of the four listed
            // soil types and the spot itself passes m_60795_.
            for (int i = 0; i < 20; i++) {
                BlockPos c = this.m_20183_().m_7918_(RAND.nextInt(9) - 4, 0, RAND.nextInt(9) - 4);
                BlockState floor = level.m_8055_(c.m_7495_());
                boolean validSoil = floor.m_60713_(Blocks.f_50440_) || floor.m_60713_(Blocks.f_50493_)
                        || floor.m_60713_(Blocks.f_50546_) || floor.m_60713_(Blocks.f_152549_);
                if (validSoil && level.m_8055_(c).m_60795_()) { actionTarget = c; break; }
            }
            // If no spot is found after 20 tries, the state is dropped without placing anything.
            if (actionTarget == null) { enterState(MirrorState.WANDERING); return; }
        }

        faceBlock(actionTarget);

        if (!actionDone) {
            level.m_7731_(actionTarget, Blocks.f_50746_.m_49966_(), 3);
            actionDone = true;
            triggerArmSwing();
            LOGGER.info("[Mirror] Planted oak sapling at {}", actionTarget);
        }

        // Placing always finishes in this single tick, so PLANTING never lasts longer than one
        // tick.
        enterState(MirrorState.WANDERING);
    }

    private void tickBonemeal(Player player) {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;

        this.m_21573_().m_26573_();

        int applied = 0;
        // Stops after 20 attempts or 4 matches. Blocks are checked one below the mob's own height.
        // applied counts matching blocks whether or not m_214148_ ran.
        for (int attempt = 0; attempt < 20 && applied < 4; attempt++) {
            // Samples at Y-1, the layer under the mob's feet, in the same 9×9 square as planting.
            BlockPos c = this.m_20183_().m_7918_(RAND.nextInt(9) - 4, -1, RAND.nextInt(9) - 4);
            BlockState bs = level.m_8055_(c);
            if (bs.m_60713_(Blocks.f_50440_) || bs.m_60713_(Blocks.f_50493_)) {
                if (bs.m_60734_() instanceof BonemealableBlock bb) {
                    if (bb.m_214167_(level, level.f_46441_, c, bs)) bb.m_214148_(level, level.f_46441_, c, bs);
                }
                applied++;
            }
        }

        // The swing and log happen only when at least one grass or dirt block was hit among the
        // samples.
        if (applied > 0) {
            triggerArmSwing();
            LOGGER.info("[Mirror] Applied bonemeal to {} blocks", applied);
        }

        enterState(MirrorState.WANDERING);
    }

    private void tickStaring(Player player) {
        this.m_21573_().m_26573_();
        double dx = player.m_20185_() - this.m_20185_();
        double dz = player.m_20189_() - this.m_20189_();
        // Yaw is atan2(-dx, dz) in degrees. For example, a player straight along +Z (dx=0, dz=5)
        // gives 0, and one along +X (dx=5, dz=0) gives -90. The yaw is reapplied to body and head
        // every tick until the state timer ends, and pitch is held at 0.
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        this.m_146922_(yaw);
        this.f_20885_ = yaw;
        this.f_20883_ = yaw;
        this.m_146926_(0.0f);
    }

    /**
     * Aims at the block's integer corner coordinates rather than its center, and leaves pitch
     * unchanged.
     */
    private void faceBlock(BlockPos target) {
        double dx = target.m_123341_() - this.m_20185_();
        double dz = target.m_123343_() - this.m_20189_();
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        this.m_146922_(yaw);
        this.f_20885_ = yaw;
        this.f_20883_ = yaw;
    }

    /**
     * Resets the countdown and sends the full value at once; serverTick then lowers it over the
     * next ATTACK_ANIM_DURATION ticks.
     */
    private void triggerArmSwing() {
        this.attackAnimTick = ATTACK_ANIM_DURATION;
        this.f_19804_.m_135381_(MIRROR_ATTACK_ANIM, 1.0f);
    }

    // True when the player's view direction points almost straight at the mirror's body center.
    private boolean isPlayerLookingAtMirror(Player player) {
        // The vector runs from the player's m_20188_ height to the mob's mid-height and is
        // normalized. Distances under 0.001 count as looking. The view vector comes from the
        // player's yaw and pitch, and a dot product above 0.97 means an angle under about 14
        // degrees.
        double dx = this.m_20185_() - player.m_20185_();
        double dy = (this.m_20186_() + this.m_20206_() * 0.5) - player.m_20188_();
        double dz = this.m_20189_() - player.m_20189_();
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len < 0.001) return true;
        dx /= len; dy /= len; dz /= len;
        float yr = (float) Math.toRadians(player.m_146908_());
        float pr = (float) Math.toRadians(player.m_146909_());
        double lx = -Math.sin(yr) * Math.cos(pr);
        double ly = -Math.sin(pr);
        double lz = Math.cos(yr) * Math.cos(pr);
        return (lx * dx + ly * dy + lz * dz) > 0.97;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return super.m_6469_(source, amount);
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (this.m_9236_().m_5776_()) return;

        ServerLevel serverLevel = (ServerLevel) this.m_9236_();
        double dx = this.m_20185_();
        double dy = this.m_20186_();
        double dz = this.m_20189_();
        // Position and target are copied before scheduling because the task runs later. Only the
        // field is read here, not the synced entry.
        UUID ownerUUID = this.targetPlayerUUID;
        // Five seconds after death, two new mirrors appear on opposite sides of the death spot.
        serverLevel.m_7654_().m_6937_(new TickTask(
                serverLevel.m_7654_().m_129921_() + 100, () -> {
                    // For i=0 the angle is 0, giving offset (+2, 0); for i=1 the angle is π,
                    // giving (-2, ≈0). The two spawns sit 4 blocks apart on the X axis. Each of
                    // them repeats this on its own death.
                    for (int i = 0; i < 2; i++) {
                        double angle = Math.PI * i;
                        double ox = Math.cos(angle) * 2.0;
                        double oz = Math.sin(angle) * 2.0;
                        mirror spawn = entitiesreg.MIRROR_ENTITY.get().m_20615_(serverLevel);
                        if (spawn != null) {
                            // The owner is looked up when the task runs. If that player is
                            // offline, the spawn has no target and, after the grace ticks,
                            // serverTick calls m_146870_ on it.
                            if (ownerUUID != null) {
                                ServerPlayer owner =
                                        serverLevel.m_7654_().m_6846_().m_11259_(ownerUUID);
                                if (owner != null) spawn.setTargetPlayer(owner);
                            }
                            spawn.m_7678_(dx + ox, dy, dz + oz, 0, 0);
                            serverLevel.m_7967_(spawn);
                        }
                    }
                }));
    }

    @Override public boolean m_6087_() { return true; }
    @Override public boolean m_6094_() { return false; }
    @Override public boolean m_6783_(double d) { return d < 4096.0; }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.m_20331_(false);
        // A malformed stored value is ignored, leaving both the field and the synced entry as they
        // were.
        if (tag.m_128441_("TargetUUID")) {
            try {
                this.targetPlayerUUID = UUID.fromString(tag.m_128461_("TargetUUID"));
                this.f_19804_.m_135381_(TARGET_UUID, tag.m_128461_("TargetUUID"));
            } catch (IllegalArgumentException ignored) {}
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Without a target no key is written, so a reload leaves the target null.
        if (this.targetPlayerUUID != null)
            tag.m_128359_("TargetUUID", this.targetPlayerUUID.toString());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public void writeSpawnData(FriendlyByteBuf buffer) {
        // One UUID is written on every path, matching the single m_130259_ read in readSpawnData,
        // so the two methods must change together.
        UUID toWrite = this.targetPlayerUUID != null ? this.targetPlayerUUID : new UUID(0, 0);
        buffer.m_130077_(toWrite);
    }

    @Override
    public void readSpawnData(FriendlyByteBuf buffer) {
        // The client takes whatever UUID arrives and stores it in both the field and the synced
        // entry.
        UUID uuid = buffer.m_130259_();
        this.targetPlayerUUID = uuid;
        this.f_19804_.m_135381_(TARGET_UUID, uuid.toString());
    }
}
