// Stand-in for the host API type net.minecraft.world.level.levelgen.structure.Structure: a kind of generated structure (tags of structures are searched by locate).
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
    protected Structure() {}
}
