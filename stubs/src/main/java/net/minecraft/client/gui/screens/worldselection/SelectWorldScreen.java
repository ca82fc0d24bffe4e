// Stand-in for the host API type net.minecraft.client.gui.screens.worldselection.SelectWorldScreen: only the members the archivist mod calls.
package net.minecraft.client.gui.screens.worldselection;

public class SelectWorldScreen extends net.minecraft.client.gui.screens.Screen {
    protected final net.minecraft.client.gui.screens.Screen f_101335_;

    public SelectWorldScreen(net.minecraft.client.gui.screens.Screen lastScreen) {
        super(net.minecraft.network.chat.Component.m_237115_("selectWorld.title"));
        this.f_101335_ = lastScreen;
    }

    @Override
    public void m_7379_() {
        this.f_96541_.m_91152_(f_101335_);
    }
}
