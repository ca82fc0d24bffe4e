// Stand-in for the host API type net.minecraft.world.level.block.RenderShape: only the members the archivist mod calls.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    ENTITYBLOCK_ANIMATED,
    MODEL;
}
