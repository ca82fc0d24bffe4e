// Stand-in for the host API type com.mojang.blaze3d.vertex.Tesselator: only the members the archivist mod calls.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder(2097152);

    public Tesselator() {}

    /** getInstance */
    public static Tesselator m_85913_() { return INSTANCE; }

    /** getBuilder */
    public BufferBuilder m_85915_() { return builder; }

    /** end: the batch is finished (drawing does nothing) */
    public void m_85914_() { builder.m_231175_(); }
}
