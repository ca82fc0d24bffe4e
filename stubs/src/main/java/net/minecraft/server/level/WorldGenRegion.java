// Stand-in for the host API type net.minecraft.server.level.WorldGenRegion: only the members the archivist mod calls.
package net.minecraft.server.level;

/**
 * The part of a server level a chunk generator works in: the chunk being generated (its center)
 * and the chunks around it that have their terrain (its eight neighbours when it is decorated).
 * Blocks in chunks without terrain read as air and are not written, so generating one chunk never
 * makes another. It reaches eight chunks out from its center, as a decorating chunk's region does
 * in the game.
 */
public class WorldGenRegion implements net.minecraft.world.level.WorldGenLevel {
    private final net.minecraft.server.level.ServerLevel level;
    private final net.minecraft.world.level.chunk.ChunkAccess center;
    private final net.minecraft.util.RandomSource random;

    public WorldGenRegion(net.minecraft.server.level.ServerLevel level, net.minecraft.world.level.chunk.ChunkAccess center) {
        this.level = level;
        this.center = center;
        this.random = net.minecraft.util.RandomSource.m_216335_(level.m_7328_() ^ center.m_7697_().m_45588_());
    }

    /** getCenter */
    public net.minecraft.world.level.ChunkPos m_143488_() { return center.m_7697_(); }

    private net.minecraft.world.level.chunk.ChunkAccess chunkAt(net.minecraft.core.BlockPos pos) {
        int cx = pos.m_123341_() >> 4, cz = pos.m_123343_() >> 4;
        if (cx == center.m_7697_().f_45578_ && cz == center.m_7697_().f_45579_) return center;
        return level.m_7726_().chunkWithTerrain(cx, cz);
    }

    public net.minecraft.world.level.block.state.BlockState m_8055_(net.minecraft.core.BlockPos pos) {
        net.minecraft.world.level.chunk.ChunkAccess chunk = chunkAt(pos);
        return chunk == null ? net.minecraft.world.level.block.Blocks.f_50016_.m_49966_() : chunk.m_8055_(pos);
    }
    public net.minecraft.world.level.block.entity.BlockEntity m_7702_(net.minecraft.core.BlockPos pos) {
        net.minecraft.world.level.chunk.ChunkAccess chunk = chunkAt(pos);
        return chunk == null ? null : chunk.m_7702_(pos);
    }
    public boolean m_6933_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state, int flags, int recursionLeft) {
        if (m_151570_(pos)) return false;
        net.minecraft.world.level.chunk.ChunkAccess chunk = chunkAt(pos);
        return chunk != null && chunk.m_6978_(pos, state, false) != null;
    }
    public boolean m_7740_(net.minecraft.core.BlockPos pos, boolean dropBlock, net.minecraft.world.entity.Entity entity, int recursionLeft) {
        net.minecraft.world.level.block.state.BlockState state = m_8055_(pos);
        // dropBlock is ignored in this stub, so nothing drops; the game's region drops the block's
        // loot when it is true.
        return !state.m_60795_() && m_6933_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3, recursionLeft);
    }
    /** addFreshEntity: the entity joins the level once it is loaded */
    public boolean m_7967_(net.minecraft.world.entity.Entity entity) { return level.m_7967_(entity); }

    public int m_141928_() { return level.m_141928_(); }
    public int m_141937_() { return level.m_141937_(); }
    public net.minecraft.world.level.chunk.ChunkAccess m_6522_(int x, int z, net.minecraft.world.level.chunk.ChunkStatus status, boolean create) {
        // The status argument is ignored here, so any chunk with terrain is served; the game's
        // region checks the chunk has reached the asked status.
        if (x == center.m_7697_().f_45578_ && z == center.m_7697_().f_45579_) return center;
        net.minecraft.world.level.chunk.ChunkAccess chunk = level.m_7726_().chunkWithTerrain(x, z);
        if (chunk == null && create) throw new IllegalStateException("Requested chunk unavailable during world generation: " + x + ", " + z);
        return chunk;
    }
    /** hasChunk: whether the chunk lies in the region's reach */
    public boolean m_7232_(int x, int z) {
        return Math.abs(x - center.m_7697_().f_45578_) <= 8 && Math.abs(z - center.m_7697_().f_45579_) <= 8;
    }
    public int m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types type, int x, int z) {
        net.minecraft.world.level.chunk.ChunkAccess chunk = m_6522_(x >> 4, z >> 4, net.minecraft.world.level.chunk.ChunkStatus.f_62314_, false);
        // A chunk without terrain gives the lowest build height in this stub, where the game's
        // region would throw for a chunk it cannot supply.
        return chunk == null ? m_141937_() : chunk.m_5885_(type, x & 15, z & 15) + 1;
    }
    public boolean m_5776_() { return false; }
    public net.minecraft.world.level.dimension.DimensionType m_6042_() { return level.m_6042_(); }
    public net.minecraft.core.RegistryAccess m_9598_() { return level.m_9598_(); }
    public net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> m_203675_(int x, int y, int z) { return level.m_203675_(x, y, z); }
    public net.minecraft.world.level.border.WorldBorder m_6857_() { return level.m_6857_(); }
    public java.util.List<net.minecraft.world.entity.Entity> m_6249_(net.minecraft.world.entity.Entity except, net.minecraft.world.phys.AABB area, java.util.function.Predicate<? super net.minecraft.world.entity.Entity> filter) {
        return java.util.List.of();
    }
    public <T extends net.minecraft.world.entity.Entity> java.util.List<T> m_142425_(net.minecraft.world.level.entity.EntityTypeTest<net.minecraft.world.entity.Entity, T> test, net.minecraft.world.phys.AABB area, java.util.function.Predicate<? super T> filter) {
        return java.util.List.of();
    }
    public java.util.List<? extends net.minecraft.world.entity.player.Player> m_6907_() { return java.util.List.of(); }
    public long m_8044_() { return level.m_8044_(); }
    public net.minecraft.util.RandomSource m_213780_() { return random; }
    public net.minecraft.server.MinecraftServer m_7654_() { return level.m_7654_(); }
    public net.minecraft.world.DifficultyInstance m_6436_(net.minecraft.core.BlockPos pos) {
        return new net.minecraft.world.DifficultyInstance(level.m_46791_(), level.m_46468_(), 0L, 0.0F);
    }
    public void m_5594_(net.minecraft.world.entity.player.Player except, net.minecraft.core.BlockPos pos, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {}
    public net.minecraft.server.level.ServerLevel m_6018_() { return level; }
    public long m_7328_() { return level.m_7328_(); }
}
