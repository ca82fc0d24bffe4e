/*
 * Shows a consequence line in a translucent box for 80 ticks, then either opens the next
 * interrogationscreen or ends the interrogation. interrogationscreen creates it with the index to
 * chain to and the exclusive end of the asking entity's question range. If the next index is below
 * that end, the chain continues with audio still playing; otherwise interrogationaudio is stopped
 * and the screen closes. The tick counter also times the "..." hint and the red specks drawn
 * during rendering.
 */
package com.valmeria.archivist.gui;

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
    private final int nextQuestionIndex;  // global top-level question index to chain to
    private final int entityEndIndex;     // end of the current entity's question range

    /**
     * This is the only timer on the screen; it drives the auto-advance, the "..." hint and the red
     * specks.
     */
    private int displayTicks = 0;
    private static final int DISPLAY_DURATION = 80; // 4 seconds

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
        // One is added per screen tick, so DISPLAY_DURATION of 80 ticks is the 4 seconds noted
        // below.
        displayTicks++;
        if (displayTicks % 20 == 0) {
            LOGGER.info("[ARCHIVIST] consequencescreen tick | displayTicks={}", displayTicks);
        }
        if (displayTicks >= DISPLAY_DURATION) {
            // Example: answering question 0 gives next 1 and end 3, so the chain moves to question
            // 1; answering question 2 gives next 3 and end 3, so the chain ends.
            boolean hasMoreQuestions = nextQuestionIndex < entityEndIndex;
            LOGGER.info("[ARCHIVIST] consequencescreen auto-advance | nextQuestionIndex={} | entityEndIndex={} | hasMoreQuestions={}",
                nextQuestionIndex, entityEndIndex, hasMoreQuestions);

            if (hasMoreQuestions) {
                LOGGER.info("[ARCHIVIST] consequencescreen -> chaining to next question at index {}", nextQuestionIndex);
                // Chain directly to next question in this entity's sequence.
                // interrogationaudio is already running — no restart needed.
                this.f_96541_.m_91152_(new interrogationscreen(player, nextQuestionIndex));
            } else {
                // All questions for this entity are done — stop audio and close.
                LOGGER.info("[ARCHIVIST] consequencescreen -> entity sequence complete, stopping audio");
                // Audio is stopped only here, on the path where no question is left for this
                // entity.
                com.valmeria.archivist.gui.interrogationaudio.stopInterrogation();
                this.m_7379_();
            }
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Zero sizes are only logged; drawing still goes ahead.
        if (this.f_96543_ == 0 || this.f_96544_ == 0) {
            LOGGER.warn("[ARCHIVIST] consequencescreen render: zero dimensions! width={} height={}",
                this.f_96543_, this.f_96544_);
        }
        if (consequenceText == null || consequenceText.isEmpty()) {
            LOGGER.warn("[ARCHIVIST] consequencescreen: consequenceText is null or empty, nothing to draw");
        }

        // The box is 420 by 70 and centred, and the 400-wide text starts 15 pixels below its top,
        // so short text sits inside it.
        int textBoxX = this.f_96543_ / 2 - 210;
        int textBoxY = this.f_96544_ / 2 - 35;
        graphics.m_280509_(textBoxX, textBoxY, textBoxX + 420, textBoxY + 70, 0x88000000);
        drawWrappedText(graphics, consequenceText, this.f_96543_ / 2, this.f_96544_ / 2 - 20, 400, 0xFFFFFFFF);

        // The "..." hint shows from tick 41, just past the halfway point of the 80-tick display.
        if (displayTicks > 40) {
            graphics.m_280137_(this.f_96547_, "...", this.f_96543_ / 2, this.f_96544_ / 2 + 40, 0x88FFFFFF);
        }

        // Specks are drawn only while the tick count is a multiple of 20, including 0 before the
        // first tick, as ten random 2x2 red squares from the player's random source.
        if (displayTicks % 20 == 0) {
            for (int i = 0; i < 10; i++) {
                int x = player.m_217043_().m_188503_(this.f_96543_);
                int y = player.m_217043_().m_188503_(this.f_96544_);
                graphics.m_280509_(x, y, x + 2, y + 2, 0x88FF0000);
            }
        }
    }

    /**
     * Greedy word wrap: words are split on single spaces and added to the line until the font
     * width would pass maxWidth. The line is then drawn centred, the next line moves down 12
     * pixels, and the word that did not fit starts the new line. Empty text yields one empty word,
     * so nothing is drawn.
     */
    private void drawWrappedText(GuiGraphics graphics, String text, int centerX, int y, int maxWidth, int color) {
        if (text == null) {
            LOGGER.error("[ARCHIVIST] consequencescreen drawWrappedText: text is null!");
            return;
        }
        String[] words = text.split(" ");
        LOGGER.info("[ARCHIVIST] consequencescreen drawWrappedText | wordCount={}", words.length);

        StringBuilder line = new StringBuilder();
        int currentY = y;

        for (String word : words) {
            String testLine = line + (line.length() > 0 ? " " : "") + word;
            if (this.f_96547_.m_92895_(testLine) > maxWidth) {
                graphics.m_280137_(this.f_96547_, line.toString(), centerX, currentY, color);
                currentY += 12;
                line = new StringBuilder(word);
            } else {
                if (line.length() > 0) line.append(" ");
                line.append(word);
            }
        }
        // The last partial line is drawn here, because the loop only draws a line when a word
        // overflows it.
        if (line.length() > 0) {
            graphics.m_280137_(this.f_96547_, line.toString(), centerX, currentY, color);
        }
    }

    @Override
    public void m_7379_() {
        LOGGER.info("[ARCHIVIST] consequencescreen onClose | displayTicks={}", displayTicks);
        super.m_7379_();
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public boolean m_6913_() { return false; }
}
