// Stand-in for the host API type net.minecraft.world.item.DiggerItem: a mining tool of a tier.
package net.minecraft.world.item;

public class DiggerItem extends TieredItem {

    /**
     * The damage, speed and block tag are dropped, unlike the game's digger.
     */
    public DiggerItem(float attackDamage, float attackSpeed, Tier tier, net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> blocks, Item.Properties properties) {
        super(tier, properties);
    }
}
