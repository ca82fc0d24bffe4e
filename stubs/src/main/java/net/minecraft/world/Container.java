// Stand-in for the host API type net.minecraft.world.Container: only the members the archivist mod calls.
package net.minecraft.world;

/** Something that holds item slots. */
public interface Container {
}
