// Stand-in for the host API type net.minecraft.tags.BlockTags: only the members the archivist mod calls.
package net.minecraft.tags;

public class BlockTags {
    private BlockTags() {}

    private static net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> create(String name) {
        return net.minecraft.tags.TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256747_, new net.minecraft.resources.ResourceLocation(name));
    }

    // The tag each field names is read from how the mod uses it; where the vanilla name could not
    // be pinned down, the field's own name stands in as the tag path.
    public static final net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> f_13106_ = create("logs");
    public static final net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> f_13090_ = create("planks");
    public static final net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> f_13091_ = create("stone_bricks");
    public static final net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> f_13096_ = create("wooden_stairs");
    public static final net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> f_13097_ = create("wooden_slabs");
    public static final net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> f_13061_ = create("base_stone_overworld");
    public static final net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> f_13030_ = create("f_13030_");
    public static final net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> f_13043_ = create("f_13043_");
    public static final net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> f_144258_ = create("f_144258_");
    public static final net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> f_144259_ = create("f_144259_");
    public static final net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> f_144262_ = create("f_144262_");
}
