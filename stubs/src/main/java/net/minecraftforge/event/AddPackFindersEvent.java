// Stand-in for the host API type net.minecraftforge.event.AddPackFindersEvent: posted once per pack type while packs are looked up.
package net.minecraftforge.event;

public class AddPackFindersEvent extends net.minecraftforge.eventbus.api.Event implements net.minecraftforge.fml.event.IModBusEvent {
    private final net.minecraft.server.packs.PackType packType;

    public AddPackFindersEvent(net.minecraft.server.packs.PackType packType) { this.packType = packType; }

    public net.minecraft.server.packs.PackType getPackType() { return packType; }
}
