// Stand-in for the host API type net.minecraft.network.PacketListener: the receiving end of a connection.
package net.minecraft.network;

/**
 * m_7026_ does nothing by default here, while Minecraft's onDisconnect is abstract.
 */
public interface PacketListener {
    /** onDisconnect */
    default void m_7026_(net.minecraft.network.chat.Component reason) {}

}
