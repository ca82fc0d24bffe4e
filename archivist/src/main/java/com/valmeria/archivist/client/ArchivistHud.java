package com.valmeria.archivist.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiEvent;

/**
 * ArchivistHud
 *
 * Client-side dialogue HUD shared by the Archivist narrator and the Library Corruption
 * dialogue (ArchivistClientPacketHandler fills it from ARCHIVIST_* and LIBRARY_* packets).
 *
 * - currentLine: the line shown in the lower part of the screen ("" shows nothing)
 * - setChoicePrompt: 2 or 3 options; ClientTickHub opens a {@link ChoiceScreen} with one
 *   button per option, and the clicked number goes back to the server
 * - clear: hides everything
 *
 * All state is static and only touched on the client thread.
 */
@OnlyIn(Dist.CLIENT)
public class ArchivistHud {

    /** Line currently shown; "" hides the line. */
    public static String currentLine = "";
    /** True while a choice prompt is open and no choice has been sent yet. */
    public static boolean waitingForChoice = false;

    /** Options of the open prompt (null entries are dropped); empty when there is no prompt. */
    private static final List<String> options = new ArrayList<>();

    // Layout
    private static final int MAX_LINE_WIDTH = 320;
    private static final int LINE_HEIGHT = 10;
    private static final int BOTTOM_MARGIN = 72;       // keeps the text above the hotbar
    private static final int TEXT_COLOR = 0xFFFFFF;
    private static final int BOX_COLOR = 0x80000000;   // translucent black behind the text
    private static final long FADE_IN_MS = 250;

    // Fade-in bookkeeping: a new line restarts the fade
    private static String lastSeenLine = "";
    private static long lineShownAt = 0L;

    private ArchivistHud() {}

    /**
     * Opens a choice prompt. Null or empty options are left out, so two options give a
     * two-button prompt. The previous choice flags of ClientTickHub are reset here; the packet
     * handler sets the one that belongs to this prompt right after.
     */
    public static void setChoicePrompt(String opt1, String opt2, String opt3) {
        options.clear();
        for (String o : new String[] { opt1, opt2, opt3 }) {
            if (o != null && !o.isEmpty()) options.add(o);
        }
        waitingForChoice = !options.isEmpty();
        ClientTickHub.archivistChoiceActive = false;
        ClientTickHub.libraryChoiceActive = false;
    }

    /**
     * Hides the line and the prompt and drops any pending choice. An open ChoiceScreen closes
     * itself on its next tick.
     */
    public static void clear() {
        currentLine = "";
        lastSeenLine = "";
        options.clear();
        waitingForChoice = false;
        ClientTickHub.archivistChoiceActive = false;
        ClientTickHub.libraryChoiceActive = false;
    }

    /** Called once a choice has been sent: the prompt closes, the line stays. */
    static void choiceSent() {
        options.clear();
        waitingForChoice = false;
    }

    /** Options of the open prompt, in order (read-only copy). */
    public static List<String> getOptions() {
        return List.copyOf(options);
    }

    public static int optionCount() {
        return options.size();
    }

