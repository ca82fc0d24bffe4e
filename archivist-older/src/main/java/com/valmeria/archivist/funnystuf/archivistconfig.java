package com.valmeria.archivist.funnystuf;

import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * Handles the archivist.toml config file.
 */
public class archivistconfig {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String CONFIG_FILE = "archivist.toml";
    
    // holds the key in memory after loading
    private static String groqApiKey = "";

    /**
     * Returns the Groq API key, or empty string if not configured.
     */
    public static String getGroqApiKey() {
        return groqApiKey;
    }


    public static boolean isLLMEnabled() {
        // This checks for blank rather than empty, so a whitespace-only value also counts as not
        // configured.
        return !groqApiKey.isBlank();
    }

    /*
     * When this is called
     *  - ensures config dir exists
     *  - just creates the config file in case not exists
     * - parses groq_api_key in config file
     */
    public static void load(MinecraftServer server) {
        // The file lives in an "archivist" folder inside the Forge config directory, which is
        // created on demand just below.
        Path configDir = FMLPaths.CONFIGDIR.get().resolve("archivist");
        Path configPath = configDir.resolve(CONFIG_FILE);

        // ensure folder exists
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            LOGGER.error("[ARCHIVIST] Could not create config directory: {}", e.getMessage());
            // This returns before the key is reset, so any key loaded earlier stays in effect.
            return;
        }

        // if file is new
        if (!Files.exists(configPath)) {
            writeDefaults(configPath);
            LOGGER.info("[ARCHIVIST] Created config at {}. Add your Groq API key to enable LLM features.", configPath);
            // A freshly written file holds only an empty key, so it is not read back and the key
            // keeps its current value.
            return;
        }

        // read key from file
        groqApiKey = "";
        // The key was cleared just above, so a file with no matching line leaves LLM features off.
        try (BufferedReader reader = Files.newBufferedReader(configPath)) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.strip();

                // skip empty lines and comments
                if (line.isEmpty() || line.startsWith("#")) continue;

                // Any line starting with this text matches, and a later matching line overwrites
                // an earlier one.
                if (line.startsWith("groq_api_key")) {
                    // format: groq_api_key = "key_here"
                    int eq = line.indexOf('=');
                    if (eq == -1) continue;
					
                    String value = line.substring(eq + 1).strip();
					
					// remove quotes if present
                    if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                        // The length check stops a lone quote, which both starts and ends with a
                        // quote, from being stripped. Example: " abc " becomes abc.
                        value = value.substring(1, value.length() - 1).strip();
                    }
                    groqApiKey = value;
                }
            }
        } catch (IOException e) {
            LOGGER.error("[ARCHIVIST] Failed to read config: {}", e.getMessage());
            // A read failure skips the status log below, and the key keeps whatever was parsed
            // before the error.
            return;
        }

        // log status without ever printing key
        if (groqApiKey.isBlank()) {
            LOGGER.warn("[ARCHIVIST] no groq api key found in {}. llm features disabled.", configPath);
            LOGGER.warn("[ARCHIVIST] get a free key at console.groq.com and add it to the config file");
        } else {
            // only log first 4 chars for confirmation key loaded without revealing it
            String hint = groqApiKey.substring(0, Math.min(4, groqApiKey.length())) + "****";
            // Example: abcdefgh gives abcd****. A key shorter than four characters appears whole
            // before the stars.
            LOGGER.info("[ARCHIVIST] Groq API key loaded ({}). LLM features enabled.", hint);
        }
    }
/**
     * Writes the default config file with a blank key and instructions.
     */
    private static void writeDefaults(Path configPath) {
        try (BufferedWriter writer = Files.newBufferedWriter(configPath)) {
            writer.write("# archivist mod config\n");
            writer.write("#\n");
            writer.write("# groq_api_key\n");
            writer.write("#   write your key here\n");
            writer.write("#   Get one at: https://console.groq.com\n");
            writer.write("#   paste your key between the quotes below and restart the server\n");
            writer.write("#\n");
            writer.write("#   \n");
            writer.write("#   WE WILL NEVER SHOW YOUR KEY ON SCREEN\n");
            writer.write("#\n");
            // Empty quotes parse to an empty key, which isLLMEnabled treats as disabled.
            writer.write("groq_api_key = \"\"\n");
        } catch (IOException e) {
            LOGGER.error("[ARCHIVIST] Failed to write default config: {}", e.getMessage());
        }
    }
}
