/*
 * Replaces the inherited title screen's widgets with four AlphaButtons in a centred column, then
 * draws a tiled backdrop, a version line and a logo beneath them. m_7856_ runs the parent's setup
 * first and then clears its widgets; the clear must follow the super call to remove whatever the
 * parent added. Each button opens another screen and passes this one as its parent. The pack
 * screen returns here itself when it closes.
 */
package com.valmeria.archivist.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Title screen in the Alpha aesthetic: tiled background, gradient overlay,
 * Alpha logo and Alpha buttons.
 */
@OnlyIn(Dist.CLIENT)
public class AlphaTitleScreen extends customtitlescreen {

    public static final ResourceLocation LOGO_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("archivist", "textures/gui/logo.png");

    @Override
    public void m_7856_() {
        super.m_7856_();
        // Remove the widgets added by the parent screen.
        this.m_169413_();

        int centerX = this.f_96543_ / 2;
        // The column starts a quarter of the way down plus 48px, with one button every 24px. On a
        // 240px-high screen the buttons sit at y=108, 132, 156 and then 192.
        int startY = this.f_96544_ / 4 + 48;

        // Each button is 200px wide, so an x of centerX - 100 centres it.
        this.m_142416_(AlphaButton.of(
                centerX - 100, startY, 200, 20,
                Component.m_237113_("Singleplayer"),
                btn -> this.f_96541_.m_91152_(new SelectWorldScreen(this))
        ));

        this.m_142416_(AlphaButton.of(
                centerX - 100, startY + 24, 200, 20,
                Component.m_237113_("Multiplayer"),
                btn -> this.f_96541_.m_91152_(new JoinMultiplayerScreen(this))
        ));

        this.m_142416_(AlphaButton.of(
                centerX - 100, startY + 48, 200, 20,
                Component.m_237113_("Mods and Texture Packs"),
                btn -> {
                    // Pack screen that returns to this title screen when closed.
                    var packScreen = new PackSelectionScreen(
                            Minecraft.m_91087_().m_91099_(),
                            Minecraft.m_91087_().f_91066_::m_274546_,
                            Minecraft.m_91087_().m_245161_(),
                            Component.m_237113_("Mods and Texture Packs")) {
                        // After the pack screen's own close handling in super, switch the client
                        // back to this exact title screen instance.
                        @Override
                        public void m_7379_() {
                            super.m_7379_();
                            AlphaTitleScreen.this.f_96541_.m_91152_(AlphaTitleScreen.this);
                        }
                    };
                    this.f_96541_.m_91152_(packScreen);
                }
        ));

        // The extra 12px opens a gap above Options, placing it 84px below the first button instead
        // of 72.
        this.m_142416_(AlphaButton.of(
                centerX - 100, startY + 72 + 12, 200, 20,
                Component.m_237113_("Options..."),
                btn -> this.f_96541_.m_91152_(new OptionsScreen(this, this.f_96541_.f_91066_))
        ));
    }

    /**
     * Draw order matters: backdrop first, then the text and logo, and the widgets last through
     * super, so the buttons end up on top.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Tiled background + gradient instead of vanilla Panorama.
        AlphaScreenBase.renderAlphaBackground(graphics, this.f_96543_, this.f_96544_);

        // Subtle wordmark "archivist.jar - first stable release." in top-left.
        graphics.m_280056_(this.f_96547_, "archivist.jar - first stable release.",
                2, 2, 0xFFFFFF, true);

        // Custom Alpha logo, 256x44 region of a 256x256 texture.
        int logoWidth = 256;
        int logoHeight = 44;
        // Centres the 256px logo. On a 427px-wide screen, logoX is 213 - 128 = 85.
        int logoX = this.f_96543_ / 2 - logoWidth / 2;
        int logoY = 30;
        graphics.m_280163_(LOGO_TEXTURE, logoX, logoY, 0, 0, logoWidth, logoHeight, 256, 256);

        // Render widgets.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
