// Stand-in for the host API type net.minecraft.world.item.PickaxeItem: a pickaxe of a tier.
package net.minecraft.world.item;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        // This passes no block tag, where the game's pickaxe passes its mineable tag.
        super(attackDamage, attackSpeed, tier, null, properties);
    }
}
