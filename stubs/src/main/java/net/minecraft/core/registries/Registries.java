// Stand-in for the host API type net.minecraft.core.registries.Registries: only the members the archivist mod calls.
package net.minecraft.core.registries;

public class Registries {
    private Registries() {}

    private static <T> net.minecraft.resources.ResourceKey<net.minecraft.core.Registry<T>> key(String name) {
        return net.minecraft.resources.ResourceKey.m_135788_(new net.minecraft.resources.ResourceLocation(name));
    }

    public static final net.minecraft.resources.ResourceKey<net.minecraft.core.Registry<net.minecraft.world.level.block.Block>> f_256747_ = key("block");
    public static final net.minecraft.resources.ResourceKey<net.minecraft.core.Registry<net.minecraft.sounds.SoundEvent>> f_256840_ = key("sound_event");
    public static final net.minecraft.resources.ResourceKey<net.minecraft.core.Registry<com.mojang.serialization.Codec<? extends net.minecraft.world.level.chunk.ChunkGenerator>>> f_256783_ = key("worldgen/chunk_generator");
    public static final net.minecraft.resources.ResourceKey<net.minecraft.core.Registry<net.minecraft.world.level.dimension.DimensionType>> f_256787_ = key("dimension_type");
    public static final net.minecraft.resources.ResourceKey<net.minecraft.core.Registry<net.minecraft.world.level.Level>> f_256858_ = key("dimension");
    public static final net.minecraft.resources.ResourceKey<net.minecraft.core.Registry<net.minecraft.world.level.biome.Biome>> f_256952_ = key("worldgen/biome");
    public static final net.minecraft.resources.ResourceKey<net.minecraft.core.Registry<net.minecraft.world.level.levelgen.structure.Structure>> f_256944_ = key("worldgen/structure");
    public static final net.minecraft.resources.ResourceKey<net.minecraft.core.Registry<net.minecraft.world.damagesource.DamageType>> f_268580_ = key("damage_type");
    public static final net.minecraft.resources.ResourceKey<net.minecraft.core.Registry<net.minecraft.world.item.CreativeModeTab>> f_279569_ = key("creative_mode_tab");
    public static final net.minecraft.resources.ResourceKey<net.minecraft.core.Registry<net.minecraft.world.item.Item>> f_256913_ = key("item");
    public static final net.minecraft.resources.ResourceKey<net.minecraft.core.Registry<net.minecraft.world.entity.EntityType<?>>> f_256939_ = key("entity_type");
    public static final net.minecraft.resources.ResourceKey<net.minecraft.core.Registry<net.minecraft.world.level.block.entity.BlockEntityType<?>>> f_256922_ = key("block_entity_type");
}
