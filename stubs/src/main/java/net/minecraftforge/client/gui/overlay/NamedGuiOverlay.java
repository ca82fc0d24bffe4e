// Stand-in for the host API type net.minecraftforge.client.gui.overlay.NamedGuiOverlay: only the members the archivist mod calls.
package net.minecraftforge.client.gui.overlay;

public record NamedGuiOverlay(net.minecraft.resources.ResourceLocation id) {
}
