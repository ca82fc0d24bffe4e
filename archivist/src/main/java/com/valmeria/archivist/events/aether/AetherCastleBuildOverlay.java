package com.valmeria.archivist.events.aether;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * Client-side overlay that covers the screen in black and fades it out once
 * {@link #startFadeOut()} is called.
 */
public class AetherCastleBuildOverlay {

    /**
     * Fade length. At 375 ms elapsed the progress is 0.5, which gives alpha 127.
     */
    private static final long FADE_OUT_DURATION_MS = 750; // Fade out duration

    private static boolean active = false;
    private static long fadeOutStartMillis = -1;

    /**
     * Shows the overlay at full opacity until {@link #startFadeOut()} is called.
     */
    public static void lock() {
        active = true;
        // Clears any fade in progress, so locking again mid-fade jumps straight back to full
        // opacity.
        fadeOutStartMillis = -1;
    }

    /**
     * Starts fading the overlay out.
     */
    public static void startFadeOut() {
        // Has no effect unless locked. A second call while fading restarts the fade from full
        // opacity.
        if (!active) return;
        fadeOutStartMillis = System.currentTimeMillis();
    }

    /**
     * Returns true if the overlay is currently locked or fading.
     */
    public static boolean isActiveOrFading() {
        return active;
    }

    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (!active) return;

        GuiGraphics guiGraphics = event.getGuiGraphics();
        int width = event.getWindow().m_85445_();
        int height = event.getWindow().m_85446_();

        long now = System.currentTimeMillis();
        int alpha;

        if (fadeOutStartMillis < 0) {
            // Locked at full opacity
            alpha = 255;
        } else {
            // Fading out
            long elapsedFade = now - fadeOutStartMillis;
            // active is cleared only here, so isActiveOrFading stays true until a frame renders
            // after the fade has ended.
            if (elapsedFade >= FADE_OUT_DURATION_MS) {
                // Fade complete — deactivate
                active = false;
                fadeOutStartMillis = -1;
                return;
            }
            float fadeOut = (float) elapsedFade / FADE_OUT_DURATION_MS;
            alpha = (int) (255 * (1f - fadeOut));
        }

        // Fill entire screen with black at calculated alpha
        int color = (alpha << 24);
        // Alpha sits in the top byte with RGB left at zero, so the fill is black. 255 << 24 is a
        // negative int.
        guiGraphics.m_280509_(0, 0, width, height, color);
    }
}
