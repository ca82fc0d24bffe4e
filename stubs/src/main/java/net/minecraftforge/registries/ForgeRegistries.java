// Stand-in for the host API type net.minecraftforge.registries.ForgeRegistries: Forge views of the game registries the mod uses.
package net.minecraftforge.registries;

/**
 * Holds only these five registries, while Forge's class offers many more.
 */
public class ForgeRegistries {
    private ForgeRegistries() {}

    public static final IForgeRegistry<net.minecraft.world.level.block.Block> BLOCKS = new ForgeRegistry<>(net.minecraft.core.registries.BuiltInRegistries.f_256975_);
    public static final IForgeRegistry<net.minecraft.world.item.Item> ITEMS = new ForgeRegistry<>(net.minecraft.core.registries.BuiltInRegistries.f_257033_);
    public static final IForgeRegistry<net.minecraft.sounds.SoundEvent> SOUND_EVENTS = new ForgeRegistry<>(net.minecraft.core.registries.BuiltInRegistries.f_256894_);
    public static final IForgeRegistry<net.minecraft.world.entity.EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(net.minecraft.core.registries.BuiltInRegistries.f_256780_);
    public static final IForgeRegistry<net.minecraft.world.level.block.entity.BlockEntityType<?>> BLOCK_ENTITY_TYPES = new ForgeRegistry<>(net.minecraft.core.registries.BuiltInRegistries.f_257049_);
}
