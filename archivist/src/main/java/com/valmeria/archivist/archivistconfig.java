package com.valmeria.archivist;

import com.mojang.logging.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * The mod's settings: SPEC, registered by the mod's constructor as its COMMON config
 * config/archivist/archivist.toml. Forge loads the file while the mod loads (making it with the
 * defaults, and putting the default in for a missing or unreadable value and the nearest bound for
 * one out of range), and the config writes the file whenever a setter sets a value, so what the
 * config screen saves is what the callers read next and what the next start reads back.
 *
 * Fractions (copy spawn chance, herobrine speed, hostile volume) are stored as whole percents:
 * the getters return the fraction, the setters take the percent, as the config screen holds them.
 */
public class archivistconfig {

    private static final Logger LOGGER = LogUtils.getLogger();
    /** Under the config folder; the mod's constructor registers SPEC with it. */
    static final String CONFIG_FILE = "archivist/archivist.toml";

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

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        GROQ_API_KEY = b.comment("Groq API key for the LLM features; get one at console.groq.com")
                .define("groq_api_key", "");
        // Both addresses default to this machine (the stand-in server). The real services are
        // https://api.groq.com/openai/v1 for llm_base_url and https://cdn.modrinth.com for shader_base_url.
        LLM_BASE_URL = b.comment("Chat-completions base URL; /chat/completions is appended")
                .define("llm_base_url", "http://127.0.0.1:8377/v1");
        THEM_SPAWN_COOLDOWN           = b.defineInRange("them_spawn_cooldown",           300, 20, 2000);
        MAX_THEM_PER_PLAYER           = b.defineInRange("max_them_per_player",           8,   1,  64);
        OVERWORLD_COPY_SPAWN_INTERVAL = b.defineInRange("overworld_copy_spawn_interval", 300, 20, 2000);
        OVERWORLD_COPY_MAX_PER_PLAYER = b.defineInRange("overworld_copy_max_per_player", 4,   0,  10);
        OVERWORLD_COPY_SPAWN_CHANCE   = b.defineInRange("overworld_copy_spawn_chance",   35,  0,  100);
        MANSION_TINA_TARGET           = b.defineInRange("mansion_tina_target",           10,  0,  30);
        ECHO_TINA_TARGET              = b.defineInRange("echo_tina_target",              1,   0,  10);
        HEROBRINE_SPEED_MULTIPLIER    = b.defineInRange("herobrine_speed_multiplier",    100, 10, 1000);
        HOSTILE_VOLUME                = b.defineInRange("hostile_volume",                100, 0,  100);
        MUTE_LOUD_SOUNDS            = b.define("mute_loud_sounds", false);
        ANIMAL_CANNIBALISM_DISABLED = b.define("animal_cannibalism_disabled", false);
        VISUAL_PRESET = b.defineInRange("visual_preset", DEFAULT_DIM_PRESET, 0, PERSONALIZED_VISUAL_PRESET);
        for (String key : DIM_KEYS)
            DIM_PRESETS.put(key, b.defineInRange(key, DEFAULT_DIM_PRESET, 0, 3));
        SHADER_SWITCHING  = b.define("shader_switching", true);
        DOWNLOAD_SHADERS  = b.define("download_shaders", true);
        SHADER_BASE_URL   = b.comment("Host the shader packs are downloaded from")
                .define("shader_base_url", "http://127.0.0.1:8377");
        FIRST_LAUNCH_DONE = b.define("first_launch_done", false);
        SPEC = b.build();
    }

    // ── Server start ──────────────────────────────────────────────────────────

    /** Tells at each server start whether LLM features have a key. */
    public static void load(MinecraftServer server) {
        String key = GROQ_API_KEY.get();
        if (key.isBlank()) {
            LOGGER.warn("[ARCHIVIST] no groq api key found in {}. llm features disabled.", FMLPaths.CONFIGDIR.get().resolve(CONFIG_FILE));
        } else {
            // only the first 4 characters are logged, never the key itself
            LOGGER.info("[ARCHIVIST] Groq API key loaded ({}****). LLM features enabled.",
                    key.substring(0, Math.min(4, key.length())));
        }
    }

    // ── LLM ───────────────────────────────────────────────────────────────────

    public static String getGroqApiKey() { return GROQ_API_KEY.get(); }
    public static void setGroqApiKey(String key) { GROQ_API_KEY.set(key == null ? "" : key.strip()); }

    /** Without a trailing slash, e.g. http://127.0.0.1:8377/v1. */
    public static String getLlmBaseUrl() { return LLM_BASE_URL.get(); }

    // ── Difficulty ────────────────────────────────────────────────────────────

    public static int getThemSpawnCooldown() { return THEM_SPAWN_COOLDOWN.get(); }
    public static void setThemSpawnCooldown(int ticks) { THEM_SPAWN_COOLDOWN.set(ticks); }

    public static int getMaxThemPerPlayer() { return MAX_THEM_PER_PLAYER.get(); }
    public static void setMaxThemPerPlayer(int max) { MAX_THEM_PER_PLAYER.set(max); }

    public static int getOverworldCopySpawnInterval() { return OVERWORLD_COPY_SPAWN_INTERVAL.get(); }
    public static void setOverworldCopySpawnInterval(int ticks) { OVERWORLD_COPY_SPAWN_INTERVAL.set(ticks); }

    public static int getOverworldCopyMaxPerPlayer() { return OVERWORLD_COPY_MAX_PER_PLAYER.get(); }
    public static void setOverworldCopyMaxPerPlayer(int max) { OVERWORLD_COPY_MAX_PER_PLAYER.set(max); }

    /** 0..1, compared with a random float per attempt. */
    public static float getOverworldCopySpawnChance() { return OVERWORLD_COPY_SPAWN_CHANCE.get() / 100f; }
    public static void setOverworldCopySpawnChance(int percent) { OVERWORLD_COPY_SPAWN_CHANCE.set(percent); }

    public static int getMansionTinaTarget() { return MANSION_TINA_TARGET.get(); }
    public static void setMansionTinaTarget(int count) { MANSION_TINA_TARGET.set(count); }

    public static int getEchoTinaTarget() { return ECHO_TINA_TARGET.get(); }
    public static void setEchoTinaTarget(int count) { ECHO_TINA_TARGET.set(count); }

    /** 1.0 is the normal speed. */
    public static float getHerobrineSpeedMultiplier() { return HEROBRINE_SPEED_MULTIPLIER.get() / 100f; }
    public static void setHerobrineSpeedMultiplier(int percent) { HEROBRINE_SPEED_MULTIPLIER.set(percent); }

    public static boolean isAnimalCannibalismDisabled() { return ANIMAL_CANNIBALISM_DISABLED.get(); }
    public static void setAnimalCannibalismDisabled(boolean disabled) { ANIMAL_CANNIBALISM_DISABLED.set(disabled); }

    // ── Sound ─────────────────────────────────────────────────────────────────

    /** 0..1, the volume factor of the loud hostile sounds. */
    public static float getHostileVolume() { return HOSTILE_VOLUME.get() / 100f; }
    public static void setHostileVolume(int percent) { HOSTILE_VOLUME.set(percent); }

    /** True when set in the file, or when the hostile volume is turned all the way down. */
    public static boolean isMuteLoudSounds() { return MUTE_LOUD_SOUNDS.get() || HOSTILE_VOLUME.get() == 0; }

    // ── Visuals ───────────────────────────────────────────────────────────────

    public static int getVisualPreset() { return VISUAL_PRESET.get(); }
    public static void setVisualPreset(int preset) { VISUAL_PRESET.set(preset); }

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
        v.set(preset);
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
    public static void markFirstLaunchDone() { FIRST_LAUNCH_DONE.set(true); }
}
