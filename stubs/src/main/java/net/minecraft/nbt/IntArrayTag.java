// Stand-in for the host API type net.minecraft.nbt.IntArrayTag: only the members the archivist mod calls.
package net.minecraft.nbt;

public class IntArrayTag extends net.minecraft.nbt.CollectionTag<net.minecraft.nbt.IntTag> {
    private int[] data;

    public IntArrayTag(int[] data) { this.data = data.clone(); }

    public byte m_7060_() { return 11; }
    public net.minecraft.nbt.Tag m_6426_() { return new IntArrayTag(data); }
    public byte m_7264_() { return new IntTag((int) 0).m_7060_(); }
    /** getAsXArray */
    public int[] m_128648_() { return data; }

    public int size() { return data.length; }
    public net.minecraft.nbt.IntTag get(int i) { return new IntTag(data[i]); }
    public net.minecraft.nbt.IntTag set(int i, net.minecraft.nbt.IntTag t) {
        int old = data[i];
        data[i] = (int) t.m_7046_();
        return new IntTag(old);
    }
    public void add(int i, net.minecraft.nbt.IntTag t) {
        int[] n = java.util.Arrays.copyOf(data, data.length + 1);
        System.arraycopy(data, i, n, i + 1, data.length - i);
        n[i] = (int) t.m_7046_();
        data = n;
    }
    public net.minecraft.nbt.IntTag remove(int i) {
        int old = data[i];
        int[] n = new int[data.length - 1];
        System.arraycopy(data, 0, n, 0, i);
        System.arraycopy(data, i + 1, n, i, data.length - i - 1);
        data = n;
        return new IntTag(old);
    }

    @Override public String m_7916_() {
        StringBuilder b = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) b.append(i == 0 ? "" : ",").append(data[i]).append("");
        return b.append(']').toString();
    }
    @Override public String toString() { return m_7916_(); }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && java.util.Arrays.equals(t.data, data); }
    @Override public int hashCode() { return java.util.Arrays.hashCode(data); }
}
