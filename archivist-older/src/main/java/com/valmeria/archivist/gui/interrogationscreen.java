package com.valmeria.archivist.gui;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.events.archivistplayerdata;
import com.valmeria.archivist.network.ArchivistSyncPacket;
import com.valmeria.archivist.network.healthdrain;
import com.valmeria.archivist.network.packethandler;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;

public class interrogationscreen extends Screen {

    private static final Logger LOGGER = LogUtils.getLogger();

    private final Player player;
    private final String entityAsking;
    private final int questionIndex; // GLOBAL top-level index into QUESTIONS

    public enum Entity {
        TOASTBUNNY("toastbunny", 0xFFFFAA00),
        DOG("dog", 0xFFAAAAAA);

        final String name;
        final int color;
        Entity(String name, int color) { this.name = name; this.color = color; }
    }

    /**
     * The entity string groups questions for getEntityEndIndex; the dog's consequences are empty,
     * so its consequencescreen draws only the box and the hint.
     */
    public static class Question {
        String entity;
        String question;
        String yesConsequence;
        String noConsequence;
        Question(String entity, String question, String yesConsequence, String noConsequence) {
            this.entity = entity;
            this.question = question;
            this.yesConsequence = yesConsequence;
            this.noConsequence = noConsequence;
        }
    }

    /**
     * One entity's entries must be contiguous, because chaining walks from the next index to the
     * end of that entity's range: toastbunny uses 0 to 2 and the dog uses 3 to 7.
     */
    public static final Question[] QUESTIONS = {
        new Question("toastbunny", "you think im here because i like you?",                       "fool",  "then why do you right click me"),
        new Question("toastbunny", "i told you how to interact with me. please do what i want",     "look at me", "i know where you store your information"),
        new Question("toastbunny", "do you need a weapon",  "you are my weapon",                       "okay"),
        new Question("dog",        "please dont leave me here", "", ""),
        new Question("dog",        "i know time has passed but i miss you", "", ""),
        new Question("dog",        "i dont want to be alone here no more", "", ""),
        new Question("dog", "hes not you, this game makes me want to believe he is, but hes not",   "", ""),
        new Question("dog",        "kill this entity already and i can be free", "", ""),
    };

    private Question currentQuestion;
    /**
     * Once set, the answer methods return at once, so a second click cannot record or trigger
     * anything again.
     */
    private boolean answered = false;
    private int answeredTicks = 0;
    /**
     * Built by the answer methods and shown three ticks later.
     */
    private consequencescreen pendingConsequence = null;

    public interrogationscreen(Player player, int questionIndex) {
        super(Component.m_237113_(""));
        this.player = player;
        // The index wraps into the table, for example 10 becomes 2; a negative value stays
        // negative under %, so callers pass zero or more.
        this.questionIndex = questionIndex % QUESTIONS.length;
        this.currentQuestion = QUESTIONS[this.questionIndex];
        this.entityAsking = currentQuestion.entity;
        LOGGER.info("[ARCHIVIST] interrogationscreen created | rawIndex={} | resolvedIndex={} | entity='{}' | question='{}'",
            questionIndex, this.questionIndex, this.entityAsking, currentQuestion.question);
        if (player == null) {
            LOGGER.error("[ARCHIVIST] interrogationscreen: player is NULL! This will crash.");
        }
        // Start the 5-second breathing loop for the entire interrogation chain
        interrogationaudio.startInterrogation();
        LOGGER.info("[ARCHIVIST] interrogationscreen: interrogationaudio.startInterrogation() called");
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // YES spans centerX-90 to centerX-10 and NO spans centerX+10 to centerX+90, both 60 pixels
        // below the middle.
        int buttonWidth = 80;
        int buttonHeight = 20;
        int centerX = this.f_96543_ / 2;
        int buttonY = this.f_96544_ / 2 + 60;

        this.m_142416_(Button.m_253074_(Component.m_237113_("YES"), button -> answerQuestion(true))
            .m_252987_(centerX - buttonWidth - 10, buttonY, buttonWidth, buttonHeight)
            .m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("NO"), button -> answerQuestion(false))
            .m_252987_(centerX + 10, buttonY, buttonWidth, buttonHeight)
            .m_253136_());

