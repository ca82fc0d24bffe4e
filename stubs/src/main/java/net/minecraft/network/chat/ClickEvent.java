// Stand-in for the host API type net.minecraft.network.chat.ClickEvent: what clicking a piece of chat text does.
package net.minecraft.network.chat;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(net.minecraft.network.chat.ClickEvent.Action action, String value) {
        this.action = action;
        this.value = value;
    }

    /** getAction */
    public Action m_130622_() { return action; }

    /** getValue */
    public String m_130623_() { return value; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClickEvent c && c.action == action && java.util.Objects.equals(c.value, value);
    }

    @Override
    public int hashCode() { return action.hashCode() * 31 + java.util.Objects.hashCode(value); }

    @Override
    public String toString() { return "ClickEvent{action=" + action + ", value='" + value + "'}"; }

    /**
     * These actions carry no allowed-from-server flag here, while Minecraft marks OPEN_FILE as not
     * allowed from the server.
     */
    public enum Action implements net.minecraft.util.StringRepresentable {
        OPEN_URL("open_url"), OPEN_FILE("open_file"), RUN_COMMAND("run_command"), SUGGEST_COMMAND("suggest_command"),
        CHANGE_PAGE("change_page"), COPY_TO_CLIPBOARD("copy_to_clipboard");

        private final String name;

        Action(String name) { this.name = name; }

        @Override
        public String m_7912_() { return name; }

        /** getByName */
        public static Action m_130645_(String name) {
            for (Action a : values()) if (a.name.equals(name)) return a;
            return null;
        }
    }
}
