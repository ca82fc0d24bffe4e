package com.valmeria.archivist.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Alpha screen aesthetic: tiled background.png plus gradient scrim.
 * Screens can call {@link #renderAlphaBackground} from render().
 */
@OnlyIn(Dist.CLIENT)
public abstract class AlphaScreenBase extends Screen {

    public static final ResourceLocation BACKGROUND_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("archivist", "textures/gui/background.png");

    private static final int TILE_SIZE = 16;
    private static final int GRADIENT_TOP = 0xC0101010;
    private static final int GRADIENT_BOTTOM = 0xD0101010;

    protected AlphaScreenBase(Component title) {
        super(title);
    }

    /** Tiled background + gradient overlay. */
    public static void renderAlphaBackground(GuiGraphics graphics, int width, int height) {
        // Resets the tint so the tiles draw in their texture colors.
        graphics.m_280246_(1f, 1f, 1f, 1f);

        // Tiles start at the origin in 16px steps. The last row or column extends past width or
        // height when those are not multiples of 16, and a zero size draws no tiles.
        for (int x = 0; x < width; x += TILE_SIZE) {
            for (int y = 0; y < height; y += TILE_SIZE) {
                graphics.m_280163_(BACKGROUND_TEXTURE, x, y, 0, 0,
                        TILE_SIZE, TILE_SIZE, TILE_SIZE, TILE_SIZE);
            }
        }

        // The scrim darkens the tiles, slightly more toward the bottom (alpha 0xC0 at the top,
        // 0xD0 at the bottom).
        graphics.m_280024_(0, 0, width, height, GRADIENT_TOP, GRADIENT_BOTTOM);
    }

    /** Convenience hook for screens that don't need custom rendering. */
    protected void renderAlphaBackground(GuiGraphics graphics) {
        renderAlphaBackground(graphics, this.f_96543_, this.f_96544_);
    }

    /** Alpha screens do not pause the game. */
    @Override
    public boolean m_7043_() {
        return false;
    }
}
