package com.valmeria.archivist.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.GenericDirtMessageScreen;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ScreenEvent;

/**
 * Restyles vanilla {@link PauseScreen} using the Alpha look: textured widgets,
 * tiled background, regenerated button layout.
 *
 * <p>On ScreenEvent.Init.Post for a pause screen we remove all its listeners
 * and re-add our own buttons using {@link AlphaButton}.
 */
@OnlyIn(Dist.CLIENT)
public final class AlphaPauseScreenHandler {

    private AlphaPauseScreenHandler() { /* utility class */ }

    public static void onScreenInitPost(ScreenEvent.Init.Post event) {
        // Any other screen is left untouched.
        if (!(event.getScreen() instanceof PauseScreen pauseScreen)) return;

        // Strip every vanilla widget so we can add Alpha-styled ones.
        List<GuiEventListener> toRemove = new ArrayList<>(event.getListenersList());
        // Iterating a copy lets listeners be removed without modifying the collection being looped
        // over.
        for (GuiEventListener l : toRemove) {
            event.removeListener(l);
        }

        Minecraft minecraft = Minecraft.m_91087_();
        int centerX = pauseScreen.f_96543_ / 2;
        // Buttons start a quarter down the screen plus 24px, on a 24px grid.
        int startY = pauseScreen.f_96544_ / 4 + 24;
        // This only picks the button label. The click handler checks locality again itself.
        boolean isMultiplayer = minecraft.m_91089_() != null;

        // Back to game
        event.addListener(AlphaButton.of(
                centerX - 100, startY, 200, 20,
                Component.m_237113_("Back to game"),
                btn -> minecraft.m_91152_(null)
        ));

        // Save and quit / Disconnect
        event.addListener(AlphaButton.of(
                centerX - 100, startY + 24, 200, 20,
                Component.m_237113_(isMultiplayer ? "Disconnect" : "Save and quit to title"),
                btn -> {
                    // Read before the world call below, so the branch uses the state at click
                    // time.
                    boolean isLocal = minecraft.m_91090_();
                    minecraft.f_91073_.m_7462_();
                    if (isLocal) {
                        minecraft.m_91320_(new GenericDirtMessageScreen(Component.m_237115_("menu.savingLevel")));
                    } else {
                        minecraft.m_91399_();
                    }
                    // The title screen is set last in both branches.
                    minecraft.m_91152_(new TitleScreen());
                }
        ));

        // Options... (four slots below the first button)
        event.addListener(AlphaButton.of(
                centerX - 100, startY + 96, 200, 20,
                Component.m_237113_("Options..."),
                btn -> minecraft.m_91152_(new OptionsScreen(pauseScreen, minecraft.f_91066_))
        ));
    }

    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof PauseScreen pauseScreen)) return;

        GuiGraphics graphics = event.getGuiGraphics();

        // Alpha-style tiled backdrop.
        AlphaScreenBase.renderAlphaBackground(graphics, pauseScreen.f_96543_, pauseScreen.f_96544_);

        // Draw the buttons again on top of the backdrop.
        for (GuiEventListener l : pauseScreen.m_6702_()) {
            if (l instanceof Renderable r) {
                r.m_88315_(graphics, event.getMouseX(), event.getMouseY(), event.getPartialTick());
            }
        }

        // Alpha-style title text near the top.
        graphics.m_280137_(Minecraft.m_91087_().f_91062_,
                "Game menu",
                pauseScreen.f_96543_ / 2, 40, 0xFFFFFF);
    }
}
