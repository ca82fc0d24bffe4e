// Stand-in for the host API type net.minecraft.client.gui.screens.OptionsScreen: only the members the archivist mod calls.
package net.minecraft.client.gui.screens;

public class OptionsScreen extends net.minecraft.client.gui.screens.Screen {
    private final Screen lastScreen;
    private final net.minecraft.client.Options options;

    public OptionsScreen(Screen lastScreen, net.minecraft.client.Options options) {
        super(net.minecraft.network.chat.Component.m_237115_("options.title"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    /** removed: options are written when the screen goes away */
    @Override
    public void m_7861_() {
        this.options.m_92169_();
    }

    @Override
    public void m_7379_() {
        this.f_96541_.m_91152_(lastScreen);
    }
}
