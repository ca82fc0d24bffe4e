package com.valmeria.archivist.entity.type;

import com.valmeria.archivist.client.ArchivistHud;
import com.valmeria.archivist.dimension.dimmusic;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Immobile, undamageable entity that drives the Archivist sequence. The flags and the frozen-speed
 * map are static, so every dragon in every level shares them. Whichever dragon finishes or is
 * removed first clears them for all.
 */
public class archivistdragon extends PathfinderMob implements GeoEntity {

	// --- Animation ---
	private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.dragon.idle");
	private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

	// --- Rise state — client reads this to fade in over time ---
	private static final int RISE_FADE_TICKS = 30; // 1.5 seconds fade in
	/**
	 * Not synced or saved directly. Each side computes it from its own ticksAlive, and m_7378_
	 * rebuilds it from the tag.
	 */
	public float riseAlpha = 0.0f; // 0.0 = invisible, 1.0 = fully visible
	private int ticksAlive = 0;

	// --- Dialogue proximity ---
	private static final double DIALOGUE_RADIUS = 64.0;

	// How often to refresh speed freeze — every 5 ticks instead of every tick
	private static final int FREEZE_REFRESH_INTERVAL = 5;

	// --- Dialogue state flags ---
	public static volatile boolean isActive = false; // CLIENT: sequence in progress
	public static volatile boolean isActiveServer = false; // SERVER: sequence in progress

	// Stale timeout — fallback in case the sequence is never cleanly ended.
	private static volatile long lastActiveConfirmedMs = 0L;
	/**
	 * 15,000 ms is about 300 ticks at 20 ticks/sec. Both stamps are refreshed every tick while a
	 * dragon ticks, so the timeout only fires after ticks stop arriving.
	 */
	private static final long ACTIVE_STALE_TIMEOUT_MS = 15_000L;

	// Same stale timeout logic applied to isActiveServer on the server side,
	// in case the dragon disappears without clearing the flag.
	private static volatile long lastActiveServerConfirmedMs = 0L;

	// Stores each affected player's original MOVEMENT_SPEED so it can be restored
	// when the dragon explodes or is removed.
	private static final Map<UUID, Double> frozenSpeeds = new ConcurrentHashMap<>();

	// --- Synced explosion progress — server writes 0.0→1.0, client reads it ---
	// -1.0 = not exploding. Any value 0.0–1.0 = mid-explosion progress.
	private static final EntityDataAccessor<Float> SYNCED_EXPLOSION_PROGRESS =
			SynchedEntityData.m_135353_(archivistdragon.class, EntityDataSerializers.f_135029_);

	@Override
	protected void m_8097_() {
		super.m_8097_();
		// -1 keeps "not exploding" apart from progress 0. The client's finished test is >= 1.0, so
		// -1 counts as still running.
		this.f_19804_.m_135372_(SYNCED_EXPLOSION_PROGRESS, -1.0f); // -1 = not exploding
	}

	public float getExplosionProgress() {
		return this.f_19804_.m_135370_(SYNCED_EXPLOSION_PROGRESS);
	}

	// How long the explosion animation runs before the entity discards
	private static final int EXPLOSION_DURATION_TICKS = 20;

	// --- Explosion state ---
	// exploding = true → entity discards after EXPLOSION_DURATION_TICKS
	private boolean exploding = false;
	/**
	 * Neither this nor exploding is written to the tag. A dragon reloaded mid-explosion comes back
	 * not exploding, with progress read from the synced field.
	 */
	private int explosionTicksElapsed = 0;

	public archivistdragon(EntityType<? extends PathfinderMob> type, Level level) {
		super(type, level);
		this.m_20331_(true); // ✅ Cannot be damaged
		this.m_21557_(true); // ✅ Prevents wandering — dragon is immobile by design
		this.m_20225_(true); // ✅ Floats in the air
		this.m_21530_(); // ✅ Never despawns naturally
	}

	public static AttributeSupplier.Builder createAttributes() {
		return PathfinderMob.m_21552_()
				.m_22268_(Attributes.f_22276_, 2000.0)
				.m_22268_(Attributes.f_22279_, 0.0); // Zero — immobile
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		return false; // All damage is ignored
	}

	@Override
	public boolean m_6673_(DamageSource source) {
		return true; // Invulnerable to every damage source
	}

