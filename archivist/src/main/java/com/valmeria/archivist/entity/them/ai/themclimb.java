/*
 * Gets a mob past a target it cannot walk to by editing blocks, run as a phase machine. The goal
 * starts once the mob's horizontal movement stays near zero for STUCK_TRIGGER checks. m_8056_ then
 * picks DIG_DOWN when the target is more than 1.5 blocks lower, MINE when a solid block blocks the
 * step toward the target, and BUILD_UP otherwise. Each tick advances the current phase. MINE
 * breaks up to three blocks ahead, BUILD_UP stacks a column beside the mob and lifts the mob,
 * BUILD_ACROSS lays a bridge toward the target, and DIG_DOWN breaks blocks under the mob. Reaching
 * DONE ends the goal, and m_8041_ clears crack overlays, starts GLOBAL_COOLDOWN and resumes normal
 * navigation.
 */
package com.valmeria.archivist.entity.them.ai;

import com.valmeria.archivist.entity.type.them;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class themclimb extends Goal {
    private static final int STUCK_TRIGGER      = 12;
    private static final int GLOBAL_COOLDOWN    = 60;
    /**
     * Ticks between placements, counted by the shared buildTimer in both BUILD_UP and
     * BUILD_ACROSS.
     */
    private static final int BUILD_TICKS_PER_BLOCK = 2;
    /**
     * Ticks per broken block in MINE and DIG_DOWN; also the divisor for the 0 to 9 crack stage.
     */
    private static final int MINE_TICKS_PER_BLOCK  = 40;
    private static final int MAX_MINE_HEIGHT    = 3;
    private static final int MAX_COLUMN_HEIGHT  = 14;
    private static final int MAX_BRIDGE_LENGTH  = 20;

    private enum Phase { MINE, BUILD_UP, BUILD_ACROSS, DIG_DOWN, DONE }

    private final them mob;
    /**
     * Previous position sampled by m_8036_; only its horizontal part is compared.
     */
    private Vec3  lastPos        = Vec3.f_82478_;
    private int   stuckTicks     = 0;
    private int   cooldown       = 0;

    private Phase   phase          = Phase.DONE;
    private int     buildTimer     = 0;

    private BlockPos mineTarget    = null;
    private int      mineTick      = 0;
    private int      mineLayersDone = 0;

    private BlockPos  columnBase    = null;
    /**
     * Y of the current column top. It starts one below columnBase so the first placed block sits
     * at the mob's feet level, and BUILD_ACROSS also lays its blocks at this height.
     */
    private int       columnTopY    = 0;
    private int       columnHeight  = 0;
    private int       targetColumnH = 0;
    private int       bridgeSteps   = 0;
    /**
     * Step along x and z, each -1, 0 or 1, used for the mining checks, the column position and
     * every bridge block.
     */
    private int       bridgeDX      = 0;
    private int       bridgeDZ      = 0;
    private int       targetBridgeLen = 0;

    private BlockPos digTarget = null;
    private int      digTick   = 0;
    /**
     * Digging stops once the mob's block Y reaches this value, the floor of the target's Y when
     * the goal started.
     */
    private int      digTargetY = 0;

    public themclimb(them mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Goal.Flag.JUMP, Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_5448_() == null) return false;
        if (mob.m_9236_().m_5776_()) return false;
        // The cooldown only counts down while m_8036_ is being polled, and polling returns false
        // until it reaches zero.
        if (cooldown > 0) { cooldown--; return false; }

        Vec3 cur   = mob.m_20182_();
        Vec3 delta = new Vec3(cur.f_82479_ - lastPos.f_82479_, 0, cur.f_82481_ - lastPos.f_82481_);
        double moved = delta.m_82556_();
        lastPos = cur;

        // A horizontal step whose m_82556_ is under 0.005 counts as stuck. Twelve such checks in a
        // row start the goal, and any larger step resets the count.
        if (moved < 0.005) {
            stuckTicks++;
            return stuckTicks >= STUCK_TRIGGER;
        }
        stuckTicks = 0;
        return false;
    }

    @Override
    public boolean m_8045_() {
        if (phase == Phase.DONE) return false;
        if (mob.m_21224_()) return false;
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_() && !mob.m_9236_().m_5776_();
    }

    @Override
    public void m_8056_() {
        stuckTicks       = 0;
        buildTimer       = 0;
        columnHeight     = 0;
        bridgeSteps      = 0;
        mineTick         = 0;
        mineLayersDone   = 0;
        mineTarget       = null;
        digTarget        = null;
        digTick          = 0;

        LivingEntity target = mob.m_5448_();
        if (target == null) { phase = Phase.DONE; return; }

        // Halts navigation so path following does not fight the teleports and velocity changes
        // made while building.
        mob.m_21573_().m_26573_();

        double dy = target.m_20186_() - mob.m_20186_();
        // A target more than 1.5 blocks lower is reached by digging. For example, a mob at Y 70
        // and a target at 64.3 give dy -5.7 and digTargetY 64.
        if (dy < -1.5) {
            digTargetY = (int) Math.floor(target.m_20186_());
            phase      = Phase.DIG_DOWN;
            pickNextDigTarget();
            return;
        }

        Vec3 toTarget = target.m_20182_().m_82546_(mob.m_20182_())
                .m_82542_(1, 0, 1)
                .m_82541_();

        // A target straight above or below leaves no horizontal direction, so nothing is built.
        if (toTarget.m_82556_() < 0.001) { phase = Phase.DONE; return; }

        // Each component is rounded and clamped, so a diagonal direction becomes a diagonal step:
        // (0.8, 0.6) gives (1, 1), while (0.92, 0.38) gives (1, 0).
        bridgeDX = Math.max(-1, Math.min(1, (int) Math.round(toTarget.f_82479_)));
        bridgeDZ = Math.max(-1, Math.min(1, (int) Math.round(toTarget.f_82481_)));
        if (bridgeDX == 0 && bridgeDZ == 0) bridgeDX = 1;

        BlockPos feet = mob.m_20183_();
        columnBase = feet.m_7918_(bridgeDX, 0, bridgeDZ);
        columnTopY = columnBase.m_123342_() - 1;

        // One block more than the rounded-up height gap, clamped to 2..14. A gap of 4.3 gives 6,
        // and a target one block lower still gets 2.
        int heightNeeded = (int) Math.ceil(target.m_20186_() - mob.m_20186_()) + 1;
        targetColumnH = Math.max(2, Math.min(heightNeeded, MAX_COLUMN_HEIGHT));

        double horizDist = Math.sqrt(
                Math.pow(target.m_20185_() - mob.m_20185_(), 2) +
                Math.pow(target.m_20189_() - mob.m_20189_(), 2));
        // Rounded-up horizontal distance, capped at 20: a distance of 7.2 blocks gives 8 bridge
        // steps.
        targetBridgeLen = Math.min((int) Math.ceil(horizDist), MAX_BRIDGE_LENGTH);

        if (hasSolidBlockAhead()) {
            phase = Phase.MINE;
            pickNextMineTarget();
        } else {
            phase = Phase.BUILD_UP;
        }
    }

    @Override
    public void m_8041_() {
        clearMineProgress();
        clearDigProgress();
        phase    = Phase.DONE;
        cooldown = GLOBAL_COOLDOWN;
        LivingEntity target = mob.m_5448_();
        // Returns the mob to regular navigation toward its target whether a phase finished or the
        // goal was cut off.
        if (target != null) mob.m_21573_().m_5624_(target, 1.0);
    }

    @Override
    public void m_8037_() {
        if (mob.m_21224_()) { phase = Phase.DONE; return; }
        LivingEntity target = mob.m_5448_();
        if (target == null) { phase = Phase.DONE; return; }

        Level level = mob.m_9236_();
        // The pinning below holds the mob on the column or bridge surface between placements, but
        // only while f_20916_ is zero.
        boolean   canPin    = mob.f_20916_ == 0 && !mob.m_21224_();

        if (canPin && phase == Phase.BUILD_UP && columnBase != null) {
            double colSurface = columnTopY + 1.0;
            // Lifts a mob that sank below the column surface and clears its vertical velocity so
            // it does not fall again.
            if (mob.m_20186_() < colSurface) {
                mob.m_6034_(mob.m_20185_(), colSurface, mob.m_20189_());
                Vec3 dv = mob.m_20184_();
                mob.m_20334_(dv.f_82479_, 0, dv.f_82481_);
            }
        } else if (canPin && phase == Phase.BUILD_ACROSS && columnBase != null) {
            double bridgeSurface = columnTopY + 1.0;
            double currentY  = mob.m_20186_();
            // Tolerates 0.05 below and 0.6 above the bridge surface before snapping. Only downward
            // velocity is cancelled; upward motion is left alone.
            if (currentY < bridgeSurface - 0.05 || currentY > bridgeSurface + 0.6) {
                mob.m_6034_(mob.m_20185_(), bridgeSurface, mob.m_20189_());
            }
            Vec3 dv = mob.m_20184_();
            if (dv.f_82480_ < 0) {
                mob.m_20334_(dv.f_82479_, 0, dv.f_82481_);
            }
        }

        switch (phase) {
            case MINE -> {
                if (mineTarget == null) {
                    phase = Phase.BUILD_UP;
                    return;
                }
                // A target block that already reads m_60795_ counts as a finished layer without
                // spending the mining ticks.
                if (level.m_8055_(mineTarget).m_60795_()) {
                    clearMineProgress();
                    mineLayersDone++;
                    if (mineLayersDone >= MAX_MINE_HEIGHT || !hasSolidBlockAhead()) {
                        phase = Phase.BUILD_UP;
                    } else {
                        pickNextMineTarget();
                    }
                    return;
                }
                mineTick++;
                if (mineTarget != null && level instanceof ServerLevel sl) {
                    // The crack stage grows with progress: tick 20 of 40 gives 20 * 10 / 40 = 5,
                    // capped at 9.
                    int stage = Math.min(9, mineTick * 10 / MINE_TICKS_PER_BLOCK);
                    sl.m_6801_(mob.m_19879_(), mineTarget, stage);
                }
                if (mineTick >= MINE_TICKS_PER_BLOCK) {
                    if (mineTarget != null) {
                        // clearMineProgress addresses the overlay through mineTarget, so the
                        // position is copied and the overlay cleared before the block is broken.
                        BlockPos mined = mineTarget;
                        clearMineProgress();
                        level.m_46953_(mined, true, mob);
                        level.m_46747_(mined);
                    }
                    mineTick = 0;
                    mineLayersDone++;
                    // At most MAX_MINE_HEIGHT layers are handled per run. Each new pick scans
                    // upward from feet level again, so it lands on the lowest solid block still
                    // standing ahead.
                    if (mineLayersDone >= MAX_MINE_HEIGHT || !hasSolidBlockAhead()) {
                        phase = Phase.BUILD_UP;
                    } else {
                        pickNextMineTarget();
                    }
                }
            }

            case BUILD_UP -> {
                buildTimer++;
                // One placement every BUILD_TICKS_PER_BLOCK ticks; the ticks in between only run
                // the pinning above.
                if (buildTimer < BUILD_TICKS_PER_BLOCK) return;
                buildTimer = 0;

                // columnHeight counts placement attempts, including spots already occupied and
                // left untouched, so a target of 6 finishes after six placements, about 12 ticks.
                if (columnHeight >= targetColumnH) {
                    phase        = Phase.BUILD_ACROSS;
                    bridgeSteps  = 0;
                    return;
                }

                columnTopY++;
                BlockPos placeAt = new BlockPos(
                        columnBase.m_123341_(), columnTopY, columnBase.m_123343_());
                placeIfReplaceable(level, placeAt);
                columnHeight++;
                // The mob keeps its own x and z but is raised to stand one above the new top, with
                // its velocity zeroed.
                mob.m_6034_(mob.m_20185_(), columnTopY + 1.0, mob.m_20189_());
                mob.m_20334_(0, 0, 0);
            }

            case BUILD_ACROSS -> {
                buildTimer++;
                if (buildTimer < BUILD_TICKS_PER_BLOCK) return;
                buildTimer = 0;

                boolean closeEnough = mob.m_20280_(target) < 4.0;
                // The bridge ends when m_20280_ to the target falls under 4.0 or targetBridgeLen
                // blocks have been laid, whichever comes first.
                if (closeEnough || bridgeSteps >= targetBridgeLen) {
                    phase = Phase.DONE;
                    return;
                }

                // Step 1 is the first block past the column along (bridgeDX, bridgeDZ), at the
                // column's top height. The mob is then moved onto the centre of that block.
                int step = bridgeSteps + 1;
                BlockPos bridgeBlock = new BlockPos(
                        columnBase.m_123341_() + bridgeDX * step,
                        columnTopY,
                        columnBase.m_123343_() + bridgeDZ * step
                );
                placeIfReplaceable(level, bridgeBlock);
                bridgeSteps++;
                mob.m_6034_(bridgeBlock.m_123341_() + 0.5, columnTopY + 1.0,
                        bridgeBlock.m_123343_() + 0.5);
                mob.m_20334_(0, 0, 0);
                mob.f_19812_ = true;
            }

            case DIG_DOWN -> {
                LivingEntity currentTarget = mob.m_5448_();
                if (currentTarget == null || mob.m_20183_().m_123342_() <= digTargetY) {
                    phase = Phase.DONE;
                    return;
                }

                if (digTarget == null) {
                    pickNextDigTarget();
                    // With no breakable block within two below the feet, for instance while
                    // falling through air, the phase ends.
                    if (digTarget == null) { phase = Phase.DONE; return; }
                }

                if (level.m_8055_(digTarget).m_60795_()) {
                    clearDigProgress();
                    // An already empty block is skipped, with a small downward push so the mob
                    // drops into the gap.
                    mob.m_20334_(mob.m_20184_().f_82479_, -0.2, mob.m_20184_().f_82481_);
                    pickNextDigTarget();
                    return;
                }

                digTick++;
                if (digTarget != null && level instanceof ServerLevel sl) {
                    int stage = Math.min(9, digTick * 10 / MINE_TICKS_PER_BLOCK);
                    sl.m_6801_(mob.m_19879_(), digTarget, stage);
                }
                if (digTick >= MINE_TICKS_PER_BLOCK) {
                    if (digTarget != null) {
                        BlockPos digPos = digTarget;
                        clearDigProgress();
                        level.m_46953_(digPos, true, mob);
                        level.m_46747_(digPos);
                    }
                    digTick = 0;
                    // After a block breaks, a stronger downward push of -0.3 drops the mob into
                    // the hole before the next block is picked.
                    mob.m_20334_(mob.m_20184_().f_82479_, -0.3, mob.m_20184_().f_82481_);
                    pickNextDigTarget();
                }
            }
        }
    }

    private boolean hasSolidBlockAhead() {
        if (columnBase == null) return false;
        Level level = mob.m_9236_();
        BlockPos feet = mob.m_20183_();
        for (int h = 0; h <= 1; h++) {
            BlockPos check = feet.m_7918_(bridgeDX, h, bridgeDZ);
            if (level.m_8055_(check).m_280296_()) return true;
        }
        return false;
    }

    private void pickNextMineTarget() {
        Level level = mob.m_9236_();
        BlockPos feet = mob.m_20183_();
        // Scans heights 0 to 3 ahead, lowest first, and skips blocks with a negative m_60800_. If
        // none qualifies, mineTarget stays null, which sends MINE on to BUILD_UP.
        for (int h = 0; h <= MAX_MINE_HEIGHT; h++) {
            BlockPos check = feet.m_7918_(bridgeDX, h, bridgeDZ);
            BlockState bs = level.m_8055_(check);
            if (bs.m_280296_() && bs.m_60800_(level, check) >= 0.0f) {
                mineTarget = check;
                mineTick   = 0;
                return;
            }
        }
        mineTarget = null;
    }

    private void clearMineProgress() {
        if (mineTarget != null && mob.m_9236_() instanceof ServerLevel sl) {
            sl.m_6801_(mob.m_19879_(), mineTarget, -1);
        }
    }

    private void pickNextDigTarget() {
        BlockPos feet = mob.m_20183_();
        // Checks the mob's own block, then one and two below. A candidate under digTargetY stops
        // the search with no target, so digging never goes below the target's level.
        for (int offset = 0; offset >= -2; offset--) {
            BlockPos candidate = feet.m_7918_(0, offset, 0);
            if (candidate.m_123342_() < digTargetY) { digTarget = null; return; }
            BlockState bs = mob.m_9236_().m_8055_(candidate);
            if (!bs.m_60795_() && bs.m_60800_(mob.m_9236_(), candidate) >= 0.0f) {
                digTarget = candidate;
                digTick   = 0;
                return;
            }
        }
        digTarget = null;
    }

    private void clearDigProgress() {
        if (digTarget != null && mob.m_9236_() instanceof ServerLevel sl) {
            sl.m_6801_(mob.m_19879_(), digTarget, -1);
            // Also drops digTarget, which makes DIG_DOWN pick a fresh block next tick.
            digTarget = null;
        }
    }

    private void placeIfReplaceable(Level level, BlockPos pos) {
        BlockState bs = level.m_8055_(pos);
        // Only blocks reading m_60795_ or m_247087_ are replaced; anything else stays, though the
        // caller still counts the step.
        if (bs.m_60795_() || bs.m_247087_()) {
            level.m_46597_(pos, Blocks.f_50493_.m_49966_());
        }
    }
}
