package com.valmeria.archivist.events.library;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.client.ClientTickHub;
import com.valmeria.archivist.network.ArchivistSyncPacket;
import com.valmeria.archivist.network.packethandler;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * LibraryDialogueClientHandler
 *
 * Client-side renderer for Library dialogue lines and player choice options.
 *
 * Handles:
 * - Dialogue line rendering (speaker + text)
 * - Choice option rendering (2 or 3 options in a single row)
 * - Sending the chosen option to the server
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class LibraryDialogueClientHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    // Dialogue display state
    private static String currentDialogueLine = "";
    private static String currentSpeaker = "";
    private static String[] currentChoices = null;
    private static long dialogueStartTime = 0;
    private static boolean showingDialogue = false;
    private static boolean showingChoices = false;

    // Rendering constants
    private static final long FADE_IN_MS = 300;           // Fade in duration
    private static final long FADE_OUT_MS = 300;          // Fade out duration
    // Dynamic duration: base time must fit the longest possible line at MS_PER_CHARACTER
    // so dialogue stays on screen long enough to read. MAX cap prevents excessive waits.
    private static final long MIN_DISPLAY_DURATION_MS = 6000;  // Minimum: 6s
    private static final long MAX_DISPLAY_DURATION_MS = 13000; // Maximum: 13s
    private static final long MS_PER_CHARACTER = 65;           // ~15 chars/sec — comfortable reading speed
    private static final int MAX_LINE_WIDTH = 100;         // Pixels for text wrapping
    private static final int LINE_HEIGHT = 10;
    /**
     * Recomputed for each line by displayDialogueLine.
     */
    private static long currentDisplayDurationMs = MIN_DISPLAY_DURATION_MS;

    /**
     * Render dialogue text and choice prompts on screen.
     * Called every frame while dialogue is active.
     */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        GuiGraphics guiGraphics = event.getGuiGraphics();

        if (!showingDialogue && !showingChoices) {
            return;
        }

        // Render dialogue line in the upper third
        if (showingDialogue) {
            renderDialogueLine(guiGraphics, minecraft);
        }

        // Render choice options near the bottom of the screen
        if (showingChoices && currentChoices != null) {
            renderChoicePrompts(guiGraphics, minecraft);
        }
    }

    /**
     * Render the current dialogue line.
     */
    private static void renderDialogueLine(GuiGraphics guiGraphics, Minecraft minecraft) {
        long elapsed = System.currentTimeMillis() - dialogueStartTime;

        // Apply fade in/out
        float alpha = 1.0f;
        // For a 6000 ms line, 150 ms in gives alpha 0.5, and so does 5850 ms in.
        if (elapsed < FADE_IN_MS) {
            alpha = (float) elapsed / FADE_IN_MS;
        } else if (elapsed > (currentDisplayDurationMs - FADE_OUT_MS)) {
            alpha = (float) (currentDisplayDurationMs - elapsed) / FADE_OUT_MS;
        }

        // Expiry hides only the line. Choices stay until sent or cleared.
        if (alpha <= 0) {
            showingDialogue = false;
            return;
        }

        int screenWidth = minecraft.m_91268_().m_85445_();
        int screenHeight = minecraft.m_91268_().m_85446_();

        // Position at top-center of screen (upper third)
        int centerX = screenWidth / 2;
        int centerY = screenHeight / 3; // Upper third, not center

        // Format dialogue text
        String displayText = "§e" + currentSpeaker + "§f: " + currentDialogueLine;

        // Render with fade effect
        int color = (int) (alpha * 255) << 24 | 0xFFFFFF;

        // Wrap text if too long
        List<FormattedCharSequence> wrapped = minecraft.f_91062_.m_92923_(
            FormattedText.m_130775_(displayText),
            MAX_LINE_WIDTH
        );

        // Start drawing half the text block's height above centerY, so text is centered at centerY
        int startY = centerY - ((wrapped.size() - 1) * LINE_HEIGHT) / 2;
        for (int i = 0; i < wrapped.size(); i++) {
            guiGraphics.m_280364_(
                minecraft.f_91062_,
                wrapped.get(i),
                centerX,
                startY + (i * LINE_HEIGHT),
                color
            );
        }

        LOGGER.debug("[LibraryDialogueClientHandler] Rendering: {} - alpha: {}", displayText, alpha);
    }

    /**
     * Render choice options as a single row 20 px above the bottom of the screen.
     */
    private static void renderChoicePrompts(GuiGraphics guiGraphics, Minecraft minecraft) {
        if (currentChoices == null || currentChoices.length == 0) return;

        int screenWidth  = minecraft.m_91268_().m_85445_();
        int screenHeight = minecraft.m_91268_().m_85446_();
        int centerX      = screenWidth / 2;

        // Action-bar y: just above the hotbar (hotbar occupies the bottom ~20 px)
        int actionBarY = screenHeight - 20;

        // Build a single inline line so it reads like an action bar notification
        StringBuilder choicesText = new StringBuilder();
        for (int i = 0; i < currentChoices.length; i++) {
            // Builds text like "[1] Yes  |  [2] No". Numbering starts at 1.
            if (i > 0) choicesText.append("  |  ");
            choicesText.append("[").append(i + 1).append("] ").append(currentChoices[i]);
        }
        String displayChoices = "§f" + choicesText.toString();

        // Word-wrap in case it's very long
        List<FormattedCharSequence> wrapped = minecraft.f_91062_.m_92923_(
            FormattedText.m_130775_(displayChoices),
            MAX_LINE_WIDTH
        );

        // Wrapped lines grow upward so the last line sits at actionBarY. With a 240 px screen and
        // two lines, they start at 210.
        int startY = actionBarY - ((wrapped.size() - 1) * LINE_HEIGHT);
        for (int i = 0; i < wrapped.size(); i++) {
            guiGraphics.m_280364_(
                minecraft.f_91062_,
                wrapped.get(i),
                centerX,
                startY + (i * LINE_HEIGHT),
                0xFFFFFF
            );
        }

        LOGGER.debug("[LibraryDialogueClientHandler] Rendering choices: {}", displayChoices);
    }

    /**
     * Display a dialogue line from the Archivist.
     */
    public static void displayDialogueLine(String speaker, String text) {
        currentSpeaker = speaker;
        currentDialogueLine = text;
        // A new line replaces any pending choices.
        dialogueStartTime = System.currentTimeMillis();
        showingDialogue = true;
        showingChoices = false;
        currentChoices = null;
        // Scale display time with text length so the line stays readable
        long scaled = (long) text.length() * MS_PER_CHARACTER;
        currentDisplayDurationMs = Math.max(MIN_DISPLAY_DURATION_MS,
                Math.min(MAX_DISPLAY_DURATION_MS, scaled));

        LOGGER.info("[LibraryDialogueClientHandler] Display dialogue: {} - {}", speaker, text);
    }

    /**
     * Display choice options.
     *
     * Choices remain visible and active — they do NOT auto-dismiss when the dialogue line
     * fades. They stay until a choice is sent or the dialogue is cleared.
     */
    public static void displayChoiceOptions(String opt1, String opt2, String opt3) {
        currentChoices = new String[3];
        currentChoices[0] = opt1;
        currentChoices[1] = opt2;
        // Null or empty opt3 counts as absent. opt1 and opt2 are used as given.
        currentChoices[2] = (opt3 != null && !opt3.isEmpty()) ? opt3 : null;

        // Only use 2 choices if opt3 is null
        if (currentChoices[2] == null) {
            String[] twoChoices = new String[2];
            twoChoices[0] = currentChoices[0];
            twoChoices[1] = currentChoices[1];
            currentChoices = twoChoices;
        }

        showingChoices = true;
        // Showing choices hides the current line immediately.
        showingDialogue = false;
        // Mark a library choice as active on the client
        ClientTickHub.libraryChoiceActive = true;

        LOGGER.info("[LibraryDialogueClientHandler] Display choices: {} | {} | {}",
                opt1, opt2, opt3);
    }

    /**
     * Clear the dialogue display.
     */
    public static void clearDialogue() {
        showingDialogue = false;
        showingChoices = false;
        currentChoices = null;
        currentDialogueLine = "";
        currentSpeaker = "";
        // No library choice is active any more
        ClientTickHub.libraryChoiceActive = false;
        LOGGER.info("[LibraryDialogueClientHandler] Cleared dialogue");
    }

    /**
     * Check if dialogue is currently being displayed.
     */
    public static boolean isShowingDialogue() {
        // True while either the line or the choices are visible.
        return showingDialogue || showingChoices;
    }

    /**
     * Send a choice response to the server.
     */
    public static void sendChoice(int choiceNumber) {
        // choiceNumber is sent as given. The local choices are cleared right after, without
        // waiting for the server, and the dialogue line is left as is.
        ArchivistSyncPacket choicePacket = ArchivistSyncPacket.libraryChoice(choiceNumber);
        packethandler.CHANNEL.send(
            PacketDistributor.SERVER.noArg(),
            choicePacket
        );
        showingChoices = false;
        currentChoices = null;
        ClientTickHub.libraryChoiceActive = false;
    }
}
