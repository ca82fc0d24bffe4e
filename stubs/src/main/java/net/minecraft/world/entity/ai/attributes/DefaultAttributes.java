// Stand-in for the host API type net.minecraft.world.entity.ai.attributes.DefaultAttributes: the attribute supplier of each living entity type.
package net.minecraft.world.entity.ai.attributes;

/**
 * Filled by EntityAttributeCreationEvent (Forge) and by the stand-in's vanilla types; a type without
 * an entry gets the supplier its class builds ({@code LivingEntity.defaultAttributes()}).
 */
public class DefaultAttributes {
    private static final java.util.Map<net.minecraft.world.entity.EntityType<?>, AttributeSupplier> SUPPLIERS = new java.util.concurrent.ConcurrentHashMap<>();

    static {
        vanilla("minecraft:player", net.minecraft.world.entity.player.Player.m_36340_());
        vanilla("minecraft:armor_stand", net.minecraft.world.entity.LivingEntity.m_21183_());
        vanilla("minecraft:wolf", net.minecraft.world.entity.animal.Wolf.m_30425_());
        vanilla("minecraft:zombie", net.minecraft.world.entity.monster.Zombie.m_34328_());
        // Reuses the zombie supplier, while the game gives zombified piglins their own, with
        // attack damage 5 and reinforcement chance 0.
        vanilla("minecraft:zombified_piglin", net.minecraft.world.entity.monster.Zombie.m_34328_());
        vanilla("minecraft:blaze", net.minecraft.world.entity.monster.Monster.m_33035_()
                .m_22268_(Attributes.f_22281_, 6.0D).m_22268_(Attributes.f_22279_, 0.23D).m_22268_(Attributes.f_22277_, 48.0D));
        vanilla("minecraft:ghast", net.minecraft.world.entity.Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 10.0D).m_22268_(Attributes.f_22277_, 100.0D));
    }

    private static void vanilla(String id, AttributeSupplier.Builder builder) {
        net.minecraft.world.entity.EntityType.m_20632_(id).ifPresent(type -> SUPPLIERS.put(type, builder.m_22265_()));
    }

    private DefaultAttributes() {}

    /** getSupplier: null when the type has none */
    public static AttributeSupplier m_22297_(net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.LivingEntity> type) {
        return type == null ? null : SUPPLIERS.get(type);
    }

    /** hasSupplier */
    public static boolean m_22301_(net.minecraft.world.entity.EntityType<?> type) {
        return type != null && SUPPLIERS.containsKey(type);
    }

    /** Stand-in hook for EntityAttributeCreationEvent.put: a later put for the same type replaces the earlier one. */
    public static void put(net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.LivingEntity> type, AttributeSupplier supplier) {
        // Replaces the entry silently; Forge's event throws IllegalStateException when the type
        // already has a supplier.
        SUPPLIERS.put(type, supplier);
    }
}
