/*
 * Shows one consequence line over the game for a fixed 80 ticks, then either opens the
 * interrogationscreen for the next question or ends the interrogation. The tick method owns the
 * timing and the hand-off. Rendering only reads displayTicks to stage an ellipsis and periodic red
 * specks. Escape cannot dismiss the screen and it does not pause the game, so the countdown always
 * runs to its end.
 */
package com.valmeria.archivist.events.childhoodhome;

import com.mojang.logging.LogUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;

public class consequencescreen extends Screen {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Player player;
    private final String consequenceText;
    /**
     * These two bound the run: the next screen opens only while nextQuestionIndex is below
     * entityEndIndex. For example, 3 and 5 opens question 3, while 5 and 5 ends the interrogation.
     */
    private final int nextQuestionIndex;
    private final int entityEndIndex;
    private int displayTicks = 0;
    private static final int DISPLAY_DURATION = 80;

    public consequencescreen(Player player, String consequenceText, int nextQuestionIndex, int entityEndIndex) {
        super(Component.m_237113_(""));
        this.player = player;
        this.consequenceText = consequenceText;
        this.nextQuestionIndex = nextQuestionIndex;
        this.entityEndIndex = entityEndIndex;
        LOGGER.info("[ARCHIVIST] consequencescreen created | consequenceText='{}' | nextQuestionIndex={} | entityEndIndex={}",
            consequenceText, nextQuestionIndex, entityEndIndex);
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        displayTicks++;

        // At 80 ticks (about four seconds at 20 ticks per second) the screen is replaced. Stopping
        // the interrogation audio before closing clears dimmusic's mute flag and halts the
        // breathing loop.
        if (displayTicks >= DISPLAY_DURATION) {
            boolean hasMoreQuestions = nextQuestionIndex < entityEndIndex;
            if (hasMoreQuestions) {
                f_96541_.m_91152_(new interrogationscreen(player, nextQuestionIndex));
            } else {
                interrogationaudio.stopInterrogation();
                m_7379_();
            }
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Nothing is drawn when the text is null or empty, but the tick countdown still advances
        // and hands off as usual.
        if (consequenceText != null && !consequenceText.isEmpty()) {
            int textBoxX = f_96543_ / 2 - 210;
            int textBoxY = f_96544_ / 2 - 35;

            // A translucent 420 by 70 box is centred on screen. The text starts 15 pixels below
            // its top and wraps at 400, leaving 10 pixels on each side.
            graphics.m_280509_(textBoxX, textBoxY, textBoxX + 420, textBoxY + 70, 0x88000000);

            drawWrappedText(graphics, consequenceText, f_96543_ / 2, f_96544_ / 2 - 20, 400, 0xFFFFFFFF);

            if (displayTicks > 40) {
                graphics.m_280137_(f_96547_, "...", f_96543_ / 2, f_96544_ / 2 + 40, 0x88FFFFFF);
            }

            // Render runs every frame, so the specks appear on each frame during ticks 20, 40 and
            // 60 and vanish in between. Their positions come from the player's random source.
            if (displayTicks % 20 == 0) {
                for (int i = 0; i < 10; i++) {
                    int x = player.m_217043_().m_188503_(f_96543_);
                    int y = player.m_217043_().m_188503_(f_96544_);
                    graphics.m_280509_(x, y, x + 2, y + 2, 0x88FF0000);
                }
            }
        }
    }

    /**
     * Greedy word wrap: words split on single spaces are added to the current line until the next
     * word would push it past maxWidth. The line is then drawn centred, and the next line starts
     * 12 pixels lower.
     */
    private void drawWrappedText(GuiGraphics graphics, String text, int centerX, int y, int maxWidth, int color) {
        if (text == null || text.isEmpty()) return;

        String[] words = text.split(" ");
        StringBuilder line = new StringBuilder();
        int currentY = y;

        for (String word : words) {
            String testLine = line + (line.length() > 0 ? " " : "") + word;
            if (f_96547_.m_92895_(testLine) > maxWidth) {
                graphics.m_280137_(f_96547_, line.toString(), centerX, currentY, color);
                currentY += 12;
                line = new StringBuilder(word);
            } else {
                if (line.length() > 0) line.append(" ");
                line.append(word);
            }
        }
        if (line.length() > 0) {
            graphics.m_280137_(f_96547_, line.toString(), centerX, currentY, color);
        }
    }

    @Override
    public boolean m_6913_() { return false; }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_7379_() {
        LOGGER.info("[ARCHIVIST] consequencescreen onClose | displayTicks={}", displayTicks);
        super.m_7379_();
    }
}
