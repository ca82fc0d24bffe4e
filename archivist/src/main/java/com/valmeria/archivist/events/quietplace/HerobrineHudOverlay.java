package com.valmeria.archivist.events.quietplace;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Client-only HUD overlay rendered during the Quiet Place event.
 *
 * <p>Stage 1 shows a "..." placeholder in the upper-left corner.</p>
 *
 * <p>Later stages show a small box-bar proximity indicator in the same corner.
 * The bar count is set from outside this class. Box heights increase left-to-right
 * like an audio visualizer or cell signal bars. Below the bars, text reads
 * "he's afar" (fewer than 5 filled bars) or "he's here" (5 or more).</p>
 *
 * <p>Fades to nothing when proximity drops to 0 and fade timer expires.</p>
 */
public class HerobrineHudOverlay {

    private static final Logger LOGGER = LogManager.getLogger("archivist-herobrine-hud");

    // ── State (updated from network handler) ──

    private static volatile int eventPhase = 0;     // 0=inactive, 1=stage1, 2=stage2
    /**
     * Bars are filled via smoothing in the render method. Any value of 8 or more fills all bars.
     */
    private static volatile int proximityBars = 0;

    // Smooth animation
    private static float displayedBars = 0f;
    private static int fadeTimer = 0;
    /**
     * Counted down once per render call that reaches the fade code, not per game tick. So the fade
     * length depends on frame rate.
     */
    private static final int FADE_TICKS = 60; // fade-out length in rendered frames

    private static float lastFrameTime = -1f;

    // ── HUD layout constants ──
    private static final int BAR_X = 8;
    private static final int BAR_Y = 8;
    private static final int BAR_WIDTH = 4;
    private static final int BAR_HEIGHT = 16;       // height of the shortest bar
    private static final int BAR_GAP = 3;           // gap between bars
    private static final int TOTAL_BARS = 8;

    // ── Colors ──
    private static final int COLOR_FAR_OFF = 0xFF222222;     // unfilled bar
    private static final int COLOR_FAR_ON = 0xFFAA3333;      // filled far bar (warm)
    private static final int COLOR_NEAR_ON = 0xFFFF2222;     // filled near bar (danger red)
    private static final int COLOR_LABEL = 0xFFDDDDDD;       // text

    // ── Public API ──

    public static void setProximityBars(int bars) {
        proximityBars = bars;
        // Only a positive count restarts the fade. Setting 0 lets the countdown in the render
        // method run out.
        if (bars > 0) {
            fadeTimer = FADE_TICKS; // reset fade timer when active
        }
    }

    public static void setEventPhase(int phase) {
        eventPhase = phase;
        // Leaving the event clears bars, fade and smoothing immediately, with no fade-out.
        if (phase == 0) {
            proximityBars = 0;
            fadeTimer = 0;
            displayedBars = 0f;
        }
    }

    /**
     * Resets all HUD state to prevent stale values from persisting between
     * server sessions.
     */
    public static void reset() {
        eventPhase = 0;
        proximityBars = 0;
        displayedBars = 0f;
        fadeTimer = 0;
        lastFrameTime = -1f;
    }

    /** Resets state when the player logs out. */
    @SubscribeEvent
    public static void onClientLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        reset();
    }

    // ── Render ──

    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        float frameTime = Minecraft.m_91087_().m_91296_();
        if (frameTime == lastFrameTime) return;
        lastFrameTime = frameTime;

        GuiGraphics gfx = event.getGuiGraphics();

        if (eventPhase == 0) return; // inactive — draw nothing

        if (eventPhase == 1) {
            gfx.m_280614_(Minecraft.m_91087_().f_91062_, Component.m_237113_("..."), BAR_X, BAR_Y, COLOR_LABEL, false);
            return;
        }

        // Smooth fade-out when proximity drops to 0
        if (proximityBars == 0 && fadeTimer > 0) {
            // The decrement comes before the zero check, so the frame that reaches 0 draws
            // nothing.
            fadeTimer--;
        }
        if (proximityBars == 0 && fadeTimer == 0) {
            displayedBars = 0f;
            return;
        }

        float target = proximityBars;
        // Moves 15% of the remaining gap per frame. Example: from 0 toward 8 it goes 1.2, then
        // 2.22, which rounds to 1 and then 2.
        displayedBars += (target - displayedBars) * 0.15f;
        int filledBars = Math.round(displayedBars);

        // Calculate alpha for fade-out and render gradient bars increasing in height
        float alpha = proximityBars > 0 ? 1.0f : Math.max(0f, (float) fadeTimer / FADE_TICKS);
        if (alpha <= 0f) return;

        // Draw bars with increasing heights (like an audio visualizer)
        for (int i = 0; i < TOTAL_BARS; i++) {
            // Bars step 7 px apart. The eighth bar spans x 57..61.
            int x = BAR_X + i * (BAR_WIDTH + BAR_GAP);
            // BAR_HEIGHT / TOTAL_BARS is integer 2, so heights run 16, 18, … 30, and tops run from
            // y 16 up to y 2.
            int extraH = i * (BAR_HEIGHT / TOTAL_BARS);
            int h = BAR_HEIGHT + extraH;
            int y = 32 - h; // bars share a bottom edge at y = 32

            boolean filled = i < filledBars;
            int color;
            if (!filled) {
                color = applyAlpha(COLOR_FAR_OFF, alpha);
            } else if (i < 4) {
                color = applyAlpha(COLOR_FAR_ON, alpha);
            } else {
                color = applyAlpha(COLOR_NEAR_ON, alpha);
            }
            gfx.m_280509_(x, y, x + BAR_WIDTH, y + h, color);
        }

        // Label below the bars
        String label = filledBars >= 5 ? "he's here" : "he's afar";
        // Uses the same RGB as COLOR_LABEL, with the alpha set from the fade. It is drawn at y 44,
        // below the bars' shared bottom at 32.
        int labelAlpha = (int)(alpha * 255f);
        int labelColor = (labelAlpha << 24) | 0xDDDDDD;
        gfx.m_280614_(Minecraft.m_91087_().f_91062_, Component.m_237113_(label),
                BAR_X, 44, labelColor, false);
    }

    // ── Helpers ──

    private static int applyAlpha(int argb, float alpha) {
        // Scales the color's existing alpha rather than replacing it. Example: 0xFF at 0.5 gives
        // 127.
        int a = (int)(((argb >> 24) & 0xFF) * alpha);
        return (a << 24) | (argb & 0x00FFFFFF);
    }
}
