// Stand-in for the host API type net.minecraft.client.renderer.texture.DynamicTexture: only the members the archivist mod calls.
package net.minecraft.client.renderer.texture;

public class DynamicTexture extends net.minecraft.client.renderer.texture.AbstractTexture {
    private com.mojang.blaze3d.platform.NativeImage pixels;
    private int uploads;

    /**
     * Only the pixel image is made here; the game's constructor also prepares a GPU texture of
     * that size.
     */
    public DynamicTexture(int width, int height, boolean useCalloc) {
        this.pixels = new com.mojang.blaze3d.platform.NativeImage(width, height, useCalloc);
    }

    /** upload: nothing reaches a GPU; the uploads are counted */
    public void m_117985_() { uploads++; }

    /** getPixels */
    public com.mojang.blaze3d.platform.NativeImage m_117991_() { return pixels; }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
        super.close();
    }
}
