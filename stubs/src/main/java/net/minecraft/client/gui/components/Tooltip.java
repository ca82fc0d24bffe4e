// Stand-in for the host API type net.minecraft.client.gui.components.Tooltip: only the members the archivist mod calls.
package net.minecraft.client.gui.components;

public class Tooltip {
    private final net.minecraft.network.chat.Component message;

    private Tooltip(net.minecraft.network.chat.Component message) {
        this.message = message;
    }

    /** create */
    public static Tooltip m_257550_(net.minecraft.network.chat.Component message) {
        return new Tooltip(message);
    }
}
