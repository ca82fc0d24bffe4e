/*
 * Picks a few anchor chunks for an oversized structure from the world seed alone, and places the
 * structure later from the server tick. maybeReserve runs on generation threads and only pushes a
 * packed chunk key into NEW_RESERVATIONS. Every 20 ticks, onServerTick moves queued keys into
 * ReservationData.pending unless they were already placed. It then places each pending anchor
 * whose surrounding chunks are all loaded and moves that anchor to placed. ReservationData is the
 * persistent state; the queue only passes keys between threads and is emptied when the server
 * stops.
 */
package com.valmeria.archivist.events.teleport_spawn;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.RegistryHub;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Villllage structures too large for the area a chunk may write during generation. While a chunk
 * is decorated, villlagechunkgenerator calls maybeReserve; if the chunk is the anchor of its cell,
 * a reservation is queued. The server tick then places each reserved structure into the level once
 * all chunks around it are loaded. Reservations and placements are saved with the villllage level,
 * so each anchor is built once, even across restarts.
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class VillllageOversizedPlacer {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final String STRUCTURE_ID = "archivist:villlage_oversized";

    // One candidate anchor per 16x16-chunk cell, and one cell in three reserves it.
    private static final int CELL_CHUNKS = 16;
    private static final int RESERVE_ONE_IN = 3;
    private static final long SALT = 0x5EED0F1A6E5L;

    // One above the villllage ground at Y 64, as the generator's own structures.
    private static final int PLACE_Y = 65;

    /**
     * Chunks on each side of the anchor that must be loaded before placing; enough for a
     * structure up to 4 chunks wide plus the 2-chunk margin ChunkStructurePlacer checks.
     */
    private static final int LOADED_RADIUS = 6;
    /**
     * Each pending anchor costs a scan of 13 x 13 = 169 chunks, so the work runs only on every
     * twentieth server tick.
     */
    private static final int CHECK_INTERVAL_TICKS = 20;

    /**
     * Filled from world-generation threads, drained on the server thread into the saved data.
     */
    private static final Queue<Long> NEW_RESERVATIONS = new ConcurrentLinkedQueue<>();

    /**
     * Reserves the cell's oversized structure when {@code cp} is the cell's anchor chunk and the
     * cell's roll passes. The roll and anchor depend only on the cell and the world seed.
     */
    public static void maybeReserve(ChunkPos cp, long worldSeed) {
        // floorDiv puts negative chunks in the right cell: chunk -1 belongs to cell -1, not to
        // cell 0.
        int cellX = Math.floorDiv(cp.f_45578_, CELL_CHUNKS);
        int cellZ = Math.floorDiv(cp.f_45579_, CELL_CHUNKS);
        // The same seed and cell always give the same Random sequence, so every chunk of a cell
        // computes the same roll and the same anchor. Only the anchor chunk itself gets past the
        // check below.
        Random rng = new Random(worldSeed
                ^ ((long) cellX * 341873128712L)
                ^ ((long) cellZ * 132897987541L)
                ^ SALT);
        // nextInt(3) is 0 for about one cell in three.
        if (rng.nextInt(RESERVE_ONE_IN) != 0) return;

        // The anchor keeps 2 chunks from the cell border.
        int anchorX = cellX * CELL_CHUNKS + 2 + rng.nextInt(CELL_CHUNKS - 4);
        // nextInt(12) gives 0 to 11, so both anchor coordinates fall on cell offsets 2 to 13. For
        // cell 1, that is chunks 18 to 29.
        int anchorZ = cellZ * CELL_CHUNKS + 2 + rng.nextInt(CELL_CHUNKS - 4);
        if (cp.f_45578_ != anchorX || cp.f_45579_ != anchorZ) return;

        // Queued without checking placed; repeats from decorating the same chunk again are
        // filtered on the server thread.
        NEW_RESERVATIONS.add(chunkKey(anchorX, anchorZ));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Runs only on ticks where the server's tick counter is a multiple of
        // CHECK_INTERVAL_TICKS.
        if (event.getServer().m_129921_() % CHECK_INTERVAL_TICKS != 0) return;

        ServerLevel level = event.getServer().m_129880_(RegistryHub.VILLLLAGE);
        // Returns before polling, so while the villllage level is missing the queue is kept and
        // drained on a later tick.
        if (level == null) return;

        ReservationData data = ReservationData.get(level);
        Long key;
        while ((key = NEW_RESERVATIONS.poll()) != null) {
            // Keys already in placed are dropped. Set.add is false for a key already pending, so
            // the data is marked changed only when something new arrives.
            if (!data.placed.contains(key) && data.pending.add(key)) data.m_77762_();
        }
        if (data.pending.isEmpty()) return;

        // Finished keys are collected here and removed after the loop, because removing them from
        // pending while iterating it would throw ConcurrentModificationException.
        List<Long> done = new ArrayList<>();
        for (long k : data.pending) {
            // Reverses chunkKey: shifting gives X, and the int cast of the low half gives Z with
            // its sign. Chunk (-1, 5) packs to 0xFFFFFFFF00000005 and unpacks back to (-1, 5).
            int cx = (int) (k >> 32);
            int cz = (int) k;
            // An anchor whose area is not fully loaded stays pending and is retried at the next
            // check.
            if (!areaLoaded(level, cx, cz)) continue;

            // The origin is the middle block of the anchor chunk, at the fixed height: chunk (18,
            // 20) gives x 296 and z 328.
            BlockPos origin = new BlockPos(cx * 16 + 8, PLACE_Y, cz * 16 + 8);
            LOGGER.info("[VillllageOversizedPlacer] placing '{}' at {}", STRUCTURE_ID, origin);
            ChunkStructurePlacer.placeAt(level, origin, STRUCTURE_ID, Rotation.NONE);
            done.add(k);
        }
        if (done.isEmpty()) return;
        // A structure is tried once; a failed placement is logged by ChunkStructurePlacer.
        for (long k : done) {
            data.pending.remove(k);
            data.placed.add(k);
        }
        data.m_77762_();
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Reservations belong to the world being closed; the saved data already holds them.
        NEW_RESERVATIONS.clear();
    }

    private static boolean areaLoaded(ServerLevel level, int anchorX, int anchorZ) {
        for (int cx = anchorX - LOADED_RADIUS; cx <= anchorX + LOADED_RADIUS; cx++) {
            for (int cz = anchorZ - LOADED_RADIUS; cz <= anchorZ + LOADED_RADIUS; cz++) {
                // Any of the 13 x 13 chunks for which m_7232_ is false delays the placement.
                if (!level.m_7232_(cx, cz)) return false;
            }
        }
        return true;
    }

    /**
     * Chunk X in the high 32 bits, chunk Z in the low 32 bits.
     */
    private static long chunkKey(int cx, int cz) {
        // Masking Z with 0xFFFFFFFFL stops its sign bits from filling the high half. Without the
        // mask, a negative Z would overwrite X with all ones.
        return ((long) cx << 32) | (cz & 0xFFFFFFFFL);
    }

    /**
     * Pending and placed anchors, kept in the villllage level's data storage.
     */
    public static class ReservationData extends SavedData {
        private static final String DATA_NAME = "archivist_villllage_oversized";

        /**
         * An anchor moves from pending to placed and never back. Insertion order means anchors are
         * tried and saved in the order they were reserved.
         */
        private final Set<Long> pending = new LinkedHashSet<>();
        private final Set<Long> placed = new LinkedHashSet<>();

        public static ReservationData get(ServerLevel level) {
            // Loads the stored data or creates empty data under DATA_NAME. This class does not
            // cache it; it is looked up at every check.
            return level.m_8895_().m_164861_(ReservationData::load, ReservationData::new, DATA_NAME);
        }

        public static ReservationData load(CompoundTag tag) {
            ReservationData d = new ReservationData();
            // Both arrays hold packed chunk keys in the chunkKey layout, in their saved order.
            for (long k : tag.m_128467_("pending")) d.pending.add(k);
            for (long k : tag.m_128467_("placed")) d.placed.add(k);
            return d;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128388_("pending", toArray(pending));
            tag.m_128388_("placed", toArray(placed));
            return tag;
        }

        private static long[] toArray(Set<Long> set) {
            long[] arr = new long[set.size()];
            int i = 0;
            for (long k : set) arr[i++] = k;
            return arr;
        }
    }
}
