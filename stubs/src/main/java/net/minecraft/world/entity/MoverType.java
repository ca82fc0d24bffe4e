// Stand-in for the host API type net.minecraft.world.entity.MoverType: what moved an entity (Entity.move).
package net.minecraft.world.entity;

public enum MoverType {
    SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER;
}
