// Stand-in for the host API type net.minecraft.world.level.LevelSimulatedReader: only the members the archivist mod calls.
package net.minecraft.world.level;

public interface LevelSimulatedReader {
    /** isStateAtPosition */
    boolean m_7433_(net.minecraft.core.BlockPos pos, java.util.function.Predicate<net.minecraft.world.level.block.state.BlockState> test);
    /** getHeightmapPos */
    net.minecraft.core.BlockPos m_5452_(net.minecraft.world.level.levelgen.Heightmap.Types type, net.minecraft.core.BlockPos pos);
}
