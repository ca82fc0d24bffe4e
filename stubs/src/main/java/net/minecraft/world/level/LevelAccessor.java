// Stand-in for the host API type net.minecraft.world.level.LevelAccessor: only the members the archivist mod calls.
package net.minecraft.world.level;

/**
 * Its blockUpdated does nothing by default, whereas in the game each level type must supply it.
 */
public interface LevelAccessor extends net.minecraft.world.level.CommonLevelAccessor, net.minecraft.world.level.LevelTimeAccess {
    /** getRandom */
    net.minecraft.util.RandomSource m_213780_();
    /** getServer */
    net.minecraft.server.MinecraftServer m_7654_();
    /** getCurrentDifficultyAt */
    net.minecraft.world.DifficultyInstance m_6436_(net.minecraft.core.BlockPos pos);
    /** playSound(player, pos, sound, source, volume, pitch) */
    void m_5594_(net.minecraft.world.entity.player.Player except, net.minecraft.core.BlockPos pos, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch);

    /** blockUpdated: tells the neighbours of pos that the block there changed */
    default void m_6289_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.Block block) {}
}
