// Stand-in for the host API type net.minecraft.nbt.LongArrayTag: only the members the archivist mod calls.
package net.minecraft.nbt;

public class LongArrayTag extends net.minecraft.nbt.CollectionTag<net.minecraft.nbt.LongTag> {
    private final long[] data;

    /**
     * The constructor clones the array here, so later changes to the caller's array do not reach
     * the tag; Minecraft's constructor keeps the array it is given.
     */
    public LongArrayTag(long[] data) { this.data = data.clone(); }

    public byte m_7060_() { return 12; }
    public net.minecraft.nbt.Tag m_6426_() { return new LongArrayTag(data); }
    /** getAsXArray */
    public long[] m_128851_() { return data; }

    public int size() { return data.length; }
    public net.minecraft.nbt.LongTag get(int i) { return new LongTag(data[i]); }

    @Override public String m_7916_() {
        StringBuilder b = new StringBuilder("[L;");
        for (int i = 0; i < data.length; i++) b.append(i == 0 ? "" : ",").append(data[i]).append("L");
        return b.append(']').toString();
    }
    @Override public String toString() { return m_7916_(); }
    @Override public boolean equals(Object o) { return o instanceof LongArrayTag t && java.util.Arrays.equals(t.data, data); }
    @Override public int hashCode() { return java.util.Arrays.hashCode(data); }
}
