/*
 * Starts an external Java program for /ownerterminal and listens to it on a loopback socket.
 * launch extracts the jar through TerminalManager, binds a free port, starts the process with that
 * port and spawns a daemon reader thread plus a watchdog. activeProcess and ipcServer are shared
 * static state that is only touched under the class lock. The watchdog and server shutdown call
 * cleanup, while the reader thread closes only the server socket when the link ends. ERASE lines
 * are handed to the server thread through server.execute.
 */
package com.valmeria.archivist.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.logging.LogUtils;
import com.valmeria.archivist.TerminalManager;
import com.valmeria.archivist.events.rubydung.TenatureEventHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * /ownerterminal — opens ownerterminal.exe, the desktop OwnerTerminal program packed in the same
 * helper jar as the admin panel, and listens to it over one loopback connection:
 *
 *   READY          the terminal is connected
 *   ERASE:<name>   the owner ran "/erase safetyprotocol.bat": starts the Tenature corruption
 *                  sequence on the server thread
 *   CLOSE          the terminal is done: the link is closed
 *
 * The program starts on the machine the server runs on, which in single player is the player's.
 * On a dedicated server only operators may start it. Only one terminal runs at a time.
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class OwnerTerminalCommand
{
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Passed to the JVM after -cp as the class to run from the extracted jar.
     */
    private static final String MAIN_CLASS   = "OwnerTerminal";

    /**
     * Both fields are read and written only inside code that holds the class lock.
     */
    private static Process activeProcess = null;
    private static ServerSocket ipcServer = null;

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher)
    {
        dispatcher.register(
            Commands.m_82127_("ownerterminal")
                .requires(source -> source.m_6761_(2) || !source.m_81377_().m_6982_())
                .executes(OwnerTerminalCommand::execute)
        );
    }

    private static int execute(CommandContext<CommandSourceStack> context)
    {
        CommandSourceStack source = context.getSource();
        // Only a live process blocks a new launch; a process that has exited but is still held in
        // the field does not.
        if (isRunning())
        {
            source.m_81352_(Component.m_237113_("ownerterminal.exe is already running."));
            return 0;
        }
        if (!launch(source.m_81377_()))
        {
            source.m_81352_(Component.m_237113_("ownerterminal.exe could not be started."));
            return 0;
        }
        source.m_288197_(() -> Component.m_237113_("ownerterminal.exe started."), false);
        return 1;
    }

    private static synchronized boolean isRunning()
    {
        return activeProcess != null && activeProcess.isAlive();
    }

    /**
     * Extracts the helper jar, opens a loopback port, starts the terminal with the port as its one
     * argument and starts the link and watchdog threads. Any failure releases the socket and the
     * process.
     */
    private static synchronized boolean launch(MinecraftServer server)
    {
        try
        {
            // Any exception from here on, extraction included, reaches the catch and its cleanup.
            Path jarPath = TerminalManager.extractJar();

            // Port 0 picks a free port on loopback only.
            ipcServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            // This is the port the system picked, and the terminal receives it as its only
            // argument.
            int port = ipcServer.getLocalPort();

            Process process = TerminalManager.startJava(jarPath.resolveSibling("ownerterminal.log"),
                "-cp", jarPath.toAbsolutePath().toString(), MAIN_CLASS, String.valueOf(port));
            // Stored before the threads start, so the watchdog's identity check can match this
            // process.
            activeProcess = process;
            LOGGER.info("[ownerterminal] process started, pid: {}, IPC port {}", process.pid(), port);

            // The thread receives the socket as a parameter rather than reading the field, so
            // closeLink compares against its own socket even after a newer launch.
            startIPCThread(ipcServer, server);
            // The callback runs on the watchdog's thread, so it takes the class lock itself.
            // cleanup is synchronized on the same lock, which Java lets the same thread re-enter.
            TerminalManager.startWatchdog(process, () -> {
                synchronized (OwnerTerminalCommand.class)
                {
                    // A newer launch may already own the fields.
                    if (activeProcess == process) cleanup();
                }
            });
            return true;
        }
        catch (Exception e)
        {
            LOGGER.error("[ownerterminal] launch failed: {}", e.getMessage(), e);
            // Releases whatever was set up before the failure: a bound socket, a started process,
            // or both.
            cleanup();
            return false;
        }
    }

    /**
     * Accepts the terminal's one connection and handles its lines until CLOSE or until it hangs up.
     */
    private static void startIPCThread(ServerSocket serverSocket, MinecraftServer server)
    {
        // accept blocks until the terminal connects. If nothing ever connects, closing the socket
        // in cleanup makes accept throw, which ends the thread through the catch.
        Thread t = new Thread(() -> {
            try (Socket sock = serverSocket.accept();
                 BufferedReader reader = new BufferedReader(
                     new InputStreamReader(sock.getInputStream(), StandardCharsets.UTF_8)))
            {
                String line;
                while ((line = reader.readLine()) != null)
                {
                    // Trimming keeps stray spaces from breaking the exact matches below; any other
                    // line is only logged.
                    line = line.trim();
                    LOGGER.info("[ownerterminal] received: {}", line);
                    if (line.equals("READY"))
                    {
                        LOGGER.info("[ownerterminal] terminal connected");
                    }
                    else if (line.startsWith("ERASE:"))
                    {
                        // The name is only logged; the same sequence starts whatever name is sent.
                        String name = line.substring("ERASE:".length());
                        LOGGER.info("[ownerterminal] erase requested by {}", name);
                        // The sequence runs on the server thread instead of this reader thread,
                        // and every ERASE line queues one more run.
                        server.execute(TenatureEventHandler::triggerCorruptionSequence);
                    }
                    else if (line.equals("CLOSE"))
                    {
                        // Leaving the loop lets try-with-resources close the connection and the
                        // reader; finally then closes the server socket.
                        break;
                    }
                }
            }
            catch (Exception e)
            {
                LOGGER.info("[ownerterminal] IPC thread ended: {}", e.getMessage());
            }
            finally
            {
                closeLink(serverSocket);
            }
        }, "ownerterminal-ipc");
        // As a daemon, a thread stuck in accept or readLine does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    /**
     * Ends the link only (the connection itself is closed by the thread that read it); the
     * terminal exits by itself after CLOSE.
     */
    private static synchronized void closeLink(ServerSocket serverSocket)
    {
        try { serverSocket.close(); } catch (IOException ignored) {}
        // The field is cleared only if it still holds this socket, so a link that ends late does
        // not drop a newer launch's socket.
        if (ipcServer == serverSocket) ipcServer = null;
    }

    private static synchronized void cleanup()
    {
        if (ipcServer != null) closeLink(ipcServer);
        // destroyForcibly kills the process without waiting for it to exit, and the field is
        // cleared whether or not the process was alive.
        if (activeProcess != null && activeProcess.isAlive()) activeProcess.destroyForcibly();
        activeProcess = null;
    }

    /** The terminal belongs to this server's session and goes with it. */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event)
    {
        // Unlike a link that ends after CLOSE, this also kills a terminal that is still running.
        cleanup();
    }
}