	// --- Tick ---
	@Override
	public void m_8119_() {
		super.m_8119_();

		// --- Increment rise timer so client can compute riseAlpha ---
		if (ticksAlive < RISE_FADE_TICKS) {
			ticksAlive++;
			// Example: ticksAlive 15 gives 15 / 30 = 0.5. Once ticksAlive reaches 30 this block
			// stops running and the value stays at 1.0.
			riseAlpha = Math.min(1.0f, (float) ticksAlive / RISE_FADE_TICKS);
		}

		// --- Server: count down explosion timer then discard ---
		// Also push explosion progress onto the synced field so the client can
		// read it via getExplosionProgress().
		if (exploding) {
			explosionTicksElapsed++;
			// Example: tick 10 of 20 gives 0.5. The clamp holds it at 1.0 on any tick past the
			// duration.
			float progress = Math.min(1.0f, (float) explosionTicksElapsed / EXPLOSION_DURATION_TICKS);
			this.f_19804_.m_135381_(SYNCED_EXPLOSION_PROGRESS, progress);

			// Only the server discards. Players inside the box are restored here, any other online
			// player with a saved speed on removal, and each saved speed is removed as it is used.
			if (!this.m_9236_().m_5776_() && explosionTicksElapsed >= EXPLOSION_DURATION_TICKS) {
				isActiveServer = false;
				this.m_9236_()
						.m_6443_(ServerPlayer.class, this.m_20191_().m_82400_(DIALOGUE_RADIUS), p -> true)
						.forEach(player -> {
							AttributeInstance attr = player.m_21051_(Attributes.f_22279_);
							if (attr != null) {
								Double original = frozenSpeeds.remove(player.m_20148_());
								// 0.1 is the fallback when no original speed was recorded for this
								// player.
								attr.m_22100_(original != null ? original : 0.1);
							}
						});
				this.m_146870_();
				// Skips the rest of the tick so a discarded dragon neither re-freezes players nor
				// sets isActiveServer again.
				return;
			}
		}

		// --- Client: keep isActive alive AND drive music lock ---
		if (this.m_9236_().m_5776_()) {
			float explosionProgress = this.getExplosionProgress();
			// The client only sees the synced value, never the server's exploding flag.
			boolean explosionFinished = explosionProgress >= 1.0f;

			if (explosionFinished) {
				// Guarded so the HUD and music state are cleared once, not on every tick after the
				// explosion finishes.
				if (isActive) {
					isActive = false;
					dimmusic.archivistSequenceActive = false;
					ArchivistHud.currentLine = "";
					ArchivistHud.waitingForChoice = false;
				}
			} else {
				isActive = true;
				// HudSuppressor's stale check measures from this stamp.
				lastActiveConfirmedMs = System.currentTimeMillis();
				dimmusic.archivistSequenceActive = true;
				// Stop any playing music every tick the dragon is alive on the client.
				dimmusic.stopMusic();
			}
			// The client never reaches the server-only steps below.
			return;
		}

		// --- Server: exploding entity does nothing else ---
		// Once exploding, wait for the explosion timer above to run out.
		// No proximity freeze, no stale cleanup.
		if (exploding) return;

		// --- Server: mark sequence as active so InputLocker (same file) knows to lock
		// input ---
		// Stamp the current time so InputLocker's stale check can detect if the
		// dragon disappeared without its flag being cleared.
		isActiveServer = true;
		// Stamped on every server tick, not only on freeze ticks, so shouldBlock() never sees a
		// live dragon as stale.
		lastActiveServerConfirmedMs = System.currentTimeMillis();

		// --- Server: freeze nearby players ---
		if (this.f_19797_ % FREEZE_REFRESH_INTERVAL != 0) return;
		// Runs every 5th tick, so a player entering the box is frozen within at most 5 ticks.
		this.m_9236_()
				.m_6443_(ServerPlayer.class,
						this.m_20191_().m_82400_(DIALOGUE_RADIUS),
						p -> true)
				.forEach(player -> {
					AttributeInstance attr = player.m_21051_(Attributes.f_22279_);
					if (attr != null) {
						// putIfAbsent keeps the first recorded speed. Later refreshes would
						// otherwise store the 0.0 set here and lose the real value.
						frozenSpeeds.putIfAbsent(player.m_20148_(), attr.m_22115_());
						attr.m_22100_(0.0);
					}
				});
	}

