// Stand-in for the host API type net.minecraft.client.gui.Gui: only the members the archivist mod calls.
// The in-game HUD: keeps how long the action-bar message has left; nothing is drawn.
package net.minecraft.client.gui;

public class Gui {
    private final net.minecraft.client.Minecraft minecraft;
    /** overlayMessageTime */
    protected int f_92991_;

    public Gui(net.minecraft.client.Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** setOverlayMessage: shown for 60 ticks */
    public void m_93063_(net.minecraft.network.chat.Component message, boolean animateColor) {
        // The message and animateColor are ignored; only the 60-tick countdown is set.
        this.f_92991_ = 60;
    }

    /** tick */
    public void m_193832_(boolean paused) {
        if (f_92991_ > 0) --f_92991_;
    }
}
