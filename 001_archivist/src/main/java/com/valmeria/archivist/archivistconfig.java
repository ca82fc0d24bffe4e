package com.valmeria.archivist;

import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * The mod's settings, kept in config/archivist/archivist.toml (plain key = value lines). The file
 * is read when this class is first used (the title screen needs it before any world starts) and
 * again on every server start. Every setter writes the file, so what the config screen saves is
 * what the callers read next and what the next start reads back.
 *
 * Fractions (copy spawn chance, herobrine speed, hostile volume) are stored as whole percents:
 * the getters return the fraction, the setters take the percent, as the config screen holds them.
 */
public class archivistconfig {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String CONFIG_FILE = "archivist.toml";

    /**
     * Shader preset of one dimension: 0 off (Potato), 1 Low, 2 Medium, 3 High. The visual preset
     * adds 4, Personalized, which takes each dimension's own preset instead.
     */
    private static final int PERSONALIZED_VISUAL_PRESET = 4;
    private static final int DEFAULT_DIM_PRESET = 2;

    /**
     * The dimension keys the config screen lists, plus dim_overworld, which the shader switcher
     * uses for every dimension it has no key for.
     */
    private static final String[] DIM_KEYS = {
            "dim_bedrock_far_lands", "dim_childhood_home", "dim_echo_chamber", "dim_java_far_lands",
            "dim_library", "dim_mansion", "dim_neverforgetyou", "dim_villllage", "dim_quiet_place",
            "dim_aether", "dim_the_end", "dim_m4kb_world", "dim_xor_world", "dim_overworld",
    };

    /** Every value by its key in the file, in file order. */
    private static final Map<String, ForgeConfigSpec.ConfigValue<?>> ENTRIES = new LinkedHashMap<>();
    private static final Map<String, ForgeConfigSpec.IntValue> DIM_PRESETS = new LinkedHashMap<>();

    public static final ForgeConfigSpec SPEC;

    private static final ForgeConfigSpec.ConfigValue<String> GROQ_API_KEY;
    private static final ForgeConfigSpec.ConfigValue<String> LLM_BASE_URL;
    // Defaults are the "Normal" difficulty preset of the config screen.
    private static final ForgeConfigSpec.IntValue THEM_SPAWN_COOLDOWN;
    private static final ForgeConfigSpec.IntValue MAX_THEM_PER_PLAYER;
    private static final ForgeConfigSpec.IntValue OVERWORLD_COPY_SPAWN_INTERVAL;
    private static final ForgeConfigSpec.IntValue OVERWORLD_COPY_MAX_PER_PLAYER;
    private static final ForgeConfigSpec.IntValue OVERWORLD_COPY_SPAWN_CHANCE;
    private static final ForgeConfigSpec.IntValue MANSION_TINA_TARGET;
    private static final ForgeConfigSpec.IntValue ECHO_TINA_TARGET;
    private static final ForgeConfigSpec.IntValue HEROBRINE_SPEED_MULTIPLIER;
    private static final ForgeConfigSpec.IntValue HOSTILE_VOLUME;
    private static final ForgeConfigSpec.BooleanValue MUTE_LOUD_SOUNDS;
    private static final ForgeConfigSpec.BooleanValue ANIMAL_CANNIBALISM_DISABLED;
    private static final ForgeConfigSpec.IntValue VISUAL_PRESET;
    private static final ForgeConfigSpec.BooleanValue SHADER_SWITCHING;
    private static final ForgeConfigSpec.BooleanValue DOWNLOAD_SHADERS;
    private static final ForgeConfigSpec.ConfigValue<String> SHADER_BASE_URL;
    private static final ForgeConfigSpec.BooleanValue FIRST_LAUNCH_DONE;

