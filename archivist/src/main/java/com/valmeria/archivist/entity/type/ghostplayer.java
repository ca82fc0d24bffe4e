/*
 * A silent, undamageable wandering figure tied to one player's UUID, which is held both in a field
 * and in synced entity data so the client side can read it too. On the server each tick counts
 * lifetime and removes the entity once it reaches the maximum. The same tick swings the main arm
 * every 40 ticks and, every 100 ticks when navigation is idle, paths to a random nearby point.
 * Target, lifetime and maximum persist through the tag save and load overrides.
 */
package com.valmeria.archivist.entity.type;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Player's Shadow.
 * A silent, invulnerable copy of a player that wanders, swings its arm
 * and despawns after a fixed lifetime.
 */
public class ghostplayer extends PathfinderMob {

 /**
  * Synced string copy of the target UUID; it starts empty until setTargetPlayer or a tag load
  * writes it.
  */
 private static final EntityDataAccessor<String> TARGET_PLAYER_UUID =
 SynchedEntityData.m_135353_(ghostplayer.class, EntityDataSerializers.f_135030_);
 /**
  * Synced opacity, starting at 0.6 and kept within 0 to 1 by setOpacity.
  */
 private static final EntityDataAccessor<Float> OPACITY =
 SynchedEntityData.m_135353_(ghostplayer.class, EntityDataSerializers.f_135029_);

 /**
  * Cached form of the target; on a side that only has the synced string it is filled lazily by
  * getTargetPlayerUUID.
  */
 private UUID targetPlayerUUID;
 private int lifeTicks = 0;
 private int maxLifeTicks = 600; // 30 seconds default
 private int miningTicks = 0; // ticks since the last arm swing

 public ghostplayer(EntityType<? extends PathfinderMob> entityType, Level level) {
 super(entityType, level);
 this.m_20242_(true); // no gravity
 this.f_19794_ = true;
 this.m_21530_();
 }

 public static AttributeSupplier.Builder createAttributes() {
 return PathfinderMob.m_21552_()
 .m_22268_(Attributes.f_22276_, 20.0)
 .m_22268_(Attributes.f_22279_, 0.25)
 .m_22268_(Attributes.f_22277_, 32.0);
 }

 @Override
 protected void m_8099_() {
 this.f_21345_.m_25352_(1, new FloatGoal(this));
 this.f_21345_.m_25352_(2, new RandomStrollGoal(this, 0.3)); // slow, unnerving stroll
 this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8f));
 this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
 }

 @Override
 protected void m_8097_() {
 super.m_8097_();
 this.f_19804_.m_135372_(TARGET_PLAYER_UUID, "");
 this.f_19804_.m_135372_(OPACITY, 0.6f); // slightly transparent
 }

 public void setTargetPlayer(Player player) {
 this.targetPlayerUUID = player.m_20148_();
 this.f_19804_.m_135381_(TARGET_PLAYER_UUID, player.m_20148_().toString());
 }

 public UUID getTargetPlayerUUID() {
 // Parses the synced string once and caches it; an empty string leaves the result null, and a
 // malformed one makes UUID.fromString throw.
 if (targetPlayerUUID == null) {
 String s = this.f_19804_.m_135370_(TARGET_PLAYER_UUID);
 if (!s.isEmpty()) targetPlayerUUID = java.util.UUID.fromString(s);
 }
 return targetPlayerUUID;
 }

 /**
  * No check is made: because the tick compares with >=, a value at or below the current lifeTicks,
  * such as 0, removes the entity on its next server tick.
  */
 public void setMaxLife(int ticks) {
 this.maxLifeTicks = ticks;
 }

 @Override
 public void m_8119_() {
 super.m_8119_();
 // Lifetime, arm swings and wandering run only on the server.
 if (this.m_9236_().m_5776_()) return;

 lifeTicks++;
 // With the default 600 the entity is removed on the tick where lifeTicks reaches 600, before any
 // swing or wander that tick.
 if (lifeTicks >= maxLifeTicks) {
 this.m_146870_();
 return;
 }

 // swing the arm every 2 seconds, as if mining
 miningTicks++;
 if (miningTicks >= 40) {
 miningTicks = 0;
 this.m_6674_(InteractionHand.MAIN_HAND);
 }

 // every 5 seconds, when idle, wander to a random nearby spot
 if (f_19797_ % 100 == 0 && this.m_21573_().m_26571_()) {
 // Each offset is (r - 0.5) * 10 with r in [0, 1), spanning -5 up to just under 5 blocks, e.g. r =
 // 0.9 gives +4; the Y target stays at the current height.
 double dx = (this.f_19796_.m_188500_() - 0.5) * 10;
 double dz = (this.f_19796_.m_188500_() - 0.5) * 10;
 this.m_21573_().m_26519_(this.m_20185_() + dx, this.m_20186_(),
 this.m_20189_() + dz, 0.3);
 }
 }

 @Override
 public boolean m_6469_(DamageSource source, float amount) {
 // can't be hurt
 return false;
 }

 @Override
 public boolean m_7327_(Entity target) {
 return false;
 }

 @Override
 public boolean m_6094_() {
 return false;
 }

 @Override
 public boolean m_6573_(Player player) {
 return false;
 }

 @Override
 public boolean m_8023_() {
 return true;
 }

 public float getOpacity() {
 return this.f_19804_.m_135370_(OPACITY);
 }

 public void setOpacity(float opacity) {
 // Out-of-range input is clamped rather than rejected: 1.4 becomes 1 and -0.2 becomes 0.
 this.f_19804_.m_135381_(OPACITY, Math.max(0f, Math.min(1f, opacity)));
 }

 @Override
 @Nullable
 protected SoundEvent m_7515_() { return null; }

 @Override
 @Nullable
 protected SoundEvent m_7975_(DamageSource ds) { return null; }

 @Override
 @Nullable
 protected SoundEvent m_5592_() { return null; }

 @Override
 protected void m_7355_(BlockPos pos, BlockState state) {
 // no footsteps
 }

 @Override
 public void m_7380_(CompoundTag tag) {
 super.m_7380_(tag);
 // The target is written only when the field is set; lifeTicks is saved so a reloaded entity keeps
 // its remaining lifetime.
 if (targetPlayerUUID != null) tag.m_128362_("TargetPlayer", targetPlayerUUID);
 tag.m_128405_("LifeTicks", lifeTicks);
 tag.m_128405_("MaxLife", maxLifeTicks);
 }

 @Override
 public void m_7378_(CompoundTag tag) {
 super.m_7378_(tag);
 if (tag.m_128403_("TargetPlayer")) {
 // The loaded UUID is also pushed into synced data so clients see the restored target.
 targetPlayerUUID = tag.m_128342_("TargetPlayer");
 this.f_19804_.m_135381_(TARGET_PLAYER_UUID, targetPlayerUUID.toString());
 }
 // Missing keys leave the constructor defaults of 0 and 600.
 if (tag.m_128441_("LifeTicks")) lifeTicks = tag.m_128451_("LifeTicks");
 if (tag.m_128441_("MaxLife")) maxLifeTicks = tag.m_128451_("MaxLife");
 }
}
