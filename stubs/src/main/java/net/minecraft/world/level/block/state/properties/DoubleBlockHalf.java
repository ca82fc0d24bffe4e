// Stand-in for the host API type net.minecraft.world.level.block.state.properties.DoubleBlockHalf: only the members the archivist mod calls.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf implements net.minecraft.util.StringRepresentable {
    UPPER("upper"),
    LOWER("lower");

    private final String name;

    DoubleBlockHalf(String name) { this.name = name; }

    public String m_7912_() { return name; }

    @Override
    public String toString() { return name; }
}
