// Stand-in for the host API type net.minecraft.world.Nameable: only the members the archivist mod calls.
package net.minecraft.world;

public interface Nameable {
    /** getName */
    net.minecraft.network.chat.Component m_7755_();
    /** hasCustomName */
    default boolean m_8077_() { return m_7770_() != null; }
    /** getCustomName */
    default net.minecraft.network.chat.Component m_7770_() { return null; }
    /** getDisplayName */
    default net.minecraft.network.chat.Component m_5446_() { return m_7755_(); }
}
