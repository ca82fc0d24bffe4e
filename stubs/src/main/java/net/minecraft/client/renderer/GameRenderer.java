// Stand-in for the host API type net.minecraft.client.renderer.GameRenderer: only the members the archivist mod calls.
package net.minecraft.client.renderer;

public class GameRenderer {
    /**
     * These shaders are fixed objects made at class load; Minecraft's come from loaded resources.
     */
    private static final ShaderInstance positionColorShader = new ShaderInstance("position_color");
    private static final ShaderInstance positionTexShader = new ShaderInstance("position_tex");

    private final net.minecraft.client.Minecraft minecraft;
    private final net.minecraft.client.Camera mainCamera = new net.minecraft.client.Camera();

    public GameRenderer(net.minecraft.client.Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** getMainCamera */
    public net.minecraft.client.Camera m_109153_() { return mainCamera; }

    /** getPositionColorShader */
    public static ShaderInstance m_172811_() { return positionColorShader; }

    /** getPositionTexShader */
    public static ShaderInstance m_172817_() { return positionTexShader; }
}
