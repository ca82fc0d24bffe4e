// Stand-in for the host type net.minecraftforge.fml.config.ConfigTracker: keeps the registered mod configs and, when the
// loader asks, loads those of a type from their toml files (night-config, as the game does): a missing file is made,
// the spec corrects what it reads (defaults for missing or unreadable values, out-of-range ones clamped) and writes the
// file back, and the config saves itself whenever a value is set.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final List<ModConfig> configs = new ArrayList<>();

    private ConfigTracker() {}

    void trackConfig(ModConfig config) { configs.add(config); }

    public void loadConfigs(ModConfig.Type type, Path configDir) {
        for (ModConfig config : configs) {
            if (config.type != type) continue;
            Path file = configDir.resolve(config.fileName);
            try {
                Files.createDirectories(file.getParent());
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot make the folder of config " + file, e);
            }
            CommentedFileConfig data = CommentedFileConfig.builder(file, TomlFormat.instance()).sync()
                    .preserveInsertionOrder().autosave().writingMode(WritingMode.REPLACE).build();
            data.load();
            // Unlike Forge, which also fires a loading config event for the mod and watches the
            // file for edits, this stub only hands the loaded data to the spec.
            config.spec.acceptConfig(data);
        }
    }
}
