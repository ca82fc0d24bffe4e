/*
 * Runs a three-phase fight around a block: each accepted hit() lowers the current phase's points,
 * updates a shared boss bar, plays a sound and spawns zombified piglins, blazes and ghasts in
 * front of the attacker, with counts chosen by phase. When a phase reaches zero, advancePhase()
 * moves to the next phase and refills its points. After phase 3, onFightFinished() rewards the
 * players on the bar, removes the bar, switches the block state to FINISHED and places a 30-block
 * column below the core. Phase, remaining points and the finished flag are written to and read
 * from the block entity's tag. The bar itself is built lazily and never saved.
 */
package com.valmeria.archivist.events.old_nether;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.blocks.NetherReactorCoreBlock;
import com.valmeria.archivist.events.DimRewardHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetherReactorCoreBlockEntity extends BlockEntity {

    public static final int MAX_PHASE_HP = 100;
    public static final int PHASE_COUNT  = 3;

    /**
     * Per-phase spawn counts, indexed by phase - 1. The spawn methods clamp the index to the last
     * entry, so a phase above 3 reuses the third value.
     */
    private static final int[] PIGLINS_PER_HIT = { 1, 2, 3 };
    private static final int[] BLAZES_PER_HIT  = { 1, 2, 3 };
    private static final int[] GHASTS_PER_HIT  = { 0, 1, 2 };

    /** Spawn distance in front of the player. */
    private static final double SPAWN_DISTANCE_IN_FRONT = 2.5;

    private static final Logger LOGGER = LoggerFactory.getLogger("NetherReactorCore");

    /**
     * phase runs from 1 to PHASE_COUNT. phaseHp is what remains of the current phase, from 0 to
     * MAX_PHASE_HP.
     */
    private int phase = 1;
    private int phaseHp = MAX_PHASE_HP;
    /**
     * Once this is set, hit() returns early for every later hit, and addPlayerToBossBar() adds
     * nobody.
     */
    private boolean finished = false;

    /**
     * Created on first need and dropped by removeBossBarForAll(). It is not in the saved tag, so
     * after a reload it is rebuilt from phase and phaseHp.
     */
    private ServerBossEvent bossEvent;

    public NetherReactorCoreBlockEntity(BlockPos pos, BlockState state) {
        super(RegistryHub.NETHER_REACTOR_CORE_BE.get(), pos, state);
    }

    private ServerBossEvent getOrCreateBossEvent() {
        if (bossEvent == null) {
            bossEvent = new ServerBossEvent(
                    titleForPhase(phase),
                    colorForPhase(phase),
                    BossEvent.BossBarOverlay.NOTCHED_10
            );
            // The value is the fraction of the phase still left, e.g. 40 of 100 gives 0.4.
            bossEvent.m_142711_(phaseHp / (float) MAX_PHASE_HP);
        }
        return bossEvent;
    }

    private static Component titleForPhase(int phase) {
        // Any phase other than 1 or 2 shows as III, matching the red default in colorForPhase.
        String roman = phase == 1 ? "I" : phase == 2 ? "II" : "III";
        return Component.m_237113_("netherreactorcore, Layer " + roman);
    }

    private static BossEvent.BossBarColor colorForPhase(int phase) {
        return switch (phase) {
            case 1 -> BossEvent.BossBarColor.GREEN;
            case 2 -> BossEvent.BossBarColor.YELLOW;
            default -> BossEvent.BossBarColor.RED;
        };
    }

    private void addPlayerToBossBar(ServerPlayer player) {
        // After the fight ends, no new bar is created for late attackers.
        if (finished) return;
        getOrCreateBossEvent().m_6543_(player);
    }

    private void removeBossBarForAll() {
        // The null check makes repeated calls harmless, e.g. from onFightFinished() and later from
        // m_7651_().
        if (bossEvent != null) {
            bossEvent.m_7706_();
            bossEvent = null;
        }
    }

    /**
     * Returns true only for the hit that empties the last phase. Every other hit, including those
     * stopped by the guards, returns false. Without a level, or when its f_46443_ flag is set, the
     * hit is ignored.
     */
    public boolean hit(ServerPlayer attacker, int amount) {
        if (finished) return false;
        if (f_58857_ == null || f_58857_.f_46443_) return false;

        // Each attacker joins the bar, and the bar's player list is what onFightFinished()
        // rewards.
        addPlayerToBossBar(attacker);

        // Damage is clamped so phaseHp never drops below zero, e.g. 30 left minus 50 gives 0. That
        // triggers advancePhase() on this same call. Mobs are still spawned first, using the
        // counts of the phase that just ended.
        phaseHp = Math.max(0, phaseHp - amount);
        getOrCreateBossEvent().m_142711_(phaseHp / (float) MAX_PHASE_HP);

        if (f_58857_ instanceof ServerLevel sl) {
            sl.m_5594_(
                    null,
                    m_58899_(),
                    SoundEvents.f_11668_,
                    SoundSource.HOSTILE,
                    0.6F, 0.7F
            );
            // Spawn piglins first
            spawnPiglinsInFrontOfPlayer(sl, attacker);
            // Spawn blazes & ghasts in same call
            spawnBlazesAndGhastsInFrontOfPlayer(sl, attacker);
        }

        // advancePhase() calls m_6596_() itself, so this path skips the call below.
        if (phaseHp <= 0) {
            return advancePhase();
        }
        m_6596_();
        return false;
    }

    /**
     * Find a safe spawn position near the candidate point.
     * Searches vertically from the candidate, alternating up and down, for a position where the
     * entity's footprint (a horizontalSize x horizontalSize x height block volume from feet level)
     * is entirely passable.
     *
     * @param level   the server level
     * @param candidate  the desired spawn feet position
     * @param horizontalSize width and depth in blocks (1 for Blaze/Piglin, 5 for Ghast)
     * @param height  vertical clearance needed
     * @return the actual spawn feet position, or null if no safe spot found within 6 blocks
     */
    private static Vec3 findSafeSpawnPos(ServerLevel level, Vec3 candidate, int horizontalSize, int height) {
        // The candidate is truncated to the block that contains it. Offsets are tried in the order
        // 0, +1, -1, +2, -2 and so on up to ±6, so the nearest open level wins, and the upward
        // shift is tried first on ties.
        BlockPos basePos = BlockPos.m_274561_(candidate.f_82479_, candidate.f_82480_, candidate.f_82481_);
        int radius = horizontalSize / 2; // e.g. 5 -> 2 (covers -2..+2), 1 -> 0 (self only)
        int maxSearch = 6;
        for (int offset = 0; offset <= maxSearch; offset++) {
            for (int dir : (offset == 0 ? new int[]{0} : new int[]{offset, -offset})) {
                BlockPos feet = basePos.m_6630_(dir);
                if (isVolumeOpen(level, feet, radius, height)) {
                    return Vec3.m_82539_(feet); // bottom center of the block
                }
            }
        }
        return null;
    }

    // Convenience overload for 1x2 (Blaze / Piglin)
    private static Vec3 findSafeSpawnPos(ServerLevel level, Vec3 candidate) {
        return findSafeSpawnPos(level, candidate, 1, 2);
    }

    /**
     * Check that a horizontal plane at feet level is fully passable for the given radius and height.
     * radius=0 means only a single column.
     * radius=2 means a 5x5 footprint (Ghast-sized).
     */
    private static boolean isVolumeOpen(ServerLevel level, BlockPos feet, int radius, int height) {
        // Checks (2*radius+1)² columns of height blocks each, e.g. radius 2 and height 5 is 125
        // blocks. The first block whose collision shape fails the m_83281_() test rejects the
        // whole volume.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                for (int dy = 0; dy < height; dy++) {
                    BlockPos check = feet.m_7918_(dx, dy, dz);
                    BlockState state = level.m_8055_(check);
                    VoxelShape shape = state.m_60812_(level, check);
                    if (!shape.m_83281_()) return false;
                }
            }
        }
        return true;
    }

    private void spawnPiglinsInFrontOfPlayer(ServerLevel level, ServerPlayer player) {
        int idx = Math.min(phase - 1, PIGLINS_PER_HIT.length - 1);
        int spawnCount = PIGLINS_PER_HIT[idx];
        RandomSource random = level.m_213780_();

        Vec3 look = player.m_20154_();
        Vec3 flatLook = new Vec3(look.f_82479_, 0, look.f_82481_);
        // When the player looks almost straight up or down, the flattened vector is nearly zero
        // and has no usable direction, so +Z is used instead.
        if (flatLook.m_82556_() < 1.0E-4) flatLook = new Vec3(0, 0, 1);
        else flatLook = flatLook.m_82541_();

        // Piglins are centred 2.5 blocks ahead of the player's position along the horizontal look
        // direction.
        Vec3 spawnOrigin = player.m_20182_().m_82549_(flatLook.m_82490_(SPAWN_DISTANCE_IN_FRONT));

        LOGGER.debug("Reactor core at {} spawning {} piglins in front of {} (phase={})",
                m_58899_(), spawnCount, player.m_7755_().getString(), phase);

        for (int i = 0; i < spawnCount; i++) {
            // spread falls in [-1.5, 1.5). It shifts each piglin sideways along perp, which is the
            // flat look direction turned 90 degrees.
            double spread = (random.m_188500_() - 0.5) * 3.0;
            Vec3 perp = new Vec3(-flatLook.f_82481_, 0, flatLook.f_82479_);
            Vec3 candidate = spawnOrigin.m_82549_(perp.m_82490_(spread));

            // Piglin fits in 1 column 2 high — use radius 0
            Vec3 spawnPos = findSafeSpawnPos(level, candidate);
            // A candidate with no open 1x2 spot within 6 blocks vertically is skipped, so fewer
            // mobs than the count may appear.
            if (spawnPos == null) continue;

            ZombifiedPiglin piglin = EntityType.f_20531_.m_20615_(level);
            if (piglin == null) continue;

            piglin.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_,
                    random.m_188501_() * 360.0F, 0);
            piglin.m_6518_(level, level.m_6436_(piglin.m_20183_()),
                    MobSpawnType.STRUCTURE, null, null);
            level.m_7967_(piglin);
            piglin.m_6710_(player);
        }
    }

    private void spawnBlazesAndGhastsInFrontOfPlayer(ServerLevel level, ServerPlayer player) {
        int phaseIdx = Math.min(phase - 1, BLAZES_PER_HIT.length - 1);
        int blazeCount = BLAZES_PER_HIT[phaseIdx];
        int ghastCount = GHASTS_PER_HIT[Math.min(phase - 1, GHASTS_PER_HIT.length - 1)];
        if (blazeCount <= 0 && ghastCount <= 0) return;

        RandomSource random = level.m_213780_();
        Vec3 look = player.m_20154_();
        Vec3 flatLook = new Vec3(look.f_82479_, 0, look.f_82481_);
        if (flatLook.m_82556_() < 1.0E-4) flatLook = new Vec3(0, 0, 1);
        else flatLook = flatLook.m_82541_();
        // perp is computed once and shared by the blaze and ghast loops.
        Vec3 perp = new Vec3(-flatLook.f_82481_, 0, flatLook.f_82479_);

        // --- Spawn Blazes (1x2 area clear needed — 1 block wide, 2 blocks tall) ---
        Vec3 blazeOrigin = player.m_20182_().m_82549_(flatLook.m_82490_(4.5));
        // Blazes start 4.5 blocks ahead and one block up, with spread in [-2, 2).
        for (int i = 0; i < blazeCount; i++) {
            double spread = (random.m_188500_() - 0.5) * 4.0;
            Vec3 candidate = blazeOrigin.m_82549_(perp.m_82490_(spread))
                    .m_82520_(0, 1, 0);  // one block up
            Vec3 spawnPos = findSafeSpawnPos(level, candidate);
            if (spawnPos == null) continue;

            Blaze blaze = EntityType.f_20551_.m_20615_(level);
            if (blaze == null) continue;

            blaze.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_,
                    random.m_188501_() * 360.0F, 0);
            blaze.m_6518_(level, level.m_6436_(blaze.m_20183_()),
                    MobSpawnType.STRUCTURE, null, null);
            level.m_7967_(blaze);
            blaze.m_6710_(player);
        }

        // --- Spawn Ghasts further out and 4 blocks up, in a 5x5x5 air zone ---
        Vec3 ghastOrigin = player.m_20182_()
                .m_82549_(flatLook.m_82490_(8.5))
                .m_82520_(0, 4, 0);  // elevated spawn
        // Ghasts start 8.5 blocks ahead and 4 blocks up, with spread in [-2.5, 2.5). Their 5x5
        // footprint, 5 blocks high, is rejected far more often in tight terrain, so ghasts are
        // skipped more easily than blazes.
        for (int i = 0; i < ghastCount; i++) {
            double spread = (random.m_188500_() - 0.5) * 5.0;
            Vec3 candidate = ghastOrigin.m_82549_(perp.m_82490_(spread));
            // Use radius 2 (5x5) and need 5 blocks clear
            Vec3 spawnPos = findSafeSpawnPos(level, candidate, 5, 5);
            if (spawnPos == null) continue;

            Ghast ghast = EntityType.f_20453_.m_20615_(level);
            if (ghast == null) continue;

            ghast.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_,
                    random.m_188501_() * 360.0F, 0);
            ghast.m_6518_(level, level.m_6436_(ghast.m_20183_()),
                    MobSpawnType.STRUCTURE, null, null);
            level.m_7967_(ghast);
            ghast.m_6710_(player);
        }

        LOGGER.debug("Reactor core at {} spawning {} blazes and {} ghasts in front of {} (phase={})",
                m_58899_(), blazeCount, ghastCount, player.m_7755_().getString(), phase);
    }

    /**
     * Returns true only when called in the final phase, where the fight ends instead of moving on.
     * Otherwise phase rises by one and the points refill to 100. An existing bar is retitled,
     * recoloured and shown full. A missing bar is left for getOrCreateBossEvent() to build later
     * from the new values.
     */
    private boolean advancePhase() {
        if (phase >= PHASE_COUNT) {
            onFightFinished();
            return true;
        }
        phase++;
        phaseHp = MAX_PHASE_HP;

        if (bossEvent != null) {
            bossEvent.m_6456_(titleForPhase(phase));
            bossEvent.m_6451_(colorForPhase(phase));
            bossEvent.m_142711_(1.0F);
        }

        if (f_58857_ instanceof ServerLevel sl) {
            sl.m_5594_(
                    null, m_58899_(),
                    SoundEvents.f_12563_,
                    SoundSource.HOSTILE,
                    0.5F, 1.2F
            );
            // The chat message goes only to online players whose position passes the 64.0
            // m_123314_ check against the core.
            for (ServerPlayer p : sl.m_7654_().m_6846_().m_11314_()) {
                if (p.m_20183_().m_123314_(m_58899_(), 64.0)) {
                    p.m_213846_(
                            Component.m_237113_("Close... phase " + phase + " begins."));
                }
            }
        }
        m_6596_();
        return false;
    }

    private void onFightFinished() {
        // finished is set first, so any hit arriving during the rest of this method is already
        // ignored.
        finished = true;

        if (bossEvent != null) {
            // Rewards go to players on the current bar, that is, those who hit the core since the
            // bar was last built. If the bar was never created, nobody is rewarded.
            for (ServerPlayer p : bossEvent.m_8324_()) {
                DimRewardHelper.give(p, DimRewardHelper.Reward.OLD_NETHER_FAITH);
            }
        }

        // This must come after the reward loop, because it discards the bar together with its
        // player list.
        removeBossBarForAll();

        BlockState current = m_58900_();
        // Only a state carrying the STATE property is switched to FINISHED. Any other block at
        // this position is left unchanged.
        if (current.m_61138_(NetherReactorCoreBlock.STATE)) {
            f_58857_.m_46597_(m_58899_(),
                    current.m_61124_(NetherReactorCoreBlock.STATE, NetherReactorCoreBlock.ReactorState.FINISHED));
        }

        if (f_58857_ instanceof ServerLevel sl) {
            sl.m_5594_(null, m_58899_(),
                    SoundEvents.f_11860_, SoundSource.HOSTILE, 1.0F, 1.0F);
            spawnNetherrackPillar(sl);
        }

        m_6596_();
    }

    private void spawnNetherrackPillar(ServerLevel level) {
        // The column starts one block below the core and goes 30 blocks down, overwriting whatever
        // is there. For example, a core at y=64 fills y=63 down to y=34.
        BlockPos base = m_58899_().m_7495_();
        for (int i = 0; i < 30; i++) {
            level.m_46597_(base.m_6625_(i), Blocks.f_50134_.m_49966_());
        }
    }

    /**
     * Empty: fight progress is driven only by hit(), never by ticks.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state,
                                  NetherReactorCoreBlockEntity be) {
    }

    public int getPhase() { return phase; }
    public int getPhaseHp() { return phaseHp; }
    public boolean isFinished() { return finished; }

    @Override
    protected void m_183515_(net.minecraft.nbt.CompoundTag tag) {
        super.m_183515_(tag);
        // Only these three values are saved; the bar and its players are not.
        tag.m_128405_("Phase", phase);
        tag.m_128405_("PhaseHp", phaseHp);
        tag.m_128379_("Finished", finished);
    }

    @Override
    public void m_142466_(net.minecraft.nbt.CompoundTag tag) {
        super.m_142466_(tag);
        phase = tag.m_128451_("Phase");
        // A missing Phase key reads as 0 and is raised to 1. A missing PhaseHp falls back to a
        // full 100, and a missing Finished reads as false.
        if (phase < 1) phase = 1;
        phaseHp = tag.m_128441_("PhaseHp") ? tag.m_128451_("PhaseHp") : MAX_PHASE_HP;
        finished = tag.m_128471_("Finished");
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        // Removing the block entity also discards the bar, so its players stop seeing it.
        removeBossBarForAll();
    }
}
