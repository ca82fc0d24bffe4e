// Stand-in for the host API type net.minecraft.util.FormattedCharSink: only the members the archivist mod calls.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSink {
    /** accept(position, style, codePoint): false stops the walk */
    boolean m_6411_(int position, net.minecraft.network.chat.Style style, int codePoint);
}
