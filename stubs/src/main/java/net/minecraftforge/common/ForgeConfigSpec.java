// Stand-in for the host API type net.minecraftforge.common.ForgeConfigSpec: a config spec built from named values with
// defaults. As in the game, a value is read from and set in the config its registered ModConfig loaded (a file config
// that saves itself on every set); before that config is loaded nothing can be read, set or saved.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /**
     * The config tracker hands over the config it loaded from the file: a value missing, unreadable (not of its
     * default's type) or out of its range is corrected (range: clamped; else: the default), comments are put on,
     * and when anything changed the file is written back. From then on the values read and write this config.
     */
    public void acceptConfig(CommentedFileConfig data) {
        if (correct(data) > 0) data.save();
        this.config = data;
    }

    /** Corrects the config to this spec; returns how many values and comments changed. */
    private int correct(CommentedConfig data) {
        int changed = 0;
        // Only the spec's own paths are checked, so keys in the file that the spec does not define
        // stay; Forge's correction removes them.
        for (ConfigValue<?> v : values) {
            Object raw = data.get(v.path);
            Object fixed = v.correct(raw);
            if (!fixed.equals(raw)) {
                data.set(v.path, fixed);
                changed++;
            }
            if (v.comment != null && !v.comment.equals(data.getComment(v.path))) {
                data.setComment(v.path, v.comment);
                changed++;
            }
        }
        return changed;
    }

    /** Writes the values to the config file the config tracker loaded this spec from. */
    public void save() {
        Objects.requireNonNull(config, "Cannot save config value without assigned Config object present").save();
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;
        private boolean built;

        public Builder() {}

        /** The comment of the next value defined, written above it in the file. */
        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path, defaultValue));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue));
        }

        /** The range is what loading checks the file against; set() itself does not check it. */
        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            if (min > max || defaultValue < min || defaultValue > max)
                throw new IllegalArgumentException("bad range for " + path);
            comment = (comment == null ? "" : comment + "\n") + "Range: " + min + " ~ " + max;
            return add(new IntValue(path, defaultValue, min, max));
        }

        public ForgeConfigSpec build() {
            built = true;
            ForgeConfigSpec spec = new ForgeConfigSpec(values);
            for (ConfigValue<?> v : values) v.spec = spec;
            return spec;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            if (built) throw new IllegalStateException("spec already built");
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        String comment;
        ForgeConfigSpec spec;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public T get() {
            if (spec == null || spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            // Read from the loaded config on every call; Forge's ConfigValue caches the value it
            // read until the config reloads.
            return spec.config.getOrElse(path, defaultValue);
        }

        public T getDefault() { return defaultValue; }

        /** Sets the value in the loaded config, which saves its file. */
        public void set(T value) {
            Objects.requireNonNull(spec == null ? null : spec.config, "Cannot set config value without assigned Config object present").set(path, value);
        }

        /** What loading keeps of the file's value: the value itself when it is of the default's type, else the default. */
        Object correct(Object raw) {
            return defaultValue.getClass().isInstance(raw) ? raw : defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) { super(path, defaultValue); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        /** A whole number out of range is clamped into it; anything else gives the default. */
        @Override
        Object correct(Object raw) {
            return raw instanceof Integer i ? Math.max(min, Math.min(max, i)) : getDefault();
        }
    }
}
