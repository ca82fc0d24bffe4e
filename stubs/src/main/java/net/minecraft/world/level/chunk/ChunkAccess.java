// Stand-in for the host API type net.minecraft.world.level.chunk.ChunkAccess: only the members the archivist mod calls.
package net.minecraft.world.level.chunk;

/** A 16-wide column of blocks: its sections, block entities, heightmaps and structure starts. */
public abstract class ChunkAccess implements net.minecraft.world.level.BlockGetter {
    /** chunkPos */
    protected final net.minecraft.world.level.ChunkPos f_187604_;
    /** levelHeightAccessor */
    protected final net.minecraft.world.level.LevelHeightAccessor f_187611_;
    /** sections */
    protected final LevelChunkSection[] f_187612_;
    /** blockEntities */
    protected final java.util.Map<net.minecraft.core.BlockPos, net.minecraft.world.level.block.entity.BlockEntity> f_187610_ = new java.util.HashMap<>();
    /** heightmaps */
    protected final java.util.Map<net.minecraft.world.level.levelgen.Heightmap.Types, net.minecraft.world.level.levelgen.Heightmap> f_187608_ = new java.util.EnumMap<>(net.minecraft.world.level.levelgen.Heightmap.Types.class);
    private final java.util.Map<net.minecraft.world.level.levelgen.structure.Structure, net.minecraft.world.level.levelgen.structure.StructureStart> structureStarts = new java.util.HashMap<>();
    /** unsaved */
    protected volatile boolean f_187602_;
    /**
     * Never written here, so m_6319_ always returns 0; the game increases it while players stay
     * near the chunk.
     */
    private long inhabitedTime;

    public ChunkAccess(net.minecraft.world.level.ChunkPos pos, net.minecraft.world.level.LevelHeightAccessor heightAccessor) {
        this.f_187604_ = pos;
        this.f_187611_ = heightAccessor;
        this.f_187612_ = new LevelChunkSection[heightAccessor.m_151559_()];
    }

    public int m_141928_() { return f_187611_.m_141928_(); }
    public int m_141937_() { return f_187611_.m_141937_(); }

    /** getPos */
    public net.minecraft.world.level.ChunkPos m_7697_() { return f_187604_; }

    /** getSection */
    public LevelChunkSection m_183278_(int index) {
        // Creates an empty section on first access; the game's ChunkAccess fills every section
        // when constructed, so its getter only reads the array.
        if (f_187612_[index] == null) f_187612_[index] = new LevelChunkSection();
        return f_187612_[index];
    }

    public net.minecraft.world.level.block.state.BlockState m_8055_(net.minecraft.core.BlockPos pos) {
        int y = pos.m_123342_();
        if (m_151562_(y)) return net.minecraft.world.level.block.Blocks.f_50016_.m_49966_();
        LevelChunkSection section = f_187612_[m_151564_(y)];
        return section == null ? net.minecraft.world.level.block.Blocks.f_50016_.m_49966_() : section.m_62982_(pos.m_123341_(), y, pos.m_123343_());
    }

    /** setBlockState: writes the state and updates the heightmaps; the previous state, or null when unchanged */
    public net.minecraft.world.level.block.state.BlockState m_6978_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state, boolean isMoving) {
        // Only writes the section and the heightmaps, unlike LevelChunk, whose version also runs
        // the blocks' place and remove hooks, replaces block entities and updates lighting.
        int y = pos.m_123342_();
        if (m_151562_(y)) return null;
        LevelChunkSection section = m_183278_(m_151564_(y));
        net.minecraft.world.level.block.state.BlockState old = section.m_62986_(pos.m_123341_(), y, pos.m_123343_(), state);
        if (old == state) return null;
        for (net.minecraft.world.level.levelgen.Heightmap map : f_187608_.values()) map.m_64249_(pos.m_123341_() & 15, y, pos.m_123343_() & 15, state);
        f_187602_ = true;
        return old;
    }

    public net.minecraft.world.level.block.entity.BlockEntity m_7702_(net.minecraft.core.BlockPos pos) { return f_187610_.get(pos); }
    /** setBlockEntity */
    public void m_142169_(net.minecraft.world.level.block.entity.BlockEntity be) {
        f_187610_.put(be.m_58899_(), be);
        f_187602_ = true;
    }
    /** removeBlockEntity */
    public void m_8114_(net.minecraft.core.BlockPos pos) {
        net.minecraft.world.level.block.entity.BlockEntity be = f_187610_.remove(pos);
        if (be != null) be.m_7651_();
    }

    /** getOrCreateHeightmapUnprimed */
    public net.minecraft.world.level.levelgen.Heightmap m_6005_(net.minecraft.world.level.levelgen.Heightmap.Types type) {
        return f_187608_.computeIfAbsent(type, t -> new net.minecraft.world.level.levelgen.Heightmap(this, t));
    }
    /** getHeight(type, x, z): the top block's y of the column (one below the first free space) */
    public int m_5885_(net.minecraft.world.level.levelgen.Heightmap.Types type, int x, int z) {
        net.minecraft.world.level.levelgen.Heightmap map = f_187608_.get(type);
        if (map == null) {
            net.minecraft.world.level.levelgen.Heightmap.m_64256_(this, java.util.EnumSet.of(type));
            map = f_187608_.get(type);
        }
        return map.m_64242_(x & 15, z & 15) - 1;
    }

    /** getAllStarts */
    public java.util.Map<net.minecraft.world.level.levelgen.structure.Structure, net.minecraft.world.level.levelgen.structure.StructureStart> m_6633_() {
        return java.util.Collections.unmodifiableMap(structureStarts);
    }
    /** setAllStarts */
    public void m_8040_(java.util.Map<net.minecraft.world.level.levelgen.structure.Structure, net.minecraft.world.level.levelgen.structure.StructureStart> starts) {
        structureStarts.clear();
        structureStarts.putAll(starts);
        f_187602_ = true;
    }

    /** setUnsaved */
    public void m_8092_(boolean unsaved) { this.f_187602_ = unsaved; }
    /** getInhabitedTime */
    public long m_6319_() { return inhabitedTime; }
}
