/*
 * Draws a modal progress panel: a dark full-screen wash, a bordered box with two lines of text,
 * and a bar that fills over 750 ms from the time m_7856_ stamps startTime. The bar follows
 * wall-clock time only, not any reported progress, and stops once full. m_6913_ returns false,
 * refusing close by Escape, and the screen reports that it pauses the game.
 */
package com.valmeria.archivist.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class RestartingScreen extends Screen {

    private static final int COL_PANEL_BG    = 0xEE1A1008;
    private static final int COL_BORDER      = 0xFF8B6340;
    private static final int COL_TITLE       = 0xFFD4A84B;
    private static final int COL_LABEL_MUTED = 0xFF7A5C3A;
    private static final int COL_SLIDER_BAR  = 0xFF5C3A18;
    private static final int COL_SLIDER_FILL = 0xFFC8852E;

    private float barProgress = 0f;
    private long startTime;

    public RestartingScreen() {
        super(Component.m_237113_("restarting..."));
    }

    @Override
    protected void m_7856_() {
        // Timing starts when the screen is set up, so the bar begins empty.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        long elapsed = System.currentTimeMillis() - startTime;
        // Fraction of 750 ms, capped at 1. After 375 ms the bar is half full; after 900 ms it
        // stays full.
        barProgress = Math.min(1f, (float) elapsed / 750f);

        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;

        gfx.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xCC000000);

        int pw = 220, ph = 56;
        // Centres the 220x56 panel. Its borders are 1px strips drawn just inside each edge.
        int px = cx - pw / 2;
        int py = cy - ph / 2;

        gfx.m_280509_(px, py, px + pw, py + ph, COL_PANEL_BG);
        gfx.m_280509_(px,          py,          px + pw, py + 1,  COL_BORDER);
        gfx.m_280509_(px,          py + ph - 1, px + pw, py + ph, COL_BORDER);
        gfx.m_280509_(px,          py,          px + 1,  py + ph, COL_BORDER);
        gfx.m_280509_(px + pw - 1, py,          px + pw, py + ph, COL_BORDER);

        gfx.m_280137_(this.f_96547_, "restarting...", cx, py + 10, COL_TITLE);
        gfx.m_280137_(this.f_96547_, "installing shaders and reloading", cx, py + 22, COL_LABEL_MUTED);

        // The bar is inset 14px on each side, giving 192px of width, and sits 36px below the panel
        // top. At progress 0.5 the fill covers 96px.
        int bx = px + 14, by = py + 36, bw = pw - 28, bh = 8;
        gfx.m_280509_(bx, by, bx + bw, by + bh, COL_SLIDER_BAR);
        gfx.m_280509_(bx, by, bx + (int)(bw * barProgress), by + bh, COL_SLIDER_FILL);
        gfx.m_280509_(bx,          by,          bx + bw, by + 1,  COL_BORDER);
        gfx.m_280509_(bx,          by + bh - 1, bx + bw, by + bh, COL_BORDER);
        gfx.m_280509_(bx,          by,          bx + 1,  by + bh, COL_BORDER);
        gfx.m_280509_(bx + bw - 1, by,          bx + bw, by + bh, COL_BORDER);

        // Renders any widgets through super. None are added in this screen.
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6913_() { return false; }

    @Override
    public boolean m_7043_() { return true; }
}
