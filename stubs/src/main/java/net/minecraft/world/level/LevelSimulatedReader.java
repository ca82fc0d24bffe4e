// Stand-in for the host API type net.minecraft.world.level.LevelSimulatedReader: only the members the archivist mod calls.
package net.minecraft.world.level;

public interface LevelSimulatedReader {
}
