// Stand-in for the host API type net.minecraft.client.renderer.texture.AbstractTexture: only the members the archivist mod calls.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {


    /** releaseId */
    public void m_117964_() { }

    /**
     * releaseId is empty in this stub, so closing frees nothing; the game's releaseId deletes the
     * texture's OpenGL id.
     */
    @Override
    public void close() { m_117964_(); }
}
