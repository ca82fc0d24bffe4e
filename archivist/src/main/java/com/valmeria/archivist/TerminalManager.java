/*
 * Runs a helper program from a jar bundled in the mod resources as a separate JVM process on the
 * client and exchanges lines with it over a loopback socket. launch extracts the jar to a temp
 * directory, opens a server socket on a free port, and starts the process with that port as its
 * argument. It then starts an IPC thread and a watchdog that calls cleanup when the process exits.
 * The IPC thread accepts one connection, sends an init JSON line built from the cached player
 * data, publishes its writer and stores each received line as a pending dimension name. The client
 * tick handler forwards queued log and hint entries and turns a pending name into a debug command
 * before tearing everything down.
 */
package com.valmeria.archivist;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;
import com.valmeria.archivist.client.cache.playerDataClientCache;
import com.valmeria.archivist.commands.ArchivistDebugCommand;
import com.valmeria.archivist.events.archivistplayerdata;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class TerminalManager {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Set and cleared only inside the synchronized launch and cleanup, so a second launch while
     * the helper is alive is ignored.
     */
    private static Process activeProcess = null;
    /**
     * Bound to the loopback address and accepted only once per launch by the IPC thread; closing
     * it in cleanup makes a waiting accept throw.
     */
    private static ServerSocket ipcServer = null;
    /**
     * Volatile because the IPC thread writes it and the client tick thread reads it; null until
     * the init step is done and again once the connection ends or cleanup runs.
     */
    private static volatile PrintWriter ipcOut = null;
    /**
     * Holds only the latest unhandled line from the helper; a newer line overwrites an older one
     * that the tick has not taken yet.
     */
    private static final AtomicReference<String> pendingDimension = new AtomicReference<>(null);
    /**
     * Filled by queueLogEntry, drained by the tick handler and cleared by the IPC thread, hence a
     * concurrent queue; hintQueue works the same way.
     */
    private static final Queue<String> logQueue = new ConcurrentLinkedQueue<>();
    private static final Queue<String> hintQueue = new ConcurrentLinkedQueue<>();

    public static synchronized void launch() {
        if (activeProcess != null && activeProcess.isAlive()) {
            LOGGER.info("[adminpanel] already running, ignoring");
            return;
        }

        try {
            LOGGER.info("[adminpanel] extracting jar...");
            Path jarPath = extractJar();
            LOGGER.info("[adminpanel] jar at: {}", jarPath);

            // Port 0 lets the OS pick a free port and the backlog is 50; the chosen port reaches
            // the helper as its last command-line argument.
            ipcServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            int port = ipcServer.getLocalPort();
            LOGGER.info("[adminpanel] IPC server on port {}", port);

            Path logPath = modTempDir().resolve("adminpanel.log");

            activeProcess = startJava(logPath, "-jar", jarPath.toAbsolutePath().toString(), String.valueOf(port));
            LOGGER.info("[adminpanel] process started, pid: {}", activeProcess.pid());

            startIPCThread();
            startWatchdog(activeProcess, TerminalManager::cleanup);

        } catch (Exception e) {
            // Any failure, from extraction to process start, leads to cleanup, so a half-opened
            // server socket or started process is closed or killed.
            LOGGER.error("[adminpanel] launch failed: {}", e.getMessage(), e);
            cleanup();
        }
    }

    /**
     * Starts a program of the helper jar with the given arguments. Stdout and stderr share one log
     * file, which is overwritten on each launch.
     */
    public static Process startJava(Path logPath, String... args) throws IOException {
        // Use the JVM that is actually running this process instead of falling back to a
        // bare "java" on PATH, which is frequently unset under launcher-managed processes.
        String javaExe = ProcessHandle.current().info().command().orElse(null);
        if (javaExe == null) {
            throw new IOException("Could not determine path to the running JVM executable "
                    + "(ProcessHandle.current().info().command() was empty); refusing to fall "
                    + "back to a bare \"java\" on PATH, which is often unset in launcher-managed processes.");
        }
        LOGGER.info("[adminpanel] launching with java: {}", javaExe);

        // For launch the command becomes the JVM path, then -jar, the jar's absolute path and the
        // port, in that order.
        List<String> command = new ArrayList<>(List.of(javaExe));
        command.addAll(List.of(args));
        ProcessBuilder pb = new ProcessBuilder(command);
        pb.redirectOutput(logPath.toFile());
        pb.redirectError(logPath.toFile());
        return pb.start();
    }

    private static Path modTempDir() throws IOException {
        Path dir = Path.of(System.getProperty("java.io.tmpdir"), "archivist");
        Files.createDirectories(dir);
        return dir;
    }

    public static Path extractJar() throws Exception {
        Path tmp = modTempDir().resolve("adminpanel.jar");
        InputStream src = TerminalManager.class.getResourceAsStream("/assets/archivist/binary/adminpanel.jar");
        if (src == null) throw new FileNotFoundException("adminpanel.jar not found at /assets/archivist/binary/adminpanel.jar");
        byte[] srcBytes = src.readAllBytes();
        src.close();

        // The cached copy is reused only when its MD5 equals that of the bundled bytes; otherwise
        // the file is overwritten with the bundled jar.
        if (Files.exists(tmp)) {
            byte[] existing = Files.readAllBytes(tmp);
            if (md5(existing).equals(md5(srcBytes))) {
                LOGGER.info("[adminpanel] jar unchanged, reusing cached");
                return tmp;
            }
        }

        Files.write(tmp, srcBytes);
        LOGGER.info("[adminpanel] jar written to {}", tmp);
        return tmp;
    }

    private static String md5(byte[] data) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] hash = md.digest(data);
        StringBuilder sb = new StringBuilder();
        // Each of the 16 digest bytes becomes two lowercase hex digits, giving a 32-character
        // string; only equality of two such strings is used.
        for (byte b : hash) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static void startIPCThread() {
        Thread t = new Thread(() -> {
            // accept blocks until the helper connects; the socket and both streams close when the
            // read loop ends or anything throws.
            try (Socket sock = ipcServer.accept();
                 BufferedReader reader = new BufferedReader(new InputStreamReader(sock.getInputStream()));
                 PrintWriter writer = new PrintWriter(new OutputStreamWriter(sock.getOutputStream()), true)) {

                // Polls the cache every 100 ms while raw.m_128456_() holds, for at most about 5000
                // ms, then goes on with whatever the cache holds.
                long deadline = System.currentTimeMillis() + 5000;
                CompoundTag raw = playerDataClientCache.getRaw();
                while (raw.m_128456_() && System.currentTimeMillis() < deadline) {
                    Thread.sleep(100);
                    raw = playerDataClientCache.getRaw();
                }

                var mc = Minecraft.m_91087_();
                if (mc.f_91074_ != null) {
                    // The payload is the whole state, so what was queued before it is dropped; the
                    // state is read again after that, so nothing queued meanwhile is missed.
                    logQueue.clear();
                    hintQueue.clear();
                    raw = playerDataClientCache.getRaw();
                    JsonObject payload = new JsonObject();
                    payload.addProperty("type", "init");
                    payload.addProperty("version", 1);

                    // Stage 1 is sent unless the m_128441_ check for CorruptionStage passes.
                    int stage = 1;
                    if (raw.m_128441_("CorruptionStage")) stage = raw.m_128451_("CorruptionStage");
                    payload.addProperty("corruptionStage", stage);

                    JsonArray unlocked = new JsonArray();
                    if (raw.m_128441_("UnlockedDimensions")) {
                        raw.m_128437_("UnlockedDimensions", 8).forEach(nbtTag -> {
                            String id = nbtTag.m_7916_();
                            // Strips the part up to the first colon, so ns:name becomes name,
                            // while an id without a colon stays as it is.
                            if (id.contains(":")) id = id.substring(id.indexOf(':') + 1);
                            unlocked.add(id);
                        });
                    }

                    JsonArray visited = new JsonArray();
                    if (raw.m_128441_("DimensionsVisited")) {
                        raw.m_128437_("DimensionsVisited", 8).forEach(nbtTag -> {
                            String id = nbtTag.m_7916_();
                            if (id.contains(":")) id = id.substring(id.indexOf(':') + 1);
                            visited.add(id);
                        });
                    }

                    JsonArray logs = new JsonArray();
                    JsonArray hints = new JsonArray();

                    // When the DimensionsVisited check passes, logs and hints are rebuilt through
                    // formatDimensionLog, skipping ids with empty text and adding lore and hint
                    // only when each is non-empty.
                    if (raw.m_128441_("DimensionsVisited")) {
                        raw.m_128437_("DimensionsVisited", 8).forEach(nbtTag -> {
                            String id = nbtTag.m_7916_();
                            if (id.contains(":")) id = id.substring(id.indexOf(':') + 1);
                            String full = archivistplayerdata.formatDimensionLog(id);
                            if (full.isEmpty()) return;

                            String lore = archivistplayerdata.extractLore(full);
                            String hint = archivistplayerdata.extractHint(full);

                            if (!lore.isEmpty()) logs.add(lore);
                            if (!hint.isEmpty()) hints.add(hint);
                        });
                    } else {
                        // Fallback to stored entries when DimensionsVisited is absent
                        if (raw.m_128441_("LogEntries")) {
                            raw.m_128437_("LogEntries", 8).forEach(nbtTag -> logs.add(nbtTag.m_7916_()));
                        }
                        if (raw.m_128441_("HintEntries")) {
                            raw.m_128437_("HintEntries", 8).forEach(nbtTag -> hints.add(nbtTag.m_7916_()));
                        }
                    }

                    JsonArray allDims = new JsonArray();
                    // allDims lists every key of the debug command's dimension map, the same names
                    // the tick handler accepts for teleporting.
                    ArchivistDebugCommand.getDimensions().keySet().forEach(allDims::add);

                    payload.add("unlockedDims", unlocked);
                    payload.add("visitedDims", visited);
                    payload.add("allDims", allDims);
                    payload.add("logEntries", logs);
                    payload.add("hintEntries", hints);

                    LOGGER.info("[adminpanel] sending payload: {}", payload.toString());
                    writer.println(payload.toString());
                }
                // Set only now, so the queued entries follow the payload.
                ipcOut = writer;

                String line;
                // readLine returns null when the helper closes its end, ending the loop; each line
                // is trimmed and lowercased before it becomes the pending dimension.
                while ((line = reader.readLine()) != null) {
                    String trimmed = line.trim().toLowerCase();
                    LOGGER.info("[adminpanel] received: {}", trimmed);
                    pendingDimension.set(trimmed);
                }
            } catch (Exception e) {
                LOGGER.info("[adminpanel] IPC thread ended: {}", e.getMessage());
            } finally {
                // Clearing ipcOut stops the tick handler from writing to a closed stream; entries
                // then stay queued.
                ipcOut = null;
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** Runs onExit once the process has exited. */
    public static void startWatchdog(Process process, Runnable onExit) {
        Thread t = new Thread(() -> {
            // An interrupt also falls through to onExit.
            try { process.waitFor(); } catch (InterruptedException ignored) {}
            LOGGER.info("[adminpanel] process {} exited", process.pid());
            onExit.run();
        });
        t.setDaemon(true);
        t.start();
    }

    // drain queues + process pending dimension on main thread
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // Entries stay queued until the connection has had its init payload and are then sent with
        // a LOG: or HINT: prefix.
        PrintWriter out;
        // ipcOut is read afresh before each send, so if the connection drops midway the remaining
        // entries stay queued.
        while (!logQueue.isEmpty() && (out = ipcOut) != null) {
            String logEntry = logQueue.poll();
            out.println("LOG:" + logEntry);
            LOGGER.info("[adminpanel] sent log entry: {}", logEntry);
        }

        while (!hintQueue.isEmpty() && (out = ipcOut) != null) {
            String hintEntry = hintQueue.poll();
            out.println("HINT:" + hintEntry);
            LOGGER.info("[adminpanel] sent hint entry: {}", hintEntry);
        }

        // getAndSet takes the name and clears it in one step, so each received line is handled at
        // most once.
        String dim = pendingDimension.getAndSet(null);
        if (dim != null) {
            var mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null) {
                // pit is sent as its own command; any other name is issued as a tp command only if
                // it is a key of the dimension map, and unknown names are dropped.
                if (dim.equals("pit")) {
                    mc.f_91074_.f_108617_.m_246623_("archivistdebug pit");
                } else {
                    Map<String, ResourceKey<Level>> dimensions = getDimensionsMap();
                    if (dimensions != null && dimensions.containsKey(dim)) {
                        mc.f_91074_.f_108617_.m_246623_("archivistdebug tp " + dim);
                    }
                }
            }
            // Cleanup follows every received name, whether or not a command was sent, so the
            // helper is killed and its socket closed after one choice.
            cleanup();
        }
    }

    public static void queueLogEntry(String logEntry) {
        // Outside the client distribution the entry is logged and dropped, so neither the queue
        // nor the sound is touched.
        if (!FMLEnvironment.dist.isClient()) {
            LOGGER.error("[adminpanel] queueLogEntry called on the server side; ignoring: {}", logEntry);
            return;
        }
        // Entries may be queued before any helper runs; they wait until ipcOut is set, and are
        // cleared when an init payload is sent.
        logQueue.offer(logEntry);
        LOGGER.info("[adminpanel] queued log entry: {}", logEntry);
        playLogNotificationSound();
    }

    public static void queueHintEntry(String hintEntry) {
        if (!FMLEnvironment.dist.isClient()) {
            LOGGER.error("[adminpanel] queueHintEntry called on the server side; ignoring: {}", hintEntry);
            return;
        }
        hintQueue.offer(hintEntry);
        LOGGER.info("[adminpanel] queued hint entry: {}", hintEntry);
        playLogNotificationSound();
    }

    private static void playLogNotificationSound() {
        var mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        mc.f_91074_.m_5496_(SoundEvents.f_11871_, 1.0f, 1.0f);
    }

    private static Map<String, ResourceKey<Level>> getDimensionsMap() {
        return ArchivistDebugCommand.getDimensions();
    }

    /**
     * Synchronized with launch; every step checks or resets its field, so the second call that
     * follows a forced kill through the watchdog only resets fields already null.
     */
    private static synchronized void cleanup() {
        if (ipcServer != null) {
            try { ipcServer.close(); } catch (Exception ignored) {}
            ipcServer = null;
        }
        if (activeProcess != null && activeProcess.isAlive()) {
            activeProcess.destroyForcibly();
        }
        activeProcess = null;
        ipcOut = null;
    }
}
