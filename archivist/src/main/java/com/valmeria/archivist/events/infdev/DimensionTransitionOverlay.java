/*
 * Tracks a client-side screen transition as a state machine driven by wall-clock milliseconds, and
 * draws it as two black bars after the hotbar overlay. beginBlackout shows full black, and
 * wipeAway slides the bars apart over 2550 ms. The render check itself moves a hold longer than
 * 8000 ms into the wipe, and returns to idle when the wipe finishes. beginInvertFall switches to a
 * state that isActive reports as active at any elapsed time.
 */
package com.valmeria.archivist.events.infdev;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;

public class DimensionTransitionOverlay {
    private static final long WIPE_MILLIS = 2550;
    private static final long MAX_HOLD_MILLIS = 8000;
    private static final long INVERT_MILLIS = 1400;

    private enum State {
        IDLE, HOLDING, WIPING, INVERTING
    }

    private static State state = State.IDLE;
    private static long blackoutStartMillis = -1;
    private static long wipeStartMillis = -1;
    private static long invertStartMillis = -1;

    private DimensionTransitionOverlay() {
    }

    public static void beginBlackout() {
        state = State.HOLDING;
        blackoutStartMillis = System.currentTimeMillis();
        wipeStartMillis = -1;
    }

    /**
     * Ignored unless holding, so a second call, or a call before beginBlackout, leaves the wipe
     * timer untouched.
     */
    public static void wipeAway() {
        if (state != State.HOLDING)
            return;
        state = State.WIPING;
        wipeStartMillis = System.currentTimeMillis();
    }

    public static void beginInvertFall() {
        state = State.INVERTING;
        invertStartMillis = System.currentTimeMillis();
    }

    /**
     * Besides answering, this advances the state, so the timeouts only take effect while the
     * overlay is being rendered.
     */
    private static boolean isActive() {
        if (state == State.IDLE)
            return false;

        if (state == State.HOLDING &&
                System.currentTimeMillis() - blackoutStartMillis > MAX_HOLD_MILLIS) {
            wipeAway();
        }

        if (state == State.WIPING) {
            long elapsed = System.currentTimeMillis() - wipeStartMillis;
            if (elapsed >= WIPE_MILLIS) {
                state = State.IDLE;
                return false;
            }
        }

        if (state == State.INVERTING) {
            long elapsed = System.currentTimeMillis() - invertStartMillis;
            if (elapsed >= INVERT_MILLIS) {
                return true;
            }
        }

        return true;
    }

    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (!event.getOverlay().id().toString().equals("minecraft:hotbar"))
            return;
        if (!isActive())
            return;

        GuiGraphics guiGraphics = event.getGuiGraphics();
        int screenWidth = event.getWindow().m_85445_();
        int screenHeight = event.getWindow().m_85446_();

        // In any state but HOLDING, progress comes from wipeStartMillis, clamped to 0..1 and then
        // eased.
        float wipeProgress;
        if (state == State.HOLDING) {
            wipeProgress = 0f;
        } else {
            long elapsed = System.currentTimeMillis() - wipeStartMillis;
            float t = (float) elapsed / WIPE_MILLIS;
            t = Math.min(1f, Math.max(0f, t));
            wipeProgress = easeInOutCubic(t);
        }

        int halfHeight = screenHeight / 2;
        // With a screen height of 480 and t = 0.5, easing gives 0.5 and an offset of 120. The top
        // bar then gets 0, -120, width, 120 and the bottom bar 0, 360, width, 600, each spanning
        // 240 rows, half the screen.
        int offset = (int) (wipeProgress * halfHeight);

        PoseStack pose = guiGraphics.m_280168_();
        pose.m_85836_();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // 0xFF000000 is opaque black in ARGB.
        int color = 0xFF000000;
        int topBottom = halfHeight - offset;
        if (topBottom > 0)
            guiGraphics.m_280509_(0, -offset, screenWidth, topBottom, color);

        int bottomTop = halfHeight + offset;
        if (bottomTop < screenHeight + offset)
            guiGraphics.m_280509_(0, bottomTop, screenWidth, screenHeight + offset, color);

        RenderSystem.disableBlend();
        pose.m_85849_();
    }

    /**
     * Cubic on both halves: t = 0.25 gives 0.0625, and t = 0.75 gives 1 - 0.125 / 2 = 0.9375.
     */
    private static float easeInOutCubic(float t) {
        return t < 0.5f ? 4f * t * t * t : 1f - (float) Math.pow(-2f * t + 2f, 3) / 2f;
    }
}
