/*
 * Holds four integer display settings (sun, rain, crosshair and a render distance) as saved data
 * that round-trips through a CompoundTag under fixed keys. Server code obtains the instance with
 * get, edits it through setters, and pushes it out with syncToAllPlayers. The static ...For
 * helpers derive values from a dimension id string, for building per-player snapshots.
 */
package com.valmeria.archivist.events;

import com.valmeria.archivist.network.LevelStateSyncPacket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class ArchivistLevelState extends SavedData {

    public static final String DATA_ID = "archivist_level_state";

    // Client-side storage: dimension → level state
    public static final Map<ResourceKey<Level>, ArchivistLevelState> CLIENT_VARS = new ConcurrentHashMap<>();

    private int sunType = 0;
    private int rainType = 0;
    private int crosshairType = 0;
    private int maxRenderDistance = 0;

    public int getSunType() { return sunType; }
    public int getRainType() { return rainType; }
    public int getCrosshairType() { return crosshairType; }
    public int getMaxRenderDistance() { return maxRenderDistance; }

    /**
     * Each setter stores the value and then calls m_77762_, so callers never need to call it
     * separately.
     */
    public void setSunType(int value) { this.sunType = value; this.m_77762_(); }
    public void setRainType(int value) { this.rainType = value; this.m_77762_(); }
    public void setCrosshairType(int value) { this.crosshairType = value; this.m_77762_(); }
    public void setMaxRenderDistance(int value) { this.maxRenderDistance = value; this.m_77762_(); }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("sunType", sunType);
        tag.m_128405_("rainType", rainType);
        tag.m_128405_("crosshairType", crosshairType);
        tag.m_128405_("maxRenderDistance", maxRenderDistance);
        return tag;
    }

    /**
     * Reads the same four keys that m_7176_ writes, so renaming a key in one method but not the
     * other loses that value on reload.
     */
    public static ArchivistLevelState load(CompoundTag tag) {
        ArchivistLevelState state = new ArchivistLevelState();
        state.sunType = tag.m_128451_("sunType");
        state.rainType = tag.m_128451_("rainType");
        state.crosshairType = tag.m_128451_("crosshairType");
        state.maxRenderDistance = tag.m_128451_("maxRenderDistance");
        return state;
    }

    /**
     * Passes load as the reader, the no-argument constructor as the factory, and DATA_ID as the
     * key. Changing DATA_ID points the lookup at a different entry.
     */
    public static ArchivistLevelState get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(ArchivistLevelState::load, ArchivistLevelState::new, DATA_ID);
    }

    public void syncToAllPlayers(ServerLevel level) {
        this.m_77762_();
        LevelStateSyncPacket.sendToAll(level, this);
    }

    /**
     * Compares the full namespaced id, so "archivist:quietplace" yields 1 while a bare
     * "quietplace" yields 0.
     */
    public static int sunTypeFor(String dimension) {
        return dimension.equals("archivist:quietplace") ? 1 : 0;
    }

    public static int rainTypeFor(String dimension) {
        return dimension.equals("archivist:neverforgetyou") ? 1 : 0;
    }

    public static int crosshairTypeFor(String dimension) {
        return dimension.equals("archivist:quietplace") ? 1 : 0;
    }

    /**
     * Ignores its argument and returns 0 for every dimension.
     */
    public static int maxRenderDistanceFor(String dimension) {
        return 0;
    }
}
