/*
 * Periodically spawns a ghostplayer right beside a server player and turns the player's view
 * toward it. Each player has a tick countdown in a concurrent map; tick must be called repeatedly
 * per player, and when the count reaches zero spawnGhost runs and the countdown restarts with a
 * new random value. Entries are dropped on logout or through removePlayer.
 */
package com.valmeria.archivist.events;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.type.ghostplayer;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ghostplayerspawner {

    private static final int MIN_COOLDOWN = 6000;
    private static final int MAX_COOLDOWN = 12000;
    /**
     * Distances in blocks from the player on the horizontal plane.
     */
    private static final double MIN_DISTANCE = 1.0;
    private static final double MAX_DISTANCE = 1.5;
    private static final Random RANDOM = new Random();
    private static final Map<UUID, Integer> cooldowns = new ConcurrentHashMap<>();

    public static void tick(ServerPlayer player) {
        UUID id = player.m_20148_();
        // A new player gets a random start value that is decremented on this same call, so a start
        // value of 6000 is stored as 5999 and the ghost spawns on the 6000th call.
        int ticks = cooldowns.computeIfAbsent(id, k -> getRandomCooldown());
        ticks--;
        cooldowns.put(id, ticks);

        if (ticks > 0) {
            return;
        }

        spawnGhost(player);
        cooldowns.put(id, getRandomCooldown());
    }

    private static void spawnGhost(ServerPlayer player) {
        ServerLevel level = (ServerLevel) player.m_9236_();

        // A random angle and a distance of 1.0 to 1.5 place the ghost on a thin ring around the
        // player; the height is offset by a random amount from -1 to 1.
        double angle = RANDOM.nextDouble() * 2 * Math.PI;
        double distance = MIN_DISTANCE + RANDOM.nextDouble() * (MAX_DISTANCE - MIN_DISTANCE);

        Vec3 playerPos = player.m_20182_();
        double spawnX = playerPos.f_82479_ + Math.cos(angle) * distance;
        double spawnY = playerPos.f_82480_ + (RANDOM.nextDouble() * 2.0 - 1.0);
        double spawnZ = playerPos.f_82481_ + Math.sin(angle) * distance;

        ghostplayer ghost = new ghostplayer(RegistryHub.GHOST_PLAYER.get(), level);
        ghost.m_7678_(spawnX, spawnY, spawnZ, RANDOM.nextFloat() * 360.0f, 0.0f);
        // Links the ghost to this player before it is added to the level.
        ghost.setTargetPlayer(player);

        level.m_7967_(ghost);

        level.m_6263_(
                null,
                spawnX, spawnY, spawnZ,
                RegistryHub.NECKSNAP.get(),
                SoundSource.HOSTILE,
                1.0f, 1.0f
        );

        // Force the player to look at the ghost
        double dx = spawnX - playerPos.f_82479_;
        // Aims from the player's eye height to 0.9 above the ghost's base, roughly its middle.
        double dy = (spawnY + 0.9) - (playerPos.f_82480_ + player.m_20192_());
        double dz = spawnZ - playerPos.f_82481_;
        double hDist = Math.sqrt(dx * dx + dz * dz);

        // Subtracting 90 matches Minecraft's yaw, where 0 faces +Z: a ghost at dx=0, dz=1 gives
        // atan2 of 90 and a yaw of 0.
        float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
        // Negated because Minecraft pitch is positive when looking down, so a ghost above the eyes
        // gives a negative pitch.
        float pitch = (float) (-(Math.atan2(dy, hDist) * (180.0 / Math.PI)));

        player.m_146922_(yaw);
        player.m_146926_(pitch);
        player.m_5616_(yaw);
        // Setting rotation on the server alone does not turn the client's camera; this teleport to
        // the current position sends the new yaw and pitch to the client.
        player.f_8906_.m_9774_(player.m_20185_(), player.m_20186_(), player.m_20189_(), yaw, pitch);
    }

    private static int getRandomCooldown() {
        // nextInt excludes its bound, so cooldowns range from 6000 to 11999.
        return MIN_COOLDOWN + RANDOM.nextInt(MAX_COOLDOWN - MIN_COOLDOWN);
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        cooldowns.remove(event.getEntity().m_20148_());
    }

    /**
     * Lets other code drop a player's countdown directly by UUID, just as logout does.
     */
    public static void removePlayer(UUID uuid) {
        cooldowns.remove(uuid);
    }
}
