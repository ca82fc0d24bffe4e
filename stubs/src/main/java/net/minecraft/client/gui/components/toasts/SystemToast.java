// Stand-in for the host API type net.minecraft.client.gui.components.toasts.SystemToast: only the members the archivist mod calls.
package net.minecraft.client.gui.components.toasts;

public class SystemToast implements net.minecraft.client.gui.components.toasts.Toast {
    private final SystemToastIds id;
    private net.minecraft.network.chat.Component title;
    private net.minecraft.network.chat.Component message;

    public SystemToast(SystemToastIds id, net.minecraft.network.chat.Component title, net.minecraft.network.chat.Component message) {
        this.id = id;
        this.title = title;
        this.message = message;
    }


    @Override
    public SystemToastIds m_7283_() { return id; }

    public enum SystemToastIds {
        TUTORIAL_HINT, NARRATOR_TOGGLE, WORLD_BACKUP, PACK_LOAD_FAILURE, WORLD_ACCESS_FAILURE, PACK_COPY_FAILURE, PERIODIC_NOTIFICATION, UNSECURE_SERVER_WARNING;
    }
}
