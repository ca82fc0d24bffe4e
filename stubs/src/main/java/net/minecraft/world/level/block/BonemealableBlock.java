// Stand-in for the host API type net.minecraft.world.level.block.BonemealableBlock: only the members the archivist mod calls.
package net.minecraft.world.level.block;

/**
 * This lacks isValidBonemealTarget, which the game's interface also declares.
 */
public interface BonemealableBlock {
    /** isBonemealSuccess */
    boolean m_214167_(net.minecraft.world.level.Level level, net.minecraft.util.RandomSource random, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state);
    /** performBonemeal */
    void m_214148_(net.minecraft.server.level.ServerLevel level, net.minecraft.util.RandomSource random, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state);
}
