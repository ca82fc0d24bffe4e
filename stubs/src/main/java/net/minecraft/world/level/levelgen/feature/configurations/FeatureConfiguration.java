// Stand-in for the host API type net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration: only the members the archivist mod calls.
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {
}
