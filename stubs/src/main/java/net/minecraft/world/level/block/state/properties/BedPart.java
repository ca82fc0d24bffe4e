// Stand-in for the host API type net.minecraft.world.level.block.state.properties.BedPart: only the members the archivist mod calls.
package net.minecraft.world.level.block.state.properties;

public enum BedPart implements net.minecraft.util.StringRepresentable {
    HEAD("head"),
    FOOT("foot");

    private final String name;

    BedPart(String name) { this.name = name; }

    public String m_7912_() { return name; }

    @Override
    public String toString() { return name; }
}
