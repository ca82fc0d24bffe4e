// Stand-in for the host API type net.minecraft.client.multiplayer.ServerData: only the members the archivist mod calls.
package net.minecraft.client.multiplayer;

public class ServerData {
    /** name, ip */
    public String f_105362_;
    public String f_105363_;

    public ServerData(String name, String ip, boolean lan) {
        this.f_105362_ = name;
        this.f_105363_ = ip;
    }
}