        // With eight questions, only indexes 0 and 7 get the third button.
        boolean showConfused = (questionIndex % 7) == 0;
        if (showConfused) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("I don't understand"), button -> confusedAnswer())
                .m_252987_(centerX - 60, buttonY + 30, 120, 15)
                .m_253136_());
        }
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        if (answered) {
            answeredTicks++;
            // The consequence screen replaces this one on the third tick after the answer, which
            // leaves a short gap where only the buttons are drawn.
            if (answeredTicks >= 3) {
                f_96541_.m_91152_(pendingConsequence);
                // NOTE: stopInterrogation() is NOT called here — the audio keeps running
                // through the consequencescreen into the next question.
                // Only consequencescreen (when the chain truly ends) calls it.
            }
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // After an answer the black backdrop, the question text and the specks stop, and only the
        // widgets are still drawn by super.
        if (!answered) {
            graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF000000);

            int questionY = this.f_96544_ / 2 - 40;
            drawWrappedText(graphics, currentQuestion.question, this.f_96543_ / 2, questionY, 400, 0xFFFFFFFF);

            // Twenty translucent white specks, 1 to 3 pixels each, are placed again on every
            // frame, so they flicker.
            for (int i = 0; i < 20; i++) {
                int x = (int)(Math.random() * this.f_96543_);
                int y = (int)(Math.random() * this.f_96544_);
                int size = (int)(Math.random() * 3) + 1;
                graphics.m_280509_(x, y, x + size, y + size, 0x44FFFFFF);
            }
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Same greedy wrap as in consequencescreen: lines are 12 pixels apart and centred on centerX.
     */
    private void drawWrappedText(GuiGraphics graphics, String text, int centerX, int y, int maxWidth, int color) {
        if (text == null) return;
        String[] words = text.split(" ");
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
        if (line.length() > 0) {
            graphics.m_280137_(this.f_96547_, line.toString(), centerX, currentY, color);
        }
    }

    private void answerQuestion(boolean yes) {
        if (answered) return;
        archivistplayerdata data = archivistplayerdata.get(player);
        // If no data is found, nothing is recorded and answered stays false, so the screen stays
        // open and waits.
        if (data == null) return;

        // Stored under keys such as "question_2_answer" with "yes" or "no", and the index is
        // marked as an event.
        data.setCustomData("question_" + questionIndex + "_answer", yes ? "yes" : "no");
        String consequence = yes ? currentQuestion.yesConsequence : currentQuestion.noConsequence;
        data.increaseTerror(1);
        data.triggerEvent("interrogation_" + questionIndex);

        // The index is always 0 to 7 after wrapping, so default is reached only if the table
        // grows. Index 0 plays a sound picked by the answer, 2 and 5 act only on YES, 6 sends the
        // effects packet for either answer, and 7 only logs.
        switch (questionIndex) {
            case 0 -> {
                ResourceLocation sound = yes
                    ? new ResourceLocation("archivist", "byetina")
                    : new ResourceLocation("archivist", "beep");
                SoundEvent soundEvent = BuiltInRegistries.f_256894_.m_7745_(sound);
                // An unregistered sound is skipped without any error.
                if (soundEvent != null) player.m_5496_(soundEvent, 1.0f, 1.0f);
            }
            case 1 -> { }
            case 2 -> {
                if (yes) packethandler.CHANNEL.sendToServer(new healthdrain());
            }
            case 3 -> { }
            case 4 -> { }
            case 5 -> { if (yes) player.m_5496_(SoundEvents.f_11689_.get(), 1.0f, 1.0f); }
            case 6 -> packethandler.CHANNEL.sendToServer(ArchivistSyncPacket.applyEffects());
            case 7 -> LOGGER.info("Case 7 consequence handled.");
            default -> LOGGER.warn("Unhandled question index: {}", questionIndex);
        }

        // The flag is set only after the side effects have run. Example: answering index 4 builds
        // a consequencescreen with next 5 and end 8, so the dog's chain goes on.
        answered = true;
        // Pass the next global index and the end of this entity's question range so
        // consequencescreen can chain directly into the next question (no interruptions).
        pendingConsequence = new consequencescreen(player, consequence, questionIndex + 1, getEntityEndIndex(entityAsking));
    }

    // Returns the exclusive end index of all questions belonging to the given entity.
    private int getEntityEndIndex(String entity) {
        // Returns the last matching index plus one, so the dog gives 8 and toastbunny gives 3; an
        // unknown entity gives 0, which ends the chain at once.
        int end = 0;
        for (int i = 0; i < QUESTIONS.length; i++) {
            if (QUESTIONS[i].entity.equals(entity)) {
                end = i + 1;
            }
        }
        return end;
    }

    /**
     * Uses the same guards as answerQuestion, but stores "confused", adds 3 terror instead of 1,
     * plays a lower-pitched sound, skips the per-index effects and always shows "i see".
     */
    private void confusedAnswer() {
        if (answered) return;
        archivistplayerdata data = archivistplayerdata.get(player);
        if (data == null) return;
        data.setCustomData("question_" + questionIndex + "_answer", "confused");
        data.increaseTerror(3);
        player.m_5496_(SoundEvents.f_215762_, 1.0f, 0.7f);
        answered = true;
        pendingConsequence = new consequencescreen(player, "i see", questionIndex + 1, getEntityEndIndex(entityAsking));
    }

    @Override
    public void m_7379_() {
        super.m_7379_();
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public boolean m_6913_() { return false; }
}
