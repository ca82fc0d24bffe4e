// Stand-in for the host API type net.minecraft.client.gui.components.AbstractButton: only the members the archivist mod calls.
package net.minecraft.client.gui.components;

public abstract class AbstractButton extends net.minecraft.client.gui.components.AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, net.minecraft.network.chat.Component message) {
        super(x, y, width, height, message);
    }

    /** onPress */
    public abstract void m_5691_();

    @Override
    public void m_5716_(double mouseX, double mouseY) { m_5691_(); }

    /** renderWidget: drawing does nothing in the stand-in */
    @Override
    protected void m_87963_(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!f_93623_ || !f_93624_) return false;
        // enter, space, keypad enter
        if (keyCode == 257 || keyCode == 32 || keyCode == 335) {
            // Unlike the game's button, no click sound is played before onPress here.
            m_5691_();
            return true;
        }
        return false;
    }
}
