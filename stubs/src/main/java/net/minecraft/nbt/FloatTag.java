// Stand-in for the host API type net.minecraft.nbt.FloatTag: only the members the archivist mod calls.
package net.minecraft.nbt;

public class FloatTag extends net.minecraft.nbt.NumericTag {
    FloatTag(float data) { super(data, (byte) 5, "f"); }

    /** valueOf */
    public static net.minecraft.nbt.FloatTag m_128566_(float data) { return new FloatTag(data); }
}
