/*
 * A player-hunting mob whose server-side tick refreshes player memory on a staggered schedule and,
 * once woken, searches for sword or axe drops while its main hand is empty. A static registry of
 * weak references, keyed by dimension id, lets notifyPlayerDied wake every live instance within
 * SEARCH_RADIUS of a position. Instances join the registry in onAddedToWorld on the server and
 * leave it in m_142687_, which also clears the group-alert registration and the current target's
 * memory entry. The held item is saved under "StolenItem" and put back in the main hand on load.
 */
package com.valmeria.archivist.entity.separateones;

import com.valmeria.archivist.entity.ai.them.themchase;
import com.valmeria.archivist.entity.ai.them.themclimb;
import com.valmeria.archivist.entity.ai.them.themgroupalert;
import com.valmeria.archivist.entity.ai.them.themmemory;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class them extends PathfinderMob {

    /**
     * Set and read only through the accessor pair below; the setter's parameter says the value is
     * in radians.
     */
    private double approachAngleOffset = 0.0;

    public them(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_274367_(1.1F); // step height
        m_20242_(false);
        this.m_21530_(); // never despawns
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // Registers only when the level is not client-side, the same check m_8119_ uses to stay
        // server only.
        if (!this.m_9236_().m_5776_()) {
            registerForSeek(this);
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The 160 follow range equals the memory-update radius used in m_8119_, 25600 being 160
        // squared.
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 30.0)      // max health
                .m_22268_(Attributes.f_22279_, 0.22)      // movement speed
                .m_22268_(Attributes.f_22281_, 3.0)       // attack damage
                .m_22268_(Attributes.f_22277_, 160.0)     // follow range
                .m_22268_(Attributes.f_22278_, 0.4)        // knockback resistance
                .m_22268_(Attributes.f_22284_, 2.0)        // armor
                .m_22268_(Attributes.f_22282_, 0.0);        // no attack knockback
    }

    @Override
    protected void m_8099_() {
        // Lower numbers win when goals compete, so floating outranks climbing, group alert and
        // chase, and looking at players (8) yields to all of them.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new themclimb(this)); // high priority climb
        this.f_21345_.m_25352_(2, new themgroupalert(this));
        this.f_21345_.m_25352_(3, new themchase(this));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 20.0f));
        // Only target players, never other mobs
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (this.m_9236_().m_5776_()) return; // server only

        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        // Throttled memory update every 3 ticks per player (staggered by entity ID)
        int myPhase = this.m_19879_() % 3;
        // Example: an entity with ID 7 has phase 1 and updates when the tick counter is 2, 5, 8
        // and so on, while ID 8 (phase 2) updates on ticks 1, 4, 7, so entities with different IDs
        // spread the work across ticks.
        if ((this.f_19797_ + myPhase) % 3 == 0) {
            serverLevel.m_6907_().forEach(player -> {
                // Squared distance is compared against 160 squared, which avoids a square root.
                if (this.m_20280_(player) < 25600.0) { // within 160 blocks
                    themmemory.update(player, this.m_9236_().m_46467_());
                }
            });
        }

        // Set running state
        if (this.m_5448_() != null && !this.m_20142_()) {
            this.m_6858_(true);
        }

        // Weapon seeking (when disarmed)
        if (this.seekingWeapon && !this.m_21224_()) {
            // seekingWeapon is private and is set true only by notifyPlayerDied; tickItemSearch
            // clears it.
            this.tickItemSearch();
        }
    }

    public void setApproachAngleOffset(double radians) {
        this.approachAngleOffset = radians;
    }

    public double getApproachAngleOffset() {
        return this.approachAngleOffset;
    }

    @Override
    public boolean m_7327_(Entity target) {
        // The extra push is applied only when the parent call reports a hit on a living target.
        // The -0.15-scaled vector's x and z parts, plus a fixed 0.1 vertical part, are added to
        // the target's motion. The attack-knockback attribute is 0.
        boolean hit = super.m_7327_(target);
        if (hit && target instanceof LivingEntity living) {
            // Knockback direction
            Vec3 knockDir = this.m_20182_().m_82546_(living.m_20182_())
                    .m_82541_().m_82490_(-0.15);
            living.m_20256_(living.m_20184_().m_82520_(
                    knockDir.f_82479_, 0.1, knockDir.f_82481_));
        }
        return hit;
    }

    // ══════════════════════════════════════════════════════════════
    // WEAPON SEEKING LOGIC
    // ══════════════════════════════════════════════════════════════
    private boolean seekingWeapon = false;
    /**
     * seekTimer counts ticks toward the next scan and seekTimeout counts toward giving up. With 20
     * and 200, a search scans at ticks 20, 40 … 180, which is nine scans, and ends on tick 200
     * before a tenth scan.
     */
    private int seekTimer         = 0;
    private int seekTimeout       = 0;
    private static final int    SEEK_SCAN_INTERVAL = 20;    // scan every 1 second
    private static final int    SEEK_TIMEOUT       = 200;   // give up after 10s
    private static final double SEARCH_RADIUS      = 24.0;

    // Static registry for cross-entity seek notification
    private static final java.util.Map<String, java.util.List<java.lang.ref.WeakReference<them>>> SEEK_REGISTRY =
            new java.util.concurrent.ConcurrentHashMap<>();

    public static void registerForSeek(them hk) {
        try {
            String dim = hk.m_9236_().m_46472_().m_135782_().toString();
            // If the same entity registers twice it gets two entries; unregisterFromSeek removes
            // every entry that points to it.
            SEEK_REGISTRY.computeIfAbsent(dim,
                            k -> java.util.Collections.synchronizedList(new java.util.ArrayList<>()))
                    .add(new java.lang.ref.WeakReference<>(hk));
        } catch (Exception e) { /* safe */ }
    }

    public static void unregisterFromSeek(them hk) {
        try {
            String dim = hk.m_9236_().m_46472_().m_135782_().toString();
            java.util.List<java.lang.ref.WeakReference<them>> l = SEEK_REGISTRY.get(dim);
            // Removing cleared references here also trims entries left by entities that were never
            // unregistered.
            if (l != null) l.removeIf(r -> r.get() == null || r.get() == hk);
        } catch (Exception e) { /* safe */ }
    }

    public static void notifyPlayerDied(Level level, Vec3 pos) {
        try {
            String dim = level.m_46472_().m_135782_().toString();
            java.util.List<java.lang.ref.WeakReference<them>> list =
                    SEEK_REGISTRY.get(dim);
            if (list == null) return;
            // Entries whose referent is gone or fails m_6084_ are pruned before the scan, and the
            // loop checks again in case a reference clears in between.
            list.removeIf(r -> r.get() == null || !r.get().m_6084_());
            // SEARCH_RADIUS squared, so that notified entities scan the same range.
            double radiusSq = SEARCH_RADIUS * SEARCH_RADIUS;
            for (java.lang.ref.WeakReference<them> ref : list) {
                them hk = ref.get();
                if (hk == null || !hk.m_6084_()) continue;
                // 24 squared is 576, so an entity 20 blocks away (400) is woken and one 25 blocks
                // away (625) is not.
                if (hk.m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_) <= radiusSq) {
                    // Both counters are reset, so an entity that is already seeking starts a fresh
                    // 200-tick window.
                    hk.seekingWeapon = true;
                    hk.seekTimer     = 0;
                    hk.seekTimeout   = 0;
                }
            }
        } catch (Exception e) { /* safe */ }
    }

    @Override
    public boolean m_21531_() { return this.m_21205_().m_41619_(); }

    @Override
    public boolean m_7243_(net.minecraft.world.item.ItemStack stack) {
        // Only sword or axe stacks are accepted, using the same test as the drop scan.
        return isWeaponDrop(stack);
    }

    public static boolean isWeaponDrop(net.minecraft.world.item.ItemStack stack) {
        // Because this is an instanceof check, subclasses of SwordItem and AxeItem qualify too.
        return stack.m_41720_() instanceof net.minecraft.world.item.SwordItem
                || stack.m_41720_() instanceof net.minecraft.world.item.AxeItem;
    }

    private void tickItemSearch() {
        // Once a weapon is held the search stops without resetting the counters; notifyPlayerDied
        // resets them on the next wake.
        if (!this.m_21205_().m_41619_()) {
            seekingWeapon = false;
            return;
        }
        seekTimeout++;
        if (seekTimeout >= SEEK_TIMEOUT) {
            seekingWeapon = false;
            seekTimer     = 0;
            seekTimeout   = 0;
            return;
        }

        seekTimer++;
        if (seekTimer < SEEK_SCAN_INTERVAL) return;
        seekTimer = 0;

        net.minecraft.world.phys.AABB box =
                this.m_20191_().m_82400_(SEARCH_RADIUS);
        java.util.List<net.minecraft.world.entity.item.ItemEntity> weapons =
                this.m_9236_().m_6443_(
                        net.minecraft.world.entity.item.ItemEntity.class, box,
                        e -> isWeaponDrop(e.m_32055_()) && e.m_6084_());

        if (weapons.isEmpty()) return;

        // Navigate to nearest weapon
        weapons.sort((a, b) -> Double.compare(a.m_20280_(this), b.m_20280_(this)));
        this.m_21573_().m_5624_(weapons.get(0), 1.0);
    }

    @Override
    protected float m_21519_(net.minecraft.world.entity.EquipmentSlot slot) {
        // Returns 2.0 for the main hand and leaves every other slot to the parent.
        return (slot == net.minecraft.world.entity.EquipmentSlot.MAINHAND) ? 2.0F
                : super.m_21519_(slot);
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Cleanup runs before the parent removal call, while the level and target are still
        // reachable.
        themgroupalert.unregister(this);
        unregisterFromSeek(this);
        // Only the current target's memory entry is cleared; other players' entries are not
        // touched here.
        if (this.m_5448_() instanceof ServerPlayer player) {
            themmemory.cleanup(player.m_20148_());
        }
        super.m_142687_(reason);
    }

    @Override protected @Nullable SoundEvent m_7515_() { return null; }
    @Override protected @Nullable SoundEvent m_7975_(DamageSource d) { return null; }
    @Override protected @Nullable SoundEvent m_5592_() { return null; }
    @Override protected void m_7355_(BlockPos p, BlockState s) {
        try {
            SoundType st = s.m_60827_();
            // The second argument is the block sound type's value scaled to 15%. Any exception is
            // dropped so that a sound problem does not interrupt the caller.
            this.m_5496_(st.m_56776_(), st.m_56773_() * 0.15F, st.m_56774_());
        } catch (Exception ignored) {}
    }
    @Override public boolean m_142535_(float a, float b, DamageSource s) { return false; }
    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        net.minecraft.world.item.ItemStack held = this.m_21205_();
        // The key is written only when the main hand is non-empty, so loading without it leaves
        // the main hand as the parent load set it.
        if (!held.m_41619_()) tag.m_128365_("StolenItem", held.m_41739_(new CompoundTag()));
    }

    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // The saved stack is always placed in the main hand, whichever slot it came from.
        if (tag.m_128441_("StolenItem"))
            this.m_8061_(
                    net.minecraft.world.entity.EquipmentSlot.MAINHAND,
                    net.minecraft.world.item.ItemStack.m_41712_(tag.m_128469_("StolenItem")));
    }
    @Override protected boolean m_7341_(Entity r) { return false; }
    @Override public boolean m_6573_(Player p) { return false; }
}
