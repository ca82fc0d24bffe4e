// Stand-in for the host API type net.minecraft.client.renderer.LevelRenderer: only the members the archivist mod calls.
package net.minecraft.client.renderer;

public class LevelRenderer {
    private final net.minecraft.client.Minecraft minecraft;
    private int rebuilds;

    public LevelRenderer(net.minecraft.client.Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** allChanged: every chunk section would be rebuilt; the stand-in counts the requests */
    public void m_109818_() { rebuilds++; }
}
