// Stand-in for the host API type net.minecraft.world.level.levelgen.blending.Blender: only the members the archivist mod calls.
package net.minecraft.world.level.levelgen.blending;

/** Blends new terrain into old chunks; the stand-in has no old chunks, so there is only the empty blender. */
public class Blender {
    private static final Blender EMPTY = new Blender();

    private Blender() {}

    /** empty */
    public static net.minecraft.world.level.levelgen.blending.Blender m_190153_() { return EMPTY; }
}
