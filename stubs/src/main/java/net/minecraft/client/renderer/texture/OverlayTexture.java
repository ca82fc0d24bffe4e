// Stand-in for the host API type net.minecraft.client.renderer.texture.OverlayTexture: only the members the archivist mod calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** NO_OVERLAY = pack(0, 10) */
    public static final int f_118083_ = m_118093_(0, 10);

    /** pack */
    public static int m_118093_(int u, int v) { return u | v << 16; }
}
