// Stand-in for the host API type net.minecraftforge.network.NetworkDirection: which way a packet travels.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER(net.minecraftforge.fml.LogicalSide.SERVER),
    PLAY_TO_CLIENT(net.minecraftforge.fml.LogicalSide.CLIENT),
    LOGIN_TO_SERVER(net.minecraftforge.fml.LogicalSide.SERVER),
    LOGIN_TO_CLIENT(net.minecraftforge.fml.LogicalSide.CLIENT);

    private final net.minecraftforge.fml.LogicalSide receptionSide;

    NetworkDirection(net.minecraftforge.fml.LogicalSide receptionSide) { this.receptionSide = receptionSide; }

    public net.minecraftforge.fml.LogicalSide getReceptionSide() { return receptionSide; }
}
