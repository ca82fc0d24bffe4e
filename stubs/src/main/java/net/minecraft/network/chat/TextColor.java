// Stand-in for the host API type net.minecraft.network.chat.TextColor: an RGB text colour, named when it is one of the legacy colours.
package net.minecraft.network.chat;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }


    /** serialize */
    public String m_131274_() { return name != null ? name : String.format(java.util.Locale.ROOT, "#%06X", value); }

    /** fromLegacyFormat */
    public static TextColor m_131270_(net.minecraft.ChatFormatting formatting) {
        Integer c = formatting.m_126665_();
        return formatting.m_126664_() && c != null ? new TextColor(c, formatting.m_126666_()) : null;
    }

    /** fromRgb */
    public static TextColor m_131266_(int rgb) {
        // This stub names a colour whose value matches a legacy colour, so serialize gives the
        // name; Minecraft's fromRgb always gives an unnamed colour that serializes as #RRGGBB.
        for (net.minecraft.ChatFormatting f : net.minecraft.ChatFormatting.values()) {
            if (f.m_126664_() && f.m_126665_() != null && f.m_126665_() == (rgb & 0xFFFFFF)) return new TextColor(rgb, f.m_126666_());
        }
        return new TextColor(rgb, null);
    }

    /** parseColor: "#RRGGBB" or a legacy colour name. */
    public static TextColor m_131268_(String text) {
        if (text.startsWith("#")) {
            try {
                return m_131266_(Integer.parseInt(text.substring(1), 16));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        net.minecraft.ChatFormatting f = net.minecraft.ChatFormatting.m_126657_(text);
        return f == null ? null : m_131270_(f);
    }

    @Override
    public boolean equals(Object o) { return o instanceof TextColor t && t.value == value; }

    @Override
    public int hashCode() { return value; }

    @Override
    public String toString() { return m_131274_(); }
}
