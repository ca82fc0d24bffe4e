// Stand-in for the host API type net.minecraft.world.level.levelgen.feature.FeaturePlaceContext: only the members the archivist mod calls.
package net.minecraft.world.level.levelgen.feature;

public class FeaturePlaceContext<FC extends net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration> {
    private final net.minecraft.world.level.WorldGenLevel level;
    private final net.minecraft.util.RandomSource random;
    private final net.minecraft.core.BlockPos origin;
    private final FC config;

    public FeaturePlaceContext(java.util.Optional<?> topFeature, net.minecraft.world.level.WorldGenLevel level, net.minecraft.world.level.chunk.ChunkGenerator chunkGenerator,
                               net.minecraft.util.RandomSource random, net.minecraft.core.BlockPos origin, FC config) {
        // The topFeature and chunkGenerator arguments are dropped; the game's context keeps them
        // and returns them from its accessors.
        this.level = level;
        this.random = random;
        this.origin = origin;
        this.config = config;
    }

    /** level */
    public net.minecraft.world.level.WorldGenLevel m_159774_() { return level; }
    /** random */
    public net.minecraft.util.RandomSource m_225041_() { return random; }
    /** origin */
    public net.minecraft.core.BlockPos m_159777_() { return origin; }
}
