// Stand-in for the host API type net.minecraft.world.level.block.Rotation: only the members the archivist mod calls.
package net.minecraft.world.level.block;

public enum Rotation implements net.minecraft.util.StringRepresentable {
    NONE("none"),
    CLOCKWISE_90("clockwise_90"),
    CLOCKWISE_180("180"),
    COUNTERCLOCKWISE_90("counterclockwise_90");

    private final String id;

    Rotation(String id) { this.id = id; }

    public String m_7912_() { return id; }


    /** rotate(Direction): horizontal directions turn, vertical ones stay */
    public net.minecraft.core.Direction m_55954_(net.minecraft.core.Direction d) {
        if (d.m_122434_() == net.minecraft.core.Direction.Axis.Y) return d;
        switch (this) {
            case CLOCKWISE_90: return d.m_122427_();
            case CLOCKWISE_180: return d.m_122424_();
            case COUNTERCLOCKWISE_90: return d.m_122428_();
            default: return d;
        }
    }

}
