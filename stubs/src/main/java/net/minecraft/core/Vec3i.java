// Stand-in for the host API type net.minecraft.core.Vec3i: only the members the archivist mod calls.
package net.minecraft.core;

public class Vec3i implements Comparable<net.minecraft.core.Vec3i> {
    public static final net.minecraft.core.Vec3i f_123288_ = new Vec3i(0, 0, 0);
    private int x;
    private int y;
    private int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int compareTo(net.minecraft.core.Vec3i o) {
        if (this.y != o.y) return Integer.compare(this.y, o.y);
        if (this.z != o.z) return Integer.compare(this.z, o.z);
        return Integer.compare(this.x, o.x);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Vec3i v)) return false;
        return x == v.x && y == v.y && z == v.z;
    }

    @Override
    public int hashCode() { return (y + z * 31) * 31 + x; }

    @Override
    public String toString() { return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}"; }

    public int m_123341_() { return x; }
    public int m_123342_() { return y; }
    public int m_123343_() { return z; }
    protected net.minecraft.core.Vec3i m_142451_(int x) { this.x = x; return this; }
    protected net.minecraft.core.Vec3i m_142448_(int y) { this.y = y; return this; }
    protected net.minecraft.core.Vec3i m_142443_(int z) { this.z = z; return this; }

    /** closerThan: strictly inside the given distance. */
    public boolean m_123314_(net.minecraft.core.Vec3i other, double distance) {
        return m_123331_(other) < distance * distance;
    }

    /** distSqr */
    public double m_123331_(net.minecraft.core.Vec3i other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }


    /** toShortString */
    public String m_123344_() { return x + ", " + y + ", " + z; }
}
