package com.valmeria.archivist.events.aether;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent data tracking for Aether castle builds.
 *
 * <p>Two independent flags are stored:
 * <ul>
 *   <li>{@code placed} — true once the castle NBT has been successfully imprinted into
 *       the world. This gates {@link #isCastleBuilt()} and is the only thing that
 *       prevents a future re-placement.</li>
 *   <li>{@code placing} — true while a placement is actively in progress (set when a
 *       placement starts, cleared on success or failure). This exists only as a
 *       re-entrancy guard so two placements can't be started at once. It is not
 *       used to decide whether the castle is "built".</li>
 * </ul>
 */
public class AetherCastleData extends SavedData {
    private static final String DATA_NAME = "archivist_aether_castle";

    private static final String KEY_PLACED = "Placed";
    private static final String KEY_PLACING = "Placing";

    private static final String KEY_CASTLE_CENTER_X = "CastleCenterX";
    private static final String KEY_CASTLE_CENTER_Y = "CastleCenterY";
    private static final String KEY_CASTLE_CENTER_Z = "CastleCenterZ";

    private boolean placed = false;
    private boolean placing = false;
    /**
     * f_121853_ also means "no center stored": teleportToRandomRoom treats this value as unset and
     * substitutes its fallback.
     */
    private BlockPos castleCenter = BlockPos.f_121853_;

    /**
     * Reads the level's saved data under DATA_NAME, or uses AetherCastleData::new when none
     * exists.
     */
    public static AetherCastleData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                AetherCastleData::load,
                AetherCastleData::new,
                DATA_NAME
        );
    }

    public boolean isPlaced() {
        return placed;
    }

    public boolean isPlacing() {
        return placing;
    }

    /**
     * Claims the right to start a placement. Returns true (and sets
     * {@code placing}) only if the castle has not already been placed and no
     * placement is currently in progress.
     */
    public boolean tryClaimPlacement() {
        if (placed || placing) {
            return false;
        }
        placing = true;
        // The claim is written via m_77762_, but load() drops placing, so a claim lasts only for
        // the current run.
        m_77762_();
        return true;
    }

    /**
     * Marks the castle as fully placed. This is a permanent flag and will never
     * be cleared by this class.
     */
    public void markPlaced() {
        // Clearing placing here is safe because placed alone now makes tryClaimPlacement refuse.
        this.placed = true;
        this.placing = false;
        m_77762_();
    }

    /**
     * Clears the in-progress guard without marking the castle as placed, so a
     * later placement attempt can be made.
     */
    public void markFailed() {
        this.placing = false;
        m_77762_();
    }

    public boolean isCastleBuilt() {
        return placed;
    }

    public BlockPos getCastleCenter() {
        return castleCenter;
    }

    /**
     * The placer stores the placement origin corner here, not a computed middle point.
     */
    public void setCastleCenter(BlockPos center) {
        this.castleCenter = center;
        m_77762_();
    }

    private static AetherCastleData load(CompoundTag tag) {
        AetherCastleData data = new AetherCastleData();
        data.placed = tag.m_128471_(KEY_PLACED);
        // `placing` is intentionally NOT restored from disk: any in-progress
        // placement from a previous run is no longer actually running, so it
        // must be allowed to be retried rather than left dangling.
        data.placing = false;

        // The legacy "CastleBuilt" key is also honored as "already placed".
        if (!data.placed && tag.m_128471_("CastleBuilt")) {
            data.placed = true;
        }

        // Only X is checked. Y and Z are assumed present too, because m_7176_ always writes all
        // three together.
        if (tag.m_128441_(KEY_CASTLE_CENTER_X)) {
            data.castleCenter = new BlockPos(
                    tag.m_128451_(KEY_CASTLE_CENTER_X),
                    tag.m_128451_(KEY_CASTLE_CENTER_Y),
                    tag.m_128451_(KEY_CASTLE_CENTER_Z)
            );
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_(KEY_PLACED, this.placed);
        // placing is written to the tag, but load() never reads it back.
        tag.m_128379_(KEY_PLACING, this.placing);
        tag.m_128405_(KEY_CASTLE_CENTER_X, this.castleCenter.m_123341_());
        tag.m_128405_(KEY_CASTLE_CENTER_Y, this.castleCenter.m_123342_());
        tag.m_128405_(KEY_CASTLE_CENTER_Z, this.castleCenter.m_123343_());
        return tag;
    }
}
