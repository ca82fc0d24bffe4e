// Stand-in for the host API type net.minecraft.world.item.SwordItem: a sword of a tier.
package net.minecraft.world.item;

public class SwordItem extends TieredItem {

    /**
     * The damage and speed are dropped, unlike the game's sword.
     */
    public SwordItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(tier, properties);
    }
}
