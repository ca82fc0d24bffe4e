// Stand-in for the host API type net.minecraft.server.network.ServerGamePacketListenerImpl: the server's end of a player's game connection.
package net.minecraft.server.network;

public class ServerGamePacketListenerImpl implements net.minecraft.network.PacketListener {
    /** connection */
    public final net.minecraft.network.Connection f_9742_;
    /** player */
    public net.minecraft.server.level.ServerPlayer f_9743_;
    private final net.minecraft.server.MinecraftServer server;

    public ServerGamePacketListenerImpl(net.minecraft.server.MinecraftServer server, net.minecraft.network.Connection connection, net.minecraft.server.level.ServerPlayer player) {
        this.server = server;
        this.f_9742_ = connection;
        this.f_9743_ = player;
        connection.m_129505_(this);
        player.f_8906_ = this;
    }

    /** send: the packet goes out over the connection. */
    public void m_9829_(net.minecraft.network.protocol.Packet<?> packet) { f_9742_.m_129512_(packet); }

    /** disconnect: the connection closes with the reason and the player leaves the server. */
    public void m_9942_(net.minecraft.network.chat.Component reason) { f_9742_.m_129507_(reason); }

    /** onDisconnect: the player is removed from the server (which posts PlayerLoggedOutEvent). */
    @Override
    public void m_7026_(net.minecraft.network.chat.Component reason) {
        f_9743_.m_9230_();
        server.m_6846_().m_11286_(f_9743_);
    }

    /** teleport: moves the player within its level. */
    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        // The player is only moved in this stub; the game also sends the client a position packet
        // and waits for it to confirm.
        f_9743_.m_7678_(x, y, z, yRot, xRot);
    }


}
