// Stand-in for the host API type net.minecraft.nbt.DoubleTag: only the members the archivist mod calls.
package net.minecraft.nbt;

public class DoubleTag extends net.minecraft.nbt.NumericTag {
    DoubleTag(double data) { super(data, (byte) 6, "d"); }

    /** valueOf */
    public static net.minecraft.nbt.DoubleTag m_128500_(double data) { return new DoubleTag(data); }
}
