// Stand-in for the host API type net.minecraft.world.item.TieredItem: an item made of a tool material; durability from the tier.
package net.minecraft.world.item;

public class TieredItem extends Item {

    public TieredItem(Tier tier, Item.Properties properties) {
        // This replaces any durability already set, where the game keeps one already given.
        super(properties.m_41503_(tier.m_6609_()));
    }

}
