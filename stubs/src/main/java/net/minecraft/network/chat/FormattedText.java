// Stand-in for the host API type net.minecraft.network.chat.FormattedText: text that can be walked piece by piece, with styles.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    /** EMPTY */
    FormattedText f_130760_ = new FormattedText() {
        @Override
        public <T> Optional<T> m_5651_(ContentConsumer<T> consumer) { return Optional.empty(); }

        @Override
        public <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style style) { return Optional.empty(); }
    };

    /** visit: hands each piece of text to the consumer until it returns a value. */
    <T> Optional<T> m_5651_(ContentConsumer<T> consumer);

    /** visit with styles, each piece's style applied over the given one. */
    <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style style);

    /** of */
    static FormattedText m_130775_(String text) { return m_130762_(text, Style.f_131099_); }

    /** of */
    static FormattedText m_130762_(String text, Style style) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> m_5651_(ContentConsumer<T> consumer) { return consumer.m_130809_(text); }

            @Override
            public <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style parent) { return consumer.m_7164_(style.m_131146_(parent), text); }

            @Override
            public String toString() { return text; }
        };
    }

    /** composite */
    static FormattedText m_130773_(FormattedText... parts) { return m_130768_(java.util.Arrays.asList(parts)); }

    /** composite */
    static FormattedText m_130768_(java.util.List<? extends FormattedText> parts) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> m_5651_(ContentConsumer<T> consumer) {
                for (FormattedText p : parts) {
                    Optional<T> r = p.m_5651_(consumer);
                    if (r.isPresent()) return r;
                }
                return Optional.empty();
            }

            @Override
            public <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style style) {
                for (FormattedText p : parts) {
                    Optional<T> r = p.m_7451_(consumer, style);
                    if (r.isPresent()) return r;
                }
                return Optional.empty();
            }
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
