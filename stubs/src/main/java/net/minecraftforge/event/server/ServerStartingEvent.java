// Stand-in for the host API type net.minecraftforge.event.server.ServerStartingEvent: the levels are loaded, the server is about to tick.
package net.minecraftforge.event.server;

public class ServerStartingEvent extends ServerLifecycleEvent {
    public ServerStartingEvent(net.minecraft.server.MinecraftServer server) { super(server); }
}
