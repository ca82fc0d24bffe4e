// Stand-in for the host API type net.minecraft.nbt.LongTag: only the members the archivist mod calls.
package net.minecraft.nbt;

/**
 * m_128882_ always builds a new tag here, while Minecraft's valueOf hands out cached tags for
 * small values.
 */
public class LongTag extends net.minecraft.nbt.NumericTag {
    LongTag(long data) { super(data, (byte) 4, "L"); }

    /** valueOf */
    public static net.minecraft.nbt.LongTag m_128882_(long data) { return new LongTag(data); }
}
