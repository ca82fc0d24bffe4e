// Stand-in for the host API type net.minecraft.client.gui.screens.PauseScreen: only the members the archivist mod calls.
package net.minecraft.client.gui.screens;

public class PauseScreen extends net.minecraft.client.gui.screens.Screen {
    private final boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) {
        super(showPauseMenu ? net.minecraft.network.chat.Component.m_237115_("menu.game") : net.minecraft.network.chat.Component.m_237115_("menu.paused"));
        this.showPauseMenu = showPauseMenu;
    }

    @Override
    protected void m_7856_() {
        if (!showPauseMenu) return;
        int x = this.f_96543_ / 2 - 102;
        int y = this.f_96544_ / 4 + 24 - 16;
        m_142416_(net.minecraft.client.gui.components.Button.m_253074_(net.minecraft.network.chat.Component.m_237115_("menu.returnToGame"),
                b -> this.f_96541_.m_91152_(null)).m_252987_(x, y, 204, 20).m_253136_());
        m_142416_(net.minecraft.client.gui.components.Button.m_253074_(net.minecraft.network.chat.Component.m_237115_("menu.options"),
                b -> this.f_96541_.m_91152_(new OptionsScreen(this, this.f_96541_.f_91066_))).m_252987_(x, y + 96, 98, 20).m_253136_());
        m_142416_(net.minecraft.client.gui.components.Button.m_253074_(net.minecraft.network.chat.Component.m_237115_("menu.returnToMenu"),
                b -> {
                    // Always ends on a new TitleScreen, while the game shows a saving screen for a
                    // local world and goes to the server list after leaving a server.
                    this.f_96541_.f_91073_.m_7462_();
                    this.f_96541_.m_91399_();
                    this.f_96541_.m_91152_(new TitleScreen());
                }).m_252987_(x, y + 120, 204, 20).m_253136_());
    }
}
