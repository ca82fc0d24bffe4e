// Stand-in for the host API type net.minecraft.world.entity.SpawnGroupData: only the members the archivist mod calls.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
