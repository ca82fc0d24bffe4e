// Stand-in for the host API type net.minecraft.world.level.levelgen.Heightmap: only the members the archivist mod calls.
package net.minecraft.world.level.levelgen;

/** The height of the top matching block of each of a chunk's 16x16 columns. */
public class Heightmap {
    private final net.minecraft.world.level.chunk.ChunkAccess chunk;
    private final Types type;
    private final int[] heights = new int[256];

    public Heightmap(net.minecraft.world.level.chunk.ChunkAccess chunk, Types type) {
        this.chunk = chunk;
        this.type = type;
        java.util.Arrays.fill(heights, chunk.m_141937_());
    }

    /** primeHeightmaps: scans the chunk's columns from the top */
    public static void m_64256_(net.minecraft.world.level.chunk.ChunkAccess chunk, java.util.Set<Types> types) {
        for (Types t : types) {
            Heightmap map = chunk.m_6005_(t);
            for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) map.rescan(x, z, chunk.m_151558_() - 1);
        }
    }

    private void rescan(int x, int z, int fromY) {
        int minY = chunk.m_141937_();
        for (int y = fromY; y >= minY; y--) {
            if (type.m_64299_().test(chunk.m_8055_(new net.minecraft.core.BlockPos(chunk.m_7697_().m_45604_() + x, y, chunk.m_7697_().m_45605_() + z)))) {
                heights[x + z * 16] = y + 1;
                return;
            }
        }
        heights[x + z * 16] = minY;
    }

    /** update: after the block at local x, z and world y changed; true when the height moved */
    public boolean m_64249_(int x, int y, int z, net.minecraft.world.level.block.state.BlockState state) {
        int lx = x & 15, lz = z & 15;
        int current = heights[lx + lz * 16];
        if (y <= current - 2) return false;
        if (type.m_64299_().test(state)) {
            if (y >= current) {
                heights[lx + lz * 16] = y + 1;
                return true;
            }
            return false;
        }
        if (current - 1 == y) {
            rescan(lx, lz, y - 1);
            return true;
        }
        return false;
    }

    /** getFirstAvailable: one above the top matching block of the column */
    public int m_64242_(int x, int z) { return heights[(x & 15) + (z & 15) * 16]; }

    public enum Types implements net.minecraft.util.StringRepresentable {
        WORLD_SURFACE_WG("WORLD_SURFACE_WG", s -> !s.m_60795_()),
        WORLD_SURFACE("WORLD_SURFACE", s -> !s.m_60795_()),
        OCEAN_FLOOR_WG("OCEAN_FLOOR_WG", s -> s.m_280296_()),
        OCEAN_FLOOR("OCEAN_FLOOR", s -> s.m_280296_()),
        MOTION_BLOCKING("MOTION_BLOCKING", s -> s.m_280296_() || !s.m_60819_().m_76178_()),
        MOTION_BLOCKING_NO_LEAVES("MOTION_BLOCKING_NO_LEAVES", s -> (s.m_280296_() || !s.m_60819_().m_76178_()) && !(s.m_60734_() instanceof net.minecraft.world.level.block.LeavesBlock));

        private final String serializationKey;
        private final java.util.function.Predicate<net.minecraft.world.level.block.state.BlockState> isOpaque;

        Types(String key, java.util.function.Predicate<net.minecraft.world.level.block.state.BlockState> isOpaque) {
            this.serializationKey = key;
            this.isOpaque = isOpaque;
        }

        public String m_7912_() { return serializationKey; }
        /** isOpaque: the blocks this heightmap counts */
        public java.util.function.Predicate<net.minecraft.world.level.block.state.BlockState> m_64299_() { return isOpaque; }
    }
}
