/*
 * Holds one objective string and a suppress flag and draws the string each frame after the chat
 * panel overlay. Both fields are volatile, so values written on one thread are seen by the render
 * thread. displayObjective and clearObjective change only the text, setSuppressed changes only the
 * flag, and reset clears both. isVisible combines the two and gates the draw, which moves down
 * while the Quiet Place countdown runs.
 */
package com.valmeria.archivist.client;

import com.valmeria.archivist.events.quietplace.QuietPlaceHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;

/**
 * ObjectiveHudDisplay
 *
 * The single objective line sent by the server (LIBRARY_OBJECTIVE / LIBRARY_OBJECTIVE_CLEAR),
 * drawn in the top-left corner under the day counter, in the same small grey style.
 *
 * The server can suppress the line (ObjectiveHudSuppressPacket): while suppressed the objective
 * is kept but not drawn.
 */
@OnlyIn(Dist.CLIENT)
public class ObjectiveHudDisplay {

    private static final float SCALE = 0.80f;     // same scale as the day counter
    private static final int X = 5;
    private static final int Y = 5;
    private static final int COLOR = 0x888888;

    private static volatile String objective = "";
    private static volatile boolean suppressed = false;

    private ObjectiveHudDisplay() {}

    /** Shows the objective; null or "" clears it. */
    public static void displayObjective(String text) {
        objective = text == null ? "" : text;
    }

    public static void clearObjective() {
        objective = "";
    }

    public static void setSuppressed(boolean value) {
        suppressed = value;
    }

    public static String getObjective() {
        return objective;
    }

    public static boolean isSuppressed() {
        return suppressed;
    }

    /** True when a line would be drawn this frame. */
    public static boolean isVisible() {
        // An empty text counts as no objective, so the line stays hidden even when it is not
        // suppressed.
        return !suppressed && !objective.isEmpty();
    }

    /** Clears objective and suppression (used when leaving a world). */
    public static void reset() {
        objective = "";
        suppressed = false;
    }

    /** Drawn once per frame, right after the chat panel overlay, like the day counter. */
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Post fires once for each vanilla overlay every frame; matching only CHAT_PANEL draws the
        // line exactly once per frame.
        if (event.getOverlay() != VanillaGuiOverlay.CHAT_PANEL.type()) return;
        if (!isVisible()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
        GuiGraphics gui = event.getGuiGraphics();
        if (gui == null) return;

        // Line spacing in scaled units, as the day counter computes it
        int lineHeight = (int) (mc.f_91062_.f_92710_ / SCALE);
        // Below the day counter; while the Quiet Place countdown is shown (timer plus two hint
        // lines) the objective moves below those lines.
        int lines = QuietPlaceHandler.Client.countdownTicks > 0 ? 4 : 1;
        // With lineHeight 11 and no countdown, y = 5 + 1 * 13 = 18. During the countdown, y = 5 +
        // 4 * 13 = 57. Both values are in scaled units.
        int y = Y + lines * (lineHeight + 2);

        // The scale only applies between these calls, so X and y are in scaled units; X = 5 ends
        // up 4 pixels from the left edge.
        gui.m_280168_().m_85836_();
        gui.m_280168_().m_85841_(SCALE, SCALE, 1.0f);
        gui.m_280056_(mc.f_91062_, objective, X, y, COLOR, false);
        gui.m_280168_().m_85849_();
    }
}
