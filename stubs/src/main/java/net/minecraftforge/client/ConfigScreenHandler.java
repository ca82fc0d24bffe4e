// Stand-in for the host API type net.minecraftforge.client.ConfigScreenHandler: only the members the archivist mod calls.
package net.minecraftforge.client;

public class ConfigScreenHandler {
    public record ConfigScreenFactory(java.util.function.BiFunction<net.minecraft.client.Minecraft, net.minecraft.client.gui.screens.Screen, net.minecraft.client.gui.screens.Screen> screenFunction) {
    }
}
