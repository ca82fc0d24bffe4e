/*
 * Remembers the listed dimension a player died in and sends the player back there on respawn.
 * onPlayerDeath fills pendingRoutes, keyed by player UUID. onPlayerRespawn removes the entry, so
 * each death routes at most one respawn. If the player already respawned in that dimension, no
 * teleport is made; only the echo chamber gets its re-entry started directly. Otherwise
 * TeleportHandler moves the player, and the dimension change starts what entering that dimension
 * normally starts.
 */
package com.valmeria.archivist.events.teleport_spawn;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.events.echo_chamber.EchoChamberEvent;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * A player who dies in one of the dimensions below respawns back in that dimension instead of at
 * the overworld spawn. The old nether and neverforgetyou are routed by oldnethersurvival itself.
 * A respawn that already lands in the echo chamber gets the chamber's re-entry (its chase tina is
 * set up again, as on a dimension change).
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RespawnRouter {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Set.of gives an immutable set. A death in any dimension outside it leaves no route, so that
     * respawn follows the normal rules.
     */
    private static final Set<ResourceKey<Level>> RESPAWN_IN_DIM = Set.of(
            RegistryHub.CHILDHOOD_HOME,
            RegistryHub.JAVA_FAR_LANDS,
            RegistryHub.BEDROCK_FAR_LANDS,
            RegistryHub.MANSION_DIM,
            RegistryHub.ECHO_CHAMBER_KEY
    );

    /** The dimension each dead player is to respawn in, until the respawn happens. */
    private static final Map<UUID, ResourceKey<Level>> pendingRoutes = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ResourceKey<Level> dim = player.m_9236_().m_46472_();
        // A second death before a respawn overwrites the first entry, so only the latest death
        // dimension counts.
        if (RESPAWN_IN_DIM.contains(dim)) pendingRoutes.put(player.m_20148_(), dim);
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The route is removed rather than read, so it is used once even when the teleport below
        // fails; that player then stays where they respawned.
        ResourceKey<Level> dim = pendingRoutes.remove(player.m_20148_());
        if (dim == null) return;

        if (player.m_9236_().m_46472_().equals(dim)) {
            // Already back there: no dimension change fires, so the re-entry is started here.
            if (dim.equals(RegistryHub.ECHO_CHAMBER_KEY)) EchoChamberEvent.onRespawnReentry(player);
            return;
        }
        // The teleport's dimension change starts whatever entering that dimension starts.
        if (!TeleportHandler.teleportTo(player, dim)) {
            LOGGER.warn("[ARCHIVIST] RespawnRouter: could not return {} to {}",
                    player.m_7755_().getString(), dim.m_135782_());
        }
    }

    /**
     * Drops every pending route.
     */
    public static void resetAll() {
        // Once this runs, a death that has not been followed by a respawn yet no longer routes
        // that respawn.
        pendingRoutes.clear();
    }
}
