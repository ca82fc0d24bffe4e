/*
 * Randomly turns surface blocks in the overworld into FAKE_BEDROCK. On the server, each chunk load
 * that passes the filters has a 0.002 chance of being queued in PENDING. At the END phase of the
 * next server tick the queue is drained, and each chunk that is still present gets 2 to 8 random
 * top blocks replaced. The ConcurrentLinkedQueue carries the work from the load handler to the
 * tick handler.
 */
package com.valmeria.archivist.events.bedrock_farlands;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.RegistryHub;

import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CorruptionSurfaceSpawner {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Random RNG = new Random();
    private static final float SPAWN_CHANCE = 0.002f;

    /**
     * The queue is drained completely on every server tick, so each queued entry is processed
     * once. The entry holds its ServerLevel reference until then.
     */
    private static final ConcurrentLinkedQueue<Pending> PENDING = new ConcurrentLinkedQueue<>();

    private record Pending(ServerLevel level, ChunkPos chunkPos) {}

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(Level.f_46428_)) return;
        if (!(event.getChunk() instanceof LevelChunk chunk)) return;
        // A chunk passes when it is newly generated or when its m_187679_ check is true. Other
        // loads of existing chunks are skipped.
        if (!chunk.m_187679_() && !event.isNewChunk()) return;
        // With SPAWN_CHANCE at 0.002, about 1 in 500 chunks that pass the filters above is queued.
        if (RNG.nextFloat() >= SPAWN_CHANCE) return;

        // Placement happens later on the server tick, not during chunk loading
        PENDING.add(new Pending(level, chunk.m_7697_()));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase acts, so the queue is drained once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (PENDING.isEmpty()) return;

        Pending p;
        while ((p = PENDING.poll()) != null) {
            placeCorruptionBlock(p.level(), p.chunkPos());
        }
    }

    private static final int MIN_BLOCKS = 2;
    private static final int MAX_BLOCKS = 8;

    private static void placeCorruptionBlock(ServerLevel level, ChunkPos chunkPos) {
        // The chunk may no longer be present by the time it is processed; if this check fails,
        // nothing is placed.
        if (!level.m_7232_(chunkPos.f_45578_, chunkPos.f_45579_)) return;

        // nextInt(7) returns 0 to 6, so count ranges from 2 to 8 inclusive.
        int count = MIN_BLOCKS + RNG.nextInt(MAX_BLOCKS - MIN_BLOCKS + 1);
        for (int i = 0; i < count; i++) {
            int x = chunkPos.m_45604_() + RNG.nextInt(16);
            int z = chunkPos.m_45605_() + RNG.nextInt(16);
            // WORLD_SURFACE gives the y just above the highest non-air block, so surfaceY - 1 is
            // that top block itself, whatever kind of block it is.
            int surfaceY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
            BlockPos pos = new BlockPos(x, surfaceY - 1, z);
            BlockState existing = level.m_8055_(pos);
            // Air is skipped, and so is any block whose fluid state is not empty. The same column
            // can be drawn twice, so fewer than count blocks may change.
            if (existing.m_60795_() || !existing.m_60819_().m_76178_()) continue;
            // Flag 3 combines neighbour update and client sync for the block change.
            level.m_7731_(pos, RegistryHub.FAKE_BEDROCK.get().m_49966_(), 3);
        }
    }
}
