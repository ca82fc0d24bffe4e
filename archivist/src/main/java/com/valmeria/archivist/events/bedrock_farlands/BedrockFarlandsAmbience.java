/*
 * Keeps a small, capped population of copyentitybase mobs around each player in the
 * BEDROCK_FAR_LANDS dimension. tickPlayer is the per-player entry point. On every call it first
 * removes mobs that are too far away. It then counts down a per-UUID cooldown in spawnCooldown,
 * and when that reaches zero it resets it and makes one spawn attempt, provided fewer than
 * MAX_AMBIENT_PER_PLAYER mobs are nearby. An attempt picks a spot on a ring around the player,
 * rolls hostile versus friendly, places the entity and points it at the player.
 */
package com.valmeria.archivist.events.bedrock_farlands;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.type.copyentitybase;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public class BedrockFarlandsAmbience {
    private static final int SPAWN_INTERVAL_TICKS = 100;
    private static final int MAX_AMBIENT_PER_PLAYER = 6;
    private static final double SPAWN_MIN_RADIUS = 10.0;
    private static final double SPAWN_MAX_RADIUS = 24.0;
    private static final double DESPAWN_RADIUS = 40.0;
    private static final double HOSTILE_CHANCE = 0.12;

    /**
     * Ticks left before each player's next spawn attempt. The entry is dropped whenever the player
     * is outside the dimension, so re-entering starts from 0 and attempts at once.
     */
    private static final Map<UUID, Integer> spawnCooldown = new HashMap<>();

    private BedrockFarlandsAmbience() {}

    public static void tickPlayer(ServerPlayer player) {
        if (!player.m_9236_().m_46472_().equals(RegistryHub.BEDROCK_FAR_LANDS)) {
            spawnCooldown.remove(player.m_20148_());
            return;
        }

        ServerLevel level = player.m_284548_();
        UUID uuid = player.m_20148_();

        despawnFarAway(level, player);

        // A missing entry reads as 0, so the first call inside the dimension spawns immediately.
        // After that, each attempt sets 100, calls count it down 100 to 1, and the next attempt
        // falls on the 101st call.
        int cd = spawnCooldown.getOrDefault(uuid, 0);
        if (cd > 0) {
            spawnCooldown.put(uuid, cd - 1);
            return;
        }
        // The cooldown resets before the count and position checks, so an attempt that places
        // nothing still waits a full interval.
        spawnCooldown.put(uuid, SPAWN_INTERVAL_TICKS);

        // The count covers every copyentitybase in a box of SPAWN_MAX_RADIUS around the player,
        // not only those spawned for this player.
        if (countAmbientNear(level, player) >= MAX_AMBIENT_PER_PLAYER) return;

        trySpawnAmbient(level, player);
    }

    private static void trySpawnAmbient(ServerLevel level, ServerPlayer player) {
        BlockPos pos = randomNearbyPos(level, player);
        if (pos == null) return;

        // Hostile is chosen when the roll is below HOSTILE_CHANCE (0.12). randomHostile then
        // splits that case three ways over rolls 0, 1 and 2.
        boolean hostile = level.f_46441_.m_188500_() < HOSTILE_CHANCE;
        copyentitybase entity = hostile
                ? randomHostile(level)
                : spawnOf(RegistryHub.COPY_FRIENDLY.get(), level);
        if (entity == null) return;

        entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360f, 0f);
        entity.setTargetPlayer(player);
        level.m_7967_(entity);
    }

    private static copyentitybase randomHostile(ServerLevel level) {
        int roll = level.f_46441_.m_188503_(3);
        return switch (roll) {
            case 0 -> spawnOf(RegistryHub.COPY_ZOMBIE.get(), level);
            case 1 -> spawnOf(RegistryHub.COPY_COBWEB.get(), level);
            default -> spawnOf(RegistryHub.COPY_ARROW.get(), level);
        };
    }

    @SuppressWarnings("unchecked")
    private static <T extends copyentitybase> T spawnOf(EntityType<?> type, ServerLevel level) {
        return (T) type.m_20615_(level);
    }

    private static BlockPos randomNearbyPos(ServerLevel level, ServerPlayer player) {
        double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
        // dist lies between 10 and 24. For example, a roll of 0.5 gives 17, and at angle 0 the
        // spot is 17 blocks along +x. The int casts truncate toward zero, so the offset can come
        // out shorter by up to one block.
        double dist = SPAWN_MIN_RADIUS + level.f_46441_.m_188500_() * (SPAWN_MAX_RADIUS - SPAWN_MIN_RADIUS);
        int x = player.m_20183_().m_123341_() + (int) (Math.cos(angle) * dist);
        int z = player.m_20183_().m_123343_() + (int) (Math.sin(angle) * dist);
        // y comes from the MOTION_BLOCKING heightmap at that column, so the candidate sits at the
        // top of the column.
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
        BlockPos candidate = new BlockPos(x, y, z);
        // Needs free space to stand in and a solid block underneath
        if (!level.m_8055_(candidate).m_60795_()) return null;
        if (!level.m_8055_(candidate.m_7495_()).m_280296_()) return null;
        return candidate;
    }

    private static void despawnFarAway(ServerLevel level, ServerPlayer player) {
        AABB box = player.m_20191_().m_82400_(DESPAWN_RADIUS);
        // The box only bounds the search, and the true distance test decides. Mobs in the box
        // corners beyond 40 blocks are removed, while mobs outside the box are never reached by
        // this query.
        level.m_45976_(copyentitybase.class, box.m_82400_(1))
                .forEach(e -> {
                    if (player.m_20270_(e) > DESPAWN_RADIUS) {
                        e.m_146870_();
                    }
                });
    }

    private static int countAmbientNear(ServerLevel level, ServerPlayer player) {
        AABB box = player.m_20191_().m_82400_(SPAWN_MAX_RADIUS);
        return level.m_45976_(copyentitybase.class, box).size();
    }
}
