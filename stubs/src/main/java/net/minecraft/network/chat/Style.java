// Stand-in for the host API type net.minecraft.network.chat.Style: colour, formats, click/hover events of a piece of text (immutable).
package net.minecraft.network.chat;

public class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, null, null, null, null, null, null, null, null);

    private final TextColor color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;
    private final String insertion;

    private Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated,
                  ClickEvent clickEvent, HoverEvent hoverEvent, String insertion) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
        this.insertion = insertion;
    }

    /** getColor */
    public TextColor m_131135_() { return color; }






    /** isEmpty */
    public boolean m_131179_() { return this.equals(f_131099_); }

    /** getClickEvent */
    public ClickEvent m_131182_() { return clickEvent; }

    /** getHoverEvent */
    public HoverEvent m_131186_() { return hoverEvent; }

    /** getInsertion */
    public String m_131187_() { return insertion; }

    /** withColor */
    public Style m_131148_(TextColor color) { return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion); }

    /** withColor */
    public Style m_131140_(net.minecraft.ChatFormatting formatting) { return m_131148_(formatting == null ? null : TextColor.m_131270_(formatting)); }


    /** withBold */
    public Style m_131136_(Boolean value) { return new Style(color, value, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion); }

    /** withItalic */
    public Style m_131155_(Boolean value) { return new Style(color, bold, value, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion); }

    /** withUnderlined */
    public Style m_131162_(Boolean value) { return new Style(color, bold, italic, value, strikethrough, obfuscated, clickEvent, hoverEvent, insertion); }

    /** withStrikethrough */
    public Style m_178522_(Boolean value) { return new Style(color, bold, italic, underlined, value, obfuscated, clickEvent, hoverEvent, insertion); }

    /** withObfuscated */
    public Style m_178524_(Boolean value) { return new Style(color, bold, italic, underlined, strikethrough, value, clickEvent, hoverEvent, insertion); }

    /** withClickEvent */
    public Style m_131142_(ClickEvent event) { return new Style(color, bold, italic, underlined, strikethrough, obfuscated, event, hoverEvent, insertion); }

    /** withHoverEvent */
    public Style m_131144_(HoverEvent event) { return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, event, insertion); }

    /** withInsertion */
    public Style m_131138_(String value) { return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, value); }

    /** applyFormat: a colour replaces the colour, a format switches it on, RESET clears everything. */
    public Style m_131157_(net.minecraft.ChatFormatting f) {
        switch (f) {
            case OBFUSCATED: return m_178524_(true);
            case BOLD: return m_131136_(true);
            case STRIKETHROUGH: return m_178522_(true);
            case UNDERLINE: return m_131162_(true);
            case ITALIC: return m_131155_(true);
            case RESET: return f_131099_;
            default: return m_131140_(f);
        }
    }


    /** applyTo: this style over a parent style; unset values come from the parent. */
    public Style m_131146_(Style parent) {
        if (this == f_131099_) return parent;
        if (parent == f_131099_) return this;
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold, italic != null ? italic : parent.italic,
                underlined != null ? underlined : parent.underlined, strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated, clickEvent != null ? clickEvent : parent.clickEvent,
                hoverEvent != null ? hoverEvent : parent.hoverEvent, insertion != null ? insertion : parent.insertion);
    }

    /**
     * Gives the raw value, null when unset; this stub has no public isBold, where Minecraft's
     * isBold gives true only when the value is TRUE.
     */
    Boolean rawBold() { return bold; }

    Boolean rawItalic() { return italic; }

    Boolean rawUnderlined() { return underlined; }

    Boolean rawStrikethrough() { return strikethrough; }

    Boolean rawObfuscated() { return obfuscated; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Style s)) return false;
        return java.util.Objects.equals(color, s.color) && java.util.Objects.equals(bold, s.bold) && java.util.Objects.equals(italic, s.italic)
                && java.util.Objects.equals(underlined, s.underlined) && java.util.Objects.equals(strikethrough, s.strikethrough)
                && java.util.Objects.equals(obfuscated, s.obfuscated) && java.util.Objects.equals(clickEvent, s.clickEvent)
                && java.util.Objects.equals(hoverEvent, s.hoverEvent) && java.util.Objects.equals(insertion, s.insertion);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined + ", strikethrough=" + strikethrough
                + ", obfuscated=" + obfuscated + ", clickEvent=" + clickEvent + ", hoverEvent=" + hoverEvent + ", insertion=" + insertion + "}";
    }
}
