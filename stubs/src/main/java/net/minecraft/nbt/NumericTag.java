// Stand-in for the host API type net.minecraft.nbt.NumericTag: only the members the archivist mod calls.
package net.minecraft.nbt;

public abstract class NumericTag implements net.minecraft.nbt.Tag {
    private final Number data;
    private final byte id;
    private final String suffix;

    /** The one value kept by each numeric tag (ByteTag ... DoubleTag), its tag id and its SNBT suffix. */
    NumericTag(Number data, byte id, String suffix) {
        this.data = data;
        this.id = id;
        this.suffix = suffix;
    }

    public byte m_7060_() { return id; }
    /** copy: the value never changes, so the tag serves as its own copy */
    public net.minecraft.nbt.Tag m_6426_() { return this; }
    /** getAsLong */
    public long m_7046_() { return data.longValue(); }
    /** getAsInt */
    public int m_7047_() { return data.intValue(); }
    /** getAsShort */
    public short m_7053_() { return (short) (m_7047_() & 0xFFFF); }
    /** getAsByte */
    public byte m_7063_() { return (byte) (m_7047_() & 0xFF); }
    /** getAsDouble */
    public double m_7061_() { return data.doubleValue(); }
    /** getAsFloat */
    public float m_7057_() { return data.floatValue(); }
    @Override public String m_7916_() { return data + suffix; }
    @Override public String toString() { return m_7916_(); }
    @Override public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((NumericTag) o).data.equals(data); }
    @Override public int hashCode() { return data.hashCode(); }
}
