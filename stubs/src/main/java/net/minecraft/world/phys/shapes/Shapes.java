// Stand-in for the host API type net.minecraft.world.phys.shapes.Shapes: only the members the archivist mod calls.
package net.minecraft.world.phys.shapes;

public class Shapes {
    private static final VoxelShape EMPTY = new BoxListShape(java.util.List.of());
    private static final VoxelShape BLOCK = new BoxListShape(java.util.List.of(new net.minecraft.world.phys.AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {}

    /** empty */
    public static net.minecraft.world.phys.shapes.VoxelShape m_83040_() { return EMPTY; }
    /** block: the full unit cube */
    public static net.minecraft.world.phys.shapes.VoxelShape m_83144_() { return BLOCK; }
    /** box(minX, minY, minZ, maxX, maxY, maxZ) in block units */
    public static net.minecraft.world.phys.shapes.VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) {
        // Reversed bounds give the empty shape here, unlike the real Shapes.box, which throws
        // IllegalArgumentException when a minimum exceeds its maximum.
        if (x1 >= x2 || y1 >= y2 || z1 >= z2) return EMPTY;
        return new BoxListShape(java.util.List.of(new net.minecraft.world.phys.AABB(x1, y1, z1, x2, y2, z2)));
    }

    static final class BoxListShape extends VoxelShape {
        private final java.util.List<net.minecraft.world.phys.AABB> boxes;
        BoxListShape(java.util.List<net.minecraft.world.phys.AABB> boxes) { this.boxes = java.util.List.copyOf(boxes); }
        protected java.util.List<net.minecraft.world.phys.AABB> boxes() { return boxes; }
    }
}
