/*
 * Asks a fixed list of questions one screen at a time with YES and NO buttons, records each answer
 * in the player's archivistplayerdata, and moves to the next question three ticks after an answer.
 * Each new screen calls startInterrogation, which ignores repeat starts. After the last question
 * the screen stops the audio, sends the "dog_interrogation_done" story flag to the server and
 * closes. Answers also raise terror and trigger a per-question event, and a YES on index 4 asks
 * the server to apply effects.
 */
package com.valmeria.archivist.events.childhoodhome;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.events.archivistplayerdata;
import com.valmeria.archivist.network.ArchivistSyncPacket;
import com.valmeria.archivist.network.packethandler;

import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;

public class interrogationscreen extends Screen {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Random RANDOM = new Random();
    private final Player player;

    private final int questionIndex;

    /**
     * Pairs a speaker tag with its question text; only the text is displayed here.
     */
    public static class Question {
        String entity;
        String question;

        Question(String entity, String question) {
            this.entity = entity;
            this.question = question;
        }
    }

    public static final Question[] QUESTIONS = {
        new Question("dog", "please dont leave me here"),
        new Question("dog", "i know time has passed but i miss you"),
        new Question("dog", "i dont want to be alone here no more"),
        new Question("dog", "hes not you, this game makes me want to believe he is, but hes not"),
        new Question("dog", "kill this entity already and i can be free")
    };

    private Question currentQuestion;
    private boolean answered = false;
    private int answeredTicks = 0;

    public interrogationscreen(Player player, int questionIndex) {
        super(Component.m_237113_(""));
        if (player == null) {
            throw new IllegalArgumentException("[ARCHIVIST] interrogationscreen: player must not be null — caller must check this before constructing the screen.");
        }
        this.player = player;
        // The index is wrapped into the array, so with five questions 7 becomes 2.
        this.questionIndex = questionIndex % QUESTIONS.length;
        this.currentQuestion = QUESTIONS[this.questionIndex];
        interrogationaudio.startInterrogation();
        LOGGER.info("[ARCHIVIST] interrogationscreen: interrogationaudio.startInterrogation() called");
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        int buttonWidth = 80;
        int buttonHeight = 20;
        int centerX = f_96543_ / 2;
        int buttonY = f_96544_ / 2 + 60;

        m_142416_(Button.m_253074_(Component.m_237113_("YES"),
            button -> answerQuestion(true))
            .m_252987_(centerX - buttonWidth - 10, buttonY, buttonWidth, buttonHeight)
            .m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("NO"),
            button -> answerQuestion(false))
            .m_252987_(centerX + 10, buttonY, buttonWidth, buttonHeight)
            .m_253136_());

        boolean showConfused = (questionIndex % 7) == 0;
        if (showConfused) {
            m_142416_(Button.m_253074_(Component.m_237113_("I don't understand"),
                button -> confusedAnswer())
                .m_252987_(centerX - 60, buttonY + 30, 120, 15)
                .m_253136_());
        }
    }

    @Override
    public void m_86600_() {
        super.m_86600_();

        // The button handlers set answered. The screen then waits three ticks before moving on,
        // and during them render skips the backdrop and question.
        if (answered) {
            answeredTicks++;
            if (answeredTicks >= 3) {
                int next = questionIndex + 1;
                // Moving on builds a fresh screen with the next index. After index 4, next is 5,
                // which equals the length, so the run ends instead.
                if (next < QUESTIONS.length) {
                    f_96541_.m_91152_(new interrogationscreen(player, next));
                } else {
                    interrogationaudio.stopInterrogation();
                    packethandler.CHANNEL.sendToServer(
                        ArchivistSyncPacket.setStoryFlag("dog_interrogation_done", true)
                    );
                    m_7379_();
                }
            }
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Before an answer, an opaque black fill covers the screen, the question is wrapped at 400
        // pixels, and 20 faint random specks are redrawn every frame. The super call then draws
        // the buttons on top.
        if (!answered) {
            graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xFF000000);

            int questionY = f_96544_ / 2 - 40;
            drawWrappedText(graphics, currentQuestion.question, f_96543_ / 2, questionY, 400, 0xFFFFFFFF);

            for (int i = 0; i < 20; i++) {
                int x = (int)(RANDOM.nextDouble() * f_96543_);
                int y = (int)(RANDOM.nextDouble() * f_96544_);
                int size = RANDOM.nextInt(3) + 1;
                graphics.m_280509_(x, y, x + size, y + size, 0x44FFFFFF);
            }
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void drawWrappedText(GuiGraphics graphics, String text, int centerX, int y, int maxWidth, int color) {
        if (text == null) return;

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

    private void answerQuestion(boolean yes) {
        // The answered guard stops a second click from recording twice. If no player data exists,
        // the method returns with answered still false, so the screen stays on this question.
        if (answered) return;
        archivistplayerdata data = archivistplayerdata.get(player);

        if (data == null) {
            return;
        }

        // Each answer is stored under a per-question key: index 2 answered NO gives
        // "question_2_answer" = "no".
        data.setCustomData("question_" + questionIndex + "_answer", yes ? "yes" : "no");
        data.increaseTerror(1);

        data.triggerEvent("interrogation_" + questionIndex);

        if (questionIndex == 4 && yes) {
            packethandler.CHANNEL.sendToServer(ArchivistSyncPacket.applyEffects());
        }

        answered = true;
    }

    /**
     * Records "confused" instead of yes or no and adds 3 terror instead of 1. It plays a sound at
     * pitch 0.7 and triggers no interrogation event.
     */
    private void confusedAnswer() {
        if (answered) return;
        archivistplayerdata data = archivistplayerdata.get(player);

        if (data == null) {
            return;
        }

        data.setCustomData("question_" + questionIndex + "_answer", "confused");
        data.increaseTerror(3);

        player.m_5496_(SoundEvents.f_215762_, 1.0F, 0.7F);

        answered = true;
    }

    @Override
    public boolean m_6913_() { return false; }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_7379_() {
        super.m_7379_();
    }
}
