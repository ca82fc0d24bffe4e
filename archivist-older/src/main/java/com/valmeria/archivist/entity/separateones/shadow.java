/*
 * A path-finding mob that closes in on the nearest player within 128 blocks by setting its
 * position directly through safeMove each call, alongside its goals. A synced out-of-bounds flag,
 * set by markAsOutOfBounds and saved as IsOutOfBounds, chooses between a slow creep that advances
 * only while unwatched and a faster approach that freezes while watched. Within 1.5 blocks it
 * deals 6 damage and runs shadtouch once, re-arming only after the player is over 6 blocks away. A
 * position sample every 60th value of f_19797_ sends it to unstuck when it stops making progress.
 */
package com.valmeria.archivist.entity.separateones;

import com.valmeria.archivist.entity.ai.aggressionscaling;
import com.valmeria.archivist.entity.ai.playerpattern;
import com.valmeria.archivist.entity.ai.stalkingbehavior;
import com.valmeria.archivist.shadowjumpscare.shadtouch;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class shadow extends PathfinderMob {

    /**
     * Registered as false in m_8097_. When true, m_8119_ uses tickWeepingAngel and m_6469_ can let
     * damage through.
     */
    private static final EntityDataAccessor<Boolean> IS_OUT_OF_BOUNDS =
            SynchedEntityData.m_135353_(shadow.class, EntityDataSerializers.f_135035_);

    /**
     * Compared against the dot product of two unit vectors, so the player's view counts as
     * "looking" only within about 11.5 degrees of the mob.
     */
    private static final double LOOK_THRESHOLD       = 0.98;
    /**
     * Distance moved per call in out-of-bounds mode while the player is 6 or more blocks away.
     */
    private static final double ANGEL_BASE_SPEED     = 0.55;
    /**
     * Distance moved per call once the player is closer than 6 blocks.
     */
    private static final double ANGEL_CLOSE_SPEED    = 1.20;
    private static final double ANGEL_TOUCH_DISTANCE = 1.5;
    /**
     * Distance moved per call in normal mode, and only while the player looks away.
     */
    private static final double STARE_CREEP_SPEED    = 0.12;
    /**
     * Used in both directions: unstuck searches up to 4 blocks above the player's height, and
     * safeMove searches up to 5 cells down for a floor.
     */
    private static final int    FLOOR_SNAP_DEPTH     = 4;

    private Vec3  lastRecordedPos = null;
    private int   stuckTicks      = 0;
    /**
     * A sample is taken every 60 calls. Three slow samples in a row, about 180 calls, trigger
     * unstuck.
     */
    private static final int    STUCK_CHECK_INTERVAL  = 60;
    private static final double STUCK_MOVE_THRESHOLD  = 0.5;
    private static final int    STUCK_TELEPORT_THRESHOLD = 3;

    // Set once the touch jumpscare fires; cleared when the player gets
    // more than 6 blocks away.
    private boolean jumpscareTriggered = false;

    public shadow(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(IS_OUT_OF_BOUNDS, false);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(2, new stalkingbehavior(this, 40.0D, 10.0D, 0.18D));
        this.f_21345_.m_25352_(3, new playerpattern(this, 40.0D));
    }

    @Override public boolean m_6094_() { return false; }

    public void markAsOutOfBounds() { this.f_19804_.m_135381_(IS_OUT_OF_BOUNDS, true); }
    public boolean isOutOfBounds()  { return this.f_19804_.m_135370_(IS_OUT_OF_BOUNDS); }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Everything below runs only when f_46443_ is false, so movement, damage and relocation
        // are decided on that side alone.
        if (this.m_9236_().f_46443_) return;

        if (this.f_19797_ % 20 == 0) {
            aggressionscaling.update(this);
        }

        Player target = this.m_9236_().m_45930_(this, 128.0D);
        // With no player in range, none of the movement, touch or stuck logic runs.
        if (target == null) return;

        // Computed once here and reused by the mode choice and the stuck check, so both see the
        // same answer.
        boolean isLooking = isPlayerLookingAt(target);

        if (isOutOfBounds()) {
            tickWeepingAngel(target, isLooking);
        } else {
            tickNormalStalking(target, isLooking);
        }

        this.m_21391_(target, 360f, 360f);

        // JUMPSCARE
        if (this.m_20270_(target) <= ANGEL_TOUCH_DISTANCE && !jumpscareTriggered) {
            jumpscareTriggered = true;
            target.m_6469_(this.m_269291_().m_269333_(this), 6f);
            if (target instanceof ServerPlayer sp) {
                shadtouch.execute(sp);
            }
        }
        // Re-arming only beyond 6 blocks means a player who stays between 1.5 and 6 blocks cannot
        // be touched again.
        if (this.m_20270_(target) > 6.0) {
            jumpscareTriggered = false;
        }

        if (this.f_19797_ % STUCK_CHECK_INTERVAL == 0) {
            Vec3 cur = this.m_20182_();
            if (lastRecordedPos != null) {
                double moved = cur.m_82554_(lastRecordedPos);
                // Being watched or already in touch range makes tickWeepingAngel hold still, so
                // such samples are not counted as stuck and reset the counter.
                if (moved < STUCK_MOVE_THRESHOLD && !isLooking && this.m_20270_(target) > ANGEL_TOUCH_DISTANCE) {
                    stuckTicks++;
                    if (stuckTicks >= STUCK_TELEPORT_THRESHOLD) {
                        stuckTicks = 0;
                        unstuck(target);
                    }
                } else {
                    stuckTicks = 0;
                }
            }
            // The first sample only records a position, so no check can happen before the second
            // interval.
            lastRecordedPos = cur;
        }
    }

    // -----------------------------------------------------------------------
    // Behaviour helpers
    // -----------------------------------------------------------------------

    private void tickNormalStalking(Player target, boolean isLooking) {
        if (!isLooking) {
            // The step follows the full 3D direction, so the mob also rises or sinks toward the
            // player's height.
            Vec3 dir    = target.m_20182_().m_82546_(this.m_20182_()).m_82541_();
            double newX = this.m_20185_() + dir.f_82479_ * STARE_CREEP_SPEED;
            double newY = this.m_20186_() + dir.f_82480_ * STARE_CREEP_SPEED;
            double newZ = this.m_20189_() + dir.f_82481_ * STARE_CREEP_SPEED;
            safeMove(newX, newY, newZ);
        }
    }

    private void tickWeepingAngel(Player target, boolean isLooking) {
        if (isLooking) {
            this.m_21573_().m_26573_();
            return;
        }
        Vec3 toPlayer = target.m_20182_().m_82546_(this.m_20182_());
        double dist   = toPlayer.m_82553_();
        // Example: at 10 blocks it moves 0.55; at 5 blocks it moves 1.2; at 1.5 or less it stops.
        if (dist <= ANGEL_TOUCH_DISTANCE) return;
        double speed = (dist < 6.0) ? ANGEL_CLOSE_SPEED : ANGEL_BASE_SPEED;
        Vec3 dir     = toPlayer.m_82541_();
        double newX  = this.m_20185_() + dir.f_82479_ * speed;
        double newY  = this.m_20186_() + dir.f_82480_ * speed;
        double newZ  = this.m_20189_() + dir.f_82481_ * speed;
        safeMove(newX, newY, newZ);
    }

    private void unstuck(Player target) {
        Level  world = this.m_9236_();
        double px    = target.m_20185_();
        double py    = target.m_20186_();
        double pz    = target.m_20189_();

        RandomSource rng = this.m_217043_();
        // Each attempt picks a point 4 to 10 blocks from the player at a random angle. Heights py
        // through py+4 are tried in turn, and the first height whose feet and head cells are both
        // non-solid wins.
        for (int attempt = 0; attempt < 16; attempt++) {
            double angle = rng.m_188500_() * 2 * Math.PI;
            double dist  = 4.0 + rng.m_188500_() * 6.0;
            double tx    = px + Math.cos(angle) * dist;
            double tz    = pz + Math.sin(angle) * dist;

            for (int dy = 0; dy <= FLOOR_SNAP_DEPTH; dy++) {
                BlockPos feet = new BlockPos((int) Math.floor(tx), (int) Math.floor(py) + dy,     (int) Math.floor(tz));
                BlockPos head = new BlockPos((int) Math.floor(tx), (int) Math.floor(py) + dy + 1, (int) Math.floor(tz));
                if (!isSolid(world, feet) && !isSolid(world, head)) {
                    this.m_6034_(tx, py + dy, tz);
                    return;
                }
            }
        }
        // Absolute fallback — just put it near the player
        this.m_6034_(px + 2.0, py, pz);
    }

    /**
     * If the target feet or head cell is solid, the move tries one block higher and is dropped
     * when that is blocked too. It then lowers onto the nearest solid cell below, within 5 cells.
     * Example: ny 70.3 with the first solid cell at 67 gives a snapped Y of 68.3. With no floor in
     * 69 through 65, it keeps 70.3. The snap is undone if the snapped head cell is solid.
     */
    private void safeMove(double nx, double ny, double nz) {
        BlockPos targetFeet = new BlockPos((int) Math.floor(nx), (int) Math.floor(ny),     (int) Math.floor(nz));
        BlockPos targetHead = new BlockPos((int) Math.floor(nx), (int) Math.floor(ny) + 1, (int) Math.floor(nz));
        BlockPos stepFeet   = new BlockPos((int) Math.floor(nx), (int) Math.floor(ny) + 1, (int) Math.floor(nz));
        BlockPos stepHead   = new BlockPos((int) Math.floor(nx), (int) Math.floor(ny) + 2, (int) Math.floor(nz));

        Level   world      = this.m_9236_();
        boolean feetBlocked = isSolid(world, targetFeet);
        boolean headBlocked = isSolid(world, targetHead);

        if (feetBlocked || headBlocked) {
            if (isSolid(world, stepFeet) || isSolid(world, stepHead)) return;
            ny += 1.0;
        }

        double snappedY = ny;
        for (int drop = 0; drop <= FLOOR_SNAP_DEPTH; drop++) {
            BlockPos below = new BlockPos(
                    (int) Math.floor(nx), (int) Math.floor(ny) - drop - 1, (int) Math.floor(nz));
            if (isSolid(world, below)) {
                snappedY = ny - drop;
                break;
            }
        }

        BlockPos snappedHead = new BlockPos(
                (int) Math.floor(nx), (int) Math.floor(snappedY) + 1, (int) Math.floor(nz));
        if (isSolid(world, snappedHead)) snappedY = ny;

        this.m_6034_(nx, snappedY, nz);
    }

    /**
     * Every block test in safeMove and unstuck goes through this one check, so changing it changes
     * stepping, floor snapping and relocation together.
     */
    private static boolean isSolid(Level world, BlockPos pos) {
        BlockState state = world.m_8055_(pos);
        return state.m_280296_();
    }

    private boolean isPlayerLookingAt(Player player) {
        Vec3 eyePos   = player.m_146892_();
        Vec3 lookVec  = player.m_20154_();
        // Runs from the player's eye to the mob's position. Example: a mob straight ahead gives a
        // dot of 1.0, which passes 0.98.
        Vec3 toEntity = this.m_20182_().m_82546_(eyePos).m_82541_();
        return lookVec.m_82526_(toEntity) > LOOK_THRESHOLD;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The looking check uses the nearest player within 32 blocks, who need not be the damage
        // source.
        if (!isOutOfBounds()) return false;
        Player nearest = this.m_9236_().m_45930_(this, 32.0D);
        if (nearest != null && isPlayerLookingAt(nearest)) {
            return super.m_6469_(source, amount);
        }
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("IsOutOfBounds", isOutOfBounds());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Tags without the key leave the default false from m_8097_ in place.
        if (tag.m_128441_("IsOutOfBounds"))
            this.f_19804_.m_135381_(IS_OUT_OF_BOUNDS, tag.m_128471_("IsOutOfBounds"));
    }
}
