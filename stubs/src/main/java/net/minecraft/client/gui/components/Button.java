// Stand-in for the host API type net.minecraft.client.gui.components.Button: only the members the archivist mod calls.
package net.minecraft.client.gui.components;

public class Button extends net.minecraft.client.gui.components.AbstractButton {
    /** DEFAULT_NARRATION */
    public static final CreateNarration f_252438_ = java.util.function.Supplier::get;
    /** onPress */
    protected final OnPress f_93717_;

    protected Button(int x, int y, int width, int height, net.minecraft.network.chat.Component message, OnPress onPress, CreateNarration createNarration) {
        super(x, y, width, height, message);
        // The createNarration argument is dropped here, while the game's Button keeps it to build
        // its narration text.
        this.f_93717_ = onPress;
    }

    protected Button(Builder builder) {
        this(builder.x, builder.y, builder.width, builder.height, builder.message, builder.onPress, builder.createNarration);
        m_257544_(builder.tooltip);
    }

    /** builder */
    public static Builder m_253074_(net.minecraft.network.chat.Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    @Override
    public void m_5691_() { f_93717_.m_93750_(this); }

    @Override
    public void m_168797_(net.minecraft.client.gui.narration.NarrationElementOutput output) { m_168802_(output); }

    public static class Builder {
        private final net.minecraft.network.chat.Component message;
        private final OnPress onPress;
        private Tooltip tooltip;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;
        private CreateNarration createNarration = f_252438_;

        public Builder(net.minecraft.network.chat.Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** pos */
        public Builder m_252794_(int x, int y) { this.x = x; this.y = y; return this; }
        /** size */
        public Builder m_253046_(int width, int height) { this.width = width; this.height = height; return this; }
        /** bounds */
        public Builder m_252987_(int x, int y, int width, int height) { return m_252794_(x, y).m_253046_(width, height); }
        /** tooltip */
        public Builder m_257505_(Tooltip tooltip) { this.tooltip = tooltip; return this; }
        /** build */
        public Button m_253136_() { return new Button(this); }
    }

    @FunctionalInterface
    public interface OnPress {
        /** onPress */
        void m_93750_(Button button);
    }

    @FunctionalInterface
    public interface CreateNarration {
        /** createNarrationMessage */
        net.minecraft.network.chat.MutableComponent m_253229_(java.util.function.Supplier<net.minecraft.network.chat.MutableComponent> defaultMessage);
    }
}
