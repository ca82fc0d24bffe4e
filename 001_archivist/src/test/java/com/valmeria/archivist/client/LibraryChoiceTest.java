package com.valmeria.archivist.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.dialogues.LibraryCorruptionDialogue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** The library dialogue's choice, picked on the client's choice screen, goes back to the server and moves the dialogue on. */
class LibraryChoiceTest {
    @TempDir
    static Path gameDir;
    static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start(gameDir, 1L, new PrintStream(new ByteArrayOutputStream(), true, StandardCharsets.UTF_8));
        game.tick(5);
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    @Test
    void choiceButtonAdvancesTheLibraryDialogue() throws InterruptedException {
        Minecraft mc = game.minecraft();
        game.runCommand("archivist_tp library");
        assertEquals(RegistryHub.LIBRARY, game.player().m_9236_().m_46472_());
        assertEquals("", ObjectiveHudDisplay.getObjective()); // entering the library cleared "build comehome"

        // Arrived by the corruption route, the dialogue starts; its lines and first prompt come on the server's clock
        LibraryCorruptionDialogue.initializePlayerDialogue(game.player());
        long deadline = System.currentTimeMillis() + 10_000;
        while (!(mc.f_91080_ instanceof ArchivistHud.ChoiceScreen) && System.currentTimeMillis() < deadline) {
            game.tick(1);
            Thread.sleep(50);
        }
        assertInstanceOf(ArchivistHud.ChoiceScreen.class, mc.f_91080_);
        assertTrue(ClientTickHub.libraryChoiceActive);
        assertTrue(LibraryCorruptionDialogue.isWaitingForChoice(game.player()));

        // The third button: "> Why am I here?"
        Button third = (Button) mc.f_91080_.m_6702_().get(2);
        assertEquals("3. > Why am I here?", third.m_6035_().getString());
        third.m_5691_();

        assertNull(mc.f_91080_);
        assertFalse(ClientTickHub.libraryChoiceActive);
        assertFalse(LibraryCorruptionDialogue.isWaitingForChoice(game.player()));
        assertEquals(-1, LibraryCorruptionDialogue.getPlayerOpinion(game.player()));
        assertEquals("§eTOAST§f: Because you failed to do your duty.", ArchivistHud.currentLine);
    }
}
