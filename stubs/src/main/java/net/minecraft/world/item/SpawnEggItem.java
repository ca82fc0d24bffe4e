// Stand-in for the host API type net.minecraft.world.item.SpawnEggItem: an egg that spawns an entity type, with its two colours.
package net.minecraft.world.item;

public class SpawnEggItem extends Item {
    private final net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.Mob> defaultType;

    public SpawnEggItem(net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.Mob> type, int backgroundColor, int highlightColor, Item.Properties properties) {
        super(properties);
        this.defaultType = type;
    }


    /** getType: the entity type this egg spawns. */
    public net.minecraft.world.entity.EntityType<?> m_43228_(net.minecraft.nbt.CompoundTag tag) { return getDefaultType(); }

    /**
     * getType always returns this and ignores the tag, which the game's egg reads first for an
     * entity id.
     */
    protected net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.Mob> getDefaultType() { return defaultType; }
}
