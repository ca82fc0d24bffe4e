// Stand-in for the host API type net.minecraft.world.entity.OwnableEntity: an entity with an owner.
package net.minecraft.world.entity;

/**
 * Declares no methods here, unlike the game's interface, which has getOwnerUUID and getOwner.
 */
public interface OwnableEntity {
}
