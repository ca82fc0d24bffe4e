/*
 * Keeps a per-player movement trace on the server in static maps keyed by UUID and shared by all
 * callers. update samples a player at most once per three ticks, keeps the last 20 positions,
 * smooths the step between samples into a velocity and projects a predicted position. The readers
 * return null, zero or the live position when a player has no trace. Stale players are purged
 * inside update, and cleanup drops a single player.
 */
package com.valmeria.archivist.entity.them.ai;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class themmemory {
    private static final int MAX_TRACE_SIZE=20;
    private static final int UPDATE_INTERVAL=3;
    /**
     * Serves both as the age past which a player's entries are purged and as the gap between
     * purges.
     */
    private static final long MAX_AGE_TICKS=12000;
    private static final Map<UUID,TraceEntry> traces=new ConcurrentHashMap<>();
    /**
     * Drives both throttling and staleness: a trace survives a purge only while its UUID still has
     * an entry here.
     */
    private static final Map<UUID,Long> lastTick=new ConcurrentHashMap<>();
    private static long lastCleanupTick=-1;

    public static class TraceEntry{
        public final ArrayDeque<Vec3> positions=new ArrayDeque<>(MAX_TRACE_SIZE);
        public Vec3 velocity=Vec3.f_82478_;
        public Vec3 predicted=Vec3.f_82478_;
        public long lastSeenTick=0;
        public boolean pathReachable=true;
        public int stuckTicks=0;
    }

    public static void update(ServerPlayer player,long gameTick){
        // Since lastCleanupTick starts at -1, the first purge runs at gameTick 12000 and the next
        // at 24001.
        if(gameTick-lastCleanupTick>MAX_AGE_TICKS){
            lastCleanupTick=gameTick;
            long cutoff=gameTick-MAX_AGE_TICKS;
            lastTick.entrySet().removeIf(entry->entry.getValue()<cutoff);
            traces.entrySet().removeIf(entry->!lastTick.containsKey(entry.getKey()));
        }

        UUID uuid=player.m_20148_();
        // The -999 default lets a player's first call always pass the interval check.
        long last=lastTick.getOrDefault(uuid,-999L);
        if(gameTick-last<UPDATE_INTERVAL)return;
        lastTick.put(uuid,gameTick);
        TraceEntry e=traces.computeIfAbsent(uuid,k->new TraceEntry());
        Vec3 pos=player.m_20182_();
        // Velocity changes only from the second sample on. For example, starting from zero, two
        // 1-block steps along x give 0.4, then 0.4 + 0.6 × 0.4 = 0.64.
        if(!e.positions.isEmpty()){
            Vec3 prev=e.positions.peekLast();
            Vec3 raw=pos.m_82546_(prev);
            // exponential smoothing of the per-sample movement
            e.velocity=raw.m_82490_(0.4).m_82549_(e.velocity.m_82490_(0.6));
        }
        if(e.positions.size()>=MAX_TRACE_SIZE)e.positions.pollFirst();
        e.positions.addLast(pos);
        // Projects three samples ahead. With velocity 0.64 along x, the prediction is 1.92 blocks
        // past the latest position.
        e.predicted=pos.m_82549_(e.velocity.m_82490_(3.0));
        e.lastSeenTick=gameTick;
    }

    public static TraceEntry get(UUID playerId){return traces.get(playerId);}
    public static Vec3 getPredictedOrCurrent(ServerPlayer player){
        TraceEntry e=traces.get(player.m_20148_());
        // predicted starts as a zero vector and is set on the first update, so the live position
        // is used only when the player has no trace.
        if(e==null||e.predicted==null)return player.m_20182_();
        return e.predicted;
    }
    public static Vec3 getLastKnown(UUID playerId){
        TraceEntry e=traces.get(playerId);
        if(e==null||e.positions.isEmpty())return null;
        return e.positions.peekLast();
    }
    public static Vec3 getMovementDirection(UUID playerId){
        TraceEntry e=traces.get(playerId);
        // Returns null for a nearly still player, so callers must handle null.
        if(e==null||e.velocity.m_82556_()<0.0001)return null;
        return e.velocity.m_82541_();
    }
    public static void markStuck(UUID playerId){
        TraceEntry e=traces.get(playerId);
        if(e!=null)e.stuckTicks++;
    }
    public static void clearStuck(UUID playerId){
        TraceEntry e=traces.get(playerId);
        if(e!=null)e.stuckTicks=0;
    }
    public static int getStuckTicks(UUID playerId){
        TraceEntry e=traces.get(playerId);
        return e==null?0:e.stuckTicks;
    }
    public static void cleanup(UUID playerId){
        traces.remove(playerId);
        lastTick.remove(playerId);
    }
}
