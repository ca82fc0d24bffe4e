// Stand-in for the host API type net.minecraft.world.item.AxeItem: an axe of a tier.
package net.minecraft.world.item;

public class AxeItem extends DiggerItem {
    public AxeItem(Tier tier, float attackDamage, float attackSpeed, Item.Properties properties) {
        // Passes null where the game's axe passes the axe-mineable block tag.
        super(attackDamage, attackSpeed, tier, null, properties);
    }
}
