/*
 * Keeps, for each dimension, the list of positions where each structure id was placed, and answers
 * nearest-position and id-list queries from it. Every public method goes through dataFor, which
 * finds the dimension's level, loads or creates the saved data there and caches it by dimension
 * key. All public methods synchronize on the class, so the cache and the lists are only touched by
 * one caller at a time. clearCache has to run when a server stops; otherwise a later server in the
 * same JVM would read and write the data of the previous world.
 */
package com.valmeria.archivist.events.teleport_spawn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Where the placers have put each structure, per dimension, for /archivistlocate.
 * ChunkStructurePlacer, PlayerSpawnStructureHandler and structureplacer record every placement; the
 * record of a dimension is saved data of that dimension's level, so it is saved with the world.
 *
 * The saved data is looked up once per dimension and kept here until the server stops
 * (clearCache), because it belongs to that server's levels.
 */
public final class PlacedStructureTracker
{
    private static final String DATA_NAME = "archivist_placed_structures";

    /**
     * Keyed by dimension only, not by server, so an entry is valid only for the running server
     * until clearCache empties it.
     */
    private static final Map<ResourceKey<Level>, PlacedStructuresSavedData> CACHE = new HashMap<>();

    private PlacedStructureTracker() {}

    /**
     * Records one placed structure. The same id at the same position is kept once.
     */
    public static synchronized void record(ServerLevel level, ResourceKey<Level> dimension,
                                           String structureId, BlockPos pos)
    {
        // Calls with a missing or empty id, or with no position, are dropped without any message.
        if (structureId == null || structureId.isEmpty() || pos == null) return;
        PlacedStructuresSavedData data = dataFor(level, dimension);
        // dataFor gives null when this server has no level for the dimension; the placement is
        // then not recorded.
        if (data == null) return;
        List<BlockPos> list = data.placed.computeIfAbsent(structureId, k -> new ArrayList<>());
        BlockPos stored = pos.m_7949_();
        // contains compares BlockPos values by coordinates, so recording the same id at the same
        // block twice keeps only one entry. Each record scans the id's whole list to check this.
        if (list.contains(stored)) return;
        list.add(stored);
        // Marks the saved data as changed, so the new position is written out with the world.
        data.m_77762_();
    }

    /**
     * The recorded position of that structure closest to {@code from}, or null when none of it has
     * been placed in this dimension yet.
     */
    public static synchronized BlockPos findNearest(ServerLevel level, ResourceKey<Level> dimension,
                                                    String structureId, BlockPos from)
    {
        PlacedStructuresSavedData data = dataFor(level, dimension);
        if (data == null) return null;
        List<BlockPos> list = data.placed.get(structureId);
        if (list == null) return null;

        BlockPos nearest = null;
        // Starts above any real distance, so the first listed position always becomes the
        // candidate.
        double best = Double.MAX_VALUE;
        for (BlockPos p : list)
        {
            // Positions are ranked by what from.m_123331_(p) returns. The strict less-than keeps
            // the earliest recorded position when two are equally close.
            double d = from.m_123331_(p);
            if (d < best)
            {
                best = d;
                nearest = p;
            }
        }
        return nearest;
    }

    /**
     * Every structure id recorded in this dimension, sorted.
     */
    public static synchronized List<String> knownStructureIds(ServerLevel level, ResourceKey<Level> dimension)
    {
        PlacedStructuresSavedData data = dataFor(level, dimension);
        if (data == null) return new ArrayList<>();
        List<String> ids = new ArrayList<>(data.placed.keySet());
        // Sorting with null uses the natural String order. The list is a fresh copy, so a caller
        // can change it without touching the record.
        ids.sort(null);
        return ids;
    }

    /**
     * Forgets the looked-up saved data; the next call looks it up again in the running server.
     */
    public static synchronized void clearCache()
    {
        CACHE.clear();
    }

    /**
     * The record lives on the level of {@code dimension}; {@code level} is only the way to reach
     * the server when it is another dimension's level.
     */
    private static PlacedStructuresSavedData dataFor(ServerLevel level, ResourceKey<Level> dimension)
    {
        PlacedStructuresSavedData data = CACHE.get(dimension);
        if (data != null) return data;

        // The given level is used directly when it already is the requested dimension; otherwise
        // the server reached through it looks up that dimension's level.
        ServerLevel target = level.m_46472_().equals(dimension)
            ? level
            : level.m_7654_().m_129880_(dimension);
        // Nothing is cached for a dimension without a level, so a later call tries the lookup
        // again.
        if (target == null) return null;

        // Loads the record stored under DATA_NAME through load, or creates an empty one through
        // the constructor when none exists.
        data = target.m_8895_().m_164861_(
            PlacedStructuresSavedData::load,
            PlacedStructuresSavedData::new,
            DATA_NAME);
        CACHE.put(dimension, data);
        return data;
    }

    public static class PlacedStructuresSavedData extends SavedData
    {
        /** Structure id to its placed positions, in the order they were recorded. */
        private final Map<String, List<BlockPos>> placed = new LinkedHashMap<>();

        public static PlacedStructuresSavedData load(CompoundTag tag)
        {
            PlacedStructuresSavedData d = new PlacedStructuresSavedData();
            // Each key of the structures compound is one structure id, and its long array decodes
            // back into positions in their stored order.
            CompoundTag structures = tag.m_128469_("structures");
            for (String id : structures.m_128431_())
            {
                List<BlockPos> list = new ArrayList<>();
                for (long packed : structures.m_128467_(id)) list.add(BlockPos.m_122022_(packed));
                d.placed.put(id, list);
            }
            return d;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag)
        {
            // Each id holds its positions as packed longs.
            CompoundTag structures = new CompoundTag();
            // The LinkedHashMap keeps the ids in first-recorded order, and each list keeps its
            // recording order, so a save and load round trip keeps both orders.
            placed.forEach((id, list) -> {
                long[] arr = new long[list.size()];
                for (int i = 0; i < arr.length; i++) arr[i] = list.get(i).m_121878_();
                structures.m_128388_(id, arr);
            });
            tag.m_128365_("structures", structures);
            return tag;
        }
    }
}
