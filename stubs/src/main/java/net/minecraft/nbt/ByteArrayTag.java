// Stand-in for the host API type net.minecraft.nbt.ByteArrayTag: only the members the archivist mod calls.
package net.minecraft.nbt;

public class ByteArrayTag extends net.minecraft.nbt.CollectionTag<net.minecraft.nbt.ByteTag> {
    private final byte[] data;

    /**
     * The array is cloned here, unlike Minecraft's ByteArrayTag, which keeps the caller's array.
     */
    public ByteArrayTag(byte[] data) { this.data = data.clone(); }

    public byte m_7060_() { return 7; }
    public net.minecraft.nbt.Tag m_6426_() { return new ByteArrayTag(data); }
    /** getAsXArray */
    public byte[] m_128227_() { return data; }

    public int size() { return data.length; }
    public net.minecraft.nbt.ByteTag get(int i) { return new ByteTag(data[i]); }

    @Override public String m_7916_() {
        StringBuilder b = new StringBuilder("[B;");
        // Each element is suffixed "b" here, unlike Minecraft, which writes "B" in byte-array
        // text.
        for (int i = 0; i < data.length; i++) b.append(i == 0 ? "" : ",").append(data[i]).append("b");
        return b.append(']').toString();
    }
    @Override public String toString() { return m_7916_(); }
    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag t && java.util.Arrays.equals(t.data, data); }
    @Override public int hashCode() { return java.util.Arrays.hashCode(data); }
}
