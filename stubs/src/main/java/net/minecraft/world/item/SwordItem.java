// Stand-in for the host API type net.minecraft.world.item.SwordItem: a sword of a tier.
package net.minecraft.world.item;

public class SwordItem extends TieredItem {
    private final float attackDamage;
    private final float attackSpeed;

    public SwordItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(tier, properties);
        this.attackDamage = attackDamage + tier.m_6631_();
        this.attackSpeed = attackSpeed;
    }

    /** getDamage */
    public float m_43299_() { return attackDamage; }

    public float getAttackSpeed() { return attackSpeed; }
}
