package com.valmeria.archivist.entity.type;

import com.valmeria.archivist.archivistconfig;
import com.valmeria.archivist.entity.dialogues.dogdialogue;
import com.valmeria.archivist.events.archivistplayerdata;
import com.valmeria.archivist.forgethingies;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A wolf companion bound to one player. Right-click him to talk; once he is
 * following, he paths after his owner and is carried along across dimensions.
 */
public class dogfile extends Wolf {
 /**
  * Keep this string and activeOwnerUUID in step: owner lookups only use activeOwnerUUID, so a
  * string with no parsed UUID never finds the owner.
  */
 private String activePlayerUUID = null; // string form for nbt serialization
 // cached UUID form of activePlayerUUID
 private UUID activeOwnerUUID = null;
 private boolean following = false;
 private int ticksAway = 0;
 private static final int FOLLOW_DISTANCE = 4;
 /**
  * While following with the owner not found, 600 consecutive ticks (30 seconds at 20 ticks per
  * second) make the dog lost.
  */
 private static final int LOSS_TICKS = 600;

 // re-path toward the owner only every N ticks instead of every tick.
 private static final int FOLLOW_REPATH_INTERVAL = 10;
 private int followRepathTimer = 0;

 // consecutive ticks spent in a different dimension from the owner while following.
 private int staleDimensionTicks = 0;

 // reverse index: ownerUUID → set of dog entities currently following that player.
 private static final Map<UUID, Set<dogfile>> FOLLOWING_BY_OWNER = new ConcurrentHashMap<>();

 /** returns all loaded dog entities currently following the given player. */
 public static List<dogfile> getFollowingDogs(UUID ownerUUID) {
 // Each set holds live entity references until unregisterFollowing removes them, so every path
 // that stops following must call it.
 Set<dogfile> set = FOLLOWING_BY_OWNER.get(ownerUUID);
 if (set == null) return List.of();
 // snapshot — callers should not hold a live reference into the registry
 return new ArrayList<>(set);
 }

 // register this dog as the one following ownerUUID, both here and in forgethingies.
 private void registerFollowing(UUID ownerUUID) {
 // A concurrent key set lets the loop below discard entities and the removeIf run without a
 // ConcurrentModificationException.
 Set<dogfile> set = FOLLOWING_BY_OWNER.computeIfAbsent(ownerUUID, k -> ConcurrentHashMap.newKeySet());
 // evict any other live dog entity this owner previously registered.
 for (dogfile other : set) {
 if (other != this) discardStaleDuplicate(other);
 }
 // Needed because a discarded duplicate has its owner cleared first, so it never removes itself
 // from this set.
 set.removeIf(d -> d != this); // purge every other entry before adding `this`
 set.add(this);
 // forgethingies tracks the single canonical dog for a player; if the previous
 // one differs from this dog, discard it.
 UUID previousDogUUID = forgethingies.registerDog(ownerUUID, this.m_20148_());
 // registerDog reports the dog previously recorded for the owner, so a different UUID there means
 // an older dog may still exist.
 if (previousDogUUID != null && !previousDogUUID.equals(this.m_20148_())
 && m_9236_() instanceof ServerLevel sl) {
 // The lookup covers this dog's level only, so an older dog in another dimension is not found
 // here.
 Entity previousEntity = sl.m_8791_(previousDogUUID);
 if (previousEntity instanceof dogfile staleDog) discardStaleDuplicate(staleDog);
 }
 }

 // silently discard a duplicate dog entity — clears follow state first.
 private static void discardStaleDuplicate(dogfile stale) {
 try {
 // Dead or already removed entities are skipped, and any exception is swallowed so that
 // registration of the new dog still completes.
 if (stale == null || !stale.m_6084_() || stale.m_213877_()) return;
 // Clearing the owner first makes the stale dog's unregisterFollowing return at once, so it cannot
 // drop the owner's set from the map while registerFollowing is filling it.
 stale.following = false;
 stale.activeOwnerUUID = null;
 stale.activePlayerUUID = null;
 stale.m_146870_();
 } catch (Exception ignored) {}
 }

