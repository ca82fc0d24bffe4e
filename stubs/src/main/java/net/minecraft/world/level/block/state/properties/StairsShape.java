// Stand-in for the host API type net.minecraft.world.level.block.state.properties.StairsShape: only the members the archivist mod calls.
package net.minecraft.world.level.block.state.properties;

public enum StairsShape implements net.minecraft.util.StringRepresentable {
    STRAIGHT("straight"),
    INNER_LEFT("inner_left"),
    INNER_RIGHT("inner_right"),
    OUTER_LEFT("outer_left"),
    OUTER_RIGHT("outer_right");

    private final String name;

    StairsShape(String name) { this.name = name; }

    public String m_7912_() { return name; }

    @Override
    public String toString() { return name; }
}
