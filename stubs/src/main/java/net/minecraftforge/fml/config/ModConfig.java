// Stand-in for the host API type net.minecraftforge.fml.config.ModConfig: a mod's config (its type, spec and file name
// under the config folder); made when the mod registers it, and handed to the config tracker, which loads it.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Its Type has only COMMON, unlike Forge's, which also has CLIENT and SERVER.
 */
public class ModConfig {
    /** COMMON configs load from the game's config folder while the mods load, before the setup events. */
    public enum Type { COMMON }

    final Type type;
    final ForgeConfigSpec spec;
    final String fileName;

    public ModConfig(Type type, ForgeConfigSpec spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
        ConfigTracker.INSTANCE.trackConfig(this);
    }
}
