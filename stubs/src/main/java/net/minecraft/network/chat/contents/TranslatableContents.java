// Stand-in for the host API type net.minecraft.network.chat.contents.TranslatableContents: a translation key with arguments.
// No language files are loaded here: the text is the fallback if one was given, else the key, with %s filled by the arguments.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

import java.util.Optional;

public class TranslatableContents implements ComponentContents {
    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    /** getKey */
    public String m_237508_() { return key; }

    /** getFallback */
    public String m_264577_() { return fallback; }

    /** getArgs */
    public Object[] m_237523_() { return args; }

    private String text() {
        String base = fallback != null ? fallback : key;
        StringBuilder b = new StringBuilder();
        int next = 0;
        for (int i = 0; i < base.length(); i++) {
            // Only plain %s is filled here, in order; Minecraft also handles %1$s-style positions
            // and %%, and keeps the style of component arguments.
            if (base.startsWith("%s", i) && next < args.length) {
                Object a = args[next++];
                b.append(a instanceof FormattedText f ? f.getString() : String.valueOf(a));
                i++;
            } else {
                b.append(base.charAt(i));
            }
        }
        return b.toString();
    }

    @Override
    public <T> Optional<T> m_5651_(FormattedText.ContentConsumer<T> consumer) { return consumer.m_130809_(text()); }

    @Override
    public <T> Optional<T> m_7451_(FormattedText.StyledContentConsumer<T> consumer, Style style) { return consumer.m_7164_(style, text()); }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && java.util.Objects.equals(t.fallback, fallback) && java.util.Arrays.equals(t.args, args);
    }

    @Override
    public int hashCode() { return key.hashCode(); }

    @Override
    public String toString() { return "translation{key='" + key + "', args=" + java.util.Arrays.toString(args) + "}"; }
}
