// Stand-in for the host API type net.minecraft.network.Connection: one side's end of a player connection.
// No socket here: sent packets are kept in order so the other side (the launcher's client) can take them.
package net.minecraft.network;

public class Connection {
    private final java.util.List<net.minecraft.network.protocol.Packet<?>> sent = new java.util.concurrent.CopyOnWriteArrayList<>();
    private PacketListener packetListener;
    private boolean connected = true;
    private net.minecraft.network.chat.Component disconnectReason;

    /** A connection whose packets are received on the given side (PLAY_TO_CLIENT: this is the server's end). */
    public Connection(net.minecraftforge.network.NetworkDirection receiving) { }

    /** setListener */
    public void m_129505_(PacketListener listener) { this.packetListener = listener; }

    /** getPacketListener */
    public PacketListener m_129538_() { return packetListener; }

    /** send: kept while connected. */
    public void m_129512_(net.minecraft.network.protocol.Packet<?> packet) {
        // A packet sent after disconnect is dropped here, while Minecraft queues packets sent
        // while the channel is not open.
        if (connected) sent.add(packet);
    }

    /** The packets sent so far, oldest first; the reader removes those it handled. */
    public java.util.List<net.minecraft.network.protocol.Packet<?>> getSentPackets() { return sent; }

    /** disconnect */
    public void m_129507_(net.minecraft.network.chat.Component reason) {
        if (!connected) return;
        connected = false;
        disconnectReason = reason;
        // The listener is told at once here, while Minecraft tells it later, when a tick handles
        // the closed channel.
        if (packetListener != null) packetListener.m_7026_(reason);
    }

    /** isConnected */
    public boolean m_129536_() { return connected; }

    /** getDisconnectedReason */
    public net.minecraft.network.chat.Component m_129539_() { return disconnectReason; }
}
