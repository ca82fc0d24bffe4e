// Stand-in for the host API type net.minecraft.commands.CommandSource: something that runs commands and receives their output.
package net.minecraft.commands;

public interface CommandSource {
    /** NULL: accepts nothing. */
    CommandSource f_80164_ = new CommandSource() {
        @Override
        public void m_213846_(net.minecraft.network.chat.Component message) {}

        @Override
        public boolean m_6999_() { return false; }

        @Override
        public boolean m_7028_() { return false; }

        @Override
        public boolean m_6102_() { return false; }
    };

    /** sendSystemMessage */
    void m_213846_(net.minecraft.network.chat.Component message);

    /** acceptsSuccess */
    boolean m_6999_();

    /** acceptsFailure */
    boolean m_7028_();

    /** shouldInformAdmins */
    boolean m_6102_();

    /** alwaysAccepts */
    default boolean m_288209_() { return false; }
}
