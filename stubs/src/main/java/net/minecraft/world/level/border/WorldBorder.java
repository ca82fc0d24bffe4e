// Stand-in for the host API type net.minecraft.world.level.border.WorldBorder: only the members the archivist mod calls.
package net.minecraft.world.level.border;

public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size = 5.999997E7;

    /**
     * Nothing here changes the center or size; the game's border can be moved and resized.
     */
    public WorldBorder() {}

    /** getMinX */
    public double m_61955_() { return Math.max(centerX - size / 2.0, -2.9999984E7); }
    /** getMinZ */
    public double m_61956_() { return Math.max(centerZ - size / 2.0, -2.9999984E7); }
    /** getMaxX */
    public double m_61957_() { return Math.min(centerX + size / 2.0, 2.9999984E7); }
    /** getMaxZ */
    public double m_61958_() { return Math.min(centerZ + size / 2.0, 2.9999984E7); }
    /** isWithinBounds(AABB) */
    public boolean m_61935_(net.minecraft.world.phys.AABB box) {
        return box.f_82291_ > m_61955_() && box.f_82288_ < m_61957_() && box.f_82293_ > m_61956_() && box.f_82290_ < m_61958_();
    }
}
