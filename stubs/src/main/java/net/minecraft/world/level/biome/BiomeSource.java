// Stand-in for the host API type net.minecraft.world.level.biome.BiomeSource: only the members the archivist mod calls.
package net.minecraft.world.level.biome;

public abstract class BiomeSource implements net.minecraft.world.level.biome.BiomeManager.NoiseBiomeSource {
    /** The codecs of the kinds of biome source, by type id (what the "type" field of a biome_source names). */
    public static final net.minecraft.core.MappedRegistry<com.mojang.serialization.Codec<? extends BiomeSource>> TYPES =
            new net.minecraft.core.MappedRegistry<>(net.minecraft.resources.ResourceKey.m_135788_(new net.minecraft.resources.ResourceLocation("worldgen/biome_source")));

    /** CODEC: a biome source written as {"type": id, ...its own fields} */
    public static final com.mojang.serialization.Codec<BiomeSource> f_47888_ = TYPES.m_194605_().dispatch("type", BiomeSource::m_5820_, c -> c);

    static {
        // Only the fixed kind is registered, so no other type id is known here; the game also
        // registers multi_noise, checkerboard and the_end.
        net.minecraft.core.Registry.m_122965_(TYPES, new net.minecraft.resources.ResourceLocation("fixed"), net.minecraft.world.level.biome.FixedBiomeSource.f_48252_);
    }

    protected BiomeSource() {}

    /** codec */
    protected abstract com.mojang.serialization.Codec<? extends net.minecraft.world.level.biome.BiomeSource> m_5820_();
    /** collectPossibleBiomes */
    protected abstract java.util.stream.Stream<net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome>> m_274359_();
    /** getNoiseBiome(x, y, z, sampler) */
    public abstract net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> m_203407_(int x, int y, int z, net.minecraft.world.level.biome.Climate.Sampler sampler);


    public net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> m_203495_(int x, int y, int z) {
        return m_203407_(x, y, z, net.minecraft.world.level.biome.Climate.m_207842_());
    }
}
