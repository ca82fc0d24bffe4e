// Stand-in for the host API type net.minecraft.nbt.ShortTag: only the members the archivist mod calls.
package net.minecraft.nbt;

public class ShortTag extends net.minecraft.nbt.NumericTag {
    private final short data;

    ShortTag(short data) { this.data = data; }

    /** valueOf */
    public static net.minecraft.nbt.ShortTag m_129258_(short data) { return new ShortTag(data); }

    public byte m_7060_() { return 2; }
    public net.minecraft.nbt.Tag m_6426_() { return this; }
    public long m_7046_() { return (long) data; }
    public int m_7047_() { return (int) data; }
    public double m_7061_() { return (double) data; }
    public float m_7057_() { return (float) data; }
    public Number m_8103_() { return data; }
    @Override public String m_7916_() { return data + "s"; }
    @Override public boolean equals(Object o) { return o instanceof ShortTag t && t.data == data; }
    @Override public int hashCode() { return java.util.Objects.hashCode(data); }
}
