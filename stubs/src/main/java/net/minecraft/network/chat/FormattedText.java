// Stand-in for the host API type net.minecraft.network.chat.FormattedText: text that can be walked piece by piece, with styles.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {

    /** visit: hands each piece of text to the consumer until it returns a value. */
    <T> Optional<T> m_5651_(ContentConsumer<T> consumer);

    /** of */
    static FormattedText m_130775_(String text) { return m_130762_(text, Style.f_131099_); }

    /** of */
    static FormattedText m_130762_(String text, Style style) {
        // The style argument is ignored in this stub: Minecraft's version also gives a styled
        // visit that applies this style over the parent style.
        return new FormattedText() {
            @Override
            public <T> Optional<T> m_5651_(ContentConsumer<T> consumer) { return consumer.m_130809_(text); }

            @Override
            public String toString() { return text; }
        };
    }

    /** The whole text, pieces joined. */
    default String getString() {
        StringBuilder b = new StringBuilder();
        m_5651_(s -> {
            b.append(s);
            return Optional.empty();
        });
        return b.toString();
    }

    interface ContentConsumer<T> {
        /** accept */
        Optional<T> m_130809_(String text);
    }

    interface StyledContentConsumer<T> {
        /** accept */
        Optional<T> m_7164_(Style style, String text);
    }
}
