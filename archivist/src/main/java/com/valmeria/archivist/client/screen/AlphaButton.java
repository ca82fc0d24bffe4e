package com.valmeria.archivist.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Alpha-style button rendered from gui.png sprites.
 * Three stacked states in the texture:
 *   0 (disabled) at y=46
 *   1 (normal)   at y=66
 *   2 (hover)    at y=86
 * Each button is 200x20. We override renderWidget to draw directly from
 * that texture, replacing vanilla's widgets.png rendering entirely.
 */
public class AlphaButton extends Button {

    public static final ResourceLocation WIDGETS_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("archivist", "textures/gui/gui.png");

    // Texture layout in textures/gui/gui.png (256x256).
    private static final int TEXTURE_WIDTH  = 256;
    private static final int TEXTURE_HEIGHT = 256;
    private static final int BUTTON_WIDTH   = 200;
    private static final int BUTTON_HEIGHT  = 20;
    // State 0 starts at y=46; each state block is 20px tall below it.
    private static final int STATE_BASE_Y   = 46;

    public AlphaButton(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message, onPress, f_252438_);
    }

    public static AlphaButton of(int x, int y, int width, int height, Component message, OnPress onPress) {
        return new AlphaButton(x, y, width, height, message, onPress);
    }

    /** Fully custom rendering from the gui texture. */
    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // White shader color and default blending keep a tint or blend state left by earlier draws
        // from altering the sprite.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // state index: 0 = disabled, 1 = normal, 2 = hover. (mc's isHoveredOrFocused.)
        int stateIndex = !this.f_93623_ ? 0 : (this.m_198029_() ? 2 : 1);
        // With 20px states this gives y=46 when disabled, 66 when normal and 86 when hovered.
        int textureY = STATE_BASE_Y + stateIndex * BUTTON_HEIGHT;

        // The source region is always the full 200x20 state, whatever width and height the widget
        // itself has.
        graphics.m_280411_(WIDGETS_TEXTURE, this.m_252754_(), this.m_252907_(),
                this.m_5711_(), this.m_93694_(),
                0, textureY, BUTTON_WIDTH, BUTTON_HEIGHT,
                TEXTURE_WIDTH, TEXTURE_HEIGHT);

        // pick text color to match the alpha look
        int textColor = this.f_93623_ ? 0xFFFFFF : 0xA0A0A0;
        // Hover yellow applies only when active, so a disabled button stays grey even under the
        // cursor.
        if (this.m_198029_() && this.f_93623_) textColor = 0xFFFFA0;

        int textX = this.m_252754_() + this.m_5711_() / 2;
        // Centers an 8px line vertically: a 20px-tall button gives an offset of 6.
        int textY = this.m_252907_() + (this.m_93694_() - 8) / 2;
        // OR-ing in 0xFF000000 forces a fully opaque alpha byte onto the RGB color.
        graphics.m_280653_(Minecraft.m_91087_().f_91062_,
                this.m_6035_(), textX, textY, textColor | 0xFF000000);
    }

    /** Uses the default button narration. */
    public void m_168797_(NarrationElementOutput output) {
        this.m_168802_(output);
    }

}
