// Stand-in for the host API type net.minecraft.nbt.IntTag: only the members the archivist mod calls.
package net.minecraft.nbt;

/**
 * m_128679_ always builds a new tag here, while Minecraft's valueOf hands out cached tags for
 * small values.
 */
public class IntTag extends net.minecraft.nbt.NumericTag {
    IntTag(int data) { super(data, (byte) 3, ""); }

    /** valueOf */
    public static net.minecraft.nbt.IntTag m_128679_(int data) { return new IntTag(data); }
}
