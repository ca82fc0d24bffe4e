// Stand-in for the host API type net.minecraft.client.gui.components.toasts.Toast: only the members the archivist mod calls.
package net.minecraft.client.gui.components.toasts;

public interface Toast {
    Object f_94893_ = new Object();

    /** getToken */
    default Object m_7283_() { return f_94893_; }
}
