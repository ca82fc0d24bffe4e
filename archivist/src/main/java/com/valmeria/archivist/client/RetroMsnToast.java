/*
 * Shows a notification built from a random name and status phrase. It uses a native Windows toast
 * when WindowsUtil reports Windows and a Minecraft SystemToast otherwise. On Windows a background
 * thread first queues an iconify of the game window on the client thread, then runs a PowerShell
 * sound script, then a PowerShell toast script. The minimize is only queued, not awaited. Any
 * failure on that thread is printed and swallowed, so callers never see an exception.
 */
package com.valmeria.archivist.client;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Realistic MSN Messenger Windows alert style toast.
 *
 * Strategy:
 * 1. Try to minimize Minecraft to taskbar so the alert is the focus.
 * 2. Play the Windows notify sound.
 * 3. Fire the alert toast via PowerShell.
 * 4. If not Windows, fall back to a Minecraft SystemToast.
 */
public class RetroMsnToast {

    /**
     * One shared generator that picks the name and the message; showMsnToast is its only user.
     */
    private static final Random RANDOM = new Random();

    /**
     * Passed as the application id to CreateToastNotifier inside the toast script.
     */
    private static final String PS_APP_ID =
            "{1AC14E77-02E7-4E5D-B744-2EB1AE5198B7}\\WindowsPowerShell\\v1.0\\powershell.exe";

    /**
     * Joined with MESSAGES by plain concatenation; each message starts with a space, so e.g.
     * "notchFan" + " is now online" reads as one sentence.
     */
    private static final String[] ERA_NAMES = {
        "diamondminer2010", "creeperKiller", "herobrineHunter", "notchFan",
        "DiamondMinerPro", "EndermanSlayer", "RedstoneNerd", "BlockPlacer2000"
    };

    private static final String[] MESSAGES = {
        " is now online", " started playing minecraft", " is waiting in the lobby",
        " sent you a message", " is now offline", " joined your world"
    };

    // ------------------------------------------------------------------
    //  Public API
    // ------------------------------------------------------------------

    public static void showMsnToast() {
        String name = ERA_NAMES[RANDOM.nextInt(ERA_NAMES.length)];
        String msg = MESSAGES[RANDOM.nextInt(MESSAGES.length)];
        String text = name + msg;
        show(text);
    }

    /**
     * Show an MSN alert toast.
     * Performs minimize + sound + toast on a background thread.
     */
    public static void show(String text) {
        // The fallback path posts the SystemToast through mc.execute so the toast manager is used
        // on the client thread, and it returns without starting a thread.
        if (!WindowsUtil.isWindows()) {
            Minecraft mc = Minecraft.m_91087_();
            mc.execute(() -> mc.m_91300_().m_94922_(
                    new SystemToast(
                            SystemToast.SystemToastIds.TUTORIAL_HINT,
                            Component.m_237113_("MSN Messenger"),
                            Component.m_237113_(text)
                    )
            ));
            return;
        }

        // The work runs off the caller's thread because the toast step waits for the PowerShell
        // script's exit code.
        new Thread(() -> {
            try {
                // 1. Minimize so the toast is the focused thing on screen
                minimizeMinecraft();
                // 2. Notify sound
                playRetroSound();
                // 3. Fire the toast
                showWindowsToast("MSN Messenger", text);
            } catch (Exception e) {
                System.out.println("[Archivist] MSN toast failed: " + e.getMessage());
            }
        }, "archivist-msn-toast").start();
    }

    // ------------------------------------------------------------------
    //  Implementation
    // ------------------------------------------------------------------

    private static void showWindowsToast(String title, String message) throws Exception {
        // Doubling single quotes keeps the text inside PowerShell's single-quoted literals, e.g.
        // Bob's becomes 'Bob''s' in the script.
        String safeTitle = title.replace("'", "''");
        String safeMessage = message.replace("'", "''");

        // The script loads the WinRT notification types and fills both text lines of the
        // ToastText02 template. It sets an expiry eight seconds out, then exits 0 on success, or
        // writes the error and exits 1 on failure.
        String script = "try {\n"
                + "    [Windows.UI.Notifications.ToastNotificationManager, Windows.UI.Notifications, ContentType=WindowsRuntime] | Out-Null\n"
                + "    [Windows.Data.Xml.Dom.XmlDocument, Windows.Data.Xml.Dom.XmlDocument, ContentType=WindowsRuntime] | Out-Null\n"
                + "    $template = [Windows.UI.Notifications.ToastTemplateType]::ToastText02\n"
                + "    $xml = [Windows.UI.Notifications.ToastNotificationManager]::GetTemplateContent($template)\n"
                + "    $xml.SelectSingleNode(\"//text[@id='1']\").InnerText = '" + safeTitle + "'\n"
                + "    $xml.SelectSingleNode(\"//text[@id='2']\").InnerText = '" + safeMessage + "'\n"
                + "    $toast = [Windows.UI.Notifications.ToastNotification]::new($xml)\n"
                + "    $toast.ExpirationTime = [DateTimeOffset]::Now.AddSeconds(8)\n"
                + "    [Windows.UI.Notifications.ToastNotificationManager]::CreateToastNotifier('" + PS_APP_ID + "').Show($toast)\n"
                + "    exit 0\n"
                + "} catch {\n"
                + "    Write-Error $_.Exception.Message\n"
                + "    exit 1\n"
                + "}";

        // A nonzero exit code is turned into an exception, which the catch block in show prints.
        int exit = WindowsUtil.runPowerShellExit(script, 8);
        if (exit != 0) {
            throw new RuntimeException("MSN toast exited with code " + exit);
        }
    }

    /**
     * Failures here are printed and swallowed, so the toast step still runs afterwards.
     */
    private static void playRetroSound() {
        try {
            // Plays the Windows "Notify System Generic" sound, falling back to a beep.
            String script = "try {\n"
                    + "    $player = New-Object System.Media.SoundPlayer\n"
                    + "    $player.SoundLocation = 'C:\\Windows\\Media\\Windows Notify System Generic.wav'\n"
                    + "    $player.PlaySync()\n"
                    + "    exit 0\n"
                    + "} catch {\n"
                    + "    [System.Media.SystemSounds]::Beep.Play()\n"
                    + "    exit 0\n"
                    + "}";
            // Both script paths exit 0, so only errors raised by WindowsUtil itself reach the
            // catch below.
            WindowsUtil.runPowerShell(script, 3);
        } catch (Exception e) {
            System.out.println("[Archivist] Retro sound failed: " + e.getMessage());
        }
    }

    /**
     * Only queues the GLFW iconify on the client thread through mc.execute, because GLFW window
     * calls belong on the main thread. It does not wait, so the sound may start before the window
     * is minimized.
     */
    private static void minimizeMinecraft() {
        try {
            Minecraft mc = Minecraft.m_91087_();
            mc.execute(() -> {
                try {
                    long window = mc.m_91268_().m_85439_();
                    GLFW.glfwIconifyWindow(window);
                } catch (Exception ignored) {
                }
            });
        } catch (Exception ignored) {
        }
    }
}
