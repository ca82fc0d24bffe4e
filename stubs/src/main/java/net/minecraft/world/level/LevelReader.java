// Stand-in for the host API type net.minecraft.world.level.LevelReader: only the members the archivist mod calls.
package net.minecraft.world.level;

public interface LevelReader extends net.minecraft.world.level.BlockAndTintGetter, net.minecraft.world.level.CollisionGetter, net.minecraft.world.level.SignalGetter {
    /** getChunk(x, z, status, create): null when absent and not created */
    net.minecraft.world.level.chunk.ChunkAccess m_6522_(int x, int z, net.minecraft.world.level.chunk.ChunkStatus status, boolean create);
    /** hasChunk */
    boolean m_7232_(int x, int z);
    /** getHeight(type, x, z): one above the top block of that heightmap */
    int m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types type, int x, int z);
    /** isClientSide */
    boolean m_5776_();
    /** dimensionType */
    net.minecraft.world.level.dimension.DimensionType m_6042_();
    /** registryAccess */
    net.minecraft.core.RegistryAccess m_9598_();
    /** getUncachedNoiseBiome: the biome at quart coordinates */
    net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> m_203675_(int quartX, int quartY, int quartZ);

    /** getBiome */
    default net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> m_204166_(net.minecraft.core.BlockPos pos) {
        // This stub reads the biome straight from the quart cell holding the block. The game's
        // getBiome goes through the biome manager, whose zoom seed shifts which nearby cell is
        // read.
        return m_203675_(pos.m_123341_() >> 2, pos.m_123342_() >> 2, pos.m_123343_() >> 2);
    }
    /** holderLookup */
    default <T> net.minecraft.core.HolderLookup<T> m_246945_(net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<? extends T>> key) {
        return m_9598_().m_255025_(key);
    }
    /** getChunk(x, z) */
    default net.minecraft.world.level.chunk.ChunkAccess m_6325_(int x, int z) { return m_6522_(x, z, net.minecraft.world.level.chunk.ChunkStatus.f_62326_, true); }
    /** getChunk(BlockPos) */
    default net.minecraft.world.level.chunk.ChunkAccess m_46865_(net.minecraft.core.BlockPos pos) { return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }
    /** isEmptyBlock */
    default boolean m_46859_(net.minecraft.core.BlockPos pos) { return m_8055_(pos).m_60795_(); }
    /** getHeightmapPos */
    default net.minecraft.core.BlockPos m_5452_(net.minecraft.world.level.levelgen.Heightmap.Types type, net.minecraft.core.BlockPos pos) {
        return new net.minecraft.core.BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }
}
