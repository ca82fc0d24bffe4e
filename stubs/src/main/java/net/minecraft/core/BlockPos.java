// Stand-in for the host API type net.minecraft.core.BlockPos: only the members the archivist mod calls.
package net.minecraft.core;

public class BlockPos extends net.minecraft.core.Vec3i {
    public static final net.minecraft.core.BlockPos f_121853_ = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) { super(x, y, z); }
    public BlockPos(net.minecraft.core.Vec3i v) { this(v.m_123341_(), v.m_123342_(), v.m_123343_()); }

    /** containing: the block that holds the point. */
    public static net.minecraft.core.BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** betweenClosed: every position in the box spanned by both corners (the same mutable instance is reused). */
    public static Iterable<net.minecraft.core.BlockPos> m_121940_(net.minecraft.core.BlockPos a, net.minecraft.core.BlockPos b) {
        int minX = Math.min(a.m_123341_(), b.m_123341_()), minY = Math.min(a.m_123342_(), b.m_123342_()), minZ = Math.min(a.m_123343_(), b.m_123343_());
        int maxX = Math.max(a.m_123341_(), b.m_123341_()), maxY = Math.max(a.m_123342_(), b.m_123342_()), maxZ = Math.max(a.m_123343_(), b.m_123343_());
        int sx = maxX - minX + 1, sy = maxY - minY + 1, sz = maxZ - minZ + 1;
        long total = (long) sx * sy * sz;
        return () -> new java.util.Iterator<net.minecraft.core.BlockPos>() {
            private final MutableBlockPos cursor = new MutableBlockPos();
            private long index = 0;
            public boolean hasNext() { return index < total; }
            public net.minecraft.core.BlockPos next() {
                if (index >= total) throw new java.util.NoSuchElementException();
                long i = index++;
                int x = (int) (i % sx);
                int rest = (int) (i / sx);
                int y = rest % sy;
                int z = rest / sy;
                return cursor.m_122178_(minX + x, minY + y, minZ + z);
            }
        };
    }

    /** offset(Vec3i) */
    public net.minecraft.core.BlockPos m_121955_(net.minecraft.core.Vec3i v) { return m_7918_(v.m_123341_(), v.m_123342_(), v.m_123343_()); }
    /** offset(int, int, int) */
    public net.minecraft.core.BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }
    /** relative(Direction) */
    public net.minecraft.core.BlockPos m_121945_(net.minecraft.core.Direction d) { return m_5484_(d, 1); }
    /** relative(Direction, int) */
    public net.minecraft.core.BlockPos m_5484_(net.minecraft.core.Direction d, int n) {
        return m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n);
    }
    public net.minecraft.core.BlockPos m_7494_() { return m_6630_(1); }
    public net.minecraft.core.BlockPos m_6630_(int n) { return m_7918_(0, n, 0); }
    public net.minecraft.core.BlockPos m_7495_() { return m_6625_(1); }
    public net.minecraft.core.BlockPos m_6625_(int n) { return m_7918_(0, -n, 0); }
    public net.minecraft.core.BlockPos m_122012_() { return m_121945_(Direction.NORTH); }
    public net.minecraft.core.BlockPos m_122019_() { return m_121945_(Direction.SOUTH); }
    public net.minecraft.core.BlockPos m_122024_() { return m_121945_(Direction.WEST); }
    public net.minecraft.core.BlockPos m_122029_() { return m_121945_(Direction.EAST); }
    /** immutable */
    public net.minecraft.core.BlockPos m_7949_() { return this; }
    /** asLong */
    public long m_121878_() { return m_121882_(m_123341_(), m_123342_(), m_123343_()); }
    public static long m_121882_(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }
    /** of(long) */
    public static net.minecraft.core.BlockPos m_122022_(long packed) {
        int x = (int) (packed >> 38);
        int y = (int) (packed << 52 >> 52);
        int z = (int) (packed << 26 >> 38);
        return new BlockPos(x, y, z);
    }

    public static class MutableBlockPos extends net.minecraft.core.BlockPos {
        public MutableBlockPos() { this(0, 0, 0); }
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }
        /** set(int, int, int) */
        public net.minecraft.core.BlockPos.MutableBlockPos m_122178_(int x, int y, int z) {
            super.m_142451_(x); super.m_142448_(y); super.m_142443_(z);
            return this;
        }
        @Override public net.minecraft.core.BlockPos.MutableBlockPos m_142451_(int x) { super.m_142451_(x); return this; }
        @Override public net.minecraft.core.BlockPos.MutableBlockPos m_142448_(int y) { super.m_142448_(y); return this; }
        @Override public net.minecraft.core.BlockPos.MutableBlockPos m_142443_(int z) { super.m_142443_(z); return this; }
        @Override public net.minecraft.core.BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz); }
        @Override public net.minecraft.core.BlockPos m_7949_() { return new BlockPos(this); }
    }
}
