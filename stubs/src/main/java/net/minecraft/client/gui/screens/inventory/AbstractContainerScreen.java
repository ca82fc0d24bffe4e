// Stand-in for the host API type net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: only the members the archivist mod calls.
package net.minecraft.client.gui.screens.inventory;

public abstract class AbstractContainerScreen<T> extends net.minecraft.client.gui.screens.Screen {
    /** imageWidth */
    protected int f_97726_ = 176;
    /** imageHeight */
    protected int f_97727_ = 166;
    /** leftPos */
    protected int f_97735_;
    /** topPos */
    protected int f_97736_;

    public AbstractContainerScreen(T menu, net.minecraft.network.chat.Component title) {
        // The menu is not kept, unlike the game's screen, which stores it.
        super(title);
    }

    @Override
    protected void m_7856_() {
        this.f_97735_ = (this.f_96543_ - this.f_97726_) / 2;
        this.f_97736_ = (this.f_96544_ - this.f_97727_) / 2;
    }

    public int getGuiLeft() { return f_97735_; }
    public int getGuiTop() { return f_97736_; }
    public int getXSize() { return f_97726_; }

    @Override
    public boolean m_7043_() { return false; }
}
