// Stand-in for the host API type net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration: only the members the archivist mod calls.
package net.minecraft.world.level.levelgen.feature.configurations;

/** The configuration of a feature that has none. */
public class NoneFeatureConfiguration implements net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration {
    /** INSTANCE */
    public static final net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration f_67816_ = new NoneFeatureConfiguration();
    /** CODEC */
    public static final com.mojang.serialization.Codec<net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration> f_67815_ = com.mojang.serialization.Codec.unit(f_67816_);

    private NoneFeatureConfiguration() {}
}
