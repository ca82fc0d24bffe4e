/*
 * Full-screen viewer that draws one texture centred in a square over a dark overlay and closes on
 * any key press or mouse click.
 */
package com.valmeria.archivist.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class photoscreen extends Screen {
    private final ResourceLocation texture;

    public photoscreen(ResourceLocation textureId) {
        super(Component.m_237113_("Photo View"));
        // The id is turned into a texture path, so archivist:photos/a becomes
        // archivist:textures/photos/a.png.
        this.texture = new ResourceLocation(textureId.m_135827_(),
                "textures/" + textureId.m_135815_() + ".png");
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);            // screen background
        // A translucent black layer with alpha 0xCC covers the whole screen behind the image.
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xCC000000);

        // The side is 60% of the shorter screen dimension. On an 854x480 screen that gives 288,
        // drawn at (283, 96).
        int size = (int)(Math.min(f_96543_, f_96544_) * 0.6f);
        int x = (f_96543_ - size) / 2;
        int y = (f_96544_ - size) / 2;

        RenderSystem.setShaderTexture(0, texture);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // Passing size as both the drawn size and the texture size maps the whole texture from UV
        // 0,0 onto the square.
        graphics.m_280163_(texture, x, y, 0, 0, size, size, size, size);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Any key, Escape included, closes the screen, and returning true consumes the event.
        m_7379_();
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Any mouse button anywhere closes the screen.
        m_7379_();
        return true;
    }
}
