// Stand-in for the host API type net.minecraft.client.gui.components.events.AbstractContainerEventHandler: only the members the archivist mod calls.
package net.minecraft.client.gui.components.events;

public abstract class AbstractContainerEventHandler implements net.minecraft.client.gui.components.events.ContainerEventHandler {
    private GuiEventListener focused;

    public AbstractContainerEventHandler() {}

    @Override
    public GuiEventListener m_7222_() { return focused; }

    @Override
    public void m_7522_(GuiEventListener child) {
        if (focused != null && focused != child) focused.m_93692_(false);
        if (child != null) child.m_93692_(true);
        focused = child;
    }

    @Override
    public void m_93692_(boolean focused) { }

}
