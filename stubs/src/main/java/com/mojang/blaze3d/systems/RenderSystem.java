// Stand-in for the host API type com.mojang.blaze3d.systems.RenderSystem: only the members the archivist mod calls.
// No GL context: the render state the mod sets is kept, nothing is drawn.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    private static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final java.util.Map<Integer, net.minecraft.resources.ResourceLocation> shaderTextures = new java.util.HashMap<>();
    private static final com.mojang.blaze3d.vertex.PoseStack modelViewStack = new com.mojang.blaze3d.vertex.PoseStack();

    public static void enableBlend() { }
    public static void disableBlend() { }
    public static void defaultBlendFunc() { }
    public static void enableDepthTest() { }
    public static void disableDepthTest() { }
    public static void depthMask(boolean mask) { }

    /**
     * The supplier is never called here, whereas the real method calls it and makes the result the
     * current shader.
     */
    public static void setShader(java.util.function.Supplier<net.minecraft.client.renderer.ShaderInstance> supplier) { }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a;
    }

    public static void setShaderTexture(int unit, net.minecraft.resources.ResourceLocation texture) { shaderTextures.put(unit, texture); }

    public static void setShaderFogStart(float start) { }
    public static void setShaderFogEnd(float end) { }

    public static void setShaderGameTime(long gameTime, float partialTick) { }

    public static com.mojang.blaze3d.vertex.PoseStack getModelViewStack() { return modelViewStack; }
    public static void applyModelViewMatrix() { }
}
