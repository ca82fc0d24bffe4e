// Stand-in for the host API type net.minecraft.nbt.LongTag: only the members the archivist mod calls.
package net.minecraft.nbt;

public class LongTag extends net.minecraft.nbt.NumericTag {
    private final long data;

    LongTag(long data) { this.data = data; }

    /** valueOf */
    public static net.minecraft.nbt.LongTag m_128882_(long data) { return new LongTag(data); }

    public byte m_7060_() { return 4; }
    public net.minecraft.nbt.Tag m_6426_() { return this; }
    public long m_7046_() { return (long) data; }
    public int m_7047_() { return (int) data; }
    public double m_7061_() { return (double) data; }
    public float m_7057_() { return (float) data; }
    public Number m_8103_() { return data; }
    @Override public String m_7916_() { return data + "L"; }
    @Override public boolean equals(Object o) { return o instanceof LongTag t && t.data == data; }
    @Override public int hashCode() { return java.util.Objects.hashCode(data); }
}