    /** Draws the current line and, when no choice screen is open, the options as one row. */
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) return;
        GuiGraphics gfx = event.getGuiGraphics();
        if (gfx == null) return;

        String line = currentLine == null ? "" : currentLine;
        boolean showOptions = waitingForChoice && !options.isEmpty() && !(mc.f_91080_ instanceof ChoiceScreen);
        if (line.isEmpty() && !showOptions) return;

        int screenW = mc.m_91268_().m_85445_();
        int screenH = mc.m_91268_().m_85446_();
        int centerX = screenW / 2;
        int wrapWidth = Math.max(40, Math.min(MAX_LINE_WIDTH, screenW - 40));

        int bottomY = screenH - BOTTOM_MARGIN;

        if (showOptions) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < options.size(); i++) {
                if (i > 0) row.append("   ");
                row.append("[").append(i + 1).append("] ").append(options.get(i));
            }
            List<FormattedCharSequence> wrapped = mc.f_91062_.m_92923_(FormattedText.m_130775_(row.toString()), wrapWidth);
            int startY = bottomY - (wrapped.size() - 1) * LINE_HEIGHT;
            for (int i = 0; i < wrapped.size(); i++) {
                gfx.m_280364_(mc.f_91062_, wrapped.get(i), centerX, startY + i * LINE_HEIGHT, 0xFFFF55);
            }
            bottomY = startY - LINE_HEIGHT - 4;
        }

        if (!line.isEmpty()) {
            if (!line.equals(lastSeenLine)) {
                lastSeenLine = line;
                lineShownAt = System.currentTimeMillis();
            }
            long elapsed = System.currentTimeMillis() - lineShownAt;
            float alpha = elapsed >= FADE_IN_MS ? 1.0f : Math.max(0.05f, (float) elapsed / FADE_IN_MS);
            int a = (int) (alpha * 255.0f) & 0xFF;

            List<FormattedCharSequence> wrapped = mc.f_91062_.m_92923_(FormattedText.m_130775_(line), wrapWidth);
            int blockH = wrapped.size() * LINE_HEIGHT;
            int startY = bottomY - blockH;
            int boxAlpha = (int) (((BOX_COLOR >>> 24) & 0xFF) * alpha);
            gfx.m_280509_(centerX - wrapWidth / 2 - 4, startY - 3,
                    centerX + wrapWidth / 2 + 4, startY + blockH + 1, boxAlpha << 24);
            for (int i = 0; i < wrapped.size(); i++) {
                gfx.m_280364_(mc.f_91062_, wrapped.get(i), centerX, startY + i * LINE_HEIGHT, (a << 24) | TEXT_COLOR);
            }
        }
    }

    /**
     * Screen with one button per option of the open prompt. It does not pause the game and
     * cannot be closed with Escape; keys 1 to 3 pick an option as well. It closes itself once
     * the prompt is gone (choice sent, new line, or clear).
     */
    public static class ChoiceScreen extends Screen {

        private static final int BUTTON_W = 120;
        private static final int BUTTON_H = 20;
        private static final int GAP = 8;

        public ChoiceScreen() {
            super(Component.m_237113_("choice"));
        }

        @Override
        protected void m_7856_() {
            List<String> opts = getOptions();
            int n = opts.size();
            if (n == 0) return;
            int totalW = n * BUTTON_W + (n - 1) * GAP;
            int x = (f_96543_ - totalW) / 2;
            int y = f_96544_ - BOTTOM_MARGIN + 16;
            for (int i = 0; i < n; i++) {
                final int number = i + 1;
                m_142416_(Button.m_253074_(Component.m_237113_(number + ". " + opts.get(i)),
                                b -> pick(number))
                        .m_252987_(x + i * (BUTTON_W + GAP), y, BUTTON_W, BUTTON_H)
                        .m_253136_());
            }
        }

        private void pick(int number) {
            if (ClientTickHub.submitChoice(number)) {
                m_7379_();
            }
        }

        @Override
        public void m_86600_() {
            // The prompt went away (new line, fade-out, clear): nothing left to pick
            if (!waitingForChoice) {
                m_7379_();
            }
        }

        @Override
        public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
            // GLFW keys '1'..'3' (49..51) and keypad 1..3 (321..323)
            int number = -1;
            if (keyCode >= 49 && keyCode <= 51) number = keyCode - 48;
            else if (keyCode >= 321 && keyCode <= 323) number = keyCode - 320;
            if (number > 0 && number <= optionCount()) {
                pick(number);
                return true;
            }
            return super.m_7933_(keyCode, scanCode, modifiers);
        }

        @Override
        public boolean m_6913_() {
            return false;
        }

        @Override
        public boolean m_7043_() {
            return false;
        }
    }
}
