/*
 * Defines a player-hunting pathfinding mob. It holds back from attacking for a warmup period after
 * a fresh spawn, can be put into a praying state, and spreads player-memory updates across ticks.
 * A static per-dimension registry of weak references links instances to notifyPlayerDied, so a
 * player death nearby makes each mob within range search for sword or axe drops. Instances join
 * the registry when added to a non-client level and leave it on removal, along with the
 * group-alert registry and the target's memory entry. Warmup ticks and the held item persist
 * through the save tag.
 */
package com.valmeria.archivist.entity.type;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.them.ai.ThemGoToPrayGoal;
import com.valmeria.archivist.entity.them.ai.themchase;
import com.valmeria.archivist.entity.them.ai.themclimb;
import com.valmeria.archivist.entity.them.ai.themgroupalert;
import com.valmeria.archivist.entity.them.ai.themmemory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class them extends PathfinderMob {

    /**
     * Radians; set and read only through the accessors below, and nothing in this class reads it
     * itself.
     */
    private double approachAngleOffset = 0.0;
    private boolean isPrayingNow = false;
    private ThemGoToPrayGoal prayGoal;

    /**
     * At 20 ticks per second this is 2.5 seconds of refusing targets and hits.
     */
    private static final int SPAWN_WARMUP_TICKS = 50;
    private int warmupTicks = 0;
    /**
     * Set by m_7378_ so that m_6518_ keeps a saved warmup instead of restarting it at 50.
     */
    private boolean hasLoadedFromSave = false;

    /**
     * A search rescans every 20 ticks and gives up after 200, giving nine scans at calls 20, 40
     * and so on up to 180. The radius serves both as the death-notice range and as the item search
     * box growth.
     */
    private static final int SEEK_SCAN_INTERVAL = 20;
    private static final int SEEK_TIMEOUT = 200;
    private static final double SEARCH_RADIUS = 24.0D;

    public them(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_274367_(1.1F);
        this.m_20242_(false);
        this.m_21530_();
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // Registers only when the level is not client-side, so the static registry holds server
        // instances only.
        if (!this.m_9236_().m_5776_()) {
            registerForSeek(this);
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 30.0D)
                .m_22268_(Attributes.f_22279_, 0.22D)
                .m_22268_(Attributes.f_22281_, 3.0D)
                .m_22268_(Attributes.f_22277_, 160.0D)
                .m_22268_(Attributes.f_22278_, 0.4D)
                .m_22268_(Attributes.f_22284_, 2.0D)
                .m_22268_(Attributes.f_22282_, 0.0D);
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                  MobSpawnType spawnType, @Nullable SpawnGroupData spawnGroupData,
                                  @Nullable CompoundTag tag) {
        // Freshly spawned mobs hold off attacking for a short while
        if (!hasLoadedFromSave) warmupTicks = SPAWN_WARMUP_TICKS;
        return super.m_6518_(level, difficulty, spawnType, spawnGroupData, tag);
    }

    protected void m_8099_() {
        // Lower numbers take priority. prayGoal is kept in a field so setPraying can drive it, and
        // it stays null until this runs.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new themclimb(this));
        this.prayGoal = new ThemGoToPrayGoal(this);
        this.f_21345_.m_25352_(2, this.prayGoal);
        this.f_21345_.m_25352_(3, new themgroupalert(this));
        this.f_21345_.m_25352_(4, new themchase(this));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 20.0F));
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().m_5776_()) return;

        ServerLevel serverLevel;
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        serverLevel = sl;

        if (this.warmupTicks > 0) {
            this.warmupTicks--;
            // Clearing the target every warmup tick undoes whatever the target selector picked,
            // and m_7327_ also refuses hits meanwhile.
            if (this.m_5448_() != null) this.m_6710_(null);
        }

        // Spread player memory updates across ticks; only players within 160 blocks
        int stagger = this.m_19879_() % 3;
        // For example, entity id 7 gives stagger 1, so updates run at tick counts 2, 5, 8 and so
        // on. Different ids fall on different phases of the 3-tick cycle.
        if ((this.f_19797_ + stagger) % 3 == 0) {
            serverLevel.m_6907_().forEach(sp -> {
                // 25600 is 160 squared, compared against a squared distance.
                if (this.m_20280_(sp) < 25600.0D)
                    themmemory.update(sp, this.m_9236_().m_46467_());
            });
        }

        if (this.m_5448_() != null && !this.m_20142_() && !this.isPrayingNow)
            this.m_6858_(true);

        // Only notifyPlayerDied turns this flag on; tickItemSearch turns it off.
        if (this.seekingWeapon && !this.m_21224_())
            tickItemSearch();
    }

    public void setApproachAngleOffset(double radians) { this.approachAngleOffset = radians; }
    public double getApproachAngleOffset() { return this.approachAngleOffset; }

    /**
     * Before goals are registered prayGoal is null, so only the flag changes.
     */
    public void setPraying(boolean praying) {
        this.isPrayingNow = praying;
        if (praying && this.prayGoal != null) this.prayGoal.startPraying();
        else if (!praying && this.prayGoal != null) this.prayGoal.stopPraying();
    }

    public boolean isPrayingNow() { return this.isPrayingNow; }

    public boolean m_7327_(Entity entity) {
        // Returning false here blocks the hit entirely while praying or warming up.
        if (this.isPrayingNow || this.warmupTicks > 0) return false;
        boolean hit = super.m_7327_(entity);
        if (hit && entity instanceof LivingEntity living) {
            // dir points from the target toward this mob, so scaling by -0.15 pushes the target
            // away. For a mob at x=0 and a target at x=2, dir is (-1,0,0), and the target gains
            // +0.15 on x plus 0.10 upward.
            Vec3 dir = this.m_20182_().m_82546_(living.m_20182_()).m_82541_();
            living.m_20256_(living.m_20184_().m_82520_(
                    dir.f_82479_ * -0.15D, 0.10D, dir.f_82481_ * -0.15D));
        }
        return hit;
    }

    /**
     * Search state, reset together by notifyPlayerDied and on timeout.
     */
    private boolean seekingWeapon = false;
    private int seekTimer = 0;
    private int seekTimeout = 0;

    // Live instances per dimension, used to react to nearby player deaths
    private static final Map<String, List<WeakReference<them>>> seekRegistry =
            new ConcurrentHashMap<>();

    /**
     * Calling this twice adds two references, and unregisterFromSeek removes every one that
     * matches. Failures are swallowed.
     */
    public static void registerForSeek(them entity) {
        try {
            String dim = entity.m_9236_().m_46472_().m_135782_().toString();
            seekRegistry.computeIfAbsent(dim,
                            k -> Collections.synchronizedList(new ArrayList<>()))
                    .add(new WeakReference<>(entity));
        } catch (Exception ignored) {}
    }

    public static void unregisterFromSeek(them entity) {
        try {
            String dim = entity.m_9236_().m_46472_().m_135782_().toString();
            List<WeakReference<them>> list = seekRegistry.get(dim);
            // Also prunes references whose mob has already been collected.
            if (list != null) list.removeIf(ref -> ref.get() == null || ref.get() == entity);
        } catch (Exception ignored) {}
    }

    public static void notifyPlayerDied(Level level, Vec3 deathPos) {
        try {
            String dim = level.m_46472_().m_135782_().toString();
            List<WeakReference<them>> list = seekRegistry.get(dim);
            if (list == null) return;
            // Drops collected and non-alive entries before scanning.
            list.removeIf(ref -> ref.get() == null || !ref.get().m_6084_());
            // Squared, to match the squared distance below.
            double scanRadiusSq = SEARCH_RADIUS * SEARCH_RADIUS;
            for (WeakReference<them> ref : list) {
                them t = ref.get();
                // A reference can still clear between the prune and this loop, hence the second
                // check.
                if (t == null || !t.m_6084_()) continue;
                if (t.m_20275_(deathPos.f_82479_, deathPos.f_82480_, deathPos.f_82481_) <= scanRadiusSq) {
                    // Resetting both counters restarts a search already underway, giving it a
                    // fresh 200-tick window.
                    t.seekingWeapon = true;
                    t.seekTimer     = 0;
                    t.seekTimeout   = 0;
                }
            }
        } catch (Exception ignored) {}
    }

    public boolean m_21531_() {
        // True only while the stack from m_21205_ is empty, the same condition tickItemSearch uses
        // to keep searching.
        return this.m_21205_().m_41619_();
    }

    public boolean m_7243_(ItemStack stack) {
        // Shares the filter used by the item search, so the mob only walks toward items it will
        // accept.
        return isWeaponDrop(stack);
    }

    public static boolean isWeaponDrop(ItemStack stack) {
        return stack.m_41720_() instanceof SwordItem
                || stack.m_41720_() instanceof AxeItem;
    }

    private void tickItemSearch() {
        // Holding anything ends the search at once, including after picking up the target item.
        if (!this.m_21205_().m_41619_()) {
            this.seekingWeapon = false;
            return;
        }
        // The timeout counts every call, including ticks that do no scan.
        this.seekTimeout++;
        if (this.seekTimeout >= SEEK_TIMEOUT) {
            this.seekingWeapon = false;
            this.seekTimer     = 0;
            this.seekTimeout   = 0;
            return;
        }
        if (++this.seekTimer < SEEK_SCAN_INTERVAL) return;
        this.seekTimer = 0;

        AABB searchBox = this.m_20191_().m_82400_(SEARCH_RADIUS);
        List<ItemEntity> items = m_9236_().m_6443_(
                ItemEntity.class,
                searchBox,
                ie -> isWeaponDrop(ie.m_32055_()) && ie.m_6084_()
        );

        if (items.isEmpty()) return;
        // Sorts by squared distance to this mob and paths to the nearest drop at speed 1.0; later
        // calls re-pick if a nearer one appears.
        items.sort((a, b) -> Double.compare(a.m_20280_(this), b.m_20280_(this)));
        this.m_21573_().m_5624_(items.get(0), 1.0D);
    }

    protected float m_21519_(EquipmentSlot slot) {
        // The main-hand slot gets 2.0 and other slots keep the inherited value.
        return slot == EquipmentSlot.MAINHAND ? 2.0f : super.m_21519_(slot);
    }

    public void m_142687_(Entity.RemovalReason reason) {
        // Cleans up both static registries and the target's memory entry before the superclass
        // removal runs.
        themgroupalert.unregister(this);
        unregisterFromSeek(this);
        if (this.m_5448_() instanceof ServerPlayer sp)
            themmemory.cleanup(sp.m_20148_());
        super.m_142687_(reason);
    }

    /**
     * These three sound hooks return null, so they supply no sound.
     */
    @Nullable protected SoundEvent m_7515_() { return null; }
    @Nullable protected SoundEvent m_7975_(DamageSource ds) { return null; }
    @Nullable protected SoundEvent m_5592_() { return null; }

    protected void m_7355_(BlockPos pos, BlockState state) {
        try {
            SoundType s = state.m_60827_();
            // Uses the stepped block's own sound at 15% of its volume. Any failure just skips the
            // sound.
            this.m_5496_(s.m_56776_(), s.m_56773_() * 0.15F, s.m_56774_());
        } catch (Exception ignored) {}
    }

    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        // Returns false regardless of distance, multiplier or source.
        return false;
    }

    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("IsPrayingNow",  this.isPrayingNow);
        tag.m_128405_("WarmupTicks",   this.warmupTicks);
        ItemStack held = this.m_21205_();
        // StolenItem is written only for a non-empty held stack; m_7378_ restores it into the main
        // hand.
        if (!held.m_41619_())
            tag.m_128365_("StolenItem", held.m_41739_(new CompoundTag()));
    }

    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Set before the warmup is read so a later m_6518_ call will not overwrite it. Without a
        // WarmupTicks key, warmup stays 0.
        this.hasLoadedFromSave = true;
        if (tag.m_128441_("WarmupTicks"))
            this.warmupTicks = tag.m_128451_("WarmupTicks");
        if (tag.m_128441_("StolenItem"))
            this.m_8061_(EquipmentSlot.MAINHAND,
                    ItemStack.m_41712_(tag.m_128469_("StolenItem")));
    }

    /**
     * Returns false for every player.
     */
    public boolean m_6573_(Player player) { return false; }

    @Override
    protected boolean m_7341_(Entity entity) { return false; }

    public void m_6667_(DamageSource source) {
        if (!this.m_9236_().m_5776_()) {
            // One roll picks a single drop: below 0.33 the apple, below 0.66 the porkchop,
            // otherwise the fish. For example, 0.5 drops the porkchop.
            float roll = this.f_19796_.m_188501_();
            if      (roll < 0.33F) this.m_19998_(RegistryHub.ALPHA_APPLE.get());
            else if (roll < 0.66F) this.m_19998_(RegistryHub.ALPHA_PORKCHOP.get());
            else                   this.m_19998_(RegistryHub.ALPHA_FISH.get());
        }
        super.m_6667_(source);
    }
}
