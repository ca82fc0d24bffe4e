/*
 * Holds the two retro dimension keys and hides part of the vanilla HUD on the client. Before each
 * overlay renders, ClientEvents checks whether the client's current level is a retro dimension or
 * RegistryHub.QUIET_PLACE, and if so cancels a fixed list of survival overlays. ServerEvents
 * receives dimension-change and login events for server players.
 */
package com.valmeria.archivist.events.m4kb_xor;

import com.valmeria.archivist.RegistryHub;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class RetroDimHandler {

    /**
     * Set.of builds an immutable set and throws during class initialisation on a null or
     * duplicated element, so both RegistryHub keys must be set and distinct by then.
     */
    private static final Set<ResourceKey<Level>> RETRO_DIMS = Set.of(
            RegistryHub.XOR_WORLD,
            RegistryHub.M4KB_WORLD
    );

    private static boolean isRetroDim(ResourceKey<Level> dim) {
        return RETRO_DIMS.contains(dim);
    }

    @Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ServerEvents {

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        var fromDim = event.getFrom();
        var toDim   = event.getTo();

        boolean enteringRetro = isRetroDim(toDim) && !isRetroDim(fromDim);
        boolean leavingRetro  = isRetroDim(fromDim) && !isRetroDim(toDim);
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!isRetroDim(player.m_9236_().m_46472_())) return;
    }

    }

    // ── Client-side: hide HUD ──────────────────────────────────────────────

    private static boolean isHudHiddenDim(ResourceKey<Level> dim) {
        // QUIET_PLACE appears only in this check, not in RETRO_DIMS, so the quiet place loses the
        // HUD elements without counting as a retro dimension anywhere else.
        return isRetroDim(dim) || dim.equals(RegistryHub.QUIET_PLACE);
    }

    @Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class ClientEvents {
        @SubscribeEvent(priority = EventPriority.HIGH)
        public static void onRenderOverlayPre(RenderGuiOverlayEvent.Pre event) {
            Minecraft mc = Minecraft.m_91087_();
            // Either field being null ends the handler early, before f_91073_ is dereferenced for
            // its dimension.
            if (mc.f_91073_ == null || mc.f_91074_ == null) return;

            if (!isHudHiddenDim(mc.f_91073_.m_46472_())) return;

            NamedGuiOverlay overlay = event.getOverlay();

            // Compares by identity against the registered overlay types. Only these seven are
            // cancelled; every other overlay still renders in these dimensions.
            if (overlay == VanillaGuiOverlay.HOTBAR.type()       ||
                overlay == VanillaGuiOverlay.ITEM_NAME.type()    ||
                overlay == VanillaGuiOverlay.PLAYER_HEALTH.type()||
                overlay == VanillaGuiOverlay.FOOD_LEVEL.type()   ||
                overlay == VanillaGuiOverlay.ARMOR_LEVEL.type()  ||
                overlay == VanillaGuiOverlay.EXPERIENCE_BAR.type()||
                overlay == VanillaGuiOverlay.AIR_LEVEL.type()) {
                // Runs at HIGH priority, so normal-priority listeners on this Pre event see it
                // already cancelled.
                event.setCanceled(true);
            }
        }
    }

}
