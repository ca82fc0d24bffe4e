// Stand-in for the host API type net.minecraft.world.Nameable: only the members the archivist mod calls.
package net.minecraft.world;

public interface Nameable {
    /** getName */
    net.minecraft.network.chat.Component m_7755_();
}
