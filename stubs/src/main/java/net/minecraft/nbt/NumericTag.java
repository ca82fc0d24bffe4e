// Stand-in for the host API type net.minecraft.nbt.NumericTag: only the members the archivist mod calls.
package net.minecraft.nbt;

public abstract class NumericTag implements net.minecraft.nbt.Tag {
    protected NumericTag() {}
    /** getAsLong */
    public abstract long m_7046_();
    /** getAsInt */
    public abstract int m_7047_();
    /** getAsShort */
    public short m_7053_() { return (short) (m_7047_() & 0xFFFF); }
    /** getAsByte */
    public byte m_7063_() { return (byte) (m_7047_() & 0xFF); }
    /** getAsDouble */
    public abstract double m_7061_();
    /** getAsFloat */
    public abstract float m_7057_();
    /** getAsNumber */
    public abstract Number m_8103_();
    @Override public String toString() { return m_7916_(); }
}
