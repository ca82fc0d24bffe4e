// Stand-in for the host API type net.minecraft.world.phys.shapes.VoxelShape: only the members the archivist mod calls.
package net.minecraft.world.phys.shapes;

/** A shape kept as a union of boxes in block-local coordinates. */
public abstract class VoxelShape {
    protected VoxelShape() {}

    /** The boxes that make up the shape. */
    protected abstract java.util.List<net.minecraft.world.phys.AABB> boxes();

    /** isEmpty */
    public boolean m_83281_() { return boxes().isEmpty(); }

    /** toAabbs */
    public java.util.List<net.minecraft.world.phys.AABB> m_83299_() { return java.util.List.copyOf(boxes()); }

    /** bounds: the smallest box holding the shape */
    public net.minecraft.world.phys.AABB m_83215_() {
        if (m_83281_()) throw new UnsupportedOperationException("No bounds for empty shape.");
        double x1 = Double.MAX_VALUE, y1 = Double.MAX_VALUE, z1 = Double.MAX_VALUE, x2 = -Double.MAX_VALUE, y2 = -Double.MAX_VALUE, z2 = -Double.MAX_VALUE;
        for (net.minecraft.world.phys.AABB b : boxes()) {
            x1 = Math.min(x1, b.f_82288_); y1 = Math.min(y1, b.f_82289_); z1 = Math.min(z1, b.f_82290_);
            x2 = Math.max(x2, b.f_82291_); y2 = Math.max(y2, b.f_82292_); z2 = Math.max(z2, b.f_82293_);
        }
        return new net.minecraft.world.phys.AABB(x1, y1, z1, x2, y2, z2);
    }


    @Override
    public String toString() { return "VoxelShape" + boxes(); }
}
