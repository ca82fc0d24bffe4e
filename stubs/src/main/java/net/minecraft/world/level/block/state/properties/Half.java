// Stand-in for the host API type net.minecraft.world.level.block.state.properties.Half: only the members the archivist mod calls.
package net.minecraft.world.level.block.state.properties;

public enum Half implements net.minecraft.util.StringRepresentable {
    TOP("top"),
    BOTTOM("bottom");

    private final String name;

    Half(String name) { this.name = name; }

    public String m_7912_() { return name; }

    @Override
    public String toString() { return name; }
}
