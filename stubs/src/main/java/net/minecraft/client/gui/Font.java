// Stand-in for the host API type net.minecraft.client.gui.Font: only the members the archivist mod calls.
// Metrics follow the default font's plain rule: 6 pixels per glyph (glyph + 1 px spacing), 9 px lines.
package net.minecraft.client.gui;

public class Font {
    /** lineHeight */
    public final int f_92710_ = 9;
    /** the same line height, read by the mod under this name */
    public final int f_92712_ = 9;

    public Font() {}

    /** width(String) */
    public int m_92895_(String text) {
        if (text == null) return 0;
        // Every code point counts as 6 pixels here, so "hi" is 12 wide; the game uses each glyph's
        // own advance and skips formatting codes.
        return text.codePointCount(0, text.length()) * 6;
    }

    /** width(FormattedText) */
    public int m_92852_(net.minecraft.network.chat.FormattedText text) {
        return text == null ? 0 : m_92895_(text.getString());
    }

    /** split: wraps the text at spaces so no line is wider than maxWidth */
    public java.util.List<net.minecraft.util.FormattedCharSequence> m_92923_(net.minecraft.network.chat.FormattedText text, int maxWidth) {
        java.util.List<net.minecraft.util.FormattedCharSequence> out = new java.util.ArrayList<>();
        for (String line : wrap(text == null ? "" : text.getString(), maxWidth)) {
            out.add(net.minecraft.util.FormattedCharSequence.m_13714_(line, net.minecraft.network.chat.Style.f_131099_));
        }
        return out;
    }

    private java.util.List<String> wrap(String text, int maxWidth) {
        java.util.List<String> lines = new java.util.ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                // A single word wider than maxWidth stays whole on its own line here, whereas the
                // game breaks it. Each line is built with one fixed Style.
                if (line.length() > 0 && m_92895_(candidate) > maxWidth) {
                    lines.add(line.toString());
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(candidate);
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
