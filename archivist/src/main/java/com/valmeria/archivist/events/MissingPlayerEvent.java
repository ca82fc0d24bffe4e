package com.valmeria.archivist.events;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.type.copyfriendly;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Missing Player: temporarily makes the player invisible and silent, either on
 * demand or at random, and can spawn a CopyFriendly nearby that targets them.
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MissingPlayerEvent {

    private static final Random RANDOM = new Random();
    private static final Map<UUID, Integer> timers = new ConcurrentHashMap<>();

    /**
     * Force a vanish on the player: invisible and silent for a fixed time.
     */
    public static void forceVanish(ServerPlayer player) {
        // Overwrites any running timer, so a forced vanish always lasts 200 ticks from now.
        player.m_6842_(true);
        player.m_20225_(true);
        timers.put(player.m_20148_(), 200); // ~10 seconds of vanish duration
    }

    /**
     * Spawn a CopyFriendly near the player and set it to target them.
     * @param player The player to copy
     */
    public static void forceCopyAppearance(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        // Spawn nearby (15-30 blocks away)
        double angle = RANDOM.nextDouble() * Math.PI * 2;
        // The angle is 0 to 2π and the distance is 15 to 30. For example, angle 0 and distance 20
        // puts the copy 20 blocks along +x.
        double dist = 15 + RANDOM.nextDouble() * 15;
        // The cast truncates toward zero, so negative coordinates round up, not down.
        int x = (int)(player.m_20185_() + Math.cos(angle) * dist);
        int z = (int)(player.m_20189_() + Math.sin(angle) * dist);
        // The height is read from the MOTION_BLOCKING_NO_LEAVES heightmap at that column.
        int y = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                new BlockPos(x, 0, z)).m_123342_();

        copyfriendly copy = RegistryHub.COPY_FRIENDLY.get().m_20615_(level);
        // If m_20615_ returns null, nothing is spawned.
        if (copy != null) {
            // Placed at the block centre with the player's yaw and a pitch of 0.
            copy.m_7678_(x + 0.5, y, z + 0.5, player.m_146908_(), 0f);
            copy.setTargetPlayer(player);
            level.m_7967_(copy);
        }
    }

    @SubscribeEvent
    public static void onTick(TickEvent.PlayerTickEvent event) {
        if (event.player.m_9236_().m_5776_()) return;
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        UUID id = player.m_20148_();

        // Handle vanish timer
        Integer ticks = timers.get(id);
        if (ticks != null) {
            // A stored value of n takes n ticks to clear. Both flags are cleared on the last tick.
            if (ticks <= 1) {
                timers.remove(id);
                // Unvanish
                player.m_6842_(false);
                player.m_20225_(false);
            } else {
                timers.put(id, ticks - 1);
            }
            // No random vanish can start while one is running.
            return;
        }

        // Random vanish event
        if (RANDOM.nextInt(12000) != 0) return;

        // Apply vanish
        player.m_6842_(true);
        player.m_20225_(true);
        // The duration is 100 + 0..199, so 100 to 299 ticks.
        timers.put(id, 100 + RANDOM.nextInt(200)); // 5-15 seconds of vanish
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            UUID id = player.m_20148_();
            // The flags are cleared only if a timer was running. A player who was never vanished
            // is not touched.
            if (timers.remove(id) != null) {
                player.m_6842_(false);
                player.m_20225_(false);
            }
        }
    }

    /** Clear all vanish state */
    public static void resetAll() {
        // Only the timers are dropped. Flags already set on players are left as they are and are
        // no longer cleared by the tick handler.
        timers.clear();
    }
}
