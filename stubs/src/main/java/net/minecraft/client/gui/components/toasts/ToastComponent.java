// Stand-in for the host API type net.minecraft.client.gui.components.toasts.ToastComponent: only the members the archivist mod calls.
// Keeps the toasts added; nothing is drawn.
package net.minecraft.client.gui.components.toasts;

public class ToastComponent {
    private final net.minecraft.client.Minecraft minecraft;
    private final java.util.Deque<Toast> queued = new java.util.ArrayDeque<>();

    public ToastComponent(net.minecraft.client.Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** addToast */
    public void m_94922_(Toast toast) { queued.add(toast); }

    /** getToast: the first toast of that class with that token */
    public <T extends Toast> T m_94926_(Class<? extends T> type, Object token) {
        for (Toast t : queued) {
            if (type.isAssignableFrom(t.getClass()) && t.m_7283_().equals(token)) return type.cast(t);
        }
        return null;
    }

    /** clear */
    public void m_94919_() { queued.clear(); }
}
