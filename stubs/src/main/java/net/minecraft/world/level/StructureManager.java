// Stand-in for the host API type net.minecraft.world.level.StructureManager: only the members the archivist mod calls.
package net.minecraft.world.level;

/** Finds the structures placed in a level's chunks. */
public class StructureManager {
    private final net.minecraft.world.level.LevelAccessor level;

    public StructureManager(net.minecraft.world.level.LevelAccessor level) { this.level = level; }

    /** The level whose structures these are. */
    public net.minecraft.world.level.LevelAccessor level() { return level; }
}
