// Stand-in for the host API type com.mojang.blaze3d.platform.Window: only the members the archivist mod calls.
// No native window is opened: the handle is 0 and the sizes are kept.
package com.mojang.blaze3d.platform;

public final class Window {
    private int width;
    private int height;
    /**
     * Fixed at 2 with no setter here, whereas the real window's scale follows its setGuiScale
     * calls.
     */
    private double guiScale = 2.0;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** getWindow: the GLFW handle (none in the stand-in) */
    public long m_85439_() { return 0L; }
    /** getWidth (framebuffer) */
    public int m_85441_() { return width; }
    /** getHeight (framebuffer) */
    public int m_85442_() { return height; }
    /** getGuiScaledWidth */
    public int m_85445_() {
        int w = (int) (width / guiScale);
        return width / guiScale > w ? w + 1 : w;
    }
    /** getGuiScaledHeight */
    public int m_85446_() {
        int h = (int) (height / guiScale);
        return height / guiScale > h ? h + 1 : h;
    }
}
