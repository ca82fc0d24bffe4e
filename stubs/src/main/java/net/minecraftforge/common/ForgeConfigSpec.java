// Stand-in for the host API type net.minecraftforge.common.ForgeConfigSpec: a config spec built from named values with defaults.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = Collections.unmodifiableList(new ArrayList<>(values));
    }

    /**
     * The game writes the values to the config file its config tracker loaded this spec from. The
     * stand-in host loads no config files, so no file is attached and there is nothing to write;
     * the values themselves stay as set.
     */
    public void save() { }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private boolean built;

        public Builder() {}

        /** Comments only document the file; they change no value. */
        public Builder comment(String... comment) { return this; }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path, defaultValue));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue));
        }

        /** The range is what the game checks a loaded file against; set() itself does not check it. */
        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            if (min > max || defaultValue < min || defaultValue > max)
                throw new IllegalArgumentException("bad range for " + path);
            return add(new IntValue(path, defaultValue));
        }

        public ForgeConfigSpec build() {
            built = true;
            return new ForgeConfigSpec(values);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            if (built) throw new IllegalStateException("spec already built");
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private volatile T value;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public T get() { return value; }

        public T getDefault() { return defaultValue; }

        public void set(T value) {
            if (value == null) throw new NullPointerException("config value " + path);
            this.value = value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) { super(path, defaultValue); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue) { super(path, defaultValue); }
    }
}
