package com.valmeria.archivist.client;

import com.valmeria.archivist.RegistryHub;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The Quiet Place — client-side effects.
 *
 * Fog tint, close-range fog and the entity freeze for this dimension.
 * This file is pure client-side rendering and ticking.
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class QuietPlaceClientEffects {

    // off-white fog color
    private static final float FOG_R = 0.70f;
    /**
     * Fog is slightly warmer in red than in green and blue, so it reads as off-white rather than
     * pure grey; 0.70 is about 179 out of 255.
     */
    private static final float FOG_G = 0.72f;
    private static final float FOG_B = 0.72f;

    // thick but not opaque — 4-64 block fog range
    private static final float FOG_START = 4.0f;
    /**
     * The fog starts 4 blocks from the camera and is fully opaque at 64, so anything further than
     * 64 blocks is hidden.
     */
    private static final float FOG_END   = 64.0f;

    private static final float CLOUD_Y      = 128.0f;
    private static final float CLOUD_CELL   = 12.0f;
    private static final float CLOUD_SPEED  = 0.025f;
    private static final int   CLOUD_RADIUS = 12;

    // true while the client is in the Quiet Place
    public static boolean isFrozen = false;

    /** Stop all non-player living entities while the level is the Quiet Place. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the freeze runs once per tick after the game has
        // updated.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            // With no level or player loaded the flag is cleared, so a stale true never carries
            // over to the next world.
            isFrozen = false;
            return;
        }

        // The flag is recomputed every tick, so leaving the dimension lifts the freeze on the next
        // tick with no cleanup step.
        isFrozen = mc.f_91073_.m_46472_().equals(RegistryHub.QUIET_PLACE);
        if (!isFrozen) return;

        for (Entity ent : mc.f_91073_.m_104735_()) {
            // All players, the local one included, are skipped; only non-player living entities
            // are affected.
            if (ent instanceof Player) continue;
            if (ent instanceof LivingEntity living) {
                // This is reapplied every client tick, because one call would not hold entities
                // still across ticks.
                living.m_20256_(Vec3.f_82478_);
            }
        }
    }

    /** Tint the fog off-white in the Quiet Place. */
    @SubscribeEvent
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        // Outside the Quiet Place the event is left alone, so vanilla fog colour applies
        // unchanged.
        if (!mc.f_91073_.m_46472_().equals(RegistryHub.QUIET_PLACE)) return;
        event.setRed(FOG_R);
        event.setGreen(FOG_G);
        event.setBlue(FOG_B);
    }

    /**
     * Force close-range "bubble" fog.
     * We cancel vanilla's RenderFog and set the event's fog range ourselves
     * for the Quiet Place, which pins the fog tight around the player.
     */
    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        if (!mc.f_91073_.m_46472_().equals(RegistryHub.QUIET_PLACE)) return;
        event.setNearPlaneDistance(FOG_START);
        event.setFarPlaneDistance(FOG_END);
        // The event is cancelled only after the range has been set; outside this dimension it is
        // never cancelled, so vanilla fog returns.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onRenderSky(RenderLevelStageEvent event) {
    }
}
