// Stand-in for the host API type net.minecraft.util.FormattedCharSequence: only the members the archivist mod calls.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    /** accept: hands each code point with its style to the sink, in order; false if the sink stopped */
    boolean m_13731_(FormattedCharSink sink);

    /** forward: the text read left to right in one style */
    static FormattedCharSequence m_13714_(String text, net.minecraft.network.chat.Style style) {
        return sink -> {
            int pos = 0;
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                if (!sink.m_6411_(pos++, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }
}