 // remove this dog from the following registry + forgethingies.
 // the flag guards the removal hook against running twice.
 private boolean unregisterFollowingDone = false;
 private void unregisterFollowing() {
 // Callers must run this before clearing activeOwnerUUID, or the entry stays in both registries.
 if (activeOwnerUUID == null) return; // was never registered
 UUID ownerUUID = activeOwnerUUID;
 try {
 Set<dogfile> set = FOLLOWING_BY_OWNER.get(ownerUUID);
 if (set != null) {
 set.remove(this);
 // The two-argument remove only drops the set if it is still the one mapped, so a set created by a
 // concurrent registration survives.
 if (set.isEmpty()) FOLLOWING_BY_OWNER.remove(ownerUUID, set);
 }
 } finally {
 // clear forgethingies only if it still maps the owner to this entity.
 try {
 // Another dog may have become the owner's canonical one since, and its mapping must not be
 // removed.
 UUID mapped = forgethingies.playerToDogEntity.get(ownerUUID);
 if (this.m_20148_().equals(mapped)) forgethingies.unregisterDog(ownerUUID);
 } catch (Exception ignored) {}
 }
 }

 @Override
 public void m_142687_(Entity.RemovalReason reason) {
 // The flag is never reset, so the hook unregisters at most once per entity.
 if (!unregisterFollowingDone) {
 unregisterFollowingDone = true;
 try { unregisterFollowing(); } catch (Exception ignored) {}
 }
 super.m_142687_(reason);
 }

 public dogfile(EntityType<? extends Wolf> type, Level level) {
 super(type, level);
 m_21837_(true);
 m_21839_(true);
 m_6593_(Component.m_237113_("dog"));
 m_20340_(false);
 m_20331_(true);
 }

 /**
  * Starts from Wolf's attribute set and overrides two of its values.
  */
 public static AttributeSupplier.Builder m_30425_() {
 return Wolf.m_30425_()
 .m_22268_(Attributes.f_22276_, 100.0)
 .m_22268_(Attributes.f_22279_, 0.35);
 }

 @Override
 public boolean m_6469_(DamageSource source, float amount) {
 // he's immortal. he's a good boy.
 return false;
 }

 @Override
 public void m_6074_() {
 // a following dog is lost instead of dying.
 if (!m_9236_().f_46443_ && following) {
 handleDogLost();
 return;
 }
 // Reached only on the client or when not following, because handleDogLost discards a following
 // dog instead.
 super.m_6074_();
 }

 @Override
 public void m_21839_(boolean sit) {
 // never let him be ordered to sit while following.
 if (following && sit) return;
 super.m_21839_(sit);
 }

 // ── chat-mode following (wolffile) ────────────────────────────────────────

 public void setFollowingFromChat(ServerPlayer player) {
 // Both owner fields are set before registerFollowing, which keys the registry on the UUID.
 this.activePlayerUUID = player.m_20149_();
 this.activeOwnerUUID = player.m_20148_();
 m_7105_(true);
 m_21816_(player.m_20148_());
 m_30397_(DyeColor.RED);
 following = true;
 super.m_21839_(false);
 m_21837_(false);
 m_20124_(Pose.STANDING);
 ticksAway = 0;
 registerFollowing(player.m_20148_());
 archivistplayerdata data = archivistplayerdata.get(player);
 if (data != null) {
 data.setStoryFlag("dog_following", true);
 }
 }

 public boolean isFollowing() { return following; }
 public String getActivePlayerUUID() { return activePlayerUUID; }

 // game time and target of the last cross-dimension transfer — avoids repeating
 // the transfer within the same tick.
 private long lastTransferGameTime = -1L;
 private ResourceKey<Level> lastTransferDimension = null;

 // move the dog to the owner's position, transferring dimensions if needed.
 public void teleportWithOwner(ServerPlayer owner) {
 ServerLevel ownerLevel = (ServerLevel) owner.m_9236_();
 if (this.m_9236_() == ownerLevel) {
 // same dimension, normal teleport
 m_6021_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
 ticksAway = 0;
 } else {
 // cross-dimension: transfer at most once per tick to the same dimension.
 long now = ownerLevel.m_46467_();
 // For example, two calls at game time 500 into the same dimension: the second one returns here.
 if (lastTransferGameTime == now && ownerLevel.m_46472_().equals(lastTransferDimension)) return;
 lastTransferGameTime = now;
 lastTransferDimension = ownerLevel.m_46472_();
 this.m_264318_(ownerLevel, owner.m_20185_(), owner.m_20186_(), owner.m_20189_(), Set.of(), this.m_146908_(), this.m_146909_());
 ticksAway = 0;
 }
 }

