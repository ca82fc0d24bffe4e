// Stand-in for the host API type net.minecraft.world.level.NoiseColumn: only the members the archivist mod calls.
package net.minecraft.world.level;

/** One column of block states from a given bottom y. */
public final class NoiseColumn {
    private final int minY;
    private final net.minecraft.world.level.block.state.BlockState[] column;

    public NoiseColumn(int minY, net.minecraft.world.level.block.state.BlockState[] column) {
        this.minY = minY;
        // The column is never read in this stub, unlike in the game.
        this.column = column;
    }

}
