// Stand-in for the host API type net.minecraft.world.level.LevelSimulatedRW: only the members the archivist mod calls.
package net.minecraft.world.level;

public interface LevelSimulatedRW extends net.minecraft.world.level.LevelSimulatedReader, net.minecraft.world.level.LevelWriter {
}