 @Override
 public void m_8119_() {
 super.m_8119_();
 if (!m_9236_().f_46443_) {
 // ── void rescue ───────────────────────────────────────────────────────
 // if the dog has fallen below the world floor, pull him back to his owner.
 if (m_20186_() < m_9236_().m_141937_() && activeOwnerUUID != null && m_9236_() instanceof ServerLevel sl) {
 MinecraftServer server = sl.m_7654_();
 ServerPlayer owner = server.m_6846_().m_11259_(activeOwnerUUID);
 if (owner != null) teleportWithOwner(owner);
 }

 // keep him sitting and still while not following.
 if (!following) {
 m_21837_(true);
 this.m_21839_(true);
 m_20256_(Vec3.f_82478_);
 }

 if (activePlayerUUID != null) {
 ServerPlayer owner = findOwner();
 if (owner != null) {
 // dialogue ticks regardless of how far the dog is from the player.
 long gameTime = m_9236_().m_46467_();
 Component msg = dogdialogue.tickDialogue(this, owner, gameTime);
 if (msg != null) {
 owner.m_213846_(Component.m_237113_("\u00a76dog: \u00a7f").m_7220_(msg));
 }

 if (following) {
 // The loss counter resets only while the owner is online, so losing the dog needs 600
 // uninterrupted offline ticks.
 ticksAway = 0;
 // stand up if something left him sitting while following
 if (m_21825_()) m_21837_(false);
 super.m_21839_(false);
 if (this.m_20089_() != Pose.STANDING) this.m_20124_(Pose.STANDING);
 if (m_9236_() != owner.m_9236_()) {
 // owner is in another dimension: stop pathing, and after a few
 // ticks of mismatch transfer him to the owner.
 followRepathTimer = 0;
 m_21573_().m_26573_();
 // Transfers on the third consecutive mismatched tick, then the counter starts again from zero.
 if (++staleDimensionTicks > 2) {
 staleDimensionTicks = 0;
 teleportWithOwner(owner);
 }
 // Ends the tick here, so no same-dimension pathing runs against an owner in another level.
 return;
 }
 // same dimension: reset mismatch counter and follow normally.
 staleDimensionTicks = 0;
 double dist = this.m_20270_(owner);
 if (dist > FOLLOW_DISTANCE) {
 // repath every FOLLOW_REPATH_INTERVAL ticks, or at once when
 // navigation has gone idle.
 if (++followRepathTimer >= FOLLOW_REPATH_INTERVAL || m_21573_().m_26571_()) {
 followRepathTimer = 0;
 m_21573_().m_5624_(owner, 1.2);
 }
 } else {
 followRepathTimer = 0;
 m_21573_().m_26573_();
 }
 } else {
 // plead with me louder
 double dist = this.m_20270_(owner);
 // A 0.005 chance per tick within 20 blocks averages one sound every 200 ticks.
 if (dist < 20 && this.m_217043_().m_188501_() < 0.005F) {
 m_5496_(SoundEvents.f_12625_, 0.5F * archivistconfig.getHostileVolume(), 1.0F);
 }
 }
 } else if (following) {
 // Owner not found while following: count toward LOSS_TICKS.
 ticksAway++;
 if (ticksAway >= LOSS_TICKS) {
 handleDogLost();
 }
 }
 }
 }
 }

 private void handleDogLost() {
 // remove from following registry BEFORE clearing fields — activeOwnerUUID
 // must still be set so unregisterFollowing() can find and remove this entry.
 unregisterFollowing();
 // following must be false before the sit call below, because the overridden setter ignores
 // sitting while following.
 following = false;
 ticksAway = 0;
 m_21837_(true);
 m_21839_(true);
 // Still works after unregisterFollowing, which leaves activeOwnerUUID set.
 ServerPlayer owner = findOwner();
 if (owner != null) {
 archivistplayerdata data = archivistplayerdata.get(owner);
 if (data != null) {
 data.setStoryFlag("dog_lost", true);
 data.setStoryFlag("dog_following", false);
 }
 owner.m_213846_(Component.m_237113_("\u00a76dog: \u00a7f..."));
 owner.m_213846_(Component.m_237113_("\u00a78[you left him behind]"));
 }
 // Any second unregister is harmless: the set removal is idempotent and the registry mapping is
 // cleared only if it still points here.
 m_146870_();
 }

 // looks up the owner by the cached activeOwnerUUID; null on the client or when offline.
 private ServerPlayer findOwner() {
 if (activeOwnerUUID == null) return null;
 if (!(m_9236_() instanceof ServerLevel sl)) return null;
 return sl.m_7654_().m_6846_().m_11259_(activeOwnerUUID);
 }

