/*
 * Records where each player has been, keyed by UUID in static concurrent maps. update samples a
 * player's position at most once per UPDATE_INTERVAL ticks, keeps the last 20 samples, smooths a
 * velocity and projects a predicted position from it. The getters read these entries, the stuck
 * helpers change a counter only on an entry that already exists, and cleanup removes both map
 * entries for a player.
 */
package com.valmeria.archivist.entity.ai.them;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class themmemory {

    private static final int MAX_TRACE_SIZE   = 20;
    /**
     * Gap between samples, in game ticks. lastTick is keyed by player, so several callers updating
     * the same player in one tick still produce only one sample.
     */
    private static final int UPDATE_INTERVAL  = 3;

    public static class TraceEntry {
        public final ArrayDeque<Vec3> positions = new ArrayDeque<>(MAX_TRACE_SIZE);
        public Vec3 velocity     = Vec3.f_82478_;
        public Vec3 predicted    = Vec3.f_82478_;
        public long lastSeenTick = 0L;
        public boolean pathReachable = true;
        public int stuckTicks = 0;
    }

    private static final Map<UUID, TraceEntry>  traces    = new ConcurrentHashMap<>();
    private static final Map<UUID, Long>         lastTick  = new ConcurrentHashMap<>();

    public static void update(ServerPlayer player, long gameTick) {
        UUID uuid = player.m_20148_();
        // The -999 default makes the first call for a player pass the interval check.
        long last = lastTick.getOrDefault(uuid, -999L);
        if (gameTick - last < UPDATE_INTERVAL) return;
        lastTick.put(uuid, gameTick);

        TraceEntry e = traces.computeIfAbsent(uuid, id -> new TraceEntry());
        Vec3 pos = player.m_20182_();

        if (!e.positions.isEmpty()) {
            Vec3 prev = e.positions.peekLast();
            Vec3 raw  = pos.m_82546_(prev);
            // Velocity keeps 0.4 of the newest step and 0.6 of the previous value. Starting from
            // zero, two steps of 1 block in x give 0.4 and then 0.64, measured per sample rather
            // than per tick.
            e.velocity = raw.m_82490_(0.4).m_82549_(e.velocity.m_82490_(0.6));
        }

        if (e.positions.size() >= MAX_TRACE_SIZE) {
            e.positions.pollFirst();
        }
        e.positions.addLast(pos);
        // Projects three samples of smoothed velocity ahead. With velocity 0.64 in x, the
        // predicted point lies 1.92 blocks past the latest position.
        e.predicted = pos.m_82549_(e.velocity.m_82490_(3.0));
        e.lastSeenTick = gameTick;
    }

    public static TraceEntry get(UUID playerId) {
        return traces.get(playerId);
    }

    public static Vec3 getPredictedOrCurrent(ServerPlayer player) {
        TraceEntry e = traces.get(player.m_20148_());
        if (e == null || e.predicted == null) return player.m_20182_();
        return e.predicted;
    }

    public static Vec3 getLastKnown(UUID playerId) {
        TraceEntry e = traces.get(playerId);
        if (e == null || e.positions.isEmpty()) return null;
        return e.positions.peekLast();
    }

    public static Vec3 getMovementDirection(UUID playerId) {
        TraceEntry e = traces.get(playerId);
        // Returns null for a near-zero velocity instead of a direction.
        if (e == null || e.velocity.m_82556_() < 0.0001) return null;
        return e.velocity.m_82541_();
    }

    public static void markStuck(UUID playerId) {
        TraceEntry e = traces.get(playerId);
        if (e != null) e.stuckTicks++;
    }

    public static void clearStuck(UUID playerId) {
        TraceEntry e = traces.get(playerId);
        if (e != null) e.stuckTicks = 0;
    }

    public static int getStuckTicks(UUID playerId) {
        TraceEntry e = traces.get(playerId);
        return e == null ? 0 : e.stuckTicks;
    }

    public static void cleanup(UUID playerId) {
        traces.remove(playerId);
        lastTick.remove(playerId);
    }
}
