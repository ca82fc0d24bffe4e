// Stand-in for the host API type net.minecraft.nbt.ByteArrayTag: only the members the archivist mod calls.
package net.minecraft.nbt;

public class ByteArrayTag extends net.minecraft.nbt.CollectionTag<net.minecraft.nbt.ByteTag> {
    private byte[] data;

    public ByteArrayTag(byte[] data) { this.data = data.clone(); }

    public byte m_7060_() { return 7; }
    public net.minecraft.nbt.Tag m_6426_() { return new ByteArrayTag(data); }
    public byte m_7264_() { return new ByteTag((byte) 0).m_7060_(); }
    /** getAsXArray */
    public byte[] m_128227_() { return data; }

    public int size() { return data.length; }
    public net.minecraft.nbt.ByteTag get(int i) { return new ByteTag(data[i]); }
    public net.minecraft.nbt.ByteTag set(int i, net.minecraft.nbt.ByteTag t) {
        byte old = data[i];
        data[i] = (byte) t.m_7046_();
        return new ByteTag(old);
    }
    public void add(int i, net.minecraft.nbt.ByteTag t) {
        byte[] n = java.util.Arrays.copyOf(data, data.length + 1);
        System.arraycopy(data, i, n, i + 1, data.length - i);
        n[i] = (byte) t.m_7046_();
        data = n;
    }
    public net.minecraft.nbt.ByteTag remove(int i) {
        byte old = data[i];
        byte[] n = new byte[data.length - 1];
        System.arraycopy(data, 0, n, 0, i);
        System.arraycopy(data, i + 1, n, i, data.length - i - 1);
        data = n;
        return new ByteTag(old);
    }

    @Override public String m_7916_() {
        StringBuilder b = new StringBuilder("[B;");
        for (int i = 0; i < data.length; i++) b.append(i == 0 ? "" : ",").append(data[i]).append("b");
        return b.append(']').toString();
    }
    @Override public String toString() { return m_7916_(); }
    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag t && java.util.Arrays.equals(t.data, data); }
    @Override public int hashCode() { return java.util.Arrays.hashCode(data); }
}
