// Stand-in for the host API type net.minecraft.client.gui.screens.Screen: only the members the archivist mod calls.
package net.minecraft.client.gui.screens;

public abstract class Screen extends net.minecraft.client.gui.components.events.AbstractContainerEventHandler implements net.minecraft.client.gui.components.Renderable {
    /** children */
    private final java.util.List<net.minecraft.client.gui.components.events.GuiEventListener> f_96540_ = new java.util.ArrayList<>();
    /** renderables */
    private final java.util.List<net.minecraft.client.gui.components.Renderable> f_169369_ = new java.util.ArrayList<>();
    /** minecraft */
    protected net.minecraft.client.Minecraft f_96541_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    /** font */
    protected net.minecraft.client.gui.Font f_96547_;

    protected Screen(net.minecraft.network.chat.Component title) {
    }


    /**
     * init(minecraft, width, height): takes the size, drops the old widgets, runs init() and posts
     * Forge's ScreenEvent.Init.Post so listeners can add or remove widgets.
     */
    public final void m_6575_(net.minecraft.client.Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        m_7522_(null);
        // No ScreenEvent.Init.Pre is posted before init(), so listeners cannot cancel it here as
        // they can in Forge.
        m_7856_();
        net.minecraftforge.client.event.ScreenEvent.Init.Post post =
                new net.minecraftforge.client.event.ScreenEvent.Init.Post(this, f_96540_, this::addEventWidget, this::m_169411_);
        // The check lets this run with no bus, while in Forge the bus is always set.
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS != null) {
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(post);
        }
    }


    /** init */
    protected void m_7856_() { }

    /** tick */
    public void m_86600_() { }

    /** removed */
    public void m_7861_() { }

    /** onClose */
    public void m_7379_() {
        this.f_96541_.m_91152_(null);
    }

    /** shouldCloseOnEsc */
    public boolean m_6913_() { return true; }

    /** isPauseScreen */
    public boolean m_7043_() { return true; }

    /** addRenderableWidget */
    protected <T extends net.minecraft.client.gui.components.events.GuiEventListener & net.minecraft.client.gui.components.Renderable & net.minecraft.client.gui.narration.NarratableEntry> T m_142416_(T widget) {
        f_169369_.add(widget);
        f_96540_.add(widget);
        return widget;
    }


    /** addWidget */
    protected <T extends net.minecraft.client.gui.components.events.GuiEventListener & net.minecraft.client.gui.narration.NarratableEntry> T m_7787_(T listener) {
        f_96540_.add(listener);
        return listener;
    }

    /** removeWidget */
    protected void m_169411_(net.minecraft.client.gui.components.events.GuiEventListener listener) {
        if (listener instanceof net.minecraft.client.gui.components.Renderable r) f_169369_.remove(r);
        f_96540_.remove(listener);
        if (m_7222_() == listener) m_7522_(null);
    }

    /** clearWidgets */
    protected void m_169413_() {
        f_169369_.clear();
        f_96540_.clear();
    }

    private void addEventWidget(net.minecraft.client.gui.components.events.GuiEventListener listener) {
        if (listener instanceof net.minecraft.client.gui.components.Renderable r) f_169369_.add(r);
        f_96540_.add(listener);
    }

    @Override
    public java.util.List<? extends net.minecraft.client.gui.components.events.GuiEventListener> m_6702_() {
        return f_96540_;
    }

    /** renderBackground: drawing does nothing in the stand-in */
    public void m_280273_(net.minecraft.client.gui.GuiGraphics graphics) { }

    /** render: renders every renderable in the order they were added */
    @Override
    public void m_88315_(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (net.minecraft.client.gui.components.Renderable r : java.util.List.copyOf(f_169369_)) {
            r.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** keyPressed: escape closes the screen when it allows it */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        // Keys the focused widget leaves unhandled end here, while the game then uses Tab and the
        // arrow keys to move focus.
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
