// Stand-in for the host API type net.minecraftforge.event.server.ServerStoppingEvent: the server is shutting down.
package net.minecraftforge.event.server;

public class ServerStoppingEvent extends ServerLifecycleEvent {
    public ServerStoppingEvent(net.minecraft.server.MinecraftServer server) { super(server); }
}
