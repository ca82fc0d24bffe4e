/*
 * Counts how many times each player kills a toastbunny, sends escalating chat warnings for the
 * first three kills and runs an ending on the fourth. Counts live in a concurrent map keyed by
 * player UUID and are cleared on logout, so a reconnecting player starts again at the first
 * warning. The ending marks the player's archivistplayerdata, plays two sounds, turns a large area
 * around the overworld spawn to air and kills every non-player entity there.
 */
package com.valmeria.archivist.events;

import com.valmeria.archivist.entity.separateones.toastbunny;
import com.valmeria.archivist.events.archivistplayerdata;
import com.valmeria.archivist.soundsreg;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class endingz {

    /**
     * Kill count per player UUID, reset only by logout.
     */
    private static final Map<UUID, Integer> killCounts = new ConcurrentHashMap<>();
    private static final int MAX_WARNINGS = 3;

    /**
     * Clean up data when player logs out
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        killCounts.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onEntityDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof toastbunny)) {
            return;
        }

        // Only kills credited to a server player count; deaths from other causes leave every count
        // unchanged.
        if (event.getSource().m_7639_() instanceof net.minecraft.server.level.ServerPlayer player) {
            UUID uuid = player.m_20148_();
            int count = killCounts.getOrDefault(uuid, 0) + 1;
            killCounts.put(uuid, count);

            // Counts 1 to 3 give warnings, exactly 4 runs the ending, and 5 or more do nothing
            // further.
            if (count <= MAX_WARNINGS) {
                sendWarning(player, count);
            } else if (count == MAX_WARNINGS + 1) {
                triggerEnding(player);
            }
        }
    }

    private static void sendWarning(net.minecraft.server.level.ServerPlayer player, int warningNumber) {
        Component message = switch (warningNumber) {
            case 1 -> Component.m_237113_("dont do it");
            case 2 -> Component.m_237113_("stop");
            case 3 -> Component.m_237113_("leave her alone.").m_130940_(ChatFormatting.BOLD);
            // Unreachable for the counts passed in, since sendWarning is called only with 1 to 3;
            // the null check below covers it anyway.
            default -> null;
        };

        if (message != null) {
            player.m_213846_(message);
        }
    }

    /**
     * Returns before any effect if there is no server or no player data, so neither the data flags
     * nor the world change in that case.
     */
    private static void triggerEnding(net.minecraft.server.level.ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return;

        archivistplayerdata data = archivistplayerdata.get(player);
        if (data == null) return;

        data.setToastBunnyKilled(true);
        data.triggerEvent("toast_bunny_death");
        data.increaseTerror(100);

        // With a null player argument the sound goes to everyone in range, including the killer.
        player.m_284548_().m_5594_(
                null,
                player.m_20183_(),
                soundsreg.TOAST.get(),
                SoundSource.MASTER,
                1.0f, 1.0f
        );

        player.m_284548_().m_5594_(
                null,
                player.m_20183_(),
                soundsreg.TOASTSCREAM.get(),
                SoundSource.MASTER,
                1.0f, 1.0f
        );

        destroyOverworld(server);
    }

    // Clears every block in a square around the world spawn to air and removes all non-player entities
    private static void destroyOverworld(MinecraftServer server) {
        // Always the overworld, whichever dimension the kill happened in.
        ServerLevel level = server.m_129880_(Level.f_46428_);
        if (level == null) return;

        BlockPos center = level.m_220360_();
        // Radius 100 covers x and z from -100 to 100, so 201 by 201, or 40401 columns, each
        // cleared over the full build height.
        int radius = 100;

        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                for (int y = level.m_141937_(); y < level.m_151558_(); y++) {
                    // Subtracting the center's y makes the offset land on absolute height y, so
                    // the loop spans from the minimum build height up to, but not including, the
                    // maximum.
                    BlockPos pos = center.m_7918_(x, y - center.m_123342_(), z);
                    var blockState = Blocks.f_50016_.m_49966_();
                    // Flag 3 updates neighbours and sends the change to clients.
                    level.m_7731_(pos, blockState, 3);
                }
            }
        }

        level.m_8583_().forEach(entity -> {
            if (!(entity instanceof net.minecraft.server.level.ServerPlayer)) {
                entity.m_6074_();
            }
        });
    }
}
