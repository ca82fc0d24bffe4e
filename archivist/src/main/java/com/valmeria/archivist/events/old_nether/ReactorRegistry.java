/*
 * Keeps an in-memory map from a chunk to arena info for the two reactor structures. The info holds
 * the core position, radius, structure id and an inclusive bounds box. It answers lookups by exact
 * core position, by horizontal distance to a core, and by bounds. Every change copies the whole
 * map into a saved-data object held by the old Nether level, which writes it as a list of compound
 * entries. On server start the map is refilled from that object, and on stop it is copied back and
 * cleared. Records made while no saved data is loaded stay only in memory.
 */
package com.valmeria.archivist.events.old_nether;

import com.valmeria.archivist.RegistryHub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Tracks every recorded nether reactor arena, keyed by the chunk it was
 * recorded for.
 *
 * Persists via saved data of the old Nether level.
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ReactorRegistry {

    private ReactorRegistry() {}

    /** Location + identifying structure for one reactor arena. */
    public record ArenaInfo(
            BlockPos corePos,
            double radius,
            String structureId,
            BlockPos boundsMin,
            BlockPos boundsMax
    ) {}

    /**
     * A second arena recorded for the same chunk replaces the first. The concurrent map lets
     * lookups iterate while records are added, without ConcurrentModificationException.
     */
    private static final Map<ChunkPos, ArenaInfo> ARENAS = new ConcurrentHashMap<>();

    // --- SIZE CONSTANTS ---

    /**
     * NetherReactor1 extents: the bounds reach X and Z in both directions
     * from the structure origin and Y upward.
     */
    private static final int R1_SIZE_X = 30;
    private static final int R1_SIZE_Y = 27;
    private static final int R1_SIZE_Z = 30;

    /**
     * NetherReactor2 extents, used the same way as for NetherReactor1.
     */
    private static final int R2_SIZE_X = 31;
    private static final int R2_SIZE_Y = 46;
    private static final int R2_SIZE_Z = 31;

    /** Arena radius for R1 — half the smaller of X and Z. */
    private static final double REACTOR1_RADIUS =
            Math.min(R1_SIZE_X, R1_SIZE_Z) / 2.0;

    /** Arena radius for R2 — half the smaller of X and Z. */
    private static final double REACTOR2_RADIUS =
            Math.min(R2_SIZE_X, R2_SIZE_Z) / 2.0;

    // --- END SIZE CONSTANTS ---

    /** Record an R1 arena at the given chunk/core/origin. */
    public static void recordReactor1(ChunkPos originChunk, BlockPos corePos, BlockPos structureOrigin) {
        record(originChunk, corePos, "archivist:netherreactor1", REACTOR1_RADIUS,
                structureOrigin, R1_SIZE_X, R1_SIZE_Y, R1_SIZE_Z);
    }

    /** Record an R2 arena at the given chunk/core/origin. */
    public static void recordReactor2(ChunkPos originChunk, BlockPos corePos, BlockPos structureOrigin) {
        record(originChunk, corePos, "archivist:netherreactor2", REACTOR2_RADIUS,
                structureOrigin, R2_SIZE_X, R2_SIZE_Y, R2_SIZE_Z);
    }

    private static void record(ChunkPos originChunk, BlockPos corePos, String structureId, double radius,
                               BlockPos structureOrigin, int sizeX, int sizeY, int sizeZ) {
        // The bounds reach size blocks both ways in X and Z but only upward in Y. For example,
        // origin (100, 40, 200) with R1 gives min (70, 40, 170) and max (130, 67, 230).
        BlockPos min = new BlockPos(
                structureOrigin.m_123341_() - sizeX,
                structureOrigin.m_123342_(),
                structureOrigin.m_123343_() - sizeZ);
        BlockPos max = new BlockPos(
                structureOrigin.m_123341_() + sizeX,
                structureOrigin.m_123342_() + sizeY,
                structureOrigin.m_123343_() + sizeZ);
        // Every record, including one that overwrites an earlier entry, pushes the full map to
        // saved data.
        ARENAS.put(originChunk, new ArenaInfo(corePos, radius, structureId, min, max));
        markDirty();
    }

    public static ArenaInfo getArenaAt(BlockPos corePos) {
        // Linear scan that returns the first arena whose core equals the given position exactly,
        // or null.
        for (ArenaInfo info : ARENAS.values()) {
            if (info.corePos().equals(corePos)) return info;
        }
        return null;
    }

    /**
     * Returns the first arena whose core is within the arena radius horizontally
     * and within 32 blocks vertically of the given position, or null.
     */
    public static ArenaInfo getArenaContaining(BlockPos pos) {
        for (ArenaInfo info : ARENAS.values()) {
            BlockPos core = info.corePos();
            double dx = pos.m_123341_() - core.m_123341_();
            double dz = pos.m_123343_() - core.m_123343_();
            // Squared distance avoids a square root. With R1's radius of 15, dx=9, dz=12 passes
            // (225 ≤ 225) but dx=10, dz=12 fails (244).
            double distSq = dx * dx + dz * dz;
            if (distSq <= info.radius() * info.radius()
                    && Math.abs(pos.m_123342_() - core.m_123342_()) <= 32) {
                return info;
            }
        }
        return null;
    }

    /**
     * Check if an absolute world position falls inside ANY recorded
     * arena's structure bounds.
     */
    public static boolean isInsideAnyStructureBounds(int wx, int wy, int wz) {
        for (ArenaInfo info : ARENAS.values()) {
            BlockPos min = info.boundsMin();
            BlockPos max = info.boundsMax();
            // All six comparisons are inclusive, so the max corner itself counts as inside.
            if (wx >= min.m_123341_() && wx <= max.m_123341_()
                    && wy >= min.m_123342_() && wy <= max.m_123342_()
                    && wz >= min.m_123343_() && wz <= max.m_123343_()) {
                return true;
            }
        }
        return false;
    }

    public static void clear() {
        // When saved data is loaded, markDirty() also empties the stored copy.
        ARENAS.clear();
        markDirty();
    }

    // --- Persistence ---

    private static volatile ReactorSavedData savedDataCache = null;

    private static void markDirty() {
        // Copies the whole map rather than a change, then flags the data through m_77762_. Before
        // start or after stop the cache is null, and nothing is persisted.
        ReactorSavedData data = savedDataCache;
        if (data != null) {
            data.arenas.clear();
            data.arenas.putAll(ARENAS);
            data.m_77762_();
        }
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        ServerLevel oldNether = event.getServer().m_129880_(RegistryHub.OLD_NETHER);
        // Without the old Nether level, savedDataCache stays null and later records are kept in
        // memory only.
        if (oldNether == null) return;
        savedDataCache = ReactorSavedData.getOrCreate(oldNether);
        // Clearing first keeps entries from an earlier session in the same process from mixing
        // with the loaded ones.
        ARENAS.clear();
        ARENAS.putAll(savedDataCache.arenas);
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // A final copy back is made before the cache and map are dropped, which is why ARENAS is
        // cleared only at the end.
        if (savedDataCache != null) {
            savedDataCache.arenas.clear();
            savedDataCache.arenas.putAll(ARENAS);
            savedDataCache.m_77762_();
        }
        savedDataCache = null;
        ARENAS.clear();
    }

    public static class ReactorSavedData extends SavedData {
        private static final String DATA_NAME = "archivist_reactor_registry";
        final Map<ChunkPos, ArenaInfo> arenas = new ConcurrentHashMap<>();

        public static ReactorSavedData getOrCreate(ServerLevel oldNether) {
            // m_164861_ loads the data stored under DATA_NAME through load, or creates an empty
            // instance with the constructor.
            return oldNether.m_8895_().m_164861_(
                    ReactorSavedData::load,
                    ReactorSavedData::new,
                    DATA_NAME);
        }

        public static ReactorSavedData load(CompoundTag tag) {
            ReactorSavedData d = new ReactorSavedData();
            // Type 10 is the NBT compound type, so only compound entries are read. A missing
            // number key reads as 0.
            ListTag list = tag.m_128437_("arenas", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.m_128728_(i);
                ChunkPos chunkPos = new ChunkPos(
                        entry.m_128451_("ChunkX"),
                        entry.m_128451_("ChunkZ"));
                BlockPos corePos = new BlockPos(
                        entry.m_128451_("CoreX"),
                        entry.m_128451_("CoreY"),
                        entry.m_128451_("CoreZ"));
                BlockPos min = new BlockPos(
                        entry.m_128451_("MinX"),
                        entry.m_128451_("MinY"),
                        entry.m_128451_("MinZ"));
                BlockPos max = new BlockPos(
                        entry.m_128451_("MaxX"),
                        entry.m_128451_("MaxY"),
                        entry.m_128451_("MaxZ"));
                double radius = entry.m_128459_("Radius");
                String structureId = entry.m_128461_("StructureId");
                d.arenas.put(chunkPos, new ArenaInfo(corePos, radius, structureId, min, max));
            }
            return d;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            // Writes one compound per arena using the same keys that load() reads, so the two
            // methods must stay in step.
            ListTag list = new ListTag();
            for (Map.Entry<ChunkPos, ArenaInfo> e : arenas.entrySet()) {
                CompoundTag entry = new CompoundTag();
                entry.m_128405_("ChunkX", e.getKey().f_45578_);
                entry.m_128405_("ChunkZ", e.getKey().f_45579_);
                ArenaInfo info = e.getValue();
                entry.m_128405_("CoreX", info.corePos().m_123341_());
                entry.m_128405_("CoreY", info.corePos().m_123342_());
                entry.m_128405_("CoreZ", info.corePos().m_123343_());
                entry.m_128405_("MinX", info.boundsMin().m_123341_());
                entry.m_128405_("MinY", info.boundsMin().m_123342_());
                entry.m_128405_("MinZ", info.boundsMin().m_123343_());
                entry.m_128405_("MaxX", info.boundsMax().m_123341_());
                entry.m_128405_("MaxY", info.boundsMax().m_123342_());
                entry.m_128405_("MaxZ", info.boundsMax().m_123343_());
                entry.m_128347_("Radius", info.radius());
                entry.m_128359_("StructureId", info.structureId());
                list.add(entry);
            }
            tag.m_128365_("arenas", list);
            return tag;
        }
    }
}