    /** Ranges, by key, for the whole-number values; reading and setting clamp into them. */
    private static final Map<String, int[]> RANGES = new LinkedHashMap<>();

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        GROQ_API_KEY = entry("groq_api_key", b.comment("Groq API key for the LLM features; get one at console.groq.com")
                .define("groq_api_key", ""));
        // Both addresses default to this machine (the stand-in server). The real services are
        // https://api.groq.com/openai/v1 for llm_base_url and https://cdn.modrinth.com for shader_base_url.
        LLM_BASE_URL = entry("llm_base_url", b.comment("Chat-completions base URL; /chat/completions is appended")
                .define("llm_base_url", "http://127.0.0.1:8377/v1"));
        THEM_SPAWN_COOLDOWN           = intEntry(b, "them_spawn_cooldown",           300, 20, 2000);
        MAX_THEM_PER_PLAYER           = intEntry(b, "max_them_per_player",           8,   1,  64);
        OVERWORLD_COPY_SPAWN_INTERVAL = intEntry(b, "overworld_copy_spawn_interval", 300, 20, 2000);
        OVERWORLD_COPY_MAX_PER_PLAYER = intEntry(b, "overworld_copy_max_per_player", 4,   0,  10);
        OVERWORLD_COPY_SPAWN_CHANCE   = intEntry(b, "overworld_copy_spawn_chance",   35,  0,  100);
        MANSION_TINA_TARGET           = intEntry(b, "mansion_tina_target",           10,  0,  30);
        ECHO_TINA_TARGET              = intEntry(b, "echo_tina_target",              1,   0,  10);
        HEROBRINE_SPEED_MULTIPLIER    = intEntry(b, "herobrine_speed_multiplier",    100, 10, 1000);
        HOSTILE_VOLUME                = intEntry(b, "hostile_volume",                100, 0,  100);
        MUTE_LOUD_SOUNDS            = entry("mute_loud_sounds", b.define("mute_loud_sounds", false));
        ANIMAL_CANNIBALISM_DISABLED = entry("animal_cannibalism_disabled", b.define("animal_cannibalism_disabled", false));
        VISUAL_PRESET = intEntry(b, "visual_preset", DEFAULT_DIM_PRESET, 0, PERSONALIZED_VISUAL_PRESET);
        for (String key : DIM_KEYS)
            DIM_PRESETS.put(key, intEntry(b, key, DEFAULT_DIM_PRESET, 0, 3));
        SHADER_SWITCHING  = entry("shader_switching", b.define("shader_switching", true));
        DOWNLOAD_SHADERS  = entry("download_shaders", b.define("download_shaders", true));
        SHADER_BASE_URL   = entry("shader_base_url", b.comment("Host the shader packs are downloaded from")
                .define("shader_base_url", "http://127.0.0.1:8377"));
        FIRST_LAUNCH_DONE = entry("first_launch_done", b.define("first_launch_done", false));
        SPEC = b.build();

