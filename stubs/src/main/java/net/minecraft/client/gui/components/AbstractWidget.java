// Stand-in for the host API type net.minecraft.client.gui.components.AbstractWidget: only the members the archivist mod calls.
package net.minecraft.client.gui.components;

public abstract class AbstractWidget implements net.minecraft.client.gui.components.Renderable, net.minecraft.client.gui.components.events.GuiEventListener, net.minecraft.client.gui.narration.NarratableEntry {
    /** width */
    protected int f_93618_;
    /** height */
    protected int f_93619_;
    private int x;
    private int y;
    /** message */
    private net.minecraft.network.chat.Component message;
    /** isHovered */
    protected boolean f_93622_;
    /** active */
    public boolean f_93623_ = true;
    /** visible */
    public boolean f_93624_ = true;
    private boolean focused;
    /**
     * The tooltip is only stored and nothing here shows it, where the game shows it while the
     * widget is hovered or focused.
     */
    private Tooltip tooltip;

    public AbstractWidget(int x, int y, int width, int height, net.minecraft.network.chat.Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    /** getX */
    public int m_252754_() { return x; }
    /** getY */
    public int m_252907_() { return y; }
    /** getWidth */
    public int m_5711_() { return f_93618_; }
    /** getHeight */
    public int m_93694_() { return f_93619_; }
    /** getMessage */
    public net.minecraft.network.chat.Component m_6035_() { return message; }
    /** setTooltip */
    public void m_257544_(Tooltip tooltip) { this.tooltip = tooltip; }
    /** isHoveredOrFocused */
    public boolean m_198029_() { return f_93622_ || focused; }

    /** render: remembers the hover state, then draws the widget */
    @Override
    public void m_88315_(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        // Goes through m_5953_, so an inactive widget never counts as hovered here, while the game
        // tests only the bounds for hover.
        this.f_93622_ = m_5953_(mouseX, mouseY);
        m_87963_(graphics, mouseX, mouseY, partialTick);
    }

    /** renderWidget */
    protected abstract void m_87963_(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    /** updateWidgetNarration */
    protected abstract void m_168797_(net.minecraft.client.gui.narration.NarrationElementOutput output);

    /** defaultButtonNarrationText */
    protected void m_168802_(net.minecraft.client.gui.narration.NarrationElementOutput output) { }

    /** onClick */
    public void m_5716_(double mouseX, double mouseY) { }

    /** clicked */
    protected boolean m_93680_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && m_5953_(mouseX, mouseY);
    }

    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0 && m_93680_(mouseX, mouseY)) {
            // No click sound is played, unlike the game, which plays one before onClick.
            m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public void m_93692_(boolean focused) { this.focused = focused; }

    public boolean m_93696_() { return focused; }
}
