// Stand-in for the host API type net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen: only the members the archivist mod calls.
package net.minecraft.client.gui.screens.inventory;

public abstract class EffectRenderingInventoryScreen<T> extends net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<T> {
    public EffectRenderingInventoryScreen(T menu, net.minecraft.network.chat.Component title) {
        super(menu, title);
    }
}
