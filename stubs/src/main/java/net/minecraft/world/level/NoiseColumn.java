// Stand-in for the host API type net.minecraft.world.level.NoiseColumn: only the members the archivist mod calls.
package net.minecraft.world.level;

/** One column of block states from a given bottom y. */
public final class NoiseColumn {
    private final int minY;
    private final net.minecraft.world.level.block.state.BlockState[] column;

    public NoiseColumn(int minY, net.minecraft.world.level.block.state.BlockState[] column) {
        this.minY = minY;
        this.column = column;
    }

    /** getBlock: air outside the column */
    public net.minecraft.world.level.block.state.BlockState m_183556_(int y) {
        int i = y - minY;
        return i >= 0 && i < column.length && column[i] != null ? column[i] : net.minecraft.world.level.block.Blocks.f_50016_.m_49966_();
    }
}
