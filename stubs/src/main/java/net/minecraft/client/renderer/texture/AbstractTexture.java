// Stand-in for the host API type net.minecraft.client.renderer.texture.AbstractTexture: only the members the archivist mod calls.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    private static int nextId = 1;
    /** id (no GL: a counter) */
    protected int f_117950_ = -1;


    /** releaseId */
    public void m_117964_() { f_117950_ = -1; }

    @Override
    public void close() { m_117964_(); }
}
