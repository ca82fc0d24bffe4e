// Stand-in for the host API type net.minecraft.network.chat.HoverEvent: what hovering a piece of chat text shows.
package net.minecraft.network.chat;

public class HoverEvent {
    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(net.minecraft.network.chat.HoverEvent.Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }


    /** getValue */
    @SuppressWarnings("unchecked")
    public <T> T m_130823_(Action<T> action) { return this.action == action ? (T) value : null; }

    @Override
    public boolean equals(Object o) {
        return o instanceof HoverEvent h && h.action == action && java.util.Objects.equals(h.value, value);
    }

    @Override
    public int hashCode() { return action.hashCode() * 31 + java.util.Objects.hashCode(value); }

    @Override
    public String toString() { return "HoverEvent{action=" + action + ", value='" + value + "'}"; }

    public static class Action<T> {
        /** SHOW_TEXT */
        public static final Action<net.minecraft.network.chat.Component> f_130831_ = new Action<>("show_text");

        private final String name;

        private Action(String name) { this.name = name; }

        @Override
        public String toString() { return "<action " + name + ">"; }
    }
}
