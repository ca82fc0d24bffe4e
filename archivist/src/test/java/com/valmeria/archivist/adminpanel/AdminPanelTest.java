package com.valmeria.archivist.adminpanel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.tools.attach.VirtualMachine;
import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.client.cache.playerDataClientCache;
import com.valmeria.archivist.events.archivistplayerdata;
import com.valmeria.archivist.events.rubydung.TenatureEventHandler;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;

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
 * into (a display is needed: .ci/run gives one with Xvfb), what the window shows, and what the mod does with the answer.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AdminPanelTest {
    /** The bound on a wait for a program: generous, it only ends a run that would never get there. */
    static final int WAIT_SECONDS = 60;
    @TempDir
    static Path dir;
    /** Where the mod extracts the helper jar and the programs write their logs (java.io.tmpdir/archivist). */
    static Path programs;
    static Launcher game;
    static Robot robot;
    /** The jar of the screen reader that is loaded into a program to read its window. */
    static Path screenReader;
    static final Map<Long, VirtualMachine> ATTACHED = new HashMap<>();

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("java.io.tmpdir", dir.toString());
        programs = dir.resolve("archivist");
        robot = new Robot();
        robot.setAutoDelay(15);
        screenReader = dir.resolve("screenreader.jar");
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().putValue("Agent-Class", ScreenReader.class.getName());
        String entry = ScreenReader.class.getName().replace('.', '/') + ".class";
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(screenReader), manifest);
             InputStream in = ScreenReader.class.getResourceAsStream("/" + entry)) {
            jar.putNextEntry(new JarEntry(entry));
            in.transferTo(jar);
        }
        game = Launcher.start(dir.resolve("game"), 1L, new PrintStream(OutputStream.nullOutputStream()));
        game.tick(20);
    }

    @AfterAll
    static void stop() {
        game.stop();
        for (VirtualMachine vm : ATTACHED.values()) {
            try {
                vm.detach();
            } catch (IOException ignored) {
                // the program has ended
            }
        }
        ProcessHandle.current().descendants().forEach(ProcessHandle::destroyForcibly);
    }

    @Test
    @Order(1)
    void usingThePanelShowsTheUnlockedDimensionsAndAFirstVisitsEntriesAndItsAnswerMovesThePlayer() throws Exception {
        ServerPlayer player = game.player();
        archivistplayerdata data = archivistplayerdata.get(player);
        data.setCurrentDay(10); // day 10, no panel use yet: stage 2
        data.unlockDim("archivist:library");
        archivistplayerdata.sync(player);
        game.tick(1);
        assertEquals(2, playerDataClientCache.getRaw().m_128451_("CorruptionStage"));
        // A first visit before the panel runs: its lore and hint are queued meanwhile, and the payload holds them.
        PlayerActions.changeDimension(game, RegistryHub.LIBRARY, 0.5, 80, 0.5);
        game.tick(1);
        // The panel the player got at login is in hand; using it starts the program.
        assertSame(RegistryHub.ADMIN_PANEL.get(), player.m_21205_().m_41720_());
        PlayerActions.useItem(game, InteractionHand.MAIN_HAND);
        ProcessHandle panel = child("adminpanel.jar");
        // The panel has the game's first message, its init payload, before the game sends it anything else.
        awaitLine(programs.resolve("adminpanel.log"), "[adminpanel] parsing init payload...");

        // A first visit while the panel is open: unlocked, logged, hinted, terror raised, all once.
        int terror = data.getTerrorLevel();
        int before = game.printed().size();
        PlayerActions.changeDimension(game, RegistryHub.MANSION_DIM, 0.5, 80, 0.5);
        game.tick(2);
        data = archivistplayerdata.get(game.player());
        assertTrue(game.printed().subList(before, game.printed().size()).contains("mansion dim unlocked"), game.printed().toString());
        assertTrue(data.isDimUnlocked("archivist:mansion_dim"));
        assertEquals(terror + 3, data.getTerrorLevel());
        assertEquals(1, data.serializeNBT().m_128469_("DimensionEntries").m_128451_("archivist:mansion_dim"));
        assertTrue(data.getLogEntries().contains("get upstairs at the mansion and DONT RUN BACK"));
        assertTrue(data.getHintEntries().contains("keep climbing. dont look behind you, dont go back down. just up."));
        assertEquals(data.getHintEntries(), playerDataClientCache.getHintEntries());
        // Its lore and hint reach the panel, which shows them as new entries.
        await(() -> {
            List<String> shown = shown(panel).lines();
            return shown.containsAll(List.of("[ NEW ENTRY ]", "> get upstairs at the mansion and DONT RUN BACK",
                    "[ NEW OBJECTIVE UNLOCKED ]", "> keep climbing. dont look behind you, dont go back down. just up."));
        }, "the panel shows the mansion's entries");
        // Its logs are the game's, each once: the library's from the payload (not sent again), the mansion's sent live.
        List<String> logs = archivistplayerdata.get(game.player()).getLogEntries();
        type(panel, "logs");
        List<String> shownLogs = await(() -> {
            List<String> shown = shown(panel).lines();
            int at = shown.lastIndexOf("a:\\> logs");
            return at >= 0 && shown.size() >= at + 2 + logs.size() ? shown.subList(at + 2, shown.size()) : null;
        }, "the panel shows its logs");
        assertEquals(logs, shownLogs);
        // Out and back in: the mansion is no first visit any more.
        PlayerActions.changeDimension(game, Level.f_46428_, 0.5, 80, 0.5);
        int afterOverworld = archivistplayerdata.get(game.player()).getTerrorLevel();
        PlayerActions.changeDimension(game, RegistryHub.MANSION_DIM, 0.5, 80, 0.5);
        assertEquals(afterOverworld, archivistplayerdata.get(game.player()).getTerrorLevel());
        assertEquals(1, archivistplayerdata.get(game.player()).getLogEntries().stream().filter(e -> e.startsWith("get upstairs")).count());

        // The index lists the panel's sectors, the ones the game had unlocked by name.
        type(panel, "index");
        List<String> index = await(() -> {
            List<String> shown = shown(panel).lines();
            int at = shown.lastIndexOf("a:\\> index");
            return at >= 0 && shown.size() >= at + 19 ? shown.subList(at + 2, at + 19) : null;
        }, "the panel shows the index");
        assertTrue(index.stream().allMatch(l -> l.startsWith("[sector_")), index.toString());
        assertTrue(index.get(2).startsWith("[sector_02]  library ") && index.get(2).endsWith("status: ONLINE"), index.get(2));
        // Stage 2 shows no warning yet (that comes from stage 3).
        assertFalse(shown(panel).lines().stream().anyMatch(l -> l.startsWith("w a r n i n g")));

        type(panel, "library");
        // The panel answers with the name and quits; the client runs it as /archivistdebug tp library.
        await(() -> {
            game.tick(1);
            return game.player().m_9236_().m_46472_().equals(RegistryHub.LIBRARY);
        }, "the player reaches the library");
        assertEquals(1, archivistplayerdata.get(game.player()).getPanelUseCount());
        panel.onExit().get(WAIT_SECONDS, TimeUnit.SECONDS);
    }

    @Test
    @Order(2)
    void theOwnerTerminalsEraseStartsTheCorruptionSequence() throws Exception {
        assertFalse(TenatureEventHandler.isEventActive());
        assertTrue(game.runCommand("ownerterminal").contains("ownerterminal.exe started."), game.printed().toString());
        ProcessHandle terminal = child("OwnerTerminal");
        // A second terminal is refused while the first runs.
        assertTrue(game.runCommand("ownerterminal").contains("ownerterminal.exe is already running."));

        awaitLine(programs.resolve("ownerterminal.log"), "[ownerterminal] IPC connected");
        type(terminal, "/erase safetyprotocol.bat");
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

    /** Waits for the program's log to hold a line starting with the given text. */
    private static void awaitLine(Path log, String start) throws InterruptedException {
        await(() -> {
            try {
                return Files.exists(log) && Files.readAllLines(log).stream().anyMatch(l -> l.startsWith(start));
            } catch (IOException e) {
                return false;
            }
        }, start + " in " + log);
    }

    /**
     * Polls until the supplier gives something other than null or false, and returns it. The programs are other
     * processes on their own clocks: the bound is only there to end a run that would never get there.
     */
    private static <T> T await(Supplier<T> found, String what) throws InterruptedException {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(WAIT_SECONDS);
        while (true) {
            T t = found.get();
            if (t != null && !Boolean.FALSE.equals(t)) return t;
            assertTrue(System.nanoTime() < deadline, "timed out waiting for: " + what);
            Thread.sleep(50);
        }
    }

    /** What a program's window shows: its lines, whether its panel has the keyboard, the window's middle on the screen. */
    record Shown(List<String> lines, boolean hasKeys, Point middle) {}

    /** Reads the program's window through the screen reader loaded into its JVM; null while it has no window to read. */
    private static Shown shown(ProcessHandle program) {
        try {
            VirtualMachine vm = ATTACHED.get(program.pid());
            if (vm == null) {
                vm = VirtualMachine.attach(String.valueOf(program.pid()));
                ATTACHED.put(program.pid(), vm);
            }
            vm.loadAgent(screenReader.toString());
            Properties read = vm.getSystemProperties();
            String middle = read.getProperty(ScreenReader.MIDDLE);
            if (middle == null) return null;
            String[] xy = middle.split(",");
            return new Shown(List.of(read.getProperty(ScreenReader.LINES).split("\n", -1)), Boolean.parseBoolean(read.getProperty(ScreenReader.KEYS)),
                    new Point(Integer.parseInt(xy[0]), Integer.parseInt(xy[1])));
        } catch (Exception e) {
            return null; // the program's JVM is not ready for the reader yet
        }
    }

    /**
     * Types the line and Enter into the program's window once its panel has the keyboard. The program asks for the
     * focus itself; should it not have it, the window is clicked into where it stands.
     */
    private static void type(ProcessHandle program, String line) throws InterruptedException {
        await(() -> {
            Shown shown = shown(program);
            if (shown == null || shown.hasKeys()) return shown;
            robot.mouseMove(shown.middle().x, shown.middle().y);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            return null;
        }, "the window of " + program.info().commandLine().orElse("?") + " has the keyboard");
        for (char c : (line + "\n").toCharArray()) {
            int key = c == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(c);
            robot.keyPress(key);
            robot.keyRelease(key);
        }
    }

    /**
     * The screen reader, loaded into a program's JVM by the attach API: on the program's event thread it reads its
     * window as it is drawn (the lines of its screen buffer, whether the focus is on the panel that hears the keys, and
     * where the window is) into system properties there.
     */
    public static final class ScreenReader {
        static final String LINES = "archivist.test.lines";
        static final String KEYS = "archivist.test.keys";
        static final String MIDDLE = "archivist.test.middle";

        public static void agentmain(String args) throws Exception {
            EventQueue.invokeAndWait(() -> {
                for (Frame frame : Frame.getFrames()) {
                    if (!frame.isShowing()) continue;
                    try {
                        Field buffer = frame.getClass().getDeclaredField("buffer");
                        buffer.setAccessible(true);
                        List<String> lines = new ArrayList<>();
                        for (Object row : (List<?>) buffer.get(frame)) lines.add(((String[]) row)[0]);
                        Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                        Point at = frame.getLocationOnScreen();
                        System.setProperty(LINES, String.join("\n", lines));
                        System.setProperty(KEYS, String.valueOf(frame.isFocused() && focus != null && focus.getKeyListeners().length > 0));
                        System.setProperty(MIDDLE, (at.x + frame.getWidth() / 2) + "," + (at.y + frame.getHeight() / 2));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }
    }
}
