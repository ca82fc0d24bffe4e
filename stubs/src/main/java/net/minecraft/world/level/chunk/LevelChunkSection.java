// Stand-in for the host API type net.minecraft.world.level.chunk.LevelChunkSection: the 16x16x16 blocks of one chunk section, kept as a palette and indices.
package net.minecraft.world.level.chunk;

public class LevelChunkSection {
    private final java.util.List<net.minecraft.world.level.block.state.BlockState> palette = new java.util.ArrayList<>();
    private final java.util.Map<net.minecraft.world.level.block.state.BlockState, Integer> paletteIndex = new java.util.IdentityHashMap<>();
    private final short[] data = new short[4096];

    /**
     * Only blocks are held and the palette never shrinks; the game's section also keeps a biome
     * container and a count of non-air blocks.
     */
    public LevelChunkSection() {
        index(net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
    }

    private int index(net.minecraft.world.level.block.state.BlockState state) {
        Integer i = paletteIndex.get(state);
        if (i != null) return i;
        palette.add(state);
        paletteIndex.put(state, palette.size() - 1);
        return palette.size() - 1;
    }

    /** getBlockState(local x, y, z) */
    public net.minecraft.world.level.block.state.BlockState m_62982_(int x, int y, int z) {
        return palette.get(data[(y & 15) << 8 | (z & 15) << 4 | (x & 15)]);
    }

    /** setBlockState(local x, y, z, state): the previous state */
    public net.minecraft.world.level.block.state.BlockState m_62986_(int x, int y, int z, net.minecraft.world.level.block.state.BlockState state) {
        int i = (y & 15) << 8 | (z & 15) << 4 | (x & 15);
        net.minecraft.world.level.block.state.BlockState old = palette.get(data[i]);
        data[i] = (short) index(state);
        return old;
    }

}
