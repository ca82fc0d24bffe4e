// Stand-in for the host API type net.minecraft.network.chat.contents.LiteralContents: a fixed string.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

import java.util.Optional;

public record LiteralContents(String text) implements ComponentContents {
    @Override
    public <T> Optional<T> m_5651_(FormattedText.ContentConsumer<T> consumer) { return consumer.m_130809_(text); }

    @Override
    public <T> Optional<T> m_7451_(FormattedText.StyledContentConsumer<T> consumer, Style style) { return consumer.m_7164_(style, text); }

    @Override
    public String toString() { return "literal{" + text + "}"; }
}
