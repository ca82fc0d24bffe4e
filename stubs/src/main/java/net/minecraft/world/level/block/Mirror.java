// Stand-in for the host API type net.minecraft.world.level.block.Mirror: only the members the archivist mod calls.
package net.minecraft.world.level.block;

public enum Mirror {
    NONE,
    LEFT_RIGHT,
    FRONT_BACK;

    /** mirror(Direction) */
    public net.minecraft.core.Direction m_54848_(net.minecraft.core.Direction d) {
        if (this == FRONT_BACK && d.m_122434_() == net.minecraft.core.Direction.Axis.X) return d.m_122424_();
        if (this == LEFT_RIGHT && d.m_122434_() == net.minecraft.core.Direction.Axis.Z) return d.m_122424_();
        return d;
    }
}
