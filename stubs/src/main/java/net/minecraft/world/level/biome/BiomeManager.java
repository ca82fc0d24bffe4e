// Stand-in for the host API type net.minecraft.world.level.biome.BiomeManager: only the members the archivist mod calls.
package net.minecraft.world.level.biome;

/** Finds the biome at a block position from a source of biomes at quart (4-block) resolution. */
public class BiomeManager {
    private final NoiseBiomeSource source;

    public BiomeManager(NoiseBiomeSource source, long biomeZoomSeed) {
        // The zoom seed is dropped; the game uses it in getBiome.
        this.source = source;
    }


    public interface NoiseBiomeSource {
        /** getNoiseBiome */
        net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> m_203495_(int quartX, int quartY, int quartZ);
    }
}
