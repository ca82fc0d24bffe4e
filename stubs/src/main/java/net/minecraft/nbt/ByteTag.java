// Stand-in for the host API type net.minecraft.nbt.ByteTag: only the members the archivist mod calls.
package net.minecraft.nbt;

public class ByteTag extends net.minecraft.nbt.NumericTag {
    private final byte data;

    ByteTag(byte data) { this.data = data; }

    /** valueOf */
    public static net.minecraft.nbt.ByteTag m_128266_(byte data) { return new ByteTag(data); }

    /** valueOf(boolean) */
    public static net.minecraft.nbt.ByteTag m_128273_(boolean b) { return new ByteTag((byte) (b ? 1 : 0)); }

    public byte m_7060_() { return 1; }
    public net.minecraft.nbt.Tag m_6426_() { return this; }
    public long m_7046_() { return (long) data; }
    public int m_7047_() { return (int) data; }
    public double m_7061_() { return (double) data; }
    public float m_7057_() { return (float) data; }
    public Number m_8103_() { return data; }
    @Override public String m_7916_() { return data + "b"; }
    @Override public boolean equals(Object o) { return o instanceof ByteTag t && t.data == data; }
    @Override public int hashCode() { return java.util.Objects.hashCode(data); }
}
