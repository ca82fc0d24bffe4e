// Stand-in for the host API type net.minecraft.world.entity.decoration.ArmorStand: only the members the archivist mod calls.
package net.minecraft.world.entity.decoration;

public class ArmorStand extends net.minecraft.world.entity.LivingEntity {
    public ArmorStand(net.minecraft.world.entity.EntityType<? extends ArmorStand> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    @SuppressWarnings("unchecked")
    public ArmorStand(net.minecraft.world.level.Level level, double x, double y, double z) {
        this((net.minecraft.world.entity.EntityType<? extends ArmorStand>) net.minecraft.world.entity.EntityType.m_20632_("minecraft:armor_stand").orElseThrow(), level);
        this.m_6034_(x, y, z);
    }

    @Override
    public boolean m_6094_() { return false; }
}
