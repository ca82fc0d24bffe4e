// Stand-in for the host API type net.minecraftforge.event.server.ServerLifecycleEvent: a step of the server's life.
package net.minecraftforge.event.server;

public class ServerLifecycleEvent extends net.minecraftforge.eventbus.api.Event {
    protected final net.minecraft.server.MinecraftServer server;

    public ServerLifecycleEvent(net.minecraft.server.MinecraftServer server) { this.server = server; }

    public net.minecraft.server.MinecraftServer getServer() { return server; }
}
