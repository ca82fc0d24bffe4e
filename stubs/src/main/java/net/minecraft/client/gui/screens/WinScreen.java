// Stand-in for the host API type net.minecraft.client.gui.screens.WinScreen: only the members the archivist mod calls.
package net.minecraft.client.gui.screens;

public class WinScreen extends net.minecraft.client.gui.screens.Screen {
    private final Runnable onFinished;

    public WinScreen(boolean poem, Runnable onFinished) {
        super(net.minecraft.network.chat.Component.m_237115_("credits_and_attribution.button.credits"));
        // The poem flag is ignored, while the game uses it to show the end poem first.
        this.onFinished = onFinished;
    }

    @Override
    public void m_7379_() {
        this.onFinished.run();
    }
}
