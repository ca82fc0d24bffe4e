// Stand-in for the host API type com.mojang.blaze3d.platform.NativeImage: only the members the archivist mod calls.
// Pixels live in a Java int array (ABGR, as in the real image) instead of native memory.
package com.mojang.blaze3d.platform;

public final class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /**
     * useCalloc is ignored and the Java array always starts zeroed, whereas the real image takes
     * native memory through calloc only when it is true.
     */
    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }



    private void checkAllocated() {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
    }

    /** getPixelRGBA */
    public int m_84985_(int x, int y) {
        checkAllocated();
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException(String.format(java.util.Locale.ROOT, "(%s, %s) outside of image bounds (%s, %s)", x, y, width, height));
        return pixels[x + y * width];
    }

    /** setPixelRGBA */
    public void m_84988_(int x, int y, int abgr) {
        checkAllocated();
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException(String.format(java.util.Locale.ROOT, "(%s, %s) outside of image bounds (%s, %s)", x, y, width, height));
        pixels[x + y * width] = abgr;
    }

    /** copyFrom: same size required */
    public void m_85054_(NativeImage other) {
        checkAllocated();
        other.checkAllocated();
        if (other.width != this.width || other.height != this.height)
            throw new IllegalArgumentException("Image formats don't match.");
        System.arraycopy(other.pixels, 0, this.pixels, 0, pixels.length);
    }

    @Override
    public void close() { pixels = null; }
}
