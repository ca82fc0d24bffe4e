// Stand-in for the host API type net.minecraft.client.multiplayer.ServerData: only the members the archivist mod calls.
package net.minecraft.client.multiplayer;

public class ServerData {

    /**
     * Ignores all three arguments; Minecraft's ServerData keeps them as fields.
     */
    public ServerData(String name, String ip, boolean lan) {
    }
}
