// Stand-in for the host API type net.minecraft.client.gui.components.events.GuiEventListener: only the members the archivist mod calls.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    /** mouseClicked */
    default boolean m_6375_(double mouseX, double mouseY, int button) { return false; }
    /** keyPressed */
    default boolean m_7933_(int keyCode, int scanCode, int modifiers) { return false; }
    /** charTyped */
    default boolean m_5534_(char c, int modifiers) { return false; }
    /** setFocused */
    void m_93692_(boolean focused);
}
