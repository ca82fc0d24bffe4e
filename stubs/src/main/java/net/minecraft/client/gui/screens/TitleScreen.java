// Stand-in for the host API type net.minecraft.client.gui.screens.TitleScreen: only the members the archivist mod calls.
package net.minecraft.client.gui.screens;

public class TitleScreen extends net.minecraft.client.gui.screens.Screen {
    /** splash (read and written by reflection from the mod) */
    private net.minecraft.client.gui.components.SplashRenderer f_96721_;

    public TitleScreen() {
        super(net.minecraft.network.chat.Component.m_237115_("narrator.screen.title"));
    }

    @Override
    protected void m_7856_() {
        if (this.f_96721_ == null) {
            // A fixed splash is made here, where the game takes one from the client's splash
            // manager.
            this.f_96721_ = new net.minecraft.client.gui.components.SplashRenderer("");
        }
        // Only four buttons are added, while the game also adds Realms, language and accessibility
        // buttons.
        int x = this.f_96543_ / 2 - 100;
        int y = this.f_96544_ / 4 + 48;
        m_142416_(net.minecraft.client.gui.components.Button.m_253074_(net.minecraft.network.chat.Component.m_237115_("menu.singleplayer"),
                b -> this.f_96541_.m_91152_(new net.minecraft.client.gui.screens.worldselection.SelectWorldScreen(this))).m_252987_(x, y, 200, 20).m_253136_());
        m_142416_(net.minecraft.client.gui.components.Button.m_253074_(net.minecraft.network.chat.Component.m_237115_("menu.multiplayer"),
                b -> this.f_96541_.m_91152_(new net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen(this))).m_252987_(x, y + 24, 200, 20).m_253136_());
        m_142416_(net.minecraft.client.gui.components.Button.m_253074_(net.minecraft.network.chat.Component.m_237115_("menu.options"),
                b -> this.f_96541_.m_91152_(new net.minecraft.client.gui.screens.OptionsScreen(this, this.f_96541_.f_91066_))).m_252987_(x, y + 72 + 12, 98, 20).m_253136_());
        m_142416_(net.minecraft.client.gui.components.Button.m_253074_(net.minecraft.network.chat.Component.m_237115_("menu.quit"),
                b -> this.f_96541_.m_91395_()).m_252987_(x + 102, y + 72 + 12, 98, 20).m_253136_());
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public boolean m_6913_() { return false; }
}
