// Stand-in for the host API type net.minecraft.core.registries.BuiltInRegistries: only the members the archivist mod calls.
package net.minecraft.core.registries;

public class BuiltInRegistries {
    private BuiltInRegistries() {}

    /** REGISTRY: the registries below, by their keys */
    public static final net.minecraft.core.MappedRegistry<net.minecraft.core.Registry<?>> f_257047_ =
            new net.minecraft.core.MappedRegistry<>(net.minecraft.resources.ResourceKey.m_135788_(new net.minecraft.resources.ResourceLocation("root")));

    private static <T, R extends net.minecraft.core.Registry<T>> R add(R registry) {
        f_257047_.m_255290_(net.minecraft.resources.ResourceKey.m_135785_(f_257047_.m_123023_(), registry.m_123023_().m_135782_()), registry);
        return registry;
    }

    /**
     * These registries start empty here, unlike Minecraft's built-in registries, which hold the
     * game's own entries.
     */
    public static final net.minecraft.core.Registry<net.minecraft.sounds.SoundEvent> f_256894_ = add(new net.minecraft.core.MappedRegistry<>(Registries.f_256840_));
    public static final net.minecraft.core.Registry<net.minecraft.world.level.block.Block> f_256975_ = add(new net.minecraft.core.MappedRegistry<>(Registries.f_256747_));

    /** The registry with the given key, if it is one of these. */
    public static final net.minecraft.core.Registry<net.minecraft.world.item.Item> f_257033_ = add(new net.minecraft.core.MappedRegistry<>(Registries.f_256913_));
    public static final net.minecraft.core.Registry<net.minecraft.world.entity.EntityType<?>> f_256780_ = add(new net.minecraft.core.MappedRegistry<>(Registries.f_256939_));
    public static final net.minecraft.core.Registry<net.minecraft.world.level.block.entity.BlockEntityType<?>> f_257049_ = add(new net.minecraft.core.MappedRegistry<>(Registries.f_256922_));
    public static final net.minecraft.core.Registry<net.minecraft.world.item.CreativeModeTab> f_279662_ = add(new net.minecraft.core.MappedRegistry<>(Registries.f_279569_));
    /** CHUNK_GENERATOR: the codecs of the kinds of chunk generator, by type id */
    public static final net.minecraft.core.Registry<com.mojang.serialization.Codec<? extends net.minecraft.world.level.chunk.ChunkGenerator>> f_256914_ = add(new net.minecraft.core.MappedRegistry<>(Registries.f_256783_));
}
