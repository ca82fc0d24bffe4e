// Stand-in for the host API type net.minecraft.util.StringRepresentable: only the members the archivist mod calls.
package net.minecraft.util;

public interface StringRepresentable {
    /** getSerializedName */
    String m_7912_();
}
