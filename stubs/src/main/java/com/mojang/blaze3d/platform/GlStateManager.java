// Stand-in for the host API type com.mojang.blaze3d.platform.GlStateManager: only the members the archivist mod calls.
// No GL context: the bound texture is remembered.
package com.mojang.blaze3d.platform;

public class GlStateManager {

    /**
     * Empty here, so nothing is bound, while the game's method binds the texture through OpenGL.
     */
    public static void _bindTexture(int texture) { }

}
