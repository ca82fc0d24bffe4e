// Stand-in for the host API type net.minecraft.world.level.biome.Climate: only the members the archivist mod calls.
package net.minecraft.world.level.biome;

public class Climate {
    private Climate() {}

    /** Samples the climate noise at a position; the stand-in's generators pick biomes without it. */
    public static class Sampler {
        public Sampler() {}
    }

    /** empty: a sampler over flat noise */
    public static net.minecraft.world.level.biome.Climate.Sampler m_207842_() { return new Sampler(); }
}
