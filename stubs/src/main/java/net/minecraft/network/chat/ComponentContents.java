// Stand-in for the host API type net.minecraft.network.chat.ComponentContents: the own text of a component (literal or translated).
package net.minecraft.network.chat;

import java.util.Optional;

public interface ComponentContents {
    /** EMPTY */
    ComponentContents f_237124_ = new ComponentContents() {
        @Override
        public String toString() { return "empty"; }
    };

    /** visit */
    default <T> Optional<T> m_5651_(FormattedText.ContentConsumer<T> consumer) { return Optional.empty(); }

    /** visit with style */
    default <T> Optional<T> m_7451_(FormattedText.StyledContentConsumer<T> consumer, Style style) { return Optional.empty(); }
}
