// Stand-in for the host API type net.minecraft.world.level.biome.BiomeManager: only the members the archivist mod calls.
package net.minecraft.world.level.biome;

/** Finds the biome at a block position from a source of biomes at quart (4-block) resolution. */
public class BiomeManager {
    private final NoiseBiomeSource source;
    private final long biomeZoomSeed;

    public BiomeManager(NoiseBiomeSource source, long biomeZoomSeed) {
        this.source = source;
        this.biomeZoomSeed = biomeZoomSeed;
    }

    /** getBiome: the biome of the quart cell holding the position */
    public net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> m_204214_(net.minecraft.core.BlockPos pos) {
        return source.m_203495_(pos.m_123341_() >> 2, pos.m_123342_() >> 2, pos.m_123343_() >> 2);
    }

    public interface NoiseBiomeSource {
        /** getNoiseBiome */
        net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> m_203495_(int quartX, int quartY, int quartZ);
    }
}
