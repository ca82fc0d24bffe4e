/*
 * Starts one game in a temporary folder and types the mod's commands into it through runCommand,
 * checking the reply lines each command returns and the game state afterwards. All tests share
 * that game and its player, so they run in @Order sequence and each one starts where the previous
 * one left the player. The locate test arrives in the childhood home, the pit test ends in the
 * overworld, the hope test ends in neverforgetyou, and the teleport test runs last. Panel uses are
 * read before and after a command, so a refused command can be shown to add none.
 */
package com.valmeria.archivist.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.client.ObjectiveHudDisplay;
import com.valmeria.archivist.entity.dialogues.hopedialogue;
import com.valmeria.archivist.events.archivistplayerdata;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** The mod's commands typed at the console of the started game, each once as meant and once wrongly. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CommandsTest {
    @TempDir
    static Path dir;
    /**
     * Created once in start and stopped in stop, so position, dimension, story state and panel
     * uses carry over from test to test.
     */
    static Launcher game;

    @BeforeAll
    static void start() {
        // Console output goes to a null stream and is discarded; the tests read replies from
        // runCommand and lines from game.printed() instead.
        game = Launcher.start(dir, 1L, new PrintStream(OutputStream.nullOutputStream()));
        // The tests start after these 20 ticks, and the teleport test expects the objective set at
        // login to be present by then.
        game.tick(20);
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    /**
     * A prefix match lets a check ignore a message's variable tail, such as coordinates or a
     * remaining time.
     */
    private static boolean printed(List<String> lines, String start) {
        return lines.stream().anyMatch(l -> l.startsWith(start));
    }

    /**
     * For i from 0 to max it checks the condition and otherwise ticks once, so it returns without
     * ticking if the first check passes. If none of the max + 1 checks passes, it throws an
     * AssertionError naming max.
     */
    private static void tickUntil(int max, BooleanSupplier done) {
        for (int i = 0; i <= max; i++) {
            if (done.getAsBoolean()) return;
            game.tick(1);
        }
        throw new AssertionError("not reached in " + max + " ticks");
    }

    /**
     * Tests compare this count before and after a command to tell whether the command counted as a
     * panel use.
     */
    private static int panelUses() {
        return archivistplayerdata.get(game.player()).getPanelUseCount();
    }

    @Test
    @Order(1)
    void locateFindsOnlyWhatAPlacerRecorded() {
        // Both the named form and the list form report nothing before any placer has recorded a
        // placement.
        List<String> reply = game.runCommand("archivistlocate archivist:childhoodhome");
        assertTrue(printed(reply, "'archivist:childhoodhome' has not been found yet in minecraft:overworld."), reply.toString());
        reply = game.runCommand("archivistlocate");
        assertTrue(printed(reply, "No confirmed structures found yet"), reply.toString());

        // Arriving in the childhood home makes its placer put the home down (and record it).
        game.runCommand("archivist_tp childhoodhome");
        // Five ticks after arrival, the placer has had ticks to put the home down and record it
        // before locate is asked again.
        game.tick(5);
        reply = game.runCommand("archivistlocate");
        // The list form prints each recorded structure on its own line, indented by two spaces.
        assertTrue(printed(reply, "  archivist:childhoodhome"), reply.toString());
        reply = game.runCommand("archivistlocate archivist:childhoodhome");
        assertTrue(printed(reply, "Nearest 'archivist:childhoodhome' is "), reply.toString());
    }

    @Test
    @Order(3)
    void pitOpensOutsideInfdevThenWaitsForItsCooldown() {
        // The pit leads to infdev20100227, so none opens there; a failure starts no cooldown.
        game.runCommand("archivist_tp infdev20100227");
        // This count is the base for both pit attempts below.
        int uses = panelUses();
        List<String> reply = game.runCommand("archivist_pit");
        assertTrue(printed(reply, "Couldn't find a valid spot to open the pit nearby."), reply.toString());
        assertEquals(uses, panelUses());

        game.runCommand("archivist_tp overworld");
        reply = game.runCommand("archivist_pit");
        assertTrue(printed(reply, "thepit has been opened"), reply.toString());
        // A successful pit adds two panel uses, not one.
        assertEquals(uses + 2, panelUses());
        // the admin panel's form of the same command shares the cooldown
        reply = game.runCommand("archivistdebug pit");
        // The debug form is refused while the overworld pit's cooldown still runs, and the refusal
        // adds nothing, so the count stays at uses + 2.
        assertTrue(printed(reply, "the pit is still settling. try again in "), reply.toString());
        assertEquals(uses + 2, panelUses());
    }

    @Test
    @Order(4)
    void reactorCommandPlacesACoreThreeBlocksAhead() {
        game.player().m_146922_(0.0F); // facing south (+z)
        // Three blocks along +z from the player's block position, which is straight ahead given
        // the facing set above.
        BlockPos at = game.player().m_20183_().m_7918_(0, 0, 3);
        List<String> reply = game.runCommand("archivist_reactor");
        assertTrue(printed(reply, "Reactor core placed at "), reply.toString());
        // The block found there is compared by identity with the registered reactor core block.
        assertSame(RegistryHub.NETHER_REACTOR_CORE.get(), game.player().m_9236_().m_8055_(at).m_60734_());
    }

    @Test
    @Order(6)
    void hopeChoiceAndRestartNeedHopesDimension() {
        // Run before any entry into neverforgetyou, so the restart is refused with the dimension
        // message.
        List<String> reply = game.runCommand("archivistdebug spawn event hope");
        assertTrue(printed(reply, "Hope's event only runs in neverforgetyou."), reply.toString());

        // Entering her dimension starts Hope's entry dialogue; it stops at the player's first line.
        game.runCommand("archivist_tp neverforgetyou");
        // Up to 400 ticks for the dialogue to reach the player's line.
        tickUntil(400, () -> hopedialogue.isWaitingForPlayer(game.player()));
        String next = "hope: \u00a7fpeople come here long before they know this place exists";
        // Sixty ticks without the next line show that the dialogue is held while it waits, not
        // merely slow.
        game.tick(60);
        assertFalse(game.printed().stream().anyMatch(l -> l.endsWith(next)));
        // The answer clears the waiting flag at once, and the next line must then follow within 60
        // ticks.
        game.runCommand("hopechoice next");
        assertFalse(hopedialogue.isWaitingForPlayer(game.player()));
        tickUntil(60, () -> game.printed().stream().anyMatch(l -> l.endsWith(next)));

        reply = game.runCommand("archivistdebug spawn event hope");
        assertTrue(printed(reply, "Hope's event has been restarted."), reply.toString());
        // Only the newest printed line is checked, so the restart hint must be the latest output
        // within 5 ticks.
        tickUntil(5, () -> game.printed().get(game.printed().size() - 1).contains("if anything freezes try /archivistdebug spawn event hope"));
    }

    @Test
    @Order(7) // last: in the library, Toast arrives and talks after it
    void debugTeleportMovesThePlayerAndItsClientAndCountsAPanelUse() {
        int uses = panelUses();
        // An unknown dimension name is refused and adds no panel use.
        List<String> reply = game.runCommand("archivistdebug tp nowhere");
        assertTrue(printed(reply, "Unknown dimension: 'nowhere'"), reply.toString());
        assertEquals(uses, panelUses());

        // as typed in chat, with its slash; entering the library clears the login's "build comehome"
        assertEquals("build comehome", ObjectiveHudDisplay.getObjective());
        // Before this command the objective still holds the login's value. The leading slash, as
        // typed in chat, is accepted like the bare command.
        game.runCommand("/archivistdebug tp library");
        game.tick(1);
        // Both the server player's level and the client's level must be LIBRARY after a single
        // tick.
        assertEquals(RegistryHub.LIBRARY, game.player().m_9236_().m_46472_());
        assertEquals(RegistryHub.LIBRARY, Minecraft.m_91087_().f_91073_.m_46472_());
        // A successful debug teleport counts one panel use, unlike the pit's two.
        assertEquals(uses + 1, panelUses());
        // Entering the library leaves the objective as the empty string.
        assertEquals("", ObjectiveHudDisplay.getObjective());
    }
}
