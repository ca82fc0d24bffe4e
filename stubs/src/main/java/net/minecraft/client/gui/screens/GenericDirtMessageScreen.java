// Stand-in for the host API type net.minecraft.client.gui.screens.GenericDirtMessageScreen: only the members the archivist mod calls.
package net.minecraft.client.gui.screens;

public class GenericDirtMessageScreen extends net.minecraft.client.gui.screens.Screen {
    public GenericDirtMessageScreen(net.minecraft.network.chat.Component message) {
        super(message);
    }

    @Override
    public boolean m_6913_() { return false; }
}
