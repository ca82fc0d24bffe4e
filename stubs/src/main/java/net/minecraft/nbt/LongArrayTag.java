// Stand-in for the host API type net.minecraft.nbt.LongArrayTag: only the members the archivist mod calls.
package net.minecraft.nbt;

public class LongArrayTag extends net.minecraft.nbt.CollectionTag<net.minecraft.nbt.LongTag> {
    private long[] data;

    public LongArrayTag(long[] data) { this.data = data.clone(); }

    public byte m_7060_() { return 12; }
    public net.minecraft.nbt.Tag m_6426_() { return new LongArrayTag(data); }
    public byte m_7264_() { return new LongTag((long) 0).m_7060_(); }
    /** getAsXArray */
    public long[] m_128851_() { return data; }

    public int size() { return data.length; }
    public net.minecraft.nbt.LongTag get(int i) { return new LongTag(data[i]); }
    public net.minecraft.nbt.LongTag set(int i, net.minecraft.nbt.LongTag t) {
        long old = data[i];
        data[i] = (long) t.m_7046_();
        return new LongTag(old);
    }
    public void add(int i, net.minecraft.nbt.LongTag t) {
        long[] n = java.util.Arrays.copyOf(data, data.length + 1);
        System.arraycopy(data, i, n, i + 1, data.length - i);
        n[i] = (long) t.m_7046_();
        data = n;
    }
    public net.minecraft.nbt.LongTag remove(int i) {
        long old = data[i];
        long[] n = new long[data.length - 1];
        System.arraycopy(data, 0, n, 0, i);
        System.arraycopy(data, i + 1, n, i, data.length - i - 1);
        data = n;
        return new LongTag(old);
    }

    @Override public String m_7916_() {
        StringBuilder b = new StringBuilder("[L;");
        for (int i = 0; i < data.length; i++) b.append(i == 0 ? "" : ",").append(data[i]).append("L");
        return b.append(']').toString();
    }
    @Override public String toString() { return m_7916_(); }
    @Override public boolean equals(Object o) { return o instanceof LongArrayTag t && java.util.Arrays.equals(t.data, data); }
    @Override public int hashCode() { return java.util.Arrays.hashCode(data); }
}
