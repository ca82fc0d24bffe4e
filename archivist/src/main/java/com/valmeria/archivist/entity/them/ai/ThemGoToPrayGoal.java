/*
 * Keeps a them in step with the server's prayer event. The goal may start whenever
 * PrayingEventHandler reports a prayer in the mob's level, and it runs until the prayer ends, the
 * mob dies or the praying flag clears. Starting and stopping go through the mob's setPraying,
 * which calls startPraying and stopPraying back, so the spot, arrival flag and repath timer reset
 * in one place. Each tick it clears any target and walks toward the spot, re-asking for a path
 * every 20 ticks. Once within 1.5 blocks it stops and looks up.
 */
package com.valmeria.archivist.entity.them.ai;

import com.valmeria.archivist.entity.type.them;
import com.valmeria.archivist.events.far_lands.PrayingEventHandler;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * While PrayingEventHandler runs the prayer in the mob's level, the them drops its target, walks
 * to a spot under the open sky and stands there looking up until the prayer ends. It holds MOVE,
 * LOOK and JUMP, so the chase goal below it cannot run meanwhile.
 */
public class ThemGoToPrayGoal extends Goal {
    /** Horizontal search radius for a spot under the open sky. */
    private static final int SPOT_SEARCH_RADIUS = 8;
    /**
     * Random columns tried before giving up on the open sky and praying in place.
     */
    private static final int SPOT_SEARCH_TRIES = 12;
    /**
     * Ticks between path requests while walking. The timer starts at 0, so the first tick
     * decrements it to -1 and requests a path at once.
     */
    private static final int REPATH_INTERVAL = 20;
    /** Squared distance at which the spot counts as reached: 1.5 blocks. */
    private static final double ARRIVE_DIST_SQ = 1.5D * 1.5D;
    private static final double WALK_SPEED = 0.8D;

    private final them mob;
    /**
     * Mirrors the them's praying flag. m_8045_ requires it, so stopPraying alone ends the goal at
     * the next check.
     */
    private boolean praying = false;
    private BlockPos prayerSpot = null;
    private boolean arrived = false;
    private int repathTimer = 0;

    public ThemGoToPrayGoal(them mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
    }

    /**
     * Called by them.setPraying(true). Drops the target and picks the prayer spot.
     */
    public void startPraying() {
        this.praying = true;
        this.arrived = false;
        this.repathTimer = 0;
        this.mob.m_6710_(null);
        this.mob.m_6858_(false);
        // Chosen once per prayer; m_8037_ replaces it only when it is null or the path to it
        // fails.
        this.prayerSpot = findPrayerSpot();
    }

    /**
     * Called by them.setPraying(false). Stops walking; the target goals take over again.
     */
    public void stopPraying() {
        this.praying = false;
        this.arrived = false;
        this.prayerSpot = null;
        // Clears the current path, so the mob does not keep walking toward the old spot after the
        // prayer.
        this.mob.m_21573_().m_26573_();
    }

    private boolean prayerActive() {
        return this.mob.m_9236_() instanceof ServerLevel sl && PrayingEventHandler.isPrayingInLevel(sl);
    }

    @Override
    public boolean m_8036_() {
        // A dead mob never starts. prayerActive is false outside a ServerLevel, so on the client
        // this goal never starts.
        if (this.mob.m_21224_()) return false;
        return prayerActive();
    }

    @Override
    public boolean m_8045_() {
        return this.praying && !this.mob.m_21224_() && prayerActive();
    }

    @Override
    public void m_8056_() {
        // setPraying calls startPraying back, so the them's flag and this goal stay in step.
        this.mob.setPraying(true);
    }

    @Override
    public void m_8041_() {
        // When the mob's flag is still on, ending through setPraying keeps the mob and this goal
        // in step. When it is already off, only this goal's own state is reset.
        if (this.mob.isPrayingNow()) this.mob.setPraying(false);
        else stopPraying();
    }

    @Override
    public boolean m_6767_() {
        // Returning true asks for m_8037_ on every tick, which the per-tick repath countdown and
        // the look-up rely on.
        return true;
    }

    @Override
    public void m_8037_() {
        // Targets picked up by the target goals or the group alert are dropped while praying.
        if (this.mob.m_5448_() != null) this.mob.m_6710_(null);
        if (this.mob.m_20142_()) this.mob.m_6858_(false);

        // Covers a null spot, for instance after stopPraying; the mob then prays on the block it
        // stands on.
        if (this.prayerSpot == null) this.prayerSpot = this.mob.m_20183_();

        // X and Z get +0.5 to aim at the block's centre; Y stays the block's bottom.
        double spotX = this.prayerSpot.m_123341_() + 0.5D;
        double spotY = this.prayerSpot.m_123342_();
        double spotZ = this.prayerSpot.m_123343_() + 0.5D;

        if (!this.arrived) {
            double dx = this.mob.m_20185_() - spotX;
            double dz = this.mob.m_20189_() - spotZ;
            // Only horizontal distance counts, so height differences are ignored. For example, dx
            // = 1 and dz = 1 give 2.0, under 2.25, so the spot counts as reached.
            if (dx * dx + dz * dz <= ARRIVE_DIST_SQ) {
                this.arrived = true;
                this.mob.m_21573_().m_26573_();
            } else if (--this.repathTimer <= 0) {
                this.repathTimer = REPATH_INTERVAL;
                // An unreachable spot is given up on: the them prays where it stands.
                if (!this.mob.m_21573_().m_26519_(spotX, spotY, spotZ, WALK_SPEED)) {
                    this.prayerSpot = this.mob.m_20183_();
                    this.arrived = true;
                }
            }
        }

        if (this.arrived) {
            // Face up toward the sky straight above the spot.
            this.mob.m_21563_().m_24950_(this.mob.m_20185_(), this.mob.m_20188_() + 10.0D,
                    this.mob.m_20189_(), 10.0F, 90.0F);
        }
    }

    /**
     * The mob's own block if it is under the open sky, otherwise the first random surface block
     * within SPOT_SEARCH_RADIUS that is. Falls back to the mob's own block.
     */
    private BlockPos findPrayerSpot() {
        BlockPos here = this.mob.m_20183_();
        if (this.mob.m_9236_().m_45527_(here)) return here;
        for (int i = 0; i < SPOT_SEARCH_TRIES; i++) {
            // The bound is 2 × 8 + 1 = 17, so after subtracting 8 the offset runs from -8 to 8 on
            // each axis.
            int x = here.m_123341_() + this.mob.m_217043_().m_188503_(SPOT_SEARCH_RADIUS * 2 + 1) - SPOT_SEARCH_RADIUS;
            int z = here.m_123343_() + this.mob.m_217043_().m_188503_(SPOT_SEARCH_RADIUS * 2 + 1) - SPOT_SEARCH_RADIUS;
            // Takes the surface height of the column from the heightmap that ignores leaves, so
            // the candidate stands on top of the terrain.
            int y = this.mob.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos candidate = new BlockPos(x, y, z);
            // Only spots at most 4 blocks above or below the mob are taken.
            if (Math.abs(y - here.m_123342_()) <= 4 && this.mob.m_9236_().m_45527_(candidate)) return candidate;
        }
        // After 12 misses the mob's own block is used even though it is not under open sky.
        return here;
    }
}
