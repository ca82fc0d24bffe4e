/*
 * Keeps a fixed set of shader packs in the game's shaderpacks folder and switches the active Iris
 * pack to match the player's current dimension. During client resource-pack discovery, existing
 * packs are marked ready and patched to turn off the shadow pass, and missing ones are downloaded
 * on background threads, renamed into place, patched and marked ready. onClientTick, at the END
 * phase, resolves the dimension's configured preset to a pack and applies it by reflection on the
 * Iris class. A pack that is not ready yet is parked in pendingShaderSwitch and retried on later
 * ticks. A config save sets pendingRestart, which makes the tick wait until the two download
 * counters meet before showing RestartingScreen.
 */
package com.valmeria.archivist.client.shaders_resourcepacks;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.archivist;
import com.valmeria.archivist.archivistconfig;
import com.valmeria.archivist.client.screen.RestartingScreen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ResourcePackHandler {

    /**
     * Record equality covers both url and filename, so the same constant reached from several
     * preset maps collapses to one element in allShaderEntries.
     */
    private record ShaderEntry(String url, String filename) {}

    /**
     * Each entry pairs a download address with the file name it is saved under in shaderpacks.
     * That name is also the key in readyShaders and the string handed to the Iris pack-name
     * setter.
     */
    private static final ShaderEntry BLISS = new ShaderEntry(
        "https://cdn.modrinth.com/data/ZvMtQlho/versions/kC2Y8q1P/Bliss_v2.1.2_%28Chocapic13_Shaders_edit%29.zip",
        "bliss_v2.1.2.zip"
    );
    private static final ShaderEntry BSL = new ShaderEntry(
        "https://cdn.modrinth.com/data/Q1vvjJYV/versions/hIibTfxn/BSL_v10.1.3.zip",
        "bsl_v10.1.3.zip"
    );
    private static final ShaderEntry COMPLEMENTARY = new ShaderEntry(
        "https://cdn.modrinth.com/data/HVnmMxH1/versions/wFaTnvaE/ComplementaryReimagined_r2.3.zip",
        "ComplementaryReimagined_r2.3.zip"
    );
    private static final ShaderEntry MAKEUP_ULTRAFAST = new ShaderEntry(
        "https://cdn.modrinth.com/data/izsIPI7a/versions/zt4eHisU/MakeUp-UltraFast-9.5c.zip?mr_download_reason=standalone&mr_game_version=1.20.1&mr_loader=iris",
        "MakeUp-UltraFast-9.5b.zip"
    );
    private static final ShaderEntry MINIATURE = new ShaderEntry(
        "https://cdn.modrinth.com/data/UaS8ROxa/versions/8f0PCWn5/miniature-shader-2.18.12.zip?mr_download_reason=standalone&mr_game_version=1.20.1&mr_loader=iris",
        "miniature-shader-2.18.12.zip"
    );
    private static final ShaderEntry KAPPA = new ShaderEntry(
        "https://cdn.modrinth.com/data/Y8161YLz/versions/8p4viq8V/Kappa_v5.3.zip?mr_download_reason=standalone&mr_game_version=1.20.1&mr_loader=iris",
        "Kappa_v5.3.zip"
    );
    private static final ShaderEntry GRAY_BLACK = new ShaderEntry(
        "https://cdn.modrinth.com/data/wFfhUbYQ/versions/LdV3W96n/Black_And_White_Shaders.zip?mr_download_reason=standalone",
        "Black_And_White_Shaders.zip"
    );

    // --- Dimension-to-shader mapping per preset ---
    private static final Map<ResourceKey<Level>, ShaderEntry> DIMENSION_SHADERS_LOW = Map.ofEntries(
        Map.entry(RegistryHub.CHILDHOOD_HOME, MAKEUP_ULTRAFAST),
        Map.entry(RegistryHub.JAVA_FAR_LANDS, MAKEUP_ULTRAFAST),
        Map.entry(RegistryHub.LIBRARY, MAKEUP_ULTRAFAST),
        Map.entry(RegistryHub.VILLLLAGE, MINIATURE),
        Map.entry(RegistryHub.NEVERFORGETYOU, MINIATURE),
        Map.entry(RegistryHub.AETHER, MAKEUP_ULTRAFAST),
        Map.entry(Level.f_46430_, MINIATURE),
        Map.entry(RegistryHub.QUIET_PLACE, MAKEUP_ULTRAFAST)
    );

    /**
     * Used for preset 2 by shaderForPreset. The LOW map above has no entries for
     * BEDROCK_FAR_LANDS, ECHO_CHAMBER_KEY or MANSION_DIM, so preset 1 in those dimensions resolves
     * to null, which switchShader treats as turning shaders off.
     */
    private static final Map<ResourceKey<Level>, ShaderEntry> DIMENSION_SHADERS_MEDIUM = Map.ofEntries(
        Map.entry(RegistryHub.BEDROCK_FAR_LANDS, BLISS),
        Map.entry(RegistryHub.CHILDHOOD_HOME, COMPLEMENTARY),
        Map.entry(RegistryHub.ECHO_CHAMBER_KEY, BLISS),
        Map.entry(RegistryHub.JAVA_FAR_LANDS, COMPLEMENTARY),
        Map.entry(RegistryHub.LIBRARY, COMPLEMENTARY),
        Map.entry(RegistryHub.MANSION_DIM, COMPLEMENTARY),
        Map.entry(RegistryHub.VILLLLAGE, COMPLEMENTARY),
        Map.entry(RegistryHub.NEVERFORGETYOU, BLISS),
        Map.entry(RegistryHub.AETHER, COMPLEMENTARY),
        Map.entry(RegistryHub.QUIET_PLACE, BLISS),
        Map.entry(Level.f_46430_, COMPLEMENTARY)
    );

    /**
     * Used for preset 3. It has the same key set as the MEDIUM map, so every dimension listed in
     * DIM_CONFIG_KEYS gets a pack at this preset.
     */
    private static final Map<ResourceKey<Level>, ShaderEntry> DIMENSION_SHADERS_HIGH = Map.ofEntries(
        Map.entry(RegistryHub.BEDROCK_FAR_LANDS, BSL),
        Map.entry(RegistryHub.CHILDHOOD_HOME, KAPPA),
        Map.entry(RegistryHub.ECHO_CHAMBER_KEY, BLISS),
        Map.entry(RegistryHub.JAVA_FAR_LANDS, COMPLEMENTARY),
        Map.entry(RegistryHub.LIBRARY, KAPPA),
        Map.entry(RegistryHub.MANSION_DIM, KAPPA),
        Map.entry(RegistryHub.VILLLLAGE, KAPPA),
        Map.entry(RegistryHub.NEVERFORGETYOU, BLISS),
        Map.entry(RegistryHub.AETHER, KAPPA),
        Map.entry(RegistryHub.QUIET_PLACE, BLISS),
        Map.entry(Level.f_46430_, KAPPA)
    );

    // Maps dimension to its config key (used with getEffectivePresetForDim).
    private static final Map<ResourceKey<Level>, String> DIM_CONFIG_KEYS = Map.ofEntries(
        Map.entry(RegistryHub.BEDROCK_FAR_LANDS, "dim_bedrock_far_lands"),
        Map.entry(RegistryHub.CHILDHOOD_HOME, "dim_childhood_home"),
        Map.entry(RegistryHub.ECHO_CHAMBER_KEY, "dim_echo_chamber"),
        Map.entry(RegistryHub.JAVA_FAR_LANDS, "dim_java_far_lands"),
        Map.entry(RegistryHub.LIBRARY, "dim_library"),
        Map.entry(RegistryHub.MANSION_DIM, "dim_mansion"),
        Map.entry(RegistryHub.NEVERFORGETYOU, "dim_neverforgetyou"),
        Map.entry(RegistryHub.VILLLLAGE, "dim_villllage"),
        Map.entry(RegistryHub.QUIET_PLACE, "dim_quiet_place"),
        Map.entry(RegistryHub.AETHER, "dim_aether"),
        Map.entry(Level.f_46430_, "dim_the_end")
    );

    /**
     * Filenames known to exist fully on disk. It is filled from download threads and read on the
     * client thread, hence the synchronized wrapper. switchShader refuses to apply a pack that is
     * not in here.
     */
    private static final Set<String> readyShaders = Collections.synchronizedSet(new HashSet<>());
    /** Filenames whose download is currently running. */
    private static final Set<String> downloadsInFlight = Collections.synchronizedSet(new HashSet<>());
    /**
     * The dimension the shader was last resolved for. Setting it to null forces the next tick to
     * resolve and apply again, even when the dimension is unchanged.
     */
    private static ResourceKey<Level> lastDimension = null;
    /**
     * Despite the name, it only guards a one-time log line in getIrisClass.
     */
    private static boolean shaderManagerMethodsDumped = false;

    /**
     * While true, onClientTick leaves the shader alone so the greyscale pack set by
     * setGreyscaleShaderActive is not replaced on a dimension change.
     */
    private static volatile boolean greyscaleOverrideActive = false;

    private static volatile boolean pendingRestart = false;
    /**
     * Holds only the most recent target that was not ready. A newer unready target overwrites it,
     * and a successful switch clears it.
     */
    private static volatile ShaderEntry pendingShaderSwitch = null;

    /**
     * Both counters only ever grow, so they are cumulative over the session. onClientTick treats
     * the downloads as finished when shadersDownloaded reaches shadersToDownload.
     */
    private static final AtomicInteger shadersToDownload = new AtomicInteger(0);
    private static final AtomicInteger shadersDownloaded = new AtomicInteger(0);

    /**
     * Part of the marker stamp written by ensureZeroShadowDistancePatched. Raising it makes every
     * existing pack fail the stamp comparison and get patched again on the next discovery.
     */
    private static final int SHADOW_PATCH_VERSION = 2;

    @SubscribeEvent
    public static void onAddPackFinders(AddPackFindersEvent event) {
        // Server data packs also fire this event; only the client-resources pass does the
        // shaderpacks work, so it runs once per client discovery.
        if (event.getPackType() != PackType.CLIENT_RESOURCES) return;

        File shaderDir = new File(Minecraft.m_91087_().f_91069_, "shaderpacks");
        shaderDir.mkdirs();

        // Wipe stale .tmp files from interrupted downloads
        for (ShaderEntry entry : allShaderEntries()) {
            File dest = new File(shaderDir, entry.filename());
            File tmp = new File(shaderDir, entry.filename() + ".tmp");
            // A .tmp file can only be left by a download that never reached its rename step, so it
            // is always discarded.
            tmp.delete();

            // A zero-length file is treated as absent: it is deleted so the download loop below
            // sees it as missing and fetches it again.
            if (dest.exists() && dest.length() > 0) {
                readyShaders.add(entry.filename());
                // Covers packs already on disk, such as files copied in by hand or patched under
                // an older SHADOW_PATCH_VERSION.
                ensureZeroShadowDistancePatched(dest);
            } else {
                dest.delete();
            }
        }

        // Download any missing shaders regardless of which preset is active,
        // so switching presets never has to wait for a download.
        boolean doDownload = true;
        // The config may not be loaded this early in startup. Any exception falls back to
        // downloading.
        try { doDownload = archivistconfig.shouldDownloadShaders(); }
        catch (Exception e) { archivist.LOGGER.warn("[ARCHIVIST] Config not ready, defaulting download=true: {}", e.getMessage()); }
        if (doDownload) {
            for (ShaderEntry entry : allShaderEntries()) {
                File dest = new File(shaderDir, entry.filename());
                // add returns false when the filename is already in flight, so a second discovery
                // pass cannot start a duplicate download. The counter is raised before the
                // download starts, so onClientTick never sees done ahead of total for this file.
                if (!dest.exists() && downloadsInFlight.add(entry.filename())) {
                    shadersToDownload.incrementAndGet();
                    downloadShaderAsync(entry.url(), dest, entry.filename());
                }
            }
        }
    }

    /**
     * Preset 0 or any value outside 1 to 3 returns null, meaning shaders off. A known preset with
     * an unmapped dimension also gives null. For example, preset 1 in BEDROCK_FAR_LANDS finds no
     * LOW entry and yields null.
     */
    private static ShaderEntry shaderForPreset(int preset, ResourceKey<Level> dim) {
        return switch (preset) {
            case 1  -> DIMENSION_SHADERS_LOW.getOrDefault(dim, null);
            case 2  -> DIMENSION_SHADERS_MEDIUM.getOrDefault(dim, null);
            case 3  -> DIMENSION_SHADERS_HIGH.getOrDefault(dim, null);
            default -> null;
        };
    }

    /**
     * Rebuilt on every call. It yields the seven distinct entry constants, including GRAY_BLACK,
     * which no preset map uses.
     */
    private static Set<ShaderEntry> allShaderEntries() {
        Set<ShaderEntry> all = new java.util.HashSet<>();
        all.addAll(DIMENSION_SHADERS_LOW.values());
        all.addAll(DIMENSION_SHADERS_MEDIUM.values());
        all.addAll(DIMENSION_SHADERS_HIGH.values());
        all.add(GRAY_BLACK);
        return all;
    }

    /**
     * Called after the config is saved. Unlike onAddPackFinders it also re-fetches zero-length
     * files, then arms pendingRestart so onClientTick holds the restart screen until the counters
     * show every started download has ended.
     */
    public static void triggerRestartAfterSave() {
        File shaderDir = new File(Minecraft.m_91087_().f_91069_, "shaderpacks");
        shaderDir.mkdirs();

        // Download any shaders that are missing
        boolean doDownload = true;
        try { doDownload = archivistconfig.shouldDownloadShaders(); }
        catch (Exception e) { archivist.LOGGER.warn("[ARCHIVIST] Config not ready, defaulting download=true: {}", e.getMessage()); }
        if (doDownload) {
            for (ShaderEntry entry : allShaderEntries()) {
                File dest = new File(shaderDir, entry.filename());
                if ((!dest.exists() || dest.length() == 0) && downloadsInFlight.add(entry.filename())) {
                    shadersToDownload.incrementAndGet();
                    downloadShaderAsync(entry.url(), dest, entry.filename());
                }
            }
        }

        // Set only after the downloads are counted, so the first tick that checks it already
        // includes them in shadersToDownload.
        pendingRestart = true;
        archivist.LOGGER.info("[ARCHIVIST] Restart triggered after config save ({} shader(s) pending)",
            shadersToDownload.get() - shadersDownloaded.get());
    }


    /**
     * Runs once per tick at the END phase. The early returns are ordered: a pending restart
     * overrides everything, then the method needs a connection and a level, then respects the
     * greyscale override and the config switch, and only then looks at dimension changes.
     */
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();

        // Pending post-save restart: wait until downloads finish, then show restart screen
        if (pendingRestart) {
            int total = shadersToDownload.get();
            int done  = shadersDownloaded.get();
            // total == 0 covers a save where nothing had to be downloaded. Failed downloads also
            // raise done, so a failure cannot leave this waiting forever. Example: 3 started, 2
            // finished and 1 failed gives done 3, total 3, and the screen opens.
            if (total == 0 || done >= total) {
                pendingRestart = false;
                // The screen is shown first; the call that follows is posted from a pool thread
                // after about 800 ms, through mc.m_6937_ so it runs back on the client thread.
                mc.m_91152_(new RestartingScreen());
                CompletableFuture.runAsync(() -> {
                    try { Thread.sleep(800); } catch (InterruptedException ignored) {}
                    mc.m_6937_(mc::m_91395_);
                });
            }
            // Returns on every tick while the restart is pending, so no shader switching happens
            // during the wait.
            return;
        }

        if (mc.m_91403_() == null) return;
        if (mc.f_91073_ == null) return;

        // Greyscale override active — don't touch the shader
        if (greyscaleOverrideActive) return;

        // Shader switching is disabled — onAddPackFinders handles downloads only
        if (!archivistconfig.isShaderSwitchingEnabled()) return;

        // Retry a deferred shader switch now that the file may be ready
        ShaderEntry pending = pendingShaderSwitch;
        // The retry takes priority over the dimension check on this tick. lastDimension was
        // already updated when the switch was deferred, so the check below will not resolve it
        // again.
        if (pending != null && readyShaders.contains(pending.filename())) {
            archivist.LOGGER.info("[ARCHIVIST] Retrying deferred shader switch: {}", pending.filename());
            pendingShaderSwitch = null;
            applyShader(pending.filename());
            return;
        }

        ResourceKey<Level> dim = mc.f_91073_.m_46472_();
        // ResourceKey equality makes this a no-op on every tick spent in the same dimension; only
        // a change, or a reset to null, falls through.
        if (dim.equals(lastDimension)) return;
        lastDimension = dim;

        ShaderEntry target = resolveShaderForDim(dim);
        switchShader(mc, target);
    }

    /**
     * A dimension missing from DIM_CONFIG_KEYS reads its preset under dim_overworld but still
     * looks up its pack by its own key. Unless the preset maps contain that dimension, the result
     * is null and shaders are turned off.
     */
    private static ShaderEntry resolveShaderForDim(ResourceKey<Level> dim) {
        // Fall back to "dim_overworld" config key for unmapped dimensions
        String configKey = DIM_CONFIG_KEYS.getOrDefault(dim, "dim_overworld");
        int preset = archivistconfig.getEffectivePresetForDim(configKey);
        return shaderForPreset(preset, dim);
    }

    // Overrides the dimension shader with greyscale (or restores the correct shader).
    public static void setGreyscaleShaderActive(boolean enable) {
        Minecraft mc = Minecraft.m_91087_();
        // The flag is set before the switch is queued, so a tick running in between already skips
        // its own switching.
        greyscaleOverrideActive = enable;
        if (enable) {
            // mc.execute hands the switch to the client thread, since this method may be called
            // from elsewhere.
            mc.execute(() -> switchShader(mc, GRAY_BLACK));
        } else {
            // Re-resolve current dimension shader for the player's current preset
            lastDimension = null;
            if (mc.f_91073_ != null) {
                ShaderEntry target = resolveShaderForDim(mc.f_91073_.m_46472_());
                mc.execute(() -> switchShader(mc, target));
            } else {
                mc.execute(() -> switchShader(mc, null)); // null = disable shaders
            }
        }
    }

    // target == null means disable shaders entirely (preset off)
    private static void switchShader(Minecraft mc, ShaderEntry target) {
        // A null target skips the readiness check and goes straight to disableShader.
        if (target != null && !readyShaders.contains(target.filename())) {
            // File isn't downloaded yet — record it so the tick can retry once it's ready
            archivist.LOGGER.info("[ARCHIVIST] Shader {} not ready yet, queuing for retry", target.filename());
            pendingShaderSwitch = target;
            return;
        }
        pendingShaderSwitch = null;
        if (target == null) {
            disableShader();
        } else {
            applyShader(target.filename());
        }
    }

    /**
     * Tries the Iris config route first: set the pack name, save (a save failure is ignored), then
     * reload. It returns after the first matching setter. If getIrisConfig is missing or any call
     * throws, it falls back to a static reload(Optional) with the file name. Without Iris on the
     * classpath it does nothing.
     */
    private static void applyShader(String filename) {
        Class<?> irisClass = getIrisClass();
        if (irisClass == null) return;

        // Strategy A: IrisConfig object setter + persist + reload
        try {
            java.lang.reflect.Method getConfig = irisClass.getMethod("getIrisConfig");
            Object config = getConfig.invoke(null);

            // Two setter spellings are accepted, and only a single-String-parameter form counts.
            // When neither is present the loop ends without an exception, and control reaches
            // Strategy B.
            for (java.lang.reflect.Method m : config.getClass().getMethods()) {
                if ((m.getName().equals("setShaderPackName") || m.getName().equals("setShadersPackName"))
                        && m.getParameterCount() == 1 && m.getParameterTypes()[0] == String.class) {

                    m.invoke(config, filename);
                    archivist.LOGGER.info("[ARCHIVIST] Set shader pack name to: {}", filename);

                    try {
                        config.getClass().getMethod("save").invoke(config);
                    } catch (Exception ignored) {}

                    invokeIrisReload(irisClass, filename);
                    return;
                }
            }
        } catch (Exception e) {
            archivist.LOGGER.warn("[ARCHIVIST] Strategy A failed: {}", e.getMessage());
        }

        // Strategy B: static reload(Optional) — fallback if Strategy A fails
        try {
            // Only a public static reload whose single parameter is exactly Optional matches, and
            // it is invoked with a null receiver.
            for (java.lang.reflect.Method m : irisClass.getMethods()) {
                if (m.getName().equals("reload") && m.getParameterCount() == 1
                        && m.getParameterTypes()[0] == Optional.class) {
                    m.invoke(null, Optional.of(filename));
                    archivist.LOGGER.info("[ARCHIVIST] Shader applied via Iris.reload(Optional): {}", filename);
                    return;
                }
            }
        } catch (Exception e) {
            archivist.LOGGER.warn("[ARCHIVIST] Strategy B failed: {}", e.getMessage());
        }

        archivist.LOGGER.warn("[ARCHIVIST] All shader apply strategies failed for: {}", filename);
    }

    // Disables shaders by setting shaderPackName to "(off)" in the Iris config and calling reload().
    private static void disableShader() {
        Class<?> irisClass = getIrisClass();
        if (irisClass == null) return;
        try {
            java.lang.reflect.Method getConfig = irisClass.getMethod("getIrisConfig");
            Object config = getConfig.invoke(null);

            for (java.lang.reflect.Method m : config.getClass().getMethods()) {
                if ((m.getName().equals("setShaderPackName") || m.getName().equals("setShadersPackName"))
                        && m.getParameterCount() == 1 && m.getParameterTypes()[0] == String.class) {
                    m.invoke(config, "(off)");
                    try { config.getClass().getMethod("save").invoke(config); } catch (Exception ignored) {}
                    invokeIrisReload(irisClass, "(off)");
                    archivist.LOGGER.info("[ARCHIVIST] Shaders disabled");
                    return;
                }
            }
        } catch (Exception e) { archivist.LOGGER.warn("[ARCHIVIST] Disable failed: {}", e.getMessage()); }
        archivist.LOGGER.warn("[ARCHIVIST] Could not disable shaders");
    }

    /**
     * Prefers a no-argument reload, which picks up the pack name just written to the config. Only
     * when none exists does it pass the hint wrapped in an Optional. For disableShader that means
     * Optional.of("(off)").
     */
    private static void invokeIrisReload(Class<?> irisClass, String hint) {
        try {
            for (java.lang.reflect.Method m : irisClass.getMethods()) {
                if (m.getName().equals("reload") && m.getParameterCount() == 0) {
                    m.invoke(null);
                    archivist.LOGGER.info("[ARCHIVIST] Iris.reload() called for: {}", hint);
                    return;
                }
            }
            for (java.lang.reflect.Method m : irisClass.getMethods()) {
                if (m.getName().equals("reload") && m.getParameterCount() == 1
                        && m.getParameterTypes()[0] == Optional.class) {
                    m.invoke(null, Optional.of(hint));
                    archivist.LOGGER.info("[ARCHIVIST] Iris.reload(Optional) called for: {}", hint);
                    return;
                }
            }
        } catch (Exception e) {
            archivist.LOGGER.warn("[ARCHIVIST] Iris reload failed: {}", e.getMessage());
        }
    }

    /**
     * Called on every apply or disable. The names are tried in order and the first one that loads
     * wins. The found-class message is logged once per JVM through shaderManagerMethodsDumped, but
     * the not-found warning is repeated on each call.
     */
    private static Class<?> getIrisClass() {
        String[] irisClassNames = {
            "net.irisshaders.iris.Iris",
            "net.coderbot.iris.Iris"
        };

        for (String name : irisClassNames) {
            try {
                Class<?> cls = Class.forName(name);
                if (!shaderManagerMethodsDumped) {
                    shaderManagerMethodsDumped = true;
                    archivist.LOGGER.info("[ARCHIVIST] Found Iris class: {}", name);
                }
                return cls;
            } catch (ClassNotFoundException ignored) {}
        }

        archivist.LOGGER.warn("[ARCHIVIST] Iris/Oculus not found — shader switching disabled");
        return null;
    }

    /**
     * Runs on the common pool of CompletableFuture.runAsync. Every path adds exactly one to
     * shadersDownloaded: success after the rename, a failed move, a non-200 status, or any
     * exception. The finally block always frees the filename in downloadsInFlight so a later call
     * can try again.
     */
    private static void downloadShaderAsync(String url, File dest, String filename) {
        CompletableFuture.runAsync(() -> {
            // Bytes go to a sibling .tmp first, so the final name only appears once the whole body
            // is written. An interrupted run leaves just the .tmp, which onAddPackFinders deletes.
            File tmp = new File(dest.getParentFile(), dest.getName() + ".tmp");
            try {
                HttpClient client = HttpClient.newHttpClient();
                HttpResponse<InputStream> resp = client.send(
                    // The pack's address on cdn.modrinth.com, moved to the configured host (this machine by default).
                    HttpRequest.newBuilder(URI.create(url.replace("https://cdn.modrinth.com", archivistconfig.getShaderBaseUrl()))).GET().build(),
                    HttpResponse.BodyHandlers.ofInputStream()
                );
                // Any status other than 200 is treated as a failure, and no body is written.
                if (resp.statusCode() == 200) {
                    try (InputStream in = resp.body();
                         FileOutputStream out = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                    }
                    // renameTo can fail, for example when dest already exists on some platforms.
                    // Files.move with REPLACE_EXISTING is the second attempt.
                    boolean moved = tmp.renameTo(dest);
                    if (!moved) {
                        try {
                            Files.move(tmp.toPath(), dest.toPath(),
                                    StandardCopyOption.REPLACE_EXISTING);
                            moved = true;
                        } catch (Exception moveEx) {
                            archivist.LOGGER.error("[ARCHIVIST] Failed to move shader pack to {}: {}",
                                dest.getName(), moveEx.getMessage());
                            tmp.delete();
                            shadersDownloaded.incrementAndGet(); // count failures so restart doesn't hang
                        }
                    }
                    if (moved) {
                        // Patch the .zip on disk and always add to readyShaders once the zip exists.
                        forceZeroShadowDistanceInPack(dest);
                        readyShaders.add(filename);
                        shadersDownloaded.incrementAndGet();
                        archivist.LOGGER.info("[ARCHIVIST] Downloaded shader: {}", dest.getName());
                    }
                } else {
                    archivist.LOGGER.error("[ARCHIVIST] HTTP {} downloading shader {}",
                        resp.statusCode(), dest.getName());
                    tmp.delete();
                    shadersDownloaded.incrementAndGet(); // count failures so restart doesn't hang
                }
            } catch (Exception e) {
                archivist.LOGGER.error("[ARCHIVIST] Failed to download shader {}: {}", dest.getName(), e.getMessage());
                tmp.delete();
                shadersDownloaded.incrementAndGet(); // count failures so restart doesn't hang
            } finally {
                downloadsInFlight.remove(filename);
            }
        });
    }

    // Patches the pack once per file stamp, tracked by a ".shadowpatched" marker file next to it.
    private static void ensureZeroShadowDistancePatched(File shaderZip) {
        // The stamp ties the marker to this exact file and patch version. For example, a 5000-byte
        // file with lastModified 123 gives "2:5000:123"; replacing the file changes its length or
        // time, so the comparison fails.
        File marker = new File(shaderZip.getParentFile(), shaderZip.getName() + ".shadowpatched");
        String stamp = SHADOW_PATCH_VERSION + ":" + shaderZip.length() + ":" + shaderZip.lastModified();
        try {
            if (marker.exists()) {
                String existing = Files.readString(marker.toPath()).trim();
                if (existing.equals(stamp)) return; // already patched for this file and version
            }
            // Either no marker yet, or the stamp changed, so re-apply the patch.
            forceZeroShadowDistanceInPack(shaderZip);
            // Update marker with the current file stamp so the patch is not re-applied
            Files.writeString(marker.toPath(), SHADOW_PATCH_VERSION + ":" + shaderZip.length() + ":" + shaderZip.lastModified());
        } catch (Exception e) {
            // Failures only log. The pack stays in readyShaders, whether or not it was patched.
            archivist.LOGGER.warn("[ARCHIVIST] Could not verify/patch shadowDistance marker for {}: {}",
                shaderZip.getName(), e.getMessage());
        }
    }

    // Rewrites the shaders.properties entries inside the shader zip (outside "/world" folders)
    // to set shadowDistance=0, disabling the shadow pass.
    private static void forceZeroShadowDistanceInPack(File shaderZip) {
        // Work goes to a sibling temp zip, so a failure part-way leaves the original pack
        // untouched.
        File tmp = new File(shaderZip.getParentFile(), shaderZip.getName() + ".patched.tmp");
        boolean patchedExisting = false;

        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(shaderZip));
             ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(tmp))) {

            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                String name = entry.getName();
                // Matches, for example, "shaders/shaders.properties" but skips
                // "shaders/world-1/shaders.properties". Every matching entry is patched, not just
                // the first.
                boolean isMainShaderProps = name.endsWith("shaders.properties")
                        && !name.contains("/world");

                // A fresh ZipEntry carries only the name, so sizes, times and compression of the
                // source entry are not copied; the output stream picks its defaults.
                zout.putNextEntry(new ZipEntry(name));

                if (isMainShaderProps) {
                    patchedExisting = true;
                    ByteArrayOutputStream original = new ByteArrayOutputStream();
                    int n;
                    // The whole properties entry is buffered so it can be rewritten line by line
                    // as UTF-8.
                    while ((n = zin.read(buf)) > 0) {
                        original.write(buf, 0, n);
                    }
                    String patched = patchShadowDistanceProperties(original.toString(StandardCharsets.UTF_8));
                    zout.write(patched.getBytes(StandardCharsets.UTF_8));
                } else {
                    int n;
                    while ((n = zin.read(buf)) > 0) {
                        zout.write(buf, 0, n);
                    }
                }
                zout.closeEntry();
            }

            // A pack without any matching properties file gets a root-level one holding only the
            // shadowDistance line.
            if (!patchedExisting) {
                zout.putNextEntry(new ZipEntry("shaders.properties"));
                zout.write("shadowDistance=0\n".getBytes(StandardCharsets.UTF_8));
                zout.closeEntry();
            }
        } catch (Exception e) {
            archivist.LOGGER.error("[ARCHIVIST] Failed to patch shadowDistance in {}: {}",
                shaderZip.getName(), e.getMessage());
            tmp.delete();
            return;
        }

        // The patched copy replaces the original, using the same rename-then-move sequence as the
        // download. On failure the original stays as it was and only the temp file is removed.
        if (!tmp.renameTo(shaderZip)) {
            try {
                Files.move(tmp.toPath(), shaderZip.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception moveEx) {
                archivist.LOGGER.error("[ARCHIVIST] Failed to replace {} with patched version: {}",
                    shaderZip.getName(), moveEx.getMessage());
                tmp.delete();
                return;
            }
        }

        archivist.LOGGER.info("[ARCHIVIST] Forced shadowDistance=0 in {}", shaderZip.getName());
    }

    static {
        // On JVM exit, reset shaderPackName in the Oculus config to "(off)".
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                net.minecraft.client.Minecraft mc =
                    net.minecraft.client.Minecraft.m_91087_();
                if (mc == null) return;
                java.io.File f = new java.io.File(mc.f_91069_,
                    "config/oculus.properties");
                if (!f.exists()) return;
                var p = f.toPath();
                var lines = new java.util.ArrayList<>(java.nio.file.Files.readAllLines(p));
                boolean found = false;
                for (int i = 0; i < lines.size(); i++) {
                    // Only the first shaderPackName line is rewritten. If none exists the setting
                    // is appended, so the file always ends up naming "(off)".
                    if (lines.get(i).startsWith("shaderPackName=")) {
                        lines.set(i, "shaderPackName=(off)");
                        found = true;
                        break;
                    }
                }
                if (!found) lines.add("shaderPackName=(off)");
                java.nio.file.Files.write(p, lines);
            } catch (Exception ignored) {}
        }, "archivist-oculus-cleanup"));
    }

    /**
     * Matches a whole line that assigns shadowDistance or SHADOWHPL, in any letter case and with
     * optional leading whitespace.
     */
    private static final java.util.regex.Pattern SHADOW_DISTANCE_KEY =
        java.util.regex.Pattern.compile("^\\s*(shadowDistance|SHADOWHPL)\\s*=.*$",
            java.util.regex.Pattern.CASE_INSENSITIVE);

    /**
     * Every matching line is dropped and one shadowDistance=0 line is put first, so re-patching
     * stays stable. Example: "shadowDistance=120.0\nsunPathRotation=-40\n" splits, with limit -1,
     * into three pieces including a trailing empty one. The result is
     * "shadowDistance=0\nsunPathRotation=-40\n\n".
     */
    private static String patchShadowDistanceProperties(String contents) {
        StringBuilder out = new StringBuilder();
        out.append("shadowDistance=0\n");
        for (String line : contents.split("\n", -1)) {
            if (!SHADOW_DISTANCE_KEY.matcher(line).matches()) {
                out.append(line).append("\n");
            }
        }
        return out.toString();
    }

    /**
     * Clearing lastDimension makes the first tick after rejoining apply the dimension's pack
     * again, even when it is the same dimension. The greyscale override does not carry over to the
     * next session.
     */
    public static void onClientDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        lastDimension = null;
        greyscaleOverrideActive = false;
    }
}
