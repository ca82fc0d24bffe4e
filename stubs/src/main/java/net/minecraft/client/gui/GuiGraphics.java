// Stand-in for the host API type net.minecraft.client.gui.GuiGraphics: only the members the archivist mod calls.
// Drawing does nothing; the pose stack and the shader colour are kept.
package net.minecraft.client.gui;

public class GuiGraphics {
    private final net.minecraft.client.Minecraft minecraft;
    private final com.mojang.blaze3d.vertex.PoseStack pose = new com.mojang.blaze3d.vertex.PoseStack();
    private final float[] color = {1.0F, 1.0F, 1.0F, 1.0F};

    public GuiGraphics(net.minecraft.client.Minecraft minecraft) {
        this.minecraft = minecraft;
    }


    /** pose */
    public com.mojang.blaze3d.vertex.PoseStack m_280168_() { return pose; }

    /** setColor */
    public void m_280246_(float r, float g, float b, float a) {
        color[0] = r; color[1] = g; color[2] = b; color[3] = a;
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) { }
    /** fillGradient */
    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) { }
    /** blit(texture, x, y, u, v, width, height, textureWidth, textureHeight) */
    public void m_280163_(net.minecraft.resources.ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) { }
    /** blit(texture, x, y, width, height, u, v, uWidth, vHeight, textureWidth, textureHeight) */
    public void m_280411_(net.minecraft.resources.ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) { }

    /** drawCenteredString(font, String, ...) */
    public void m_280137_(Font font, String text, int x, int y, int color) { }
    /** drawCenteredString(font, Component, ...) */
    public void m_280653_(Font font, net.minecraft.network.chat.Component text, int x, int y, int color) { }
    /** drawCenteredString(font, FormattedCharSequence, ...) */
    public void m_280364_(Font font, net.minecraft.util.FormattedCharSequence text, int x, int y, int color) { }
    /** drawString(font, String, x, y, color, dropShadow): returns the x after the text */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        // The end x comes from this Font's flat width of 6 pixels per character. For example,
        // "abc" drawn at x 10 with a shadow returns 10 + 18 + 1 = 29, while the game measures each
        // glyph.
        return x + font.m_92895_(text) + (dropShadow ? 1 : 0);
    }
    /** drawString(font, Component, x, y, color, dropShadow): returns the x after the text */
    public int m_280614_(Font font, net.minecraft.network.chat.Component text, int x, int y, int color, boolean dropShadow) {
        return x + font.m_92852_(text) + (dropShadow ? 1 : 0);
    }
    /** renderTooltip(font, Component, mouseX, mouseY) */
    public void m_280557_(Font font, net.minecraft.network.chat.Component text, int mouseX, int mouseY) { }
}
