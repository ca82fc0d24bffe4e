// Stand-in for the host API type net.minecraft.nbt.ByteTag: only the members the archivist mod calls.
package net.minecraft.nbt;

public class ByteTag extends net.minecraft.nbt.NumericTag {
    /**
     * Every valueOf call makes a new tag here, unlike Minecraft, which hands out cached shared
     * instances.
     */
    ByteTag(byte data) { super(data, (byte) 1, "b"); }

    /** valueOf */
    public static net.minecraft.nbt.ByteTag m_128266_(byte data) { return new ByteTag(data); }

    /** valueOf(boolean) */
    public static net.minecraft.nbt.ByteTag m_128273_(boolean b) { return new ByteTag((byte) (b ? 1 : 0)); }
}
