// Stand-in for the host API type net.minecraft.commands.CommandSource: something that runs commands and receives their output.
package net.minecraft.commands;

public interface CommandSource {

    /** sendSystemMessage */
    void m_213846_(net.minecraft.network.chat.Component message);

    /** acceptsSuccess */
    boolean m_6999_();

    /** acceptsFailure */
    boolean m_7028_();

    /** alwaysAccepts */
    default boolean m_288209_() { return false; }
}
