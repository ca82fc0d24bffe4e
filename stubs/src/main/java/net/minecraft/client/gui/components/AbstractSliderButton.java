// Stand-in for the host API type net.minecraft.client.gui.components.AbstractSliderButton: only the members the archivist mod calls.
package net.minecraft.client.gui.components;

public abstract class AbstractSliderButton extends net.minecraft.client.gui.components.AbstractWidget {
    /** value, 0..1 */
    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, net.minecraft.network.chat.Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    /** updateMessage */
    protected abstract void m_5695_();

    /** applyValue */
    protected abstract void m_5697_();

    /** onClick: the value follows the mouse */
    @Override
    public void m_5716_(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    private void setValueFromMouse(double mouseX) {
        setValue((mouseX - (double) (m_252754_() + 4)) / (double) (f_93618_ - 8));
    }

    private void setValue(double value) {
        double old = this.f_93577_;
        this.f_93577_ = Math.max(0.0, Math.min(1.0, value));
        if (old != this.f_93577_) m_5697_();
        m_5695_();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // left / right arrow keys move the slider by one pixel step
        boolean left = keyCode == 263;
        if (left || keyCode == 262) {
            float step = left ? -1.0F : 1.0F;
            setValue(this.f_93577_ + (double) (step / (float) (f_93618_ - 8)));
            return true;
        }
        return false;
    }

    /**
     * Draws nothing, where the game's slider draws its track and handle.
     */
    @Override
    protected void m_87963_(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { }

    /**
     * Adds no narration, unlike the game's slider, which narrates its message and usage hints.
     */
    @Override
    protected void m_168797_(net.minecraft.client.gui.narration.NarrationElementOutput output) { }
}
