/*
 * Sends a castle placement request to AetherCastlePlacer when a server-side player either changes
 * into the level whose key location is archivist:aether or logs in while already in it. Both
 * handlers filter on that identifier and hand the level to tryTrigger, which adds the fixed
 * template id and origin. No state is kept here, so every qualifying event makes a new call to
 * triggerPlacement.
 */
package com.valmeria.archivist.events.aether;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist")
public class AetherCastleTrigger {

    private static final ResourceLocation AETHER_DIMENSION_ID =
            ResourceLocation.fromNamespaceAndPath("archivist", "aether");

    private static final ResourceLocation CASTLE_TEMPLATE_ID =
            ResourceLocation.fromNamespaceAndPath("archivist", "aether_castle");

    // Placement origin of the castle template in the dimension.
    private static final BlockPos CASTLE_ORIGIN = new BlockPos(-70, 80, -66);

    @SubscribeEvent
    public static void onPlayerChangedDimension(
            PlayerEvent.PlayerChangedDimensionEvent event) {

        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Only the location of the destination key is compared, so the registry part of the key
        // plays no role in the match.
        if (!event.getTo().m_135782_().equals(AETHER_DIMENSION_ID)) return;

        tryTrigger(player.m_20194_().m_129880_(event.getTo()));
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {

        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // At login there is no destination, so the player's current level is checked instead.
        if (!player.m_9236_().m_46472_().m_135782_().equals(AETHER_DIMENSION_ID)) return;

        tryTrigger((ServerLevel) player.m_9236_());
    }

    private static void tryTrigger(ServerLevel aetherLevel) {
        // The level passed from the dimension-change handler comes from a lookup that may yield
        // null, and in that case nothing is placed.
        if (aetherLevel == null) return;

        AetherCastlePlacer.triggerPlacement(
                aetherLevel,
                CASTLE_TEMPLATE_ID,
                CASTLE_ORIGIN
        );
    }
}
