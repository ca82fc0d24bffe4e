package com.valmeria.archivist.adminpanel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.commands.ArchivistDebugCommand;
import com.valmeria.archivist.events.archivistplayerdata;
import com.valmeria.archivist.events.rubydung.TenatureEventHandler;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;
import standin.PlayerActions;

/**
 * The admin panel and the owner terminal: the real helper jar started as the mod starts it, its Swing window typed
 * into (a display is needed: .ci/run gives one with Xvfb), and what the mod does with the answer.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AdminPanelTest {
    @TempDir
    static Path dir;
    /** Where the mod extracts the helper jar and the programs write their logs (java.io.tmpdir/archivist). */
    static Path programs;
    static Launcher game;
    static Robot robot;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("java.io.tmpdir", dir.toString());
        programs = dir.resolve("archivist");
        robot = new Robot();
        robot.setAutoDelay(15);
        game = Launcher.start(dir.resolve("game"), 1L, new PrintStream(OutputStream.nullOutputStream()));
        game.tick(20);
    }

    @AfterAll
    static void stop() {
        game.stop();
        ProcessHandle.current().descendants().forEach(ProcessHandle::destroyForcibly);
    }

    @Test
    @Order(1)
    void usingThePanelSendsTheStageAndDimensionsAndItsAnswerMovesThePlayer() throws Exception {
        ServerPlayer player = game.player();
        archivistplayerdata data = archivistplayerdata.get(player);
        data.setCurrentDay(10); // day 10, no panel use yet: stage 2
        data.unlockDim("archivist:library");
        archivistplayerdata.sync(player);
        game.tick(1);
        // A first visit before the panel runs: its lore and hint are queued meanwhile, and the payload holds them.
        PlayerActions.changeDimension(game, RegistryHub.LIBRARY, 0.5, 80, 0.5);
        game.tick(1);
        // The panel the player got at login is in hand; using it starts the program.
        assertSame(RegistryHub.ADMIN_PANEL.get(), player.m_21205_().m_41720_());
        PlayerActions.useItem(game, InteractionHand.MAIN_HAND);
        ProcessHandle panel = child("adminpanel.jar");

        Path log = programs.resolve("adminpanel.log");
        JsonObject init = JsonParser.parseString(awaitLine(log, "[adminpanel] parsing init payload: ")).getAsJsonObject();
        assertEquals(2, init.get("corruptionStage").getAsInt());
        Set<String> all = new HashSet<>();
        init.getAsJsonArray("allDims").forEach(d -> all.add(d.getAsString()));
        assertEquals(ArchivistDebugCommand.getDimensions().keySet(), all);
        assertTrue(init.getAsJsonArray("unlockedDims").toString().contains("\"library\""), init.toString());
        assertEquals(1, init.getAsJsonArray("logEntries").size(), init.toString());

        // A first visit while the panel is open: its lore and hint reach the panel as LOG: and HINT: lines, the first
        // ones sent (the library's, in the payload, are not sent again).
        PlayerActions.changeDimension(game, RegistryHub.MANSION_DIM, 0.5, 80, 0.5);
        game.tick(2);
        assertEquals("get upstairs at the mansion and DONT RUN BACK", awaitLine(log, "[adminpanel] added log entry: "));
        assertEquals("keep climbing. dont look behind you, dont go back down. just up.", awaitLine(log, "[adminpanel] added hint entry: "));

        awaitLine(log, "[adminpanel] init complete");
        type("library");
        // The panel answers with the name and quits; the client runs it as /archivistdebug tp library.
        await(() -> {
            game.tick(1);
            return game.player().m_9236_().m_46472_().equals(RegistryHub.LIBRARY);
        }, "the player reaches the library");
        assertEquals(1, archivistplayerdata.get(game.player()).getPanelUseCount());
        panel.onExit().get(5, TimeUnit.SECONDS);
    }

    @Test
    @Order(2)
    void theOwnerTerminalsEraseStartsTheCorruptionSequence() throws Exception {
        assertFalse(TenatureEventHandler.isEventActive());
        assertTrue(game.runCommand("ownerterminal").contains("ownerterminal.exe started."), game.printed().toString());
        child("OwnerTerminal");
        // A second terminal is refused while the first runs.
        assertTrue(game.runCommand("ownerterminal").contains("ownerterminal.exe is already running."));

        Path log = programs.resolve("ownerterminal.log");
        awaitLine(log, "[ownerterminal] IPC connected");
        awaitLine(log, "[ownerterminal] setVisible done");
        type("/erase safetyprotocol.bat");
        await(() -> {
            game.tick(1);
            return TenatureEventHandler.isEventActive();
        }, "the corruption sequence starts");
        assertTrue(TenatureEventHandler.ownerTerminalActive);
    }

    /** The one live process the game started whose command line names the given part. */
    private static ProcessHandle child(String part) {
        List<ProcessHandle> found = ProcessHandle.current().children()
                .filter(p -> p.isAlive() && p.info().commandLine().orElse("").contains(part)).toList();
        assertEquals(1, found.size(), "processes with " + part);
        return found.get(0);
    }

    /** Waits (at most 10 s) for the log to hold a line starting with the prefix; returns the rest of that line. */
    private static String awaitLine(Path log, String prefix) throws Exception {
        String[] rest = new String[1];
        await(() -> {
            try {
                if (!Files.exists(log)) return false;
                Optional<String> line = Files.readAllLines(log).stream().filter(l -> l.startsWith(prefix)).findFirst();
                line.ifPresent(l -> rest[0] = l.substring(prefix.length()));
                return line.isPresent();
            } catch (java.io.IOException e) {
                return false;
            }
        }, prefix + " in " + log);
        return rest[0];
    }

    private static void await(BooleanSupplier condition, String what) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out waiting for: " + what);
            Thread.sleep(50);
        }
    }

    /** Clicks into the window (both programs open centred on the screen) and types the line and Enter. */
    private static void type(String line) throws InterruptedException {
        Thread.sleep(300);
        Point centre = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
        robot.mouseMove(centre.x, centre.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        for (char c : (line + "\n").toCharArray()) {
            int key = c == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(c);
            robot.keyPress(key);
            robot.keyRelease(key);
        }
    }
}
