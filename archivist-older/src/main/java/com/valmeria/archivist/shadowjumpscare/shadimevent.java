/*
 * Runs one-time shadow events the first time a player enters two custom dimensions, using flags
 * stored in archivistplayerdata. Entering M4KB_WORLD stores a target m_129921_() value in
 * pendingThresholdSpawn. onPlayerTick spawns the threshold shadow once that value is reached while
 * the player is still there. Entering XOR_WORLD queues a TickTask that spawns a passive shadow and
 * records it in xorShadowByPlayer. onPlayerTick then flags that shadow with markAsOutOfBounds once
 * the player comes within 12.0. Logout, leaving either dimension, or clearXorShadow drop the
 * per-player entries.
 */
package com.valmeria.archivist.shadowjumpscare;

import com.valmeria.archivist.archivist;
import com.valmeria.archivist.dimension.dimensionreg;
import com.valmeria.archivist.entity.entitiesreg;
import com.valmeria.archivist.entity.separateones.shadow;
import com.valmeria.archivist.events.gloworbhandler;
import com.valmeria.archivist.events.archivistplayerdata;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class shadimevent {

    /**
     * Player UUID mapped to the m_129921_() value at or after which the threshold shadow spawns.
     */
    private static final ConcurrentHashMap<UUID, Long> pendingThresholdSpawn = new ConcurrentHashMap<>();
    /**
     * Player UUID mapped to their XOR shadow's UUID. The entry is used only to find that entity
     * and never removes it from the level.
     */
    private static final ConcurrentHashMap<UUID, UUID> xorShadowByPlayer = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        archivistplayerdata data = archivistplayerdata.get(player);
        if (data == null) return;

        UUID uuid = player.m_20148_();

        if (event.getTo().equals(dimensionreg.M4KB_WORLD)) {
            // The flag is set before the spawn happens. If pendingThresholdSpawn is cleared first
            // by logout or by leaving M4KB_WORLD, the threshold shadow is never spawned for that
            // player.
            if (!data.hasTriggeredEvent("shadow_m4kb_threshold")) {
                data.triggerEvent("shadow_m4kb_threshold");
                // 20 * 60 = 1200 is added to the current m_129921_() value. For example, 5000
                // becomes a target of 6200.
                long spawnAt = level.m_7654_().m_129921_() + 20 * 60;
                pendingThresholdSpawn.put(uuid, spawnAt);
                archivist.LOGGER.debug("[ShadowDimEvent] Scheduled threshold spawn for {} at tick {}",
                        player.m_7755_().getString(), spawnAt);
            }
        }

        if (event.getTo().equals(dimensionreg.XOR_WORLD)) {
            if (!data.hasTriggeredEvent("shadow_xor_always_here")) {
                data.triggerEvent("shadow_xor_always_here");
                ServerLevel xorLevel = level;
                // The task captures this player and xorLevel and is stamped 20 past the current
                // m_129921_() value. spawnXorShadow uses that captured level even if the player
                // has left by then.
                level.m_7654_().m_6937_(new net.minecraft.server.TickTask(
                        level.m_7654_().m_129921_() + 20,
                        () -> spawnXorShadow(player, xorLevel)));
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(net.minecraftforge.event.TickEvent.PlayerTickEvent event) {
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        UUID uuid = player.m_20148_();

        if (level.m_46472_().equals(dimensionreg.M4KB_WORLD)) {
            if (pendingThresholdSpawn.containsKey(uuid)) {
                // The comparison is >= rather than ==, so a target passed between ticks still
                // fires. Removing the entry first makes the spawn happen once.
                if (level.m_7654_().m_129921_() >= pendingThresholdSpawn.get(uuid)) {
                    pendingThresholdSpawn.remove(uuid);
                    spawnThresholdShadow(player, level);
                }
            }
        }

        if (level.m_46472_().equals(dimensionreg.XOR_WORLD)) {
            if (xorShadowByPlayer.containsKey(uuid)) {
                if (player.f_19797_ % 10 == 0) {
                    UUID shadowUUID = xorShadowByPlayer.get(uuid);
                    level.m_143280_(entitiesreg.SHADOW.get(),
                            e -> e.m_20148_().equals(shadowUUID) && e.m_6084_())
                         .forEach(s -> {
                             // The !isOutOfBounds() test makes the flip happen once, at the first
                             // check where s.m_20270_(player) is 12.0 or less. Later checks leave
                             // the shadow alone.
                             if (!s.isOutOfBounds() && s.m_20270_(player) <= 12.0) {
                                 s.markAsOutOfBounds();
                                 archivist.LOGGER.debug("[ShadowDimEvent] XOR shadow flipped to attack mode for {}",
                                         player.m_7755_().getString());
                             }
                         });
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID uuid = event.getEntity().m_20148_();
        // Only the per-player maps are cleared here. The archivistplayerdata flags stay set, so
        // neither event repeats after the player logs back in.
        pendingThresholdSpawn.remove(uuid);
        xorShadowByPlayer.remove(uuid);
    }

    @SubscribeEvent
    public static void onPlayerChangeDimensionCleanup(PlayerEvent.PlayerChangedDimensionEvent event) {
        UUID uuid = event.getEntity().m_20148_();
        // Keyed on getFrom, while the other dimension handler acts on getTo. Leaving M4KB_WORLD
        // before the 1200 has elapsed therefore cancels the threshold spawn.
        if (event.getFrom().equals(dimensionreg.M4KB_WORLD)) pendingThresholdSpawn.remove(uuid);
        if (event.getFrom().equals(dimensionreg.XOR_WORLD)) xorShadowByPlayer.remove(uuid);
    }

    private static void spawnThresholdShadow(ServerPlayer player, ServerLevel level) {
        // The offset is 14 blocks at m_146908_() + 180 degrees. With m_146908_() = 0, yaw is pi,
        // so sin is about 0 and cos is -1, giving bx = x and bz = z - 14. The (int) casts truncate
        // toward zero, so -3.7 becomes -3.
        double yaw = Math.toRadians(player.m_146908_() + 180.0f);
        double bx = player.m_20185_() + Math.sin(yaw) * 14.0;
        double bz = player.m_20189_() + Math.cos(yaw) * 14.0;
        int by = level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int)bx, (int)bz);
        BlockPos spawnPos = new BlockPos((int)bx, by, (int)bz);
        shadow entity = entitiesreg.SHADOW.get().m_20615_(level);
        if (entity == null) return;
        entity.m_20035_(spawnPos, 0f, 0f);
        entity.m_6518_(level, level.m_6436_(spawnPos),
                MobSpawnType.EVENT, null, null);
        // Unlike the XOR shadow, this one is flagged with markAsOutOfBounds at spawn and is never
        // recorded in a map.
        entity.markAsOutOfBounds();
        level.m_7967_(entity);
        archivist.LOGGER.debug("[ShadowDimEvent] Threshold shadow spawned for {} at {}",
                player.m_7755_().getString(), spawnPos);
    }

    private static void spawnXorShadow(ServerPlayer player, ServerLevel level) {
        // No 180 is added here, so the shadow lands 30 blocks along m_146908_() itself, the
        // opposite heading to spawnThresholdShadow's 14 blocks.
        double yaw = Math.toRadians(player.m_146908_());
        double fx = player.m_20185_() + Math.sin(yaw) * 30.0;
        double fz = player.m_20189_() + Math.cos(yaw) * 30.0;
        int fy = level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int)fx, (int)fz);
        BlockPos spawnPos = new BlockPos((int)fx, fy, (int)fz);
        shadow entity = entitiesreg.SHADOW.get().m_20615_(level);
        if (entity == null) return;
        entity.m_20035_(spawnPos, 0f, 0f);
        entity.m_6518_(level, level.m_6436_(spawnPos),
                MobSpawnType.EVENT, null, null);
        level.m_7967_(entity);
        // The mapping is written after m_7967_ and before the orbs are spawned. onPlayerTick can
        // then find the shadow, and spawnXorOrbs receives the same block position.
        xorShadowByPlayer.put(player.m_20148_(), entity.m_20148_());
        archivist.LOGGER.debug("[ShadowDimEvent] XOR shadow ('always here') spawned for {} at {}",
                player.m_7755_().getString(), spawnPos);
        gloworbhandler.spawnXorOrbs(level, player,
                spawnPos.m_123341_(), spawnPos.m_123342_(), spawnPos.m_123343_());
    }

    /**
     * Drops only the mapping, so an existing XOR shadow stays in the level but no longer switches
     * on proximity.
     */
    public static void clearXorShadow(UUID playerUUID) {
        xorShadowByPlayer.remove(playerUUID);
    }
}
