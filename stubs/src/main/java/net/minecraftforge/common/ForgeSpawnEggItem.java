// Stand-in for the host API type net.minecraftforge.common.ForgeSpawnEggItem: a spawn egg whose entity type is read from a registry object when needed.
package net.minecraftforge.common;

public class ForgeSpawnEggItem extends net.minecraft.world.item.SpawnEggItem {
    private final java.util.function.Supplier<? extends net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.Mob>> typeSupplier;

    public ForgeSpawnEggItem(java.util.function.Supplier<? extends net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.Mob>> type, int backgroundColor, int highlightColor, net.minecraft.world.item.Item.Properties props) {
        super(null, backgroundColor, highlightColor, props);
        // Unlike Forge, the egg is not added to Forge's list of mod eggs, which Forge uses for
        // dispensing and fromEntityType.
        this.typeSupplier = type;
    }

    @Override
    protected net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.Mob> getDefaultType() { return typeSupplier.get(); }
}
