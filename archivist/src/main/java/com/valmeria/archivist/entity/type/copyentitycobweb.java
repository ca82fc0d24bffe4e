/*
 * Defines a hostile copy mob with a looping GeckoLib idle or walk animation and melee targeting of
 * players, whose movement speed rises with its age. A per-entity tick counter drives a linear
 * speed ramp on each tick, and the same counter is written to and read from NBT so a reloaded copy
 * resumes at its ramped speed instead of restarting slow.
 */
package com.valmeria.archivist.entity.type;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class copyentitycobweb extends copyentitybase implements GeoEntity {

	private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("animation.copycobweb.idle");
	private static final RawAnimation WALK_ANIM = RawAnimation.begin().thenLoop("animation.copycobweb.walk");
	private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

	// Speed ramp: starts slow and rises linearly from SPEED_START to SPEED_MAX
	// over RAMP_TICKS.
	private static final float SPEED_START = 0.1f;
	private static final float SPEED_MAX = 0.55f;
	/**
	 * 20 * 60 * 3 = 3600 ticks, the point at which the ramp reaches SPEED_MAX and stops.
	 */
	private static final int RAMP_TICKS = 20 * 60 * 3; // 3 minutes at 20 ticks/sec

	// Tracks how many ticks this entity has been alive so the speed ramp survives
	// save/reload without resetting back to slow every time. Saved to NBT so the
	// copy keeps its pace even after the server restarts.
	private int aliveTicks = 0;

	public copyentitycobweb(EntityType<? extends PathfinderMob> type, Level level) {
		super(type, level);
	}

	// --- GeckoLib ---
	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
		// Walk animation while moving horizontally, idle otherwise.
		registrar.add(new AnimationController<>(this, "locomotion", 3, state -> {
			// Only horizontal velocity counts, so falling or being knocked straight up still plays
			// the idle animation; the 0.001 threshold filters out tiny drift.
			boolean moving = this.m_20184_().m_165925_() > 0.001;
			return state.setAndContinue(moving ? WALK_ANIM : IDLE_ANIM);
		}));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return geoCache;
	}

	// --- Goals ---
	// Identical hunting behavior to copyentityarrow.
	@Override
	protected void m_8099_() {
		// Lower numbers take precedence, so chasing and attacking a target overrides strolling and
		// looking around.
		this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.2D, false));
		this.f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 1.0D));
		this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8.0f));
		this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));

		this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
		this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
	}

	// --- Attributes ---
	public static AttributeSupplier.Builder createAttributes() {
		return PathfinderMob.m_21552_()
				.m_22268_(Attributes.f_22276_, 6.0D)
				.m_22268_(Attributes.f_22279_, 0.1D)
				.m_22268_(Attributes.f_22277_, 128.0D)
				.m_22268_(Attributes.f_22281_, 6.0D)
				.m_22268_(Attributes.f_22282_, 0.5D);
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		return super.m_6469_(source, amount);
	}

	// --- Speed Ramp + Tick ---
	@Override
	protected void m_8024_() {
		super.m_8024_();
		// After 3600 ticks the counter stops growing and the speed attribute is no longer written,
		// so it stays at 0.55 unless something else changes it.
		if (aliveTicks < RAMP_TICKS) {
			aliveTicks++;
			// Example: at 1800 ticks, t = 0.5 and the speed is 0.1 + 0.45 * 0.5 = 0.325; at tick 1
			// it is about 0.100125.
			float t = (float) aliveTicks / RAMP_TICKS;
			float newSpeed = SPEED_START
					+ (SPEED_MAX - SPEED_START) * t;
			this.m_21051_(Attributes.f_22279_)
					.m_22100_(newSpeed);
		}
	}

	// --- NBT Persistence ---
	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		tag.m_128405_("AliveTicks", aliveTicks);
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		// A tag without the key reads as 0, which skips the re-apply below and leaves the speed as
		// it was loaded.
		aliveTicks = tag.m_128451_("AliveTicks");
		if (aliveTicks > 0) {
			// The clamp keeps a saved count above 3600 from pushing the speed past 0.55, matching
			// the ceiling the tick ramp enforces.
			float t = Math.min(1.0f, (float) aliveTicks / RAMP_TICKS);
			float speed = SPEED_START
					+ (SPEED_MAX - SPEED_START) * t;
			this.m_21051_(Attributes.f_22279_)
					.m_22100_(speed);
		}
	}
}
