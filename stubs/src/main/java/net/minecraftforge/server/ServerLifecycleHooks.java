// Stand-in for the host API type net.minecraftforge.server.ServerLifecycleHooks: the running server and the events of its start and stop.
package net.minecraftforge.server;

public class ServerLifecycleHooks {
    private static volatile net.minecraft.server.MinecraftServer currentServer;

    private ServerLifecycleHooks() {}

    public static net.minecraft.server.MinecraftServer getCurrentServer() { return currentServer; }

    /** The server is about to start: it becomes the current server. */
    public static void handleServerAboutToStart(net.minecraft.server.MinecraftServer server) { currentServer = server; }

    /** Levels loaded: posts ServerStartingEvent. */
    public static void handleServerStarting(net.minecraft.server.MinecraftServer server) {
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.server.ServerStartingEvent(server));
    }

    /** Posts ServerStartedEvent. */
    public static void handleServerStarted(net.minecraft.server.MinecraftServer server) {
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.server.ServerStartedEvent(server));
    }

    /** Posts ServerStoppingEvent. */
    public static void handleServerStopping(net.minecraft.server.MinecraftServer server) {
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.server.ServerStoppingEvent(server));
    }

    /** The server has stopped: there is no current server any more. */
    public static void handleServerStopped(net.minecraft.server.MinecraftServer server) {
        // Forge posts ServerStoppedEvent here; this stub posts nothing, and it clears the current
        // server only when that server is the one stopping.
        if (currentServer == server) currentServer = null;
    }
}
