// Stand-in for the host API type com.mojang.blaze3d.pipeline.RenderTarget: only the members the archivist mod calls.
// No GL objects exist: the framebuffer id is 0 (the default framebuffer).
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    /** width */
    public int f_83915_;
    /** height */
    public int f_83916_;
    /** frameBufferId */
    public int f_83920_;

    /**
     * Only stores the size and makes no framebuffer, whereas the game's render target allocates GL
     * buffers when it is sized.
     */
    public RenderTarget(int width, int height) {
        this.f_83915_ = width;
        this.f_83916_ = height;
    }

}
