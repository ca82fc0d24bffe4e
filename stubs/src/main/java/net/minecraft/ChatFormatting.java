// Stand-in for the host API type net.minecraft.ChatFormatting: the sixteen colours and the text formats, with their section-sign codes.
package net.minecraft;

public enum ChatFormatting implements net.minecraft.util.StringRepresentable {
    BLACK("black", '0', 0x000000),
    DARK_BLUE("dark_blue", '1', 0x0000AA),
    DARK_GREEN("dark_green", '2', 0x00AA00),
    DARK_AQUA("dark_aqua", '3', 0x00AAAA),
    DARK_RED("dark_red", '4', 0xAA0000),
    DARK_PURPLE("dark_purple", '5', 0xAA00AA),
    GOLD("gold", '6', 0xFFAA00),
    GRAY("gray", '7', 0xAAAAAA),
    DARK_GRAY("dark_gray", '8', 0x555555),
    BLUE("blue", '9', 0x5555FF),
    GREEN("green", 'a', 0x55FF55),
    AQUA("aqua", 'b', 0x55FFFF),
    RED("red", 'c', 0xFF5555),
    LIGHT_PURPLE("light_purple", 'd', 0xFF55FF),
    YELLOW("yellow", 'e', 0xFFFF55),
    WHITE("white", 'f', 0xFFFFFF),
    OBFUSCATED("obfuscated", 'k', true),
    BOLD("bold", 'l', true),
    STRIKETHROUGH("strikethrough", 'm', true),
    UNDERLINE("underline", 'n', true),
    ITALIC("italic", 'o', true),
    RESET("reset", 'r', -1);

    public static final char PREFIX_CODE = '\u00a7';

    private final String name;
    private final char code;
    private final boolean isFormat;
    private final Integer color;

    ChatFormatting(String name, char code, int color) {
        this.name = name;
        this.code = code;
        this.isFormat = false;
        this.color = color < 0 ? null : color;
    }

    ChatFormatting(String name, char code, boolean isFormat) {
        this.name = name;
        this.code = code;
        this.isFormat = isFormat;
        this.color = null;
    }



    /** isColor */
    public boolean m_126664_() { return !isFormat && this != RESET; }

    /** getColor */
    public Integer m_126665_() { return color; }

    /** getName */
    public String m_126666_() { return name; }

    @Override
    public String m_7912_() { return name; }

    @Override
    public String toString() { return "" + PREFIX_CODE + code; }


    /** getByName */
    public static ChatFormatting m_126657_(String name) {
        // Only letter case is ignored here, so "darkblue" or "dark blue" finds nothing; the game
        // lowercases the name and strips all non-letters before looking it up.
        if (name == null) return null;
        for (ChatFormatting f : values()) if (f.name.equalsIgnoreCase(name)) return f;
        return null;
    }

}
