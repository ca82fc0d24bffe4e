// Stand-in for the host API type net.minecraft.core.Direction: only the members the archivist mod calls.
package net.minecraft.core;

public enum Direction implements net.minecraft.util.StringRepresentable {
    DOWN(1, "down", Axis.Y, 0, -1, 0),
    UP(0, "up", Axis.Y, 0, 1, 0),
    NORTH(3, "north", Axis.Z, 0, 0, -1),
    SOUTH(2, "south", Axis.Z, 0, 0, 1),
    WEST(5, "west", Axis.X, -1, 0, 0),
    EAST(4, "east", Axis.X, 1, 0, 0);

    private final int oppositeIndex;
    private final String name;
    private final Axis axis;
    private final net.minecraft.core.Vec3i normal;

    Direction(int oppositeIndex, String name, Axis axis, int sx, int sy, int sz) {
        this.oppositeIndex = oppositeIndex;
        this.name = name;
        this.axis = axis;
        this.normal = new net.minecraft.core.Vec3i(sx, sy, sz);
    }

    public String m_7912_() { return name; }
    /** getOpposite */
    public net.minecraft.core.Direction m_122424_() { return values()[oppositeIndex]; }
    /** getNormal */
    public net.minecraft.core.Vec3i m_122436_() { return normal; }
    public int m_122429_() { return normal.m_123341_(); }
    public int m_122430_() { return normal.m_123342_(); }
    public int m_122431_() { return normal.m_123343_(); }
    /** getAxis */
    public net.minecraft.core.Direction.Axis m_122434_() { return axis; }
    /** getClockWise (around Y) */
    public net.minecraft.core.Direction m_122427_() {
        switch (this) {
            case NORTH: return EAST;
            case EAST: return SOUTH;
            case SOUTH: return WEST;
            case WEST: return NORTH;
            default: throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        }
    }
    /** getCounterClockWise (around Y) */
    public net.minecraft.core.Direction m_122428_() {
        switch (this) {
            case NORTH: return WEST;
            case WEST: return SOUTH;
            case SOUTH: return EAST;
            case EAST: return NORTH;
            default: throw new IllegalStateException("Unable to get CCW facing of " + this);
        }
    }

    @Override
    public String toString() { return name; }

    public enum Axis implements net.minecraft.util.StringRepresentable, java.util.function.Predicate<net.minecraft.core.Direction> {
        X("x"), Y("y"), Z("z");
        private final String name;
        Axis(String name) { this.name = name; }
        public String m_7912_() { return name; }
        public boolean test(net.minecraft.core.Direction d) { return d != null && d.m_122434_() == this; }
        @Override public String toString() { return name; }
    }

    public enum Plane implements Iterable<net.minecraft.core.Direction>, java.util.function.Predicate<net.minecraft.core.Direction> {
        HORIZONTAL(new Direction[]{Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST}),
        VERTICAL(new Direction[]{Direction.UP, Direction.DOWN});
        private final Direction[] faces;
        Plane(Direction[] faces) { this.faces = faces; }
        public java.util.Iterator<net.minecraft.core.Direction> iterator() { return java.util.Arrays.asList(faces).iterator(); }
        /** getRandomDirection */
        public net.minecraft.core.Direction m_235690_(net.minecraft.util.RandomSource random) { return faces[random.m_188503_(faces.length)]; }
        public boolean test(net.minecraft.core.Direction d) { return d != null && java.util.Arrays.asList(faces).contains(d); }
    }
}
