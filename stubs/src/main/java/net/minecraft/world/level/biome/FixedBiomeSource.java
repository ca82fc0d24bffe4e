// Stand-in for the host API type net.minecraft.world.level.biome.FixedBiomeSource: the same biome everywhere ({"type": "minecraft:fixed", "biome": id}).
package net.minecraft.world.level.biome;

public class FixedBiomeSource extends net.minecraft.world.level.biome.BiomeSource {
    /** CODEC */
    public static final com.mojang.serialization.Codec<FixedBiomeSource> f_48252_ =
            net.minecraft.core.RegistryCodecs.holderByName(net.minecraft.core.registries.Registries.f_256952_).fieldOf("biome")
                    .xmap(FixedBiomeSource::new, s -> s.biome).codec();

    private final net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> biome;

    public FixedBiomeSource(net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> biome) { this.biome = biome; }

    protected com.mojang.serialization.Codec<? extends net.minecraft.world.level.biome.BiomeSource> m_5820_() { return f_48252_; }
    protected java.util.stream.Stream<net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome>> m_274359_() { return java.util.stream.Stream.of(biome); }
    public net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> m_203407_(int x, int y, int z, net.minecraft.world.level.biome.Climate.Sampler sampler) { return biome; }
}
