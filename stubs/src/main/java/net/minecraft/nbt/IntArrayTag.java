// Stand-in for the host API type net.minecraft.nbt.IntArrayTag: only the members the archivist mod calls.
package net.minecraft.nbt;

public class IntArrayTag extends net.minecraft.nbt.CollectionTag<net.minecraft.nbt.IntTag> {
    private final int[] data;

    /**
     * The array is cloned here, unlike Minecraft's IntArrayTag, which keeps the caller's array.
     */
    public IntArrayTag(int[] data) { this.data = data.clone(); }

    public byte m_7060_() { return 11; }
    public net.minecraft.nbt.Tag m_6426_() { return new IntArrayTag(data); }
    /** getAsXArray */
    public int[] m_128648_() { return data; }

    public int size() { return data.length; }
    public net.minecraft.nbt.IntTag get(int i) { return new IntTag(data[i]); }

    @Override public String m_7916_() {
        StringBuilder b = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) b.append(i == 0 ? "" : ",").append(data[i]).append("");
        return b.append(']').toString();
    }
    @Override public String toString() { return m_7916_(); }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && java.util.Arrays.equals(t.data, data); }
    @Override public int hashCode() { return java.util.Arrays.hashCode(data); }
}
