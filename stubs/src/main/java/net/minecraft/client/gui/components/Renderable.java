// Stand-in for the host API type net.minecraft.client.gui.components.Renderable: only the members the archivist mod calls.
package net.minecraft.client.gui.components;

@FunctionalInterface
public interface Renderable {
    /** render */
    void m_88315_(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
