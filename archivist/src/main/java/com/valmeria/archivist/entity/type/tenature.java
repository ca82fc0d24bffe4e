/*
 * Runs a server-side stare reaction in each m_8119_ call. It finds the nearest player within 32
 * blocks and counts the ticks that player's look direction points at this mob. Past 100 counted
 * ticks it calls m_21391_ toward the player, and once a second counter passes 60 it keeps steering
 * its navigation three blocks straight away. Looking elsewhere drains both counters by one per
 * tick. A skin target UUID is kept separately as a synced string with a SKIN_WALKING flag; it is
 * changed through setSkinTarget or setAutoRespawning and restored from NBT.
 */
package com.valmeria.archivist.entity.type;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Tenature — a silent, invulnerable mob that never attacks.
 * When the nearest player stares at it for long enough it turns to face them
 * and eventually walks slowly away. It can also hold a skin target.
 */
public class tenature extends PathfinderMob {

    // ── Synced data ──
    private static final EntityDataAccessor<Boolean> HAS_TRIGGERED =
        SynchedEntityData.m_135353_(tenature.class, EntityDataSerializers.f_135035_);
    /**
     * Rewritten every server tick while a player is within 32 blocks; with none in range it keeps
     * its last value.
     */
    private static final EntityDataAccessor<Boolean> PLAYER_LOOKING =
        SynchedEntityData.m_135353_(tenature.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> SKIN_WALKING =
        SynchedEntityData.m_135353_(tenature.class, EntityDataSerializers.f_135035_);
    /**
     * Kept as text; getSkinTargetUUID parses it back, and setSkinTarget keeps it in step with
     * SKIN_WALKING.
     */
    private static final EntityDataAccessor<String> SKIN_TARGET =
        SynchedEntityData.m_135353_(tenature.class, EntityDataSerializers.f_135030_);

    private UUID targetPlayerUUID;
    /**
     * Not saved, so after a reload both counters restart at zero and the full stare delay must
     * build up again.
     */
    private int stareTicks = 0;
    private int disappointedTicks = 0;

    public tenature(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
            .m_22268_(Attributes.f_22276_, 20.0)   // max health
            .m_22268_(Attributes.f_22279_, 0.3)
            .m_22268_(Attributes.f_22277_, 64.0);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers take priority in the goal selector; the stare reaction in m_8119_ runs
        // outside these goals.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 16.0f));
        this.f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 0.3));
        this.f_21345_.m_25352_(3, new RandomLookAroundGoal(this));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(HAS_TRIGGERED, false);
        this.f_19804_.m_135372_(PLAYER_LOOKING, false);
        this.f_19804_.m_135372_(SKIN_WALKING, false);
        this.f_19804_.m_135372_(SKIN_TARGET, "");
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Clients skip the stare logic and see its result only through PLAYER_LOOKING.
        if (this.m_9236_().m_5776_()) return;

        // ── Stare detection ──
        Player nearest = this.m_9236_().m_45930_(this, 32.0);
        // With no player in range neither counter changes, so progress is frozen rather than lost.
        if (nearest != null) {
            boolean looking = isPlayerLookingAtMe(nearest);
            this.f_19804_.m_135381_(PLAYER_LOOKING, looking);

            if (looking) {
                // With an unbroken stare, stareTicks passes 100 on the 101st tick and
                // disappointedTicks first exceeds 60 on the 161st, when the retreat begins.
                stareTicks++;
                if (stareTicks > 100) {
                    this.m_21391_(nearest, 180.0F, 180.0F);
                    disappointedTicks++;
                    if (disappointedTicks > 60) {
                        // Walk slowly away from the player
                        Vec3 away = this.m_20182_()
                            .m_82546_(nearest.m_20182_()).m_82541_()
                            .m_82490_(3.0);
                        // Only x and z of the offset are used and y stays the mob's own: with the
                        // mob at (10, 64, 0) and the player at (0, 64, 0) the target is (13, 64,
                        // 0). The move is reissued every tick the condition holds.
                        this.m_21573_().m_26519_(
                            this.m_20185_() + away.f_82479_,
                            this.m_20186_(),
                            this.m_20189_() + away.f_82481_,
                            0.25);
                    }
                }
            } else {
                // Clamped at zero, and looking away only drains progress gradually: after 150
                // stare ticks, 10 ticks away leave stareTicks at 140 and disappointedTicks at 40.
                stareTicks = Math.max(0, stareTicks - 1);
                disappointedTicks = Math.max(0, disappointedTicks - 1);
            }
        }
    }

    private boolean isPlayerLookingAtMe(Player player) {
        Vec3 look = player.m_20154_();
        Vec3 toMe = this.m_20182_().m_82546_(player.m_20182_()).m_82541_();
        // toMe is normalized, so with a unit look vector the dot product is the cosine of the
        // angle and 0.85 accepts up to about 32 degrees.
        return look.m_82526_(toMe) > 0.85;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Ignores all damage
        return false;
    }

    @Override
    public boolean m_7327_(Entity target) {
        // Never deals melee damage
        if (this.m_9236_().m_46472_().m_135782_().m_135815_().contains("childhoodhome")) return false;
        return false;
    }

    @Override
    public boolean m_6573_(Player player) { return false; }

    // ── Skinwalking public API ──

    public boolean isSkinwalking() {
        return this.f_19804_.m_135370_(SKIN_WALKING);
    }

    public UUID getSkinTargetUUID() {
        String s = this.f_19804_.m_135370_(SKIN_TARGET);
        // Empty text and text that UUID.fromString rejects both yield null instead of an
        // exception.
        if (s == null || s.isEmpty()) return null;
        try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
    }

    public void setSkinTarget(UUID uuid) {
        // SKIN_WALKING is true exactly when a target is stored; passing null clears both together.
        this.f_19804_.m_135381_(SKIN_WALKING, uuid != null);
        this.f_19804_.m_135381_(SKIN_TARGET, uuid != null ? uuid.toString() : "");
    }

    /** Sets the player as skin target when enabled, otherwise clears it. */
    public void setAutoRespawning(ServerPlayer player, boolean enabled) {
        // A null player clears the target even when enabled is true.
        if (enabled && player != null) setSkinTarget(player.m_20148_());
        else setSkinTarget(null);
    }

    @Override
    public boolean m_8023_() { return true; }

    @Nullable
    @Override
    protected SoundEvent m_7515_() { return null; }

    @Nullable
    @Override
    protected SoundEvent m_7975_(DamageSource ds) { return null; }

    @Nullable
    @Override
    protected SoundEvent m_5592_() { return null; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("HasTriggered", this.f_19804_.m_135370_(HAS_TRIGGERED));
        if (targetPlayerUUID != null) tag.m_128362_("TargetPlayer", targetPlayerUUID);
        UUID skinUUID = getSkinTargetUUID();
        // SKIN_WALKING itself is not saved; loading rebuilds it through setSkinTarget.
        if (skinUUID != null) tag.m_128362_("SkinTarget", skinUUID);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_19804_.m_135381_(HAS_TRIGGERED, tag.m_128471_("HasTriggered"));
        if (tag.m_128403_("TargetPlayer")) this.targetPlayerUUID = tag.m_128342_("TargetPlayer");
        // Without the key, both skin fields keep their m_8097_ defaults, meaning no target.
        if (tag.m_128403_("SkinTarget")) this.setSkinTarget(tag.m_128342_("SkinTarget"));
    }
}
