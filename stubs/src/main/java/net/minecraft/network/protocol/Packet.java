// Stand-in for the host API type net.minecraft.network.protocol.Packet: a game packet that can write itself and be handled by a listener.
package net.minecraft.network.protocol;

/**
 * Lacks Minecraft's write method.
 */
public interface Packet<T extends net.minecraft.network.PacketListener> {

    /** handle */
    void m_5797_(T listener);
}
