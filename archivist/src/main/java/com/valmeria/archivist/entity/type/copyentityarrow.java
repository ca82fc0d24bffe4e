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

/**
 * Hostile copy whose movement speed grows with its age, tracked in aliveTicks.
 */
public class copyentityarrow extends copyentitybase implements GeoEntity {

	private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("animation.copyarrow.idle");
	private static final RawAnimation WALK_ANIM = RawAnimation.begin().thenLoop("animation.copyarrow.walk");
	private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

	// Speed ramp: starts slow and rises linearly from SPEED_START to SPEED_MAX
	// over RAMP_TICKS.
	private static final float SPEED_START = 0.1f;
	private static final float SPEED_MAX = 0.55f;
	/**
	 * 20 * 60 * 3 = 3600 ticks.
	 */
	private static final int RAMP_TICKS = 20 * 60 * 3; // 3 minutes at 20 ticks/sec

	// Tracks how many ticks this entity has been alive so the speed ramp survives
	// save/reload without resetting back to slow every time. Saved to NBT so the
	// arrow keeps its pace even after the server restarts.
	private int aliveTicks = 0;

	public copyentityarrow(EntityType<? extends PathfinderMob> type, Level level) {
		super(type, level);
	}

	// --- GeckoLib ---
	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
		// Walk animation while moving horizontally, idle otherwise.
		registrar.add(new AnimationController<>(this, "locomotion", 3, state -> {
			// The 0.001 threshold keeps the idle animation while the copy is nearly still.
			boolean moving = this.m_20184_().m_165925_() > 0.001;
			return state.setAndContinue(moving ? WALK_ANIM : IDLE_ANIM);
		}));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return geoCache;
	}

	// --- Goals ---
	// Melees the player when close and otherwise strolls and looks around.
	@Override
	protected void m_8099_() {
		// Lower numbers take priority. The melee chase uses a 1.2 multiplier on top of the ramped
		// speed.
		this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.2D, false));
		this.f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 1.0D));
		this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8.0f));
		this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));

		// Retaliate when hurt and target the nearest player.
		this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
		this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
	}

	// --- Attributes ---
	// Starts slow; m_8024_() ramps movement speed up toward SPEED_MAX over time.
	public static AttributeSupplier.Builder createAttributes() {
		return PathfinderMob.m_21552_()
				.m_22268_(Attributes.f_22276_, 6.0D)
				.m_22268_(Attributes.f_22279_, 0.1D)
				.m_22268_(Attributes.f_22277_, 128.0D)
				.m_22268_(Attributes.f_22281_, 6.0D)
				.m_22268_(Attributes.f_22282_, 0.5D);
	}

	/**
	 * Only delegates to super.
	 */
	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		return super.m_6469_(source, amount);
	}

	// --- Speed Ramp + Tick ---
	@Override
	protected void m_8024_() {
		super.m_8024_();
		// After 3600 ticks the attribute is no longer written here, so later changes to it are
		// kept.
		if (aliveTicks < RAMP_TICKS) {
			aliveTicks++;
			// Example: at 1800 ticks t = 0.5, so the speed is 0.1 + 0.45 × 0.5 = 0.325. At 3600
			// ticks it reaches 0.55.
			float t = (float) aliveTicks / RAMP_TICKS;
			// Linear ramp from SPEED_START to SPEED_MAX.
			float newSpeed = SPEED_START
					+ (SPEED_MAX - SPEED_START) * t;
			this.m_21051_(Attributes.f_22279_)
					.m_22100_(newSpeed);
		}
	}

	// --- NBT Persistence ---
	// Saves alive tick count so the speed ramp doesn't reset on server restart.
	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		tag.m_128405_("AliveTicks", aliveTicks);
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		aliveTicks = tag.m_128451_("AliveTicks");
		// At 0 the attribute keeps whatever value loading gave it.
		if (aliveTicks > 0) {
			// Re-apply speed so a reloaded copy isn't back at SPEED_START.
			float t = Math.min(1.0f, (float) aliveTicks / RAMP_TICKS);
			float speed = SPEED_START
					+ (SPEED_MAX - SPEED_START) * t;
			this.m_21051_(Attributes.f_22279_)
					.m_22100_(speed);
		}
	}
}
