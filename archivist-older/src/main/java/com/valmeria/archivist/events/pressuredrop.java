/*
 * Runs timed floods in the labyrinth level, separately for each player. The player tick schedules
 * a random start. startFlood fills air with water in the corridor columns around the player
 * between two heights and records the centre. After FLOOD_DURATION, endFlood removes water from
 * the same area and schedules the next flood. Four UUID-keyed maps hold the schedule, end tick,
 * flooded state and centre; leaving the level drains at once, and logout drains and forgets the
 * player. isCorridorAt recomputes the maze layout from coordinates so that only corridor columns
 * are touched.
 */
package com.valmeria.archivist.events;

import com.valmeria.archivist.dimension.dimensionreg;
import com.valmeria.archivist.funnystuf.archivistplayerdata;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist")
public class pressuredrop
{
    private static final int MIN_INTERVAL = 800;  // 40 seconds minimum between floods
    private static final int MAX_INTERVAL = 2400; // 2 minutes maximum
    private static final int FLOOD_DURATION = 6000; // 5 minutes of flooding
    private static final int FLOOD_RADIUS = 24;
    private static final int NORMAL_WATER_TOP = 12;
    private static final int FLOOD_WATER_TOP = 30;

    private static final Random RANDOM = new Random();

    private static final Map<UUID, Integer> nextDropTick = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> floodEndTick = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> isFlooded = new ConcurrentHashMap<>();
    private static final Map<UUID, BlockPos> floodCenter = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event)
    {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        if (!player.m_9236_().m_46472_().equals(dimensionreg.LABYRINTH_LEVEL)) return;

        ServerLevel level = (ServerLevel) player.m_9236_();
        UUID id = player.m_20148_();
        // Tick numbers in all four maps are the labyrinth's game time reduced modulo
        // Integer.MAX_VALUE so they fit in an int.
        int currentTick = (int)(level.m_46467_() % Integer.MAX_VALUE);

        // Schedule first drop for new players
        if (!nextDropTick.containsKey(id))
        {
            scheduleNext(id, currentTick);
        }

        // flooded is read before startFlood runs, so a flood that starts on this tick is not
        // checked for ending until the next one.
        boolean flooded = isFlooded.getOrDefault(id, false);

        // The MAX_VALUE defaults keep a missing entry from ever triggering.
        if (!flooded && currentTick >= nextDropTick.getOrDefault(id, Integer.MAX_VALUE))
        {
            startFlood(player, level, id, currentTick);
        }

        if (flooded && currentTick >= floodEndTick.getOrDefault(id, Integer.MAX_VALUE))
        {
            endFlood(player, level, id, currentTick);
        }
    }

    private static void startFlood(ServerPlayer player, ServerLevel level, UUID id, int currentTick)
    {
        isFlooded.put(id, true);
        floodEndTick.put(id, currentTick + FLOOD_DURATION);

        // Update synced player data
        archivistplayerdata pdata = archivistplayerdata.get(player);
        if (pdata != null)
        {
            pdata.setLabyrinthFlooded(true);
            archivistplayerdata.sync(player);
        }

        // Fill air from NORMAL_WATER_TOP up to FLOOD_WATER_TOP with water near the player
        BlockPos center = player.m_20183_();
        // The centre is stored so endFlood and logout drain the area that was filled, even if the
        // player has moved since.
        floodCenter.put(id, center);
        BlockState water = Blocks.f_49990_.m_49966_();

        for (int x = -FLOOD_RADIUS; x <= FLOOD_RADIUS; x++)
        {
            for (int z = -FLOOD_RADIUS; z <= FLOOD_RADIUS; z++)
            {
                int wx = center.m_123341_() + x;
                int wz = center.m_123343_() + z;
                if (!isCorridorAt(wx, wz)) continue;

                // Only air is replaced, and only in layers 12 to 29 (18 layers, FLOOD_WATER_TOP
                // excluded) of corridor columns within 24 blocks on each axis, a 49 by 49 square.
                for (int y = NORMAL_WATER_TOP; y < FLOOD_WATER_TOP; y++)
                {
                    BlockPos pos = new BlockPos(wx, y, wz);
                    if (level.m_8055_(pos).m_60795_())
                    {
                        level.m_7731_(pos, water, 2 | 16);
                    }
                }
            }
        }
    }

    private static void endFlood(ServerPlayer player, ServerLevel level, UUID id, int currentTick)
    {
        isFlooded.put(id, false);
        // The next flood is timed from the drain, so the gap between floods is the random
        // interval, never shorter than 800 ticks.
        scheduleNext(id, currentTick);

        // Update synced player data
        archivistplayerdata pdata = archivistplayerdata.get(player);
        if (pdata != null)
        {
            pdata.setLabyrinthFlooded(false);
            archivistplayerdata.sync(player);
        }

        // Remove flood water between NORMAL_WATER_TOP and FLOOD_WATER_TOP
        BlockPos center = floodCenter.getOrDefault(id, player.m_20183_());

        for (int x = -FLOOD_RADIUS; x <= FLOOD_RADIUS; x++)
        {
            for (int z = -FLOOD_RADIUS; z <= FLOOD_RADIUS; z++)
            {
                int wx = center.m_123341_() + x;
                int wz = center.m_123343_() + z;
                if (!isCorridorAt(wx, wz)) continue;

                for (int y = NORMAL_WATER_TOP; y < FLOOD_WATER_TOP; y++)
                {
                    BlockPos pos = new BlockPos(wx, y, wz);
                    // Removal checks only the block type, so every water block in the 12 to 29
                    // band of a corridor column becomes air, whether or not startFlood placed it.
                    if (level.m_8055_(pos).m_60734_() == Blocks.f_49990_)
                    {
                        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2 | 16);
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event)
    {
        // A player who leaves the labyrinth while flooded has it drained at once, as a logout does,
        // since the tick above only runs the drain inside the labyrinth.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!event.getFrom().equals(dimensionreg.LABYRINTH_LEVEL)) return;
        if (!isFlooded.getOrDefault(player.m_20148_(), false)) return;
        ServerLevel labyrinth = player.m_20194_().m_129880_(dimensionreg.LABYRINTH_LEVEL);
        if (labyrinth == null) return;
        endFlood(player, labyrinth, player.m_20148_(), (int)(labyrinth.m_46467_() % Integer.MAX_VALUE));
    }

    /**
     * Read-only view of the in-memory flag; it is false for players never flooded or already
     * logged out.
     */
    public static boolean isPlayerFlooded(UUID id)
    {
        return isFlooded.getOrDefault(id, false);
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event)
    {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        UUID id = player.m_20148_();

        // Clean up flood water if player was flooded and left before it ended
        if (Boolean.TRUE.equals(isFlooded.get(id)))
        {
            // The saved flag is cleared too, so the player does not log back in flooded.
            archivistplayerdata pdata = archivistplayerdata.get(player);
            if (pdata != null) pdata.setLabyrinthFlooded(false);
            MinecraftServer server = player.m_20194_();
            if (server != null)
            {
                ServerLevel labyrinth = server.m_129880_(dimensionreg.LABYRINTH_LEVEL);
                if (labyrinth != null)
                {
                    // This is the same drain as endFlood, repeated here without rescheduling or
                    // syncing because all state for the player is removed just after.
                    BlockPos center = floodCenter.getOrDefault(id, player.m_20183_());
                    for (int x = -FLOOD_RADIUS; x <= FLOOD_RADIUS; x++)
                    {
                        for (int z = -FLOOD_RADIUS; z <= FLOOD_RADIUS; z++)
                        {
                            int wx = center.m_123341_() + x;
                            int wz = center.m_123343_() + z;
                            if (!isCorridorAt(wx, wz)) continue;
                            for (int y = NORMAL_WATER_TOP; y < FLOOD_WATER_TOP; y++)
                            {
                                BlockPos pos = new BlockPos(wx, y, wz);
                                if (labyrinth.m_8055_(pos).m_60734_() == Blocks.f_49990_)
                                    labyrinth.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2 | 16);
                            }
                        }
                    }
                }
            }
        }

        // All four maps are cleared whatever the flood state, so a returning player gets a fresh
        // first schedule from the tick handler.
        nextDropTick.remove(id);
        floodEndTick.remove(id);
        isFlooded.remove(id);
        floodCenter.remove(id);
    }

    private static void scheduleNext(UUID id, int currentTick)
    {
        // nextInt(1600) gives 0 to 1599, so the interval is 800 to 2399 ticks, roughly 40 seconds
        // to two minutes.
        int interval = MIN_INTERVAL + RANDOM.nextInt(MAX_INTERVAL - MIN_INTERVAL);
        nextDropTick.put(id, currentTick + interval);
    }

    private static boolean isCorridorAt(int worldX, int worldZ)
    {
        // Cells repeat every 4 blocks: 3 walkable, 1 wall or passage
        int cellSize = 4;
        // floorDiv and floorMod keep negative coordinates on the same 4-block grid: x = -1 gives
        // cell -1 with local 3, the east passage column of cell -1, where plain / and % would give
        // cell 0 and local -1.
        int cellX = Math.floorDiv(worldX, cellSize);
        int cellZ = Math.floorDiv(worldZ, cellSize);
        int localX = Math.floorMod(worldX, cellSize);
        int localZ = Math.floorMod(worldZ, cellSize);

        // Inside a walkable 3x3 cell
        if (localX < 3 && localZ < 3) return true;

        // East passage between cells
        if (localX == 3 && localZ < 3)
            return isPassageOpen(cellX, cellZ, 0);

        // South passage between cells
        if (localZ == 3 && localX < 3)
            return isPassageOpen(cellX, cellZ, 1);

        // When localX and localZ are both 3, the column is the corner between four cells, which is
        // never a corridor.
        return false;
    }

    private static boolean isPassageOpen(int cellX, int cellZ, int dir)
    {
        // Mixes the cell coordinates and direction into one value, so each passage comes out open
        // or shut the same way on every call with no stored state.
        long seed = (long) cellX * 341873128712L + (long) cellZ * 132897987541L + dir * 999983L;
        seed ^= (seed >> 33);
        seed *= 0xff51afd7ed558ccdL;
        seed ^= (seed >> 33);
        // seed % 100 lies in -99 to 99 and its absolute value in 0 to 99, and values below 60
        // count as open.
        return Math.abs(seed % 100) < 60; // about 60% of paths are open
    }
}
