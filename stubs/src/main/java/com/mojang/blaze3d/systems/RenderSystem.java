// Stand-in for the host API type com.mojang.blaze3d.systems.RenderSystem: only the members the archivist mod calls.
// No GL context: the render state the mod sets is kept, nothing is drawn.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    private static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final java.util.Map<Integer, net.minecraft.resources.ResourceLocation> shaderTextures = new java.util.HashMap<>();
    private static java.util.function.Supplier<net.minecraft.client.renderer.ShaderInstance> shader;
    private static float shaderFogStart;
    private static float shaderFogEnd = 1.0F;
    private static float shaderGameTime;
    private static boolean blend;
    private static boolean depthTest;
    private static boolean depthMask = true;
    private static final com.mojang.blaze3d.vertex.PoseStack modelViewStack = new com.mojang.blaze3d.vertex.PoseStack();

    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void defaultBlendFunc() { }
    public static void enableDepthTest() { depthTest = true; }
    public static void disableDepthTest() { depthTest = false; }
    public static void depthMask(boolean mask) { depthMask = mask; }

    public static void setShader(java.util.function.Supplier<net.minecraft.client.renderer.ShaderInstance> supplier) { shader = supplier; }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a;
    }

    public static void setShaderTexture(int unit, net.minecraft.resources.ResourceLocation texture) { shaderTextures.put(unit, texture); }

    public static void setShaderFogStart(float start) { shaderFogStart = start; }
    public static void setShaderFogEnd(float end) { shaderFogEnd = end; }

    /** setShaderGameTime: the game time in days, as the shaders see it */
    public static void setShaderGameTime(long gameTime, float partialTick) {
        float f = ((float) (gameTime % 24000L) + partialTick) / 24000.0F;
        shaderGameTime = f;
    }

    public static com.mojang.blaze3d.vertex.PoseStack getModelViewStack() { return modelViewStack; }
    public static void applyModelViewMatrix() { }
}
