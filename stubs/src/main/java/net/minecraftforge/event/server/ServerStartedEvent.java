// Stand-in for the host API type net.minecraftforge.event.server.ServerStartedEvent: the server is running.
package net.minecraftforge.event.server;

public class ServerStartedEvent extends ServerLifecycleEvent {
    public ServerStartedEvent(net.minecraft.server.MinecraftServer server) { super(server); }
}
