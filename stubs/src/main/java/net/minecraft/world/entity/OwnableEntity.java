// Stand-in for the host API type net.minecraft.world.entity.OwnableEntity: an entity with an owner.
package net.minecraft.world.entity;

public interface OwnableEntity {
    java.util.UUID m_21805_();
    LivingEntity m_269323_();
}
