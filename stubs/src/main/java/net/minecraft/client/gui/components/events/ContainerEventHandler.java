// Stand-in for the host API type net.minecraft.client.gui.components.events.ContainerEventHandler: only the members the archivist mod calls.
package net.minecraft.client.gui.components.events;

public interface ContainerEventHandler extends net.minecraft.client.gui.components.events.GuiEventListener {
    /** children */
    java.util.List<? extends GuiEventListener> m_6702_();
    /** getFocused */
    GuiEventListener m_7222_();
    /** setFocused(child) */
    void m_7522_(GuiEventListener child);

    @Override
    default boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : java.util.List.copyOf(m_6702_())) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                // No drag is started here, unlike the game, which starts one on a left click.
                m_7522_(child);
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        GuiEventListener focused = m_7222_();
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    default boolean m_5534_(char c, int modifiers) {
        GuiEventListener focused = m_7222_();
        return focused != null && focused.m_5534_(c, modifiers);
    }
}
