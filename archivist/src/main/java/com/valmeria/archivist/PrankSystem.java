package com.valmeria.archivist;

import com.valmeria.archivist.client.ClientTickHub;
import com.valmeria.archivist.client.RetroMsnToast;
import com.valmeria.archivist.client.WindowsUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.loading.FMLPaths;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PrankSystem
 *
 * Client-side "desktop" effects requested by the server (ArchivistSyncPacket prank types and
 * toasts). What needs Windows (PowerShell, the recycle bin, Notepad, message boxes, system
 * sounds, desktop toasts) only runs behind {@link WindowsUtil#isWindows()}; on other systems the
 * in-game fallback runs instead (a SystemToast, the mod's beep), and files go to the game
 * folder ({@code archivist/desktop}) instead of the user's desktop.
 *
 * Every file or folder created here is written to {@code archivist/prank_artifacts.txt} in the
 * game folder, so {@link #removeArtifacts()} (ArchivistCleanup) can take them away again.
 */
@OnlyIn(Dist.CLIENT)
public final class PrankSystem {

    private static final Logger LOGGER = LoggerFactory.getLogger("archivist-pranks");
    private static final Random RANDOM = new Random();

    private static final String ARTIFACT_LIST = "prank_artifacts.txt";

    private static final String[] GHOST_MESSAGES = {
        "you left me here.",
        "i am still in the archive.",
        "come home.",
        "do you remember this place?",
        "we used to play this together."
    };

    private static final String[] SHORTCUT_NAMES = { "come home", "archivist", "never forget you" };

    /** The names [System.Media.SystemSounds] knows. */
    private static final Set<String> SYSTEM_SOUNDS = Set.of("Asterisk", "Beep", "Exclamation", "Hand", "Question");

    private PrankSystem() {}

    // ── Pranks ───────────────────────────────────────────────────────────────

    /** RECYCLE_BIN_ARTIFACT: a note that turns up in the recycle bin. */
    public static void dropArtifact() {
        String name = "archive_" + stamp("yyyyMMdd_HHmmss") + ".txt";
        String text = "recovered from the archive.\r\n" + GHOST_MESSAGES[RANDOM.nextInt(GHOST_MESSAGES.length)] + "\r\n";
        if (WindowsUtil.isWindows()) {
            runAsync("recycle-bin", () -> {
                Path file = Paths.get(System.getProperty("java.io.tmpdir"), name);
                writeText(file, text);
                String script = "Add-Type -AssemblyName Microsoft.VisualBasic\n"
                        + "[Microsoft.VisualBasic.FileIO.FileSystem]::DeleteFile(" + WindowsUtil.psQuote(file.toString())
                        + ", 'OnlyErrorDialogs', 'SendToRecycleBin')\n"
                        + "exit 0";
                int exit = WindowsUtil.runPowerShellExit(script, 10);
                // Left behind if it could not be moved; the cleanup removes it then
                if (exit != 0 || Files.exists(file)) record(file);
            });
        } else {
            Path bin = desktopDir().resolve("Recycle Bin");
            safely("recycle-bin", () -> {
                Files.createDirectories(bin);
                record(bin);
                writeText(bin.resolve(name), text);
            });
        }
    }

    /** GHOST_SHORTCUT: shortcuts on the desktop that open the game folder. */
    public static void createShortcuts() {
        Path desktop = desktopDir();
        String target = FMLPaths.GAMEDIR.get().toAbsolutePath().toUri().toString();
        safely("shortcuts", () -> {
            Files.createDirectories(desktop);
            for (String name : SHORTCUT_NAMES) {
                Path file = desktop.resolve(name + ".url");
                if (Files.exists(file)) continue;
                writeText(file, "[InternetShortcut]\r\nURL=" + target + "\r\n");
                record(file);
            }
        });
    }

    /** GHOST_NOTEPAD: a message typed into Notepad by nobody (elsewhere: left as a text file). */
    public static void typeGhostMessage() {
        String message = GHOST_MESSAGES[RANDOM.nextInt(GHOST_MESSAGES.length)];
        if (WindowsUtil.isWindows()) {
            StringBuilder keys = new StringBuilder();
            for (char c : message.toCharArray()) {
                keys.append("$ws.SendKeys(").append(WindowsUtil.psQuote(sendKeysEscape(c))).append("); Start-Sleep -Milliseconds 140\n");
            }
            String script = "$p = Start-Process notepad.exe -PassThru\n"
                    + "Start-Sleep -Milliseconds 1200\n"
                    + "$ws = New-Object -ComObject WScript.Shell\n"
                    + "$null = $ws.AppActivate($p.Id)\n"
                    + "Start-Sleep -Milliseconds 300\n"
                    + keys
                    + "exit 0";
            runAsync("ghost-notepad", () -> WindowsUtil.runPowerShell(script, 60));
        } else {
            Path desktop = desktopDir();
            safely("ghost-notepad", () -> {
                Files.createDirectories(desktop);
                Path file = desktop.resolve("untitled.txt");
                writeText(file, message + "\n");
                record(file);
            });
        }
    }

    /**
     * FAKE_ALPHA_SAVE: an Alpha-era save folder (World1..World5) in the saves folder, holding a
     * session.lock and a few chunk folders but no level.dat, so the world list leaves it out.
     */
    public static void createSaveFolder() {
        Path saves = FMLPaths.GAMEDIR.get().resolve("saves");
        safely("alpha-save", () -> {
            Path world = null;
            for (int i = 1; i <= 5; i++) {
                Path candidate = saves.resolve("World" + i);
                if (!Files.exists(candidate)) { world = candidate; break; }
            }
            if (world == null) return;
            Files.createDirectories(world);
            record(world);
            // Alpha's session.lock holds the time the world was opened, as a big-endian long
            Files.write(world.resolve("session.lock"), ByteBuffer.allocate(8).putLong(System.currentTimeMillis()).array());
            for (String dir : new String[] { "0", "1", "2c", "1a" }) {
                Files.createDirectories(world.resolve(dir));
            }
        });
    }

    /** FAKE_CRASH_REPORT: a crash report in crash-reports, as the game writes them. */
    public static void createCrashReport() {
        Path dir = FMLPaths.GAMEDIR.get().resolve("crash-reports");
        String time = stamp("yyyy-MM-dd_HH.mm.ss");
        Path file = dir.resolve("crash-" + time + "-client.txt");
        String report = "---- Minecraft Crash Report ----\n"
                + "// the archive is full.\n\n"
                + "Time: " + stamp("yyyy-MM-dd HH:mm:ss") + "\n"
                + "Description: Archiving world\n\n"
                + "java.lang.IllegalStateException: Player is still in the archive\n"
                + "\tat com.valmeria.archivist.archive.Archive.close(Archive.java:1)\n"
                + "\tat net.minecraft.client.Minecraft.run(Minecraft.java:1)\n\n"
                + "-- System Details --\n"
                + "Details:\n"
                + "\tOperating System: " + System.getProperty("os.name") + "\n"
                + "\tJava Version: " + System.getProperty("java.version") + "\n";
        safely("crash-report", () -> {
            Files.createDirectories(dir);
            writeText(file, report);
            record(file);
        });
    }

    /** FAKE_ERROR_DIALOG / test event: a system error message box (elsewhere: a toast). */
    public static void showFakeErrorDialog(String title, String message) {
        String t = title == null || title.isEmpty() ? "Error" : title;
        String m = message == null ? "" : message;
        if (WindowsUtil.isWindows()) {
            String script = "Add-Type -AssemblyName System.Windows.Forms\n"
                    + "[System.Windows.Forms.MessageBox]::Show(" + WindowsUtil.psQuote(m) + ", " + WindowsUtil.psQuote(t)
                    + ", 'OK', 'Error') | Out-Null\n"
                    + "exit 0";
            runAsync("error-dialog", () -> {
                // The box waits for the user; after two minutes it is taken away
                if (WindowsUtil.runPowerShellExit(script, 120) != 0) inGameToast(t, m);
            });
        } else {
            inGameToast(t, m);
        }
    }

    /** TASKBAR_FLASH: asks the window manager for attention (flashes the taskbar button). */
    public static void flashTaskbar() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return;
        mc.execute(() -> {
            try {
                long window = mc.m_91268_().m_85439_();
                if (window != 0L) GLFW.glfwRequestWindowAttention(window);
            } catch (Throwable t) {
                LOGGER.warn("[PrankSystem] taskbar flash failed: {}", t.toString());
            }
        });
    }

    // ── Toasts and sounds ───────────────────────────────────────────────────

    /** MSN Messenger style alert ("x is now online"); an empty message picks a random one. */
    public static void showMsnToast(String message) {
        if (message == null || message.isEmpty()) {
            RetroMsnToast.showMsnToast();
        } else {
            RetroMsnToast.show(message);
        }
    }

    /** A desktop notification (elsewhere, or if it fails: an in-game toast). */
    public static void showToast(String title, String message) {
        String t = title == null ? "" : title;
        String m = message == null ? "" : message;
        if (!WindowsUtil.isWindows()) {
            inGameToast(t, m);
            return;
        }
        String script = "try {\n"
                + "    [Windows.UI.Notifications.ToastNotificationManager, Windows.UI.Notifications, ContentType=WindowsRuntime] | Out-Null\n"
                + "    $xml = [Windows.UI.Notifications.ToastNotificationManager]::GetTemplateContent([Windows.UI.Notifications.ToastTemplateType]::ToastText02)\n"
                + "    $xml.SelectSingleNode(\"//text[@id='1']\").InnerText = " + WindowsUtil.psQuote(t) + "\n"
                + "    $xml.SelectSingleNode(\"//text[@id='2']\").InnerText = " + WindowsUtil.psQuote(m) + "\n"
                + "    $toast = [Windows.UI.Notifications.ToastNotification]::new($xml)\n"
                + "    [Windows.UI.Notifications.ToastNotificationManager]::CreateToastNotifier("
                + "'{1AC14E77-02E7-4E5D-B744-2EB1AE5198B7}\\WindowsPowerShell\\v1.0\\powershell.exe').Show($toast)\n"
                + "    exit 0\n"
                + "} catch { exit 1 }";
        runAsync("toast", () -> {
            if (WindowsUtil.runPowerShellExit(script, 8) != 0) inGameToast(t, m);
        });
    }

    /**
     * Plays a Windows system sound by name (Asterisk, Beep, Exclamation, Hand, Question);
     * elsewhere the mod's beep plays in game.
     */
    public static void playWindowsSound(String name) {
        if (!WindowsUtil.isWindows()) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc != null) mc.execute(ClientTickHub::playBiosBeep);
            return;
        }
        String sound = name != null && SYSTEM_SOUNDS.contains(name) ? name : "Beep";
        String script = "[System.Media.SystemSounds]::" + sound + ".Play()\n"
                + "Start-Sleep -Milliseconds 1500\n"
                + "exit 0";
        runAsync("sound", () -> WindowsUtil.runPowerShell(script, 5));
    }

    // ── Cleanup ─────────────────────────────────────────────────────────────

    /**
     * Deletes every file and folder the pranks created (as listed in prank_artifacts.txt) and
     * empties the list. Items already moved to the recycle bin stay there.
     */
    public static synchronized void removeArtifacts() {
        Path list = stateDir().resolve(ARTIFACT_LIST);
        if (!Files.exists(list)) return;
        int removed = 0;
        try {
            List<String> lines = Files.readAllLines(list, StandardCharsets.UTF_8);
            // Newest first, so files go before the folders that hold them
            List<String> reversed = new ArrayList<>(new LinkedHashSet<>(lines));
            java.util.Collections.reverse(reversed);
            for (String line : reversed) {
                if (line.isBlank()) continue;
                Path p = Paths.get(line.trim());
                if (deleteRecursively(p)) removed++;
            }
            Files.delete(list);
        } catch (IOException e) {
            LOGGER.warn("[PrankSystem] cleanup failed: {}", e.toString());
        }
        LOGGER.info("[PrankSystem] cleanup removed {} artifact(s)", removed);
    }

    // ── Helpers ─────────────────────────────────────────────────────────────

    /** The mod's own folder in the game directory. */
    public static Path stateDir() {
        return FMLPaths.GAMEDIR.get().resolve("archivist");
    }

    /**
     * The user's desktop on Windows (also the OneDrive one); on other systems, or when none is
     * found, {@code archivist/desktop} in the game folder.
     */
    private static Path desktopDir() {
        if (WindowsUtil.isWindows()) {
            Path home = Paths.get(System.getProperty("user.home", "."));
            for (Path candidate : new Path[] { home.resolve("Desktop"), home.resolve("OneDrive").resolve("Desktop") }) {
                if (Files.isDirectory(candidate)) return candidate;
            }
        }
        return stateDir().resolve("desktop");
    }

    /** Adds a created path to the cleanup list. */
    public static synchronized void record(Path path) throws IOException {
        Path dir = stateDir();
        Files.createDirectories(dir);
        Files.writeString(dir.resolve(ARTIFACT_LIST), path.toAbsolutePath() + System.lineSeparator(),
                StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static boolean deleteRecursively(Path p) throws IOException {
        if (!Files.exists(p)) return false;
        if (Files.isDirectory(p)) {
            try (Stream<Path> walk = Files.walk(p)) {
                for (Path q : walk.sorted(Comparator.reverseOrder()).toList()) {
                    Files.deleteIfExists(q);
                }
            }
            return true;
        }
        return Files.deleteIfExists(p);
    }

    private static void writeText(Path file, String text) throws IOException {
        Files.writeString(file, text, StandardCharsets.UTF_8);
    }

    private static String stamp(String pattern) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
    }

    /** SendKeys treats + ^ % ~ ( ) { } [ ] specially; braces make them literal. */
    private static String sendKeysEscape(char c) {
        if ("+^%~(){}[]".indexOf(c) >= 0) return "{" + c + "}";
        return String.valueOf(c);
    }

    private static void inGameToast(String title, String message) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return;
        mc.execute(() -> mc.m_91300_().m_94922_(new SystemToast(
                SystemToast.SystemToastIds.TUTORIAL_HINT,
                Component.m_237113_(title),
                Component.m_237113_(message))));
    }

    @FunctionalInterface
    private interface Job {
        void run() throws Exception;
    }

    private static void safely(String what, Job job) {
        try {
            job.run();
        } catch (Exception e) {
            LOGGER.warn("[PrankSystem] {} failed: {}", what, e.toString());
        }
    }

    /** PowerShell work runs off the game thread, since it can take seconds. */
    private static void runAsync(String what, Job job) {
        Thread t = new Thread(() -> safely(what, job), "archivist-prank-" + what);
        t.setDaemon(true);
        t.start();
    }
}
