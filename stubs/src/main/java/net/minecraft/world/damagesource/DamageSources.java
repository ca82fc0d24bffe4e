// Stand-in for the host API type net.minecraft.world.damagesource.DamageSources: makes the damage sources an entity deals or takes.
package net.minecraft.world.damagesource;

public class DamageSources {
    private static final DamageType MOB_ATTACK = new DamageType("mob", 0.1F);
    private static final DamageType PLAYER_ATTACK = new DamageType("player", 0.1F);
    private static final DamageType LAVA = new DamageType("lava", 0.1F);
    private static final DamageType HOT_FLOOR = new DamageType("hotFloor", 0.1F);

    /**
     * Sources here use fixed damage types; the game's DamageSources takes registry access and
     * looks each type up in the damage type registry.
     */
    public DamageSources() {}

    /** mobAttack: a melee hit dealt by the mob itself */
    public DamageSource m_269333_(net.minecraft.world.entity.LivingEntity mob) {
        return new DamageSource(MOB_ATTACK, mob);
    }

    /** playerAttack: a melee hit dealt by the player */
    public DamageSource m_269075_(net.minecraft.world.entity.player.Player player) {
        return new DamageSource(PLAYER_ATTACK, player);
    }

    /** lava: a fire damage type */
    public DamageSource m_269233_() { return new DamageSource(LAVA, fireTags(), null, null, null); }

    /** hotFloor: standing on a magma-like block; a fire damage type */
    public DamageSource m_269047_() { return new DamageSource(HOT_FLOOR, fireTags(), null, null, null); }

    @SuppressWarnings("unchecked")
    private static java.util.Set<net.minecraft.tags.TagKey<DamageType>> fireTags() {
        Object isFire = net.minecraft.tags.DamageTypeTags.f_268745_;
        return isFire == null ? java.util.Set.of() : java.util.Set.of((net.minecraft.tags.TagKey<DamageType>) isFire);
    }
}
