package com.valmeria.archivist.events.far_lands;

import com.valmeria.archivist.dimension.dimmusic;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", value = Dist.CLIENT)
public class SkyColorHandler {

    private static boolean prayingActive = false;
    private static long prayingStartTime = 0L;
    // we compute the end time when we receive the state
    private static long prayingEndTime = 0L;
    // keep a copy of the total duration in ms (derived from the packet)
    private static long prayingTotalDurationMs = 10_000L; // fallback

    // fade time as a fraction of the total duration (15% default)
    private static final float FADE_FRACTION = 0.15f;

    public static void setPrayingState(boolean active, long durationTicks) {
        prayingActive = active;
        if (active) {
            // 50 ms per tick assumes 20 ticks per second. The default 2400 ticks gives 120000 ms,
            // with 18 s of fade in and 18 s of fade out.
            prayingTotalDurationMs = durationTicks * 50L; // ticks -> ms
            // Timing runs on the client wall clock from when the packet arrives, not on server
            // ticks.
            prayingStartTime = System.currentTimeMillis();
            prayingEndTime = prayingStartTime + prayingTotalDurationMs;
            dimmusic.muteForEvent = true;
        } else {
            prayingStartTime = 0L;
            prayingEndTime = 0L;
            dimmusic.muteForEvent = false;
        }
    }

    // compute the intensity multiplier (0..1) based on current time and configured fades
    private static float computeRedIntensity() {
        long now = System.currentTimeMillis();
        long elapsed = now - prayingStartTime;
        // Clamping keeps t from going negative if the clock steps backwards.
        if (elapsed < 0L)
            elapsed = 0L;

        // compute scaled progress based on the actual/provided duration
        float t = (float) elapsed / (float) prayingTotalDurationMs;
        t = Mth.m_14036_(t, 0f, 1f);

        float fadeIn = FADE_FRACTION;
        float fadeOutStart = 1f - FADE_FRACTION;

        // Example: t = 0.075 gives 0.5 while fading in, and t = 0.925 gives 0.5 while fading out.
        // The intensity is continuous at 0.15 and 0.85.
        if (t < fadeIn) {
            // fade in: 0 -> 1 as t goes 0..fadeIn
            return t / fadeIn;
        } else if (t > fadeOutStart) {
            // fade out: 1 -> 0 as t goes fadeOutStart..1
            return (1f - t) / FADE_FRACTION;
        } else {
            return 1.0f;
        }
    }

    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        if (!prayingActive)
            return;

        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null)
            return;

        // tint the fog (distant sky) red
        float intensity = computeRedIntensity();
        event.setRed(Mth.m_14179_(intensity, event.getRed(), 1.0f));
        event.setGreen(Mth.m_14179_(intensity, event.getGreen(), 0.0f));
        event.setBlue(Mth.m_14179_(intensity, event.getBlue(), 0.0f));
    }

    @SubscribeEvent
    public static void onRenderSky(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY)
            return;
        // Intensity is computed here, but the result is not used.
        if (!prayingActive)
            return;

        computeRedIntensity();
    }

    public static boolean isPrayingActive() {
        return prayingActive;
    }

    public static long getPrayingStartTime() {
        return prayingStartTime;
    }

    public static long getPrayingEndTime() {
        return prayingEndTime;
    }

    public static long getPrayingTotalDurationMs() {
        return prayingTotalDurationMs;
    }

    public static float getRedIntensity() {
        // Returns 0 when inactive, whatever timestamps are left over.
        return prayingActive ? computeRedIntensity() : 0f;
    }
}