	// Call this to trigger the explosion instead of discarding immediately.
	public void explodeAndDiscard() {
		// A second call neither restarts the 20-tick countdown nor replays the sounds.
		if (exploding) return; // already counting down — don't double-trigger
		exploding = true;
		explosionTicksElapsed = 0;
		// The dialogue is over: the input lock is released now, so an ending's teleport that
		// lands during these 20 ticks is not pinned back to the spot in front of the dragon.
		isActiveServer = false;
		// Reset synced progress to 0 — explosion is starting now
		this.f_19804_.m_135381_(SYNCED_EXPLOSION_PROGRESS, 0.0f);

		// Sounds are played only when the level is a ServerLevel.
		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			serverLevel.m_5594_(null, this.m_20183_(),
					SoundEvents.f_11913_, SoundSource.HOSTILE, 2.0f, 1.4f);
			serverLevel.m_5594_(null, this.m_20183_(),
					SoundEvents.f_11738_, SoundSource.HOSTILE, 1.5f, 1.0f);
		}
	}

	// --- Removal cleanup ---
	// Clears the client-side sequence state and, on the server, restores any
	// players still frozen, so removals outside the explosion path leave nothing
	// stuck.
	@Override
	public void m_142687_(Entity.RemovalReason reason) {
		// Runs for every removal reason, not only after the explosion, so the HUD and music never
		// stay locked.
		if (this.m_9236_().m_5776_()) {
			isActive = false;
			dimmusic.archivistSequenceActive = false;
			ArchivistHud.currentLine = "";
			ArchivistHud.waitingForChoice = false;
		}

		if (!this.m_9236_().m_5776_()) {
			// The dragon is gone — clear the active flag so the server stops
			// locking player input.
			isActiveServer = false;

			// Restore anyone still frozen
			this.m_9236_()
					.m_6443_(ServerPlayer.class,
							this.m_20191_().m_82400_(DIALOGUE_RADIUS),
							p -> true)
					.forEach(player -> {
						AttributeInstance attr = player.m_21051_(Attributes.f_22279_);
						if (attr != null) {
							// Same restore as the explosion path. If that path already ran, the
							// map holds nothing for these players, so they get the 0.1 fallback.
							Double original = frozenSpeeds.remove(player.m_20148_());
							attr.m_22100_(original != null ? original : 0.1);
						}
					});
			// Then any online player outside the box who still has a saved speed.
			MinecraftServer server = this.m_9236_().m_7654_();
			if (server != null) {
				frozenSpeeds.forEach((uuid, original) -> {
					ServerPlayer away = server.m_6846_().m_11259_(uuid);
					if (away != null) {
						AttributeInstance attr = away.m_21051_(Attributes.f_22279_);
						if (attr != null) {
							attr.m_22100_(original);
						}
						frozenSpeeds.remove(uuid);
					}
				});
			}
		}
		super.m_142687_(reason);
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		tag.m_128405_("ticksAlive", ticksAlive);
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		ticksAlive = tag.m_128451_("ticksAlive");
		// Recomputed so a reloaded dragon does not fade in again. A saved value of 30 gives 1.0 at
		// once.
		riseAlpha = Math.min(1.0f, (float) ticksAlive / RISE_FADE_TICKS);
	}

	// --- GeckoLib ---
	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
		// Transition 0 switches straight to the looping idle with no blend.
		registrar.add(new AnimationController<>(this, "main", 0, state -> state.setAndContinue(IDLE)));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return geoCache;
	}

	// --- Geo Model ---
	public static class Model extends DefaultedEntityGeoModel<archivistdragon> {
		public Model() {
			super(ResourceLocation.fromNamespaceAndPath("archivist", "dragon"));
		}
	}

	// --- Server-side input lock ---
	// While the sequence is active, jump, attack and interact are blocked for the
	// players a dragon has frozen, and each of them is pinned to where they stood
	// when the lock began.
	@Mod.EventBusSubscriber(modid = "archivist")
	public static class InputLocker {

		// Server-side stale guard. If isActiveServer has not been confirmed for
		// longer than ACTIVE_STALE_TIMEOUT_MS, the flag is cleared so input
		// locking can't stay stuck forever.
		private static boolean shouldBlock(Entity entity) {
			// A zero stamp means the server side never confirmed, so the timeout is not applied.
			if (!isActiveServer) return false;
			// The stale reset lives here, so any handler calling shouldBlock() can clear a stuck
			// flag.
			if (lastActiveServerConfirmedMs != 0L
					&& System.currentTimeMillis() - lastActiveServerConfirmedMs
							> ACTIVE_STALE_TIMEOUT_MS) {
				// Dragon is gone and the flag wasn't cleared — reset it here
				// so the next shouldBlock() call returns false immediately.
				isActiveServer = false;
				return false;
			}
			// Only players a dragon has frozen are locked; those far away or in another
			// dimension keep their input.
			return frozenSpeeds.containsKey(entity.m_20148_());
		}

		// Each player's pinned position while input is blocked.
		private static final Map<UUID, Vec3> pinnedPositions =
				new ConcurrentHashMap<>();

		@SubscribeEvent
		public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
			// Restore the saved speed before the player is saved on logout.
			Double original = frozenSpeeds.remove(event.getEntity().m_20148_());
			if (original == null) return;
			AttributeInstance attr = event.getEntity().m_21051_(Attributes.f_22279_);
			if (attr != null) {
				attr.m_22100_(original);
			}
		}

		@SubscribeEvent
		public static void onJump(LivingEvent.LivingJumpEvent event) {
			if (!shouldBlock(event.getEntity())) return;
			if (!(event.getEntity() instanceof ServerPlayer)) return;
			// Drop the vertical component so the jump has no effect.
			event.getEntity().m_20256_(
					event.getEntity().m_20184_().m_82542_(1.0, 0.0, 1.0));
		}

		@SubscribeEvent
		public static void onAttack(AttackEntityEvent event) {
			if (!shouldBlock(event.getEntity())) return;
			if (!(event.getEntity() instanceof ServerPlayer)) return;
			event.setCanceled(true);
		}

		@SubscribeEvent
		public static void onInteract(PlayerInteractEvent event) {
			if (!shouldBlock(event.getEntity())) return;
			if (!(event.getEntity() instanceof ServerPlayer)) return;
			event.setCanceled(true);
		}

		// --- Player tick: position pin ---
		@SubscribeEvent
		public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
			// Runs after the player's own tick, so movement from that tick is undone before the
			// next one.
			if (event.phase != TickEvent.Phase.END) return;
			if (!(event.player instanceof ServerPlayer player)) return;

			if (!shouldBlock(player)) {
				// Dropping the pin lets the next sequence pin the player where they then stand.
				pinnedPositions.remove(player.m_20148_());
				return;
			}

			// --- Halt player movement completely ---
			// Pin the player to where they were on the first blocked tick. If
			// they've moved more than a tiny threshold, teleport them back.
			// Velocity is zeroed every tick so no inertia carries them.
			Vec3 pinned = pinnedPositions.computeIfAbsent(player.m_20148_(), uuid -> player.m_20182_());
			player.m_20256_(Vec3.f_82478_);

			// Teleport back if they've drifted.
			if (player.m_20182_().m_82557_(pinned) > 0.0001) {
				player.m_6021_(pinned.f_82479_, pinned.f_82480_, pinned.f_82481_);
			}

			// Clear fall distance so fall damage doesn't accumulate while frozen.
			player.f_19789_ = 0.0f;
		}
	}

	// --- Client-side HUD suppressor ---
	// Cancels the vanilla HUD overlays while the Archivist sequence is active.
	@OnlyIn(Dist.CLIENT)
	@Mod.EventBusSubscriber(modid = "archivist", value = Dist.CLIENT)
	public static class HudSuppressor {
		@SubscribeEvent
		public static void onPreRenderOverlay(RenderGuiOverlayEvent.Pre event) {
			// Nothing to suppress when no sequence is active — exit immediately
			// so the HUD is not touched at all during normal play.
			if (!isActive) return;

			// --- Stale cleanup ---
			// If isActive has not been confirmed for longer than
			// ACTIVE_STALE_TIMEOUT_MS, reset the sequence state so the HUD and
			// music are not stuck.
			if (lastActiveConfirmedMs != 0L
					&& System.currentTimeMillis() - lastActiveConfirmedMs > ACTIVE_STALE_TIMEOUT_MS) {
				isActive = false;
				dimmusic.archivistSequenceActive = false; // unlock music
				// Clear HUD text state so the next sequence starts clean
				ArchivistHud.currentLine = "";
				ArchivistHud.waitingForChoice = false;
				return;
			}

			NamedGuiOverlay overlay = event.getOverlay();

			// Cancel the vanilla HUD overlays.
			if (overlay == VanillaGuiOverlay.HOTBAR.type() ||
					overlay == VanillaGuiOverlay.PLAYER_HEALTH.type() ||
					overlay == VanillaGuiOverlay.ARMOR_LEVEL.type() ||
					overlay == VanillaGuiOverlay.FOOD_LEVEL.type() ||
					overlay == VanillaGuiOverlay.EXPERIENCE_BAR.type() ||
					overlay == VanillaGuiOverlay.CROSSHAIR.type() ||
					overlay == VanillaGuiOverlay.AIR_LEVEL.type()) {
				event.setCanceled(true);
			}
		}
	}
}
