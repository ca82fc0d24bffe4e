// Stand-in for the host API type net.minecraft.nbt.ShortTag: only the members the archivist mod calls.
package net.minecraft.nbt;

/**
 * m_129258_ always builds a new tag here, while Minecraft's valueOf hands out cached tags for
 * small values.
 */
public class ShortTag extends net.minecraft.nbt.NumericTag {
    ShortTag(short data) { super(data, (byte) 2, "s"); }

    /** valueOf */
    public static net.minecraft.nbt.ShortTag m_129258_(short data) { return new ShortTag(data); }
}