 // if another live entity in the level has this dog's UUID, discard it.
 private void discardLeftoverEntityWithSameUUID() {
 if (!(m_9236_() instanceof ServerLevel sl)) return;
 try {
 Entity existing = sl.m_8791_(this.m_20148_());
 if (existing != null && existing != this && existing.m_6084_() && !existing.m_213877_()) {
 if (existing instanceof dogfile existingDog) {
 existingDog.following = false;
 existingDog.activeOwnerUUID = null;
 existingDog.activePlayerUUID = null;
 }
 existing.m_146870_();
 }
 } catch (Exception ignored) {}
 }

 @Override
 public InteractionResult m_6071_(Player player, InteractionHand hand) {
 // Only the main-hand call is handled, so one click is not processed twice.
 if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
 // The client only acknowledges; all state changes happen on the server.
 if (m_9236_().f_46443_) return InteractionResult.SUCCESS;
 if (player instanceof ServerPlayer sp) {
 archivistplayerdata data = archivistplayerdata.get(sp);

 // after the interrogation is done, right-click toggles following.
 if (data != null && data.getStoryFlag("dog_interrogation_done")) {
 boolean wasFollowing = following;
 // Unlike the sitting branch below, this toggle leaves the dog_following story flag untouched.
 following = !following;
 m_21837_(!following);
 super.m_21839_(!following);
 if (following) {
 m_20124_(Pose.STANDING);
 activePlayerUUID = sp.m_20149_();
 activeOwnerUUID = sp.m_20148_();
 registerFollowing(sp.m_20148_());
 } else if (wasFollowing) {
 // toggled from following → sitting: remove from registry
 unregisterFollowing();
 }
 return InteractionResult.SUCCESS;
 }

 // clicking a dog that is following you makes him sit.
 if (following && sp.m_20149_().equals(activePlayerUUID)) {
 // Unregister while activeOwnerUUID is still set, then clear following so the sit call is not
 // ignored.
 unregisterFollowing();
 following = false;
 m_21837_(true);
 m_21839_(true);
 if (data != null) data.setStoryFlag("dog_following", false);
 sp.m_213846_(Component.m_237113_("\u00a76dog: \u00a7f...")
 .m_7220_(Component.m_237113_("\u00a78 (sits)")));
 return InteractionResult.SUCCESS;
 }

 if (dogdialogue.isConversationActive(sp)) {
 // conversation already running — just acknowledge
 return InteractionResult.SUCCESS;
 }

 // Whoever clicks a dog that is not following them becomes his owner, replacing any earlier one;
 // a following dog's registration moves with him.
 if (following) unregisterFollowing();
 activePlayerUUID = sp.m_20149_();
 activeOwnerUUID = sp.m_20148_();
 if (following) registerFollowing(sp.m_20148_());
 m_7105_(true);
 m_21816_(sp.m_20148_());
 m_30397_(DyeColor.RED);
 ticksAway = 0;
 dogdialogue.startOrContinue(sp, m_9236_().m_46467_());
 return InteractionResult.SUCCESS;
 }
 return InteractionResult.PASS;
 }

 @Override
 public void m_7380_(CompoundTag tag) {
 super.m_7380_(tag);
 // Only the string is saved; the UUID cache is rebuilt on load, and the repath and dimension
 // counters restart at zero.
 if (activePlayerUUID != null) tag.m_128359_("ActivePlayer", activePlayerUUID);
 tag.m_128379_("Following", following);
 tag.m_128405_("TicksAway", ticksAway);
 }

 @Override
 public void m_7378_(CompoundTag tag) {
 super.m_7378_(tag);
 if (tag.m_128441_("ActivePlayer")) {
 activePlayerUUID = tag.m_128461_("ActivePlayer");
 // restore UUID cache alongside the string
 try { activeOwnerUUID = UUID.fromString(activePlayerUUID); }
 catch (IllegalArgumentException ignored) { activeOwnerUUID = null; }
 }
 // Absent keys keep the current field values.
 if (tag.m_128441_("Following")) following = tag.m_128471_("Following");
 if (tag.m_128441_("TicksAway")) ticksAway = tag.m_128451_("TicksAway");
 // a dog loaded while following: drop any leftover entity with the same UUID
 // and register this one as the owner's dog.
 if (following && activeOwnerUUID != null) {
 discardLeftoverEntityWithSameUUID();
 registerFollowing(activeOwnerUUID);
 }
 }
}
