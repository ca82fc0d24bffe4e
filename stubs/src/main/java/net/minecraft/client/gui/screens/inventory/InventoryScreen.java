// Stand-in for the host API type net.minecraft.client.gui.screens.inventory.InventoryScreen: only the members the archivist mod calls.
// The menu type stands for the player's inventory menu; the stand-in keeps the player itself.
package net.minecraft.client.gui.screens.inventory;

public class InventoryScreen extends net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen<net.minecraft.world.entity.player.Player> {
    public InventoryScreen(net.minecraft.world.entity.player.Player player) {
        super(player, net.minecraft.network.chat.Component.m_237115_("container.crafting"));
    }
}
