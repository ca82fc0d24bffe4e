// Stand-in for the host API type net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen: only the members the archivist mod calls.
package net.minecraft.client.gui.screens.multiplayer;

public class JoinMultiplayerScreen extends net.minecraft.client.gui.screens.Screen {
    private final net.minecraft.client.gui.screens.Screen lastScreen;

    public JoinMultiplayerScreen(net.minecraft.client.gui.screens.Screen lastScreen) {
        super(net.minecraft.network.chat.Component.m_237115_("multiplayer.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    public void m_7379_() {
        this.f_96541_.m_91152_(lastScreen);
    }
}
