package com.valmeria.archivist.events.aether;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Handles spawn and entry logic for the Aether castle.
 * - First player spawn: Silently generate castle
 * - First player Aether entry: Teleport to random room, clear effects
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AetherCastleSpawnHandler {
    private static final Logger LOGGER = LogManager.getLogger("archivist-spawn-handler");

    /**
     * Triggered when a player joins the server (including spawn).
     * If this is the first player and castle doesn't exist, generate it.
     */
    @SubscribeEvent
    public static void onPlayerSpawn(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        
        // Any entity that is not a ServerPlayer returns early; the pattern binds serverPlayer for
        // the level lookup below.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        // Check if Aether dimension exists
        ResourceKey<Level> aetherKey = ResourceKey.m_135785_(
            Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("archivist", "aether")
        );

        ServerLevel aetherLevel = serverPlayer.m_20194_().m_129880_(aetherKey);
        // With no Aether level loaded there is nowhere to build, so the login simply continues
        // without a castle.
        if (aetherLevel == null) {
            LOGGER.warn("[archivist] Aether dimension not found!");
            return;
        }

        // If castle doesn't exist yet, this is the first player spawn
        if (!AetherCastlePlacer.isCastleBuilt(aetherLevel)) {
            // This check runs on every login until isCastleBuilt reports true, so a login before
            // the build finishes reaches this point again.
            LOGGER.info("[archivist] First player spawn detected. Scheduling silent Aether Castle generation.");
            AetherCastlePlacer.buildCastleSilently(aetherLevel);
        }
    }

    /**
     * Triggered when a player changes dimensions.
     * If entering Aether for the first time, teleport to random room.
     */
    @SubscribeEvent
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        Player player = event.getEntity();
        
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        // Only process Aether entry
        ServerLevel newLevel = serverPlayer.m_284548_();
        if (!isAetherDimension(newLevel)) {
            return;
        }

        // Check if player has visited Aether before
        if (!hasVisitedAetherBefore(serverPlayer)) {
            // The visited flag is written before the teleport, so if the teleport throws, the
            // player is still marked and is never sent to a random room again.
            LOGGER.info("[archivist] Player {} entering Aether for first time. Teleporting to random castle room.", serverPlayer.m_7755_().getString());
            
            // Mark player as visited
            markAetherVisited(serverPlayer);
            
            // Teleport to random room
            AetherCastlePlacer.teleportToRandomRoom(serverPlayer);
            
            // Clear all effects from all entities in the dimension
            newLevel.m_8583_().forEach(entity -> {
                // This reaches every living entity in the dimension, including other players
                // already there, not only the arriving player.
                if (entity instanceof LivingEntity livingEntity) {
                    livingEntity.m_21219_();
                }
            });
            
            LOGGER.info("[archivist] Cleared all effects from all entities in Aether dimension");
        }
    }

    /**
     * Checks if the given level is the Aether dimension.
     */
    private static boolean isAetherDimension(ServerLevel level) {
        // The namespace and path are compared separately, which matches exactly archivist:aether.
        return level.m_46472_().m_135782_().m_135827_().equals("archivist") &&
               level.m_46472_().m_135782_().m_135815_().equals("aether");
    }

    /**
     * Checks if a player has visited Aether before (via persistent data).
     */
    private static boolean hasVisitedAetherBefore(ServerPlayer player) {
        // A missing key reads as false, so a player with no stored flag counts as a first-time
        // visitor.
        return player.getPersistentData().m_128471_("archivist_aether_visited");
    }

    /**
     * Marks a player as having visited Aether.
     */
    private static void markAetherVisited(ServerPlayer player) {
        player.getPersistentData().m_128379_("archivist_aether_visited", true);
    }

    /**
     * Carries the Aether visited flag over to the new player instance on respawn.
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (event.getOriginal().getPersistentData().m_128471_("archivist_aether_visited")) {
            event.getEntity().getPersistentData().m_128379_("archivist_aether_visited", true);
        }
    }

    /**
     * Resets living entities as they join the Aether dimension.
     */
    @SubscribeEvent
    public static void onEntityJoinAether(EntityJoinLevelEvent event) {
        // Only server levels are handled; events fired on the client level are ignored.
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) {
            return;
        }

        if (!isAetherDimension(serverLevel)) {
            return;
        }

        if (event.getEntity() instanceof LivingEntity living) {
            // Clear the entity flag and remove the lingering effect
            living.m_146915_(false);
            // This runs for every living entity joining the Aether, players included, each time it
            // joins.
            living.m_21195_(MobEffects.f_19619_);
        }
    }
}
