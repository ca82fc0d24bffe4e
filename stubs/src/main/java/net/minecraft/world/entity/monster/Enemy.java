// Stand-in for the host API type net.minecraft.world.entity.monster.Enemy: only the members the archivist mod calls.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
