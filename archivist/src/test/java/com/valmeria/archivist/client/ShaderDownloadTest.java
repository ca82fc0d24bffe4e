/*
 * Runs a loopback HTTP server before the game starts and writes the game's config so
 * shader_base_url points at it. The test then watches the shaderpacks folder for the files the
 * client downloads and rewrites there. The server answers two fixed file names with prepared zips,
 * one that has settings files and one that has none, answers every other path with 404, and
 * records every path that is asked for. The download runs alongside the game, so the tests poll
 * the folder for up to 60 s. zip and unzip turn maps of entry names to text into archive bytes and
 * back.
 */
package com.valmeria.archivist.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** At start the client fetches the shader packs from the host the config names, and patches each one on disk. */
class ShaderDownloadTest {
    @TempDir
    static Path gameDir;
    static HttpServer cdn;
    /**
     * A concurrent set, because the handler adds paths on the server's thread while the tests read
     * the set from theirs.
     */
    static final Set<String> REQUESTED = ConcurrentHashMap.newKeySet();
    static Launcher game;

    /**
     * The entries are written in the map's iteration order, each as UTF-8 text.
     */
    static byte[] zip(Map<String, String> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> e : entries.entrySet()) {
                out.putNextEntry(new ZipEntry(e.getKey()));
                out.write(e.getValue().getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static Map<String, String> unzip(Path file) throws IOException {
        Map<String, String> entries = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(file))) {
            // readAllBytes reads only the current entry, so each name is paired with its own
            // content.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) entries.put(e.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        return entries;
    }

    @BeforeAll
    static void start() throws Exception {
        // BSL has its settings in shaders/ and in a world folder; Kappa has none; every other pack is not found.
        byte[] bsl = zip(Map.of("shaders/shaders.properties", "shadowDistance = 128.0\nsunPathRotation=-40.0\nSHADOWHPL=64\n",
                "shaders/world-1/shaders.properties", "shadowDistance=64\n", "shaders/composite.fsh", "void main() {}\n"));
        byte[] kappa = zip(Map.of("shaders/final.fsh", "void main() {}\n"));
        // Port 0 lets the system pick a free port. The real port is read back when the config is
        // written.
        cdn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cdn.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            REQUESTED.add(path);
            // Matched on the end of the path only, so whatever prefix the client puts before the
            // file name is served. The prefix is checked separately through REQUESTED.
            byte[] body = path.endsWith("/BSL_v10.1.3.zip") ? bsl : path.endsWith("/Kappa_v5.3.zip") ? kappa : null;
            // A length of -1 sends the 404 with no body, and the handler then writes nothing.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) ex.getResponseBody().write(body);
            ex.close();
        });
        cdn.start();
        Path config = gameDir.resolve("config/archivist/archivist.toml");
        Files.createDirectories(config.getParent());
        // Written before Launcher.start, so the client finds the local host in its config when it
        // starts and fetches the packs.
        Files.writeString(config, "shader_base_url = \"http://127.0.0.1:" + cdn.getAddress().getPort() + "\"\n");
        game = Launcher.start(gameDir, 1L, new PrintStream(new ByteArrayOutputStream(), true, StandardCharsets.UTF_8));
    }

    @AfterAll
    static void stop() {
        game.stop();
        cdn.stop(0);
    }

    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms until 60 000 000 000 ns, which is 60 s, have passed. It returns false
        // instead of throwing, so each caller decides whether to assert.
        for (long end = System.nanoTime() + 60_000_000_000L; System.nanoTime() < end; Thread.sleep(10)) {
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }

    /** The pack's entries once the file holds the given entry, or null after 60 s. */
    static Map<String, String> packOnceItHas(String name, String entry) throws InterruptedException {
        Path pack = gameDir.resolve("shaderpacks").resolve(name);
        AtomicReference<Map<String, String>> seen = new AtomicReference<>();
        waitFor(() -> {
            try {
                // A file that is still being written may fail to unzip. That counts as not there
                // yet, and polling goes on.
                seen.set(Files.exists(pack) ? unzip(pack) : null);
            } catch (IOException e) {
                seen.set(null);
            }
            // Done only once the entry starts with shadowDistance=0, so a pack that is downloaded
            // but not yet patched keeps the wait going. After a timeout the last map seen, or
            // null, is returned.
            return seen.get() != null && seen.get().getOrDefault(entry, "").startsWith("shadowDistance=0\n");
        });
        return seen.get();
    }

    static Set<String> files() {
        try (Stream<Path> files = Files.list(gameDir.resolve("shaderpacks"))) {
            return Set.copyOf(files.map(p -> p.getFileName().toString()).toList());
        } catch (IOException e) {
            // An empty set if the folder does not exist yet or cannot be listed.
            return Set.of();
        }
    }

    @Test
    void aPackIsDownloadedFromTheConfiguredHostAndItsShadowsAreSwitchedOff() throws Exception {
        // The saved name is lower case, while the path asked for on the host keeps its capitals.
        Map<String, String> bsl = packOnceItHas("bsl_v10.1.3.zip", "shaders/shaders.properties");
        // The spaced shadowDistance line becomes shadowDistance=0, sunPathRotation stays as it
        // was, and the SHADOWHPL=64 line becomes an empty line, hence the two newlines at the end.
        // The copy in world-1 keeps 64, so only the top-level settings file is changed.
        assertEquals("shadowDistance=0\nsunPathRotation=-40.0\n\n", bsl.get("shaders/shaders.properties"));
        assertEquals("shadowDistance=64\n", bsl.get("shaders/world-1/shaders.properties"));
        assertEquals("void main() {}\n", bsl.get("shaders/composite.fsh"));
        assertTrue(REQUESTED.contains("/data/Q1vvjJYV/versions/hIibTfxn/BSL_v10.1.3.zip"), REQUESTED.toString());
    }

    @Test
    void aPackWithoutSettingsGetsThemAndAMissingPackLeavesNothing() throws Exception {
        Map<String, String> kappa = packOnceItHas("Kappa_v5.3.zip", "shaders.properties");
        // The pack keeps its file name as asked for and gains a shaders.properties at the archive
        // root holding only shadowDistance=0.
        assertEquals(Map.of("shaders/final.fsh", "void main() {}\n", "shaders.properties", "shadowDistance=0\n"), kappa);

        // All seven packs were asked for; the five the host lacks left no file, not even a part.
        assertTrue(waitFor(() -> REQUESTED.size() == 7), REQUESTED.toString());
        // Compared for equality, so any other file in the folder fails this check, a partly
        // written one included.
        assertTrue(waitFor(() -> Set.of("bsl_v10.1.3.zip", "Kappa_v5.3.zip").equals(files())), files().toString());
    }
}
