// Stand-in for the host API type net.minecraft.nbt.StringTag: only the members the archivist mod calls.
package net.minecraft.nbt;

public class StringTag implements net.minecraft.nbt.Tag {
    private final String data;

    StringTag(String data) { this.data = java.util.Objects.requireNonNull(data, "Null string not allowed"); }

    /** valueOf */
    public static net.minecraft.nbt.StringTag m_129297_(String data) { return new StringTag(data); }

    public byte m_7060_() { return TAG_STRING; }
    public net.minecraft.nbt.Tag m_6426_() { return this; }
    @Override public String m_7916_() { return data; }

    /** quoteAndEscape */
    public static String m_129303_(String s) {
        // Double quotes are always used here, while Minecraft uses single quotes when the first
        // quote inside is a double one, so a"b gives 'a"b'.
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '\\' || c == '"') b.append('\\');
            b.append(c);
        }
        return b.append('"').toString();
    }

    @Override public String toString() { return m_129303_(data); }
    @Override public boolean equals(Object o) { return o instanceof StringTag t && t.data.equals(data); }
    @Override public int hashCode() { return data.hashCode(); }
}