        readFile();
    }

    private static <V extends ForgeConfigSpec.ConfigValue<?>> V entry(String key, V value) {
        ENTRIES.put(key, value);
        return value;
    }

    private static ForgeConfigSpec.IntValue intEntry(ForgeConfigSpec.Builder b, String key, int def, int min, int max) {
        RANGES.put(key, new int[] { min, max });
        return entry(key, b.defineInRange(key, def, min, max));
    }

    // ── Loading and saving ────────────────────────────────────────────────────

    /**
     * Reads the file again at server start, so edits made by hand between worlds take effect.
     */
    public static void load(MinecraftServer server) {
        readFile();
        String key = GROQ_API_KEY.get();
        if (key.isBlank()) {
            LOGGER.warn("[ARCHIVIST] no groq api key found in {}. llm features disabled.", configPath());
        } else {
            // only the first 4 characters are logged, never the key itself
            LOGGER.info("[ARCHIVIST] Groq API key loaded ({}****). LLM features enabled.",
                    key.substring(0, Math.min(4, key.length())));
        }
    }

    private static Path configPath() {
        return FMLPaths.CONFIGDIR.get().resolve("archivist").resolve(CONFIG_FILE);
    }

    /**
     * Missing file: written with the current values. Unknown keys and unreadable values are
     * skipped, so those settings keep their current value.
     */
    private static synchronized void readFile() {
        Path path = configPath();
        if (!Files.exists(path)) {
            writeFile();
            LOGGER.info("[ARCHIVIST] Created config at {}. Add your Groq API key to enable LLM features.", path);
            return;
        }
        try (BufferedReader reader = Files.newBufferedReader(path)) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#") || line.startsWith("[")) continue;
                int eq = line.indexOf('=');
                if (eq == -1) continue;
                String key = line.substring(0, eq).strip();
                String raw = line.substring(eq + 1).strip();
                ForgeConfigSpec.ConfigValue<?> value = ENTRIES.get(key);
                if (value == null) continue;
                if (!parseInto(key, value, raw))
                    LOGGER.warn("[ARCHIVIST] Config {}: bad value for {}: {}", path, key, raw);
            }
        } catch (IOException e) {
            LOGGER.error("[ARCHIVIST] Failed to read config: {}", e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    private static boolean parseInto(String key, ForgeConfigSpec.ConfigValue<?> value, String raw) {
        Object def = value.getDefault();
        if (def instanceof String) {
            if (raw.length() < 2 || !raw.startsWith("\"") || !raw.endsWith("\"")) return false;
            ((ForgeConfigSpec.ConfigValue<String>) value).set(unquote(raw.substring(1, raw.length() - 1)).strip());
            return true;
        }
        if (def instanceof Boolean) {
            if (!raw.equals("true") && !raw.equals("false")) return false;
            ((ForgeConfigSpec.ConfigValue<Boolean>) value).set(Boolean.parseBoolean(raw));
            return true;
        }
        try {
            ((ForgeConfigSpec.ConfigValue<Integer>) value).set(clamp(key, Integer.parseInt(raw)));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static synchronized void writeFile() {
        Path path = configPath();
        try {
            Files.createDirectories(path.getParent());
            try (BufferedWriter w = Files.newBufferedWriter(path)) {
                w.write("# archivist mod config\n");
                w.write("#\n");
                w.write("# groq_api_key: paste your key between the quotes (console.groq.com).\n");
                w.write("#   WE WILL NEVER SHOW YOUR KEY ON SCREEN\n");
                w.write("# chances, speeds and volumes are percents; dim_* and visual_preset:\n");
                w.write("#   0 potato, 1 low, 2 medium, 3 high (visual_preset 4 = per dimension)\n");
                w.write("#\n");
                for (Map.Entry<String, ForgeConfigSpec.ConfigValue<?>> e : ENTRIES.entrySet()) {
                    Object v = e.getValue().get();
                    String text = v instanceof String s ? "\"" + quote(s) + "\"" : String.valueOf(v);
                    w.write(e.getKey() + " = " + text + "\n");
                }
            }
        } catch (IOException e) {
            LOGGER.error("[ARCHIVIST] Failed to write config {}: {}", path, e.getMessage());
        }
    }

    private static String quote(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String unquote(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) c = s.charAt(++i);
            sb.append(c);
        }
        return sb.toString();
    }

    private static int clamp(String key, int v) {
        int[] r = RANGES.get(key);
        return Math.max(r[0], Math.min(r[1], v));
    }

    /** Sets the value and writes the file, unless the value is already the same. */
    private static synchronized <T> void put(ForgeConfigSpec.ConfigValue<T> value, T v) {
        if (v.equals(value.get())) return;
        value.set(v);
        writeFile();
    }

    private static void putInt(String key, ForgeConfigSpec.IntValue value, int v) {
        put(value, clamp(key, v));
    }

    // ── LLM ───────────────────────────────────────────────────────────────────

    public static String getGroqApiKey() { return GROQ_API_KEY.get(); }
    public static void setGroqApiKey(String key) { put(GROQ_API_KEY, key == null ? "" : key.strip()); }

    /** Without a trailing slash, e.g. http://127.0.0.1:8377/v1. */
    public static String getLlmBaseUrl() { return LLM_BASE_URL.get(); }

    // ── Difficulty ────────────────────────────────────────────────────────────

    public static int getThemSpawnCooldown() { return THEM_SPAWN_COOLDOWN.get(); }
    public static void setThemSpawnCooldown(int ticks) { putInt("them_spawn_cooldown", THEM_SPAWN_COOLDOWN, ticks); }

    public static int getMaxThemPerPlayer() { return MAX_THEM_PER_PLAYER.get(); }
    public static void setMaxThemPerPlayer(int max) { putInt("max_them_per_player", MAX_THEM_PER_PLAYER, max); }

    public static int getOverworldCopySpawnInterval() { return OVERWORLD_COPY_SPAWN_INTERVAL.get(); }
    public static void setOverworldCopySpawnInterval(int ticks) {
        putInt("overworld_copy_spawn_interval", OVERWORLD_COPY_SPAWN_INTERVAL, ticks);
    }

    public static int getOverworldCopyMaxPerPlayer() { return OVERWORLD_COPY_MAX_PER_PLAYER.get(); }
    public static void setOverworldCopyMaxPerPlayer(int max) {
        putInt("overworld_copy_max_per_player", OVERWORLD_COPY_MAX_PER_PLAYER, max);
    }

    /** 0..1, compared with a random float per attempt. */
    public static float getOverworldCopySpawnChance() { return OVERWORLD_COPY_SPAWN_CHANCE.get() / 100f; }
    public static void setOverworldCopySpawnChance(int percent) {
        putInt("overworld_copy_spawn_chance", OVERWORLD_COPY_SPAWN_CHANCE, percent);
    }

    public static int getMansionTinaTarget() { return MANSION_TINA_TARGET.get(); }
    public static void setMansionTinaTarget(int count) { putInt("mansion_tina_target", MANSION_TINA_TARGET, count); }

    public static int getEchoTinaTarget() { return ECHO_TINA_TARGET.get(); }
    public static void setEchoTinaTarget(int count) { putInt("echo_tina_target", ECHO_TINA_TARGET, count); }

    /** 1.0 is the normal speed. */
    public static float getHerobrineSpeedMultiplier() { return HEROBRINE_SPEED_MULTIPLIER.get() / 100f; }
    public static void setHerobrineSpeedMultiplier(int percent) {
        putInt("herobrine_speed_multiplier", HEROBRINE_SPEED_MULTIPLIER, percent);
    }

    public static boolean isAnimalCannibalismDisabled() { return ANIMAL_CANNIBALISM_DISABLED.get(); }
    public static void setAnimalCannibalismDisabled(boolean disabled) { put(ANIMAL_CANNIBALISM_DISABLED, disabled); }

    // ── Sound ─────────────────────────────────────────────────────────────────

    /** 0..1, the volume factor of the loud hostile sounds. */
    public static float getHostileVolume() { return HOSTILE_VOLUME.get() / 100f; }
    public static void setHostileVolume(int percent) { putInt("hostile_volume", HOSTILE_VOLUME, percent); }

    /** True when set in the file, or when the hostile volume is turned all the way down. */
    public static boolean isMuteLoudSounds() { return MUTE_LOUD_SOUNDS.get() || HOSTILE_VOLUME.get() == 0; }

    // ── Visuals ───────────────────────────────────────────────────────────────

    public static int getVisualPreset() { return VISUAL_PRESET.get(); }
    public static void setVisualPreset(int preset) { putInt("visual_preset", VISUAL_PRESET, preset); }

    /** A key the config does not know gives the default preset. */
    public static int getDimPreset(String dimKey) {
        ForgeConfigSpec.IntValue v = DIM_PRESETS.get(dimKey);
        return v == null ? DEFAULT_DIM_PRESET : v.get();
    }

    public static void setDimPreset(String dimKey, int preset) {
        ForgeConfigSpec.IntValue v = DIM_PRESETS.get(dimKey);
        if (v == null) {
            LOGGER.warn("[ARCHIVIST] Unknown dimension config key {}, preset not saved", dimKey);
            return;
        }
        putInt(dimKey, v, preset);
    }

    /**
     * The shader preset (0..3) for a dimension: the global visual preset, or the dimension's own
     * one when the visual preset is Personalized.
     */
    public static int getEffectivePresetForDim(String dimKey) {
        int visual = getVisualPreset();
        return visual == PERSONALIZED_VISUAL_PRESET ? getDimPreset(dimKey) : visual;
    }

    public static boolean isShaderSwitchingEnabled() { return SHADER_SWITCHING.get(); }

    public static boolean shouldDownloadShaders() { return DOWNLOAD_SHADERS.get(); }

    /** Replaces the https://cdn.modrinth.com part of each pack's address. */
    public static String getShaderBaseUrl() { return SHADER_BASE_URL.get(); }

    // ── First launch ──────────────────────────────────────────────────────────

    public static boolean isFirstLaunchDone() { return FIRST_LAUNCH_DONE.get(); }
    public static void markFirstLaunchDone() { put(FIRST_LAUNCH_DONE, true); }
}
