package com.valmeria.archivist.events.villlage;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.type.FriendEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Spawns a swarm of friend entities around the spot where a leader friend
 * appeared, one swarm per player. At most 8 friends (leader included) are
 * spawned. The spawn interval ramps from 60 ticks down toward 10 ticks.
 *
 * Uses ServerTickEvent.END so the elapsed tick counter on each active swarm
 * advances exactly once per server tick.
 *
 * Persistence: none. Swarm state lives only in memory; a server restart
 * drops any unfinished swarm.
 *
 * Despawn approach: we keep direct refs to each FriendEntity we spawn in
 * SwarmState.spawnedFriends, then discard each living one when the timer
 * expires (in endEvent), after which the player is disconnected with a message.
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FriendSwarmManager {

    /**
     * The cap includes the leader, so at most 7 friends are spawned after it.
     */
    private static final int MAX_TOTAL_FRIENDS = 8;
    private static final double SPAWN_RADIUS = 6.0;
    private static final double MIN_SPAWN_RADIUS = 3.0;

    private static final int START_INTERVAL_TICKS = 60;
    private static final int MIN_INTERVAL_TICKS = 10;
    private static final int RAMP_DURATION_TICKS = 600;
    /**
     * 600 ticks is 30 seconds at the standard 20 ticks per second. The swarm ends and the player
     * is disconnected once this is reached.
     */
    private static final int TOTAL_DURATION_TICKS = 600;

    private static final Component KICK_MESSAGE =
            Component.m_237113_("You found a new friend!");

    private static final Random RNG = new Random();
    /**
     * Concurrent map, so the server tick can remove entries through the iterator while leaders are
     * added.
     */
    private static final Map<UUID, SwarmState> ACTIVE = new ConcurrentHashMap<>();

    private static final class SwarmState {
        final ServerLevel level;
        final Vec3 originPos;
        final UUID playerUuid;
        final List<FriendEntity> spawnedFriends = new ArrayList<>();
        int elapsedTicks = 0;
        int ticksUntilNextSpawn;
        int spawnedCount;

        SwarmState(ServerLevel level, Vec3 originPos, UUID playerUuid, FriendEntity leader) {
            this.level = level;
            this.originPos = originPos;
            this.playerUuid = playerUuid;
            this.ticksUntilNextSpawn = START_INTERVAL_TICKS;
            // Leader already exists in the world — count it toward the cap
            // so we only spawn the remaining 7 over time.
            this.spawnedCount = 1;
            // A null leader still counts toward the cap but is not tracked for discard.
            if (leader != null) spawnedFriends.add(leader);
        }
    }

    /**
     * Starts a swarm for this player around originPos. The leader must already be in the world;
     * only the remaining friends are spawned later.
     */
    public static void onLeaderSpawned(ServerLevel level, Vec3 originPos, ServerPlayer player, FriendEntity leader) {
        // A null player starts no swarm, and the leader is not tracked for the later discard.
        if (player == null) return;
        // computeIfAbsent keeps one swarm per player. A second leader while a swarm runs is
        // ignored and never added to spawnedFriends.
        ACTIVE.computeIfAbsent(player.m_20148_(), uuid -> new SwarmState(level, originPos, uuid, leader));
    }

    /** ServerTickEvent.END fires once per server tick (NOT per level). */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (ACTIVE.isEmpty()) return;

        Iterator<Map.Entry<UUID, SwarmState>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, SwarmState> entry = it.next();
            SwarmState state = entry.getValue();
            // Every active swarm advances once per server tick, whatever level it is in.
            state.elapsedTicks++;

            // Spawning stops once the cap or the duration is reached. Example: spawns land at
            // elapsed 60, 115, 165, 211, 253, 292 and 328, reaching 8 well before 600.
            if (state.spawnedCount < MAX_TOTAL_FRIENDS && state.elapsedTicks < TOTAL_DURATION_TICKS) {
                state.ticksUntilNextSpawn--;
                if (state.ticksUntilNextSpawn <= 0) {
                    spawnOneFriend(state);
                    // The interval is reset even when spawnOneFriend produced nothing, so a retry
                    // waits one full interval.
                    state.ticksUntilNextSpawn = currentSpawnInterval(state);
                }
            }

            if (state.elapsedTicks >= TOTAL_DURATION_TICKS) {
                endEvent(event, state);
                it.remove();
            }
        }
    }

    private static void endEvent(TickEvent.ServerTickEvent event, SwarmState state) {
        despawnFriends(state);
        // If the player is offline, only the despawn happens.
        ServerPlayer target = event.getServer().m_6846_().m_11259_(state.playerUuid);
        if (target != null && target.f_8906_ != null) {
            target.f_8906_.m_9942_(KICK_MESSAGE);
        }
    }

    private static void despawnFriends(SwarmState state) {
        for (FriendEntity friend : state.spawnedFriends) {
            // Null entries and those failing m_6084_ are skipped.
            if (friend == null || !friend.m_6084_()) continue;
            friend.m_146870_();
        }
        state.spawnedFriends.clear();
    }

    private static int currentSpawnInterval(SwarmState state) {
        if (state.elapsedTicks >= RAMP_DURATION_TICKS) return MIN_INTERVAL_TICKS;
        float t = (float) state.elapsedTicks / (float) RAMP_DURATION_TICKS;
        int range = START_INTERVAL_TICKS - MIN_INTERVAL_TICKS;
        // Linear ramp from 60 toward 10. Example: elapsed 60 gives 60 - 50 * 0.1 = 55, and elapsed
        // 300 gives 35.
        return Math.round(START_INTERVAL_TICKS - range * t);
    }

    private static void spawnOneFriend(SwarmState state) {
        double angle = RNG.nextDouble() * Math.PI * 2.0;
        // Distance is uniform in [3, 6) blocks from the origin, so no friend spawns right on top
        // of it.
        double distance = MIN_SPAWN_RADIUS + RNG.nextDouble() * (SPAWN_RADIUS - MIN_SPAWN_RADIUS);
        double x = state.originPos.f_82479_ + Math.cos(angle) * distance;
        double z = state.originPos.f_82481_ + Math.sin(angle) * distance;
        // Only x and z are offset; y stays at the origin's height.
        double y = state.originPos.f_82480_;

        FriendEntity friend = RegistryHub.FRIEND.get().m_20615_(state.level);
        // No entity means nothing is added and the count does not grow.
        if (friend == null) return;
        friend.m_7678_(x, y, z, 0.0F, 0.0F);
        friend.finalizeSpawnAsSwarmMember();
        state.level.m_7967_(friend);
        state.spawnedFriends.add(friend);
        state.spawnedCount++;
    }

    /**
     * Drops all swarm state without discarding friends or disconnecting anyone.
     */
    public static void resetAll() {
        ACTIVE.clear();
    }
}
