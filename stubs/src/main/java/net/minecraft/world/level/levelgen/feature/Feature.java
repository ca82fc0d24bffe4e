// Stand-in for the host API type net.minecraft.world.level.levelgen.feature.Feature: only the members the archivist mod calls.
package net.minecraft.world.level.levelgen.feature;

public abstract class Feature<FC extends net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration> {

    /**
     * The codec is ignored; the game's Feature builds its configured codec from it.
     */
    public Feature(com.mojang.serialization.Codec<FC> codec) { }

    /** place: true when something was placed */
    public abstract boolean m_142674_(net.minecraft.world.level.levelgen.feature.FeaturePlaceContext<FC> context);
}
