// Stand-in for the host API type net.minecraft.client.gui.Gui: only the members the archivist mod calls.
// The in-game HUD: keeps the action-bar message and how long it has left; nothing is drawn.
package net.minecraft.client.gui;

public class Gui {
    private final net.minecraft.client.Minecraft minecraft;
    /** overlayMessageString */
    protected net.minecraft.network.chat.Component f_92990_;
    /** overlayMessageTime */
    protected int f_92991_;
    /** animateOverlayMessageColor */
    protected boolean f_92992_;

    public Gui(net.minecraft.client.Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** setOverlayMessage: shown for 60 ticks */
    public void m_93063_(net.minecraft.network.chat.Component message, boolean animateColor) {
        this.f_92990_ = message;
        this.f_92991_ = 60;
        this.f_92992_ = animateColor;
    }

    /** tick */
    public void m_193832_(boolean paused) {
        if (f_92991_ > 0 && --f_92991_ == 0) f_92990_ = null;
    }
}
