// Stand-in for the host API type net.minecraft.world.level.chunk.LevelChunk: only the members the archivist mod calls.
package net.minecraft.world.level.chunk;

/** A chunk that belongs to a level: placing a block there runs the block's place/remove hooks and keeps its block entity. */
public class LevelChunk extends net.minecraft.world.level.chunk.ChunkAccess {
    /** level */
    final net.minecraft.world.level.Level f_62776_;
    private boolean loaded;

    public LevelChunk(net.minecraft.world.level.Level level, net.minecraft.world.level.ChunkPos pos) {
        super(pos, level);
        this.f_62776_ = level;
    }

    public net.minecraft.world.level.chunk.ChunkStatus m_6415_() { return net.minecraft.world.level.chunk.ChunkStatus.f_62326_; }
    /** getFullStatus */
    public net.minecraft.server.level.FullChunkStatus m_287138_() {
        // The status depends only on the loaded flag, so any loaded chunk counts as
        // entity-ticking; in the game it follows the chunk's load level.
        return loaded ? net.minecraft.server.level.FullChunkStatus.ENTITY_TICKING : net.minecraft.server.level.FullChunkStatus.INACCESSIBLE;
    }
    /** setLoaded */
    public void m_62913_(boolean loaded) { this.loaded = loaded; }
    /** isUnsaved: changed since the last save */
    public boolean m_187679_() { return f_187602_; }

    @Override
    public net.minecraft.world.level.block.state.BlockState m_6978_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state, boolean isMoving) {
        net.minecraft.world.level.block.state.BlockState old = super.m_6978_(pos, state, isMoving);
        if (old == null) return null;
        boolean sameBlock = old.m_60713_(state.m_60734_());
        if (!f_62776_.f_46443_) old.m_60734_().m_6810_(old, f_62776_, pos, state, isMoving);
        if (!sameBlock && old.m_155947_()) m_8114_(pos);
        if (!f_62776_.f_46443_) state.m_60734_().m_6807_(state, f_62776_, pos, old, isMoving);
        if (state.m_155947_()) {
            net.minecraft.world.level.block.entity.BlockEntity be = f_187610_.get(pos);
            if (be == null) {
                be = ((net.minecraft.world.level.block.EntityBlock) state.m_60734_()).m_142194_(pos.m_7949_(), state);
                if (be != null) {
                    be.m_142339_(f_62776_);
                    m_142169_(be);
                }
            } else {
                be.m_155250_(state);
            }
        }
        return old;
    }

    /** The ticker of each ticking block entity, run by the level's tick. */
    public void tickBlockEntities() {
        for (net.minecraft.world.level.block.entity.BlockEntity be : new java.util.ArrayList<>(f_187610_.values())) {
            if (be.m_58901_()) continue;
            tick(be);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends net.minecraft.world.level.block.entity.BlockEntity> void tick(T be) {
        net.minecraft.world.level.block.state.BlockState state = be.m_58900_();
        if (!(state.m_60734_() instanceof net.minecraft.world.level.block.EntityBlock eb)) return;
        net.minecraft.world.level.block.entity.BlockEntityTicker<T> ticker = eb.m_142354_(f_62776_, state, (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.m_58903_());
        if (ticker != null) ticker.m_155252_(f_62776_, be.m_58899_(), state, be);
    }
}
