// Stand-in for the host API type net.minecraft.client.server.IntegratedServer: only the members the archivist mod calls.
package net.minecraft.client.server;

public abstract class IntegratedServer extends net.minecraft.server.MinecraftServer {
    protected IntegratedServer(java.nio.file.Path worldDirectory) { super(worldDirectory); }
}
