// Stand-in for the host API type net.minecraft.world.level.chunk.ChunkSource: the chunks of a level, made on first use.
package net.minecraft.world.level.chunk;

public class ChunkSource implements AutoCloseable {
    protected final net.minecraft.world.level.Level level;
    protected final java.util.Map<Long, net.minecraft.world.level.chunk.LevelChunk> chunks = new java.util.concurrent.ConcurrentHashMap<>();

    public ChunkSource(net.minecraft.world.level.Level level) { this.level = level; }

    /** getChunk(x, z, status, create) */
    public net.minecraft.world.level.chunk.ChunkAccess m_7587_(int x, int z, net.minecraft.world.level.chunk.ChunkStatus status, boolean create) {
        // The status is ignored, so this always yields a chunk that is fully generated or null;
        // the game's server chunk source can stop at an earlier status.
        return m_62227_(x, z, create);
    }

    /** getChunk(x, z, create): the loaded chunk, or a new one when create is set */
    public net.minecraft.world.level.chunk.LevelChunk m_62227_(int x, int z, boolean create) {
        long key = net.minecraft.world.level.ChunkPos.m_45589_(x, z);
        net.minecraft.world.level.chunk.LevelChunk chunk = chunks.get(key);
        if (chunk != null || !create) return chunk;
        synchronized (this) {
            chunk = chunks.get(key);
            if (chunk != null) return chunk;
            chunk = takeUnloaded(x, z);
            if (chunk == null) chunk = new net.minecraft.world.level.chunk.LevelChunk(level, new net.minecraft.world.level.ChunkPos(x, z));
            chunks.put(key, chunk);
            // A chunk asked for while others are being generated waits until they are done, so
            // generating one chunk cannot pull in an endless chain of neighbours.
            pending.add(chunk);
            if (generating) return chunk;
            generating = true;
            try {
                while (!pending.isEmpty()) {
                    net.minecraft.world.level.chunk.LevelChunk next = pending.remove(0);
                    generate(next);
                    next.m_62913_(true);
                    onChunkLoaded(next, true);
                }
            } finally {
                generating = false;
            }
        }
        return chunk;
    }

    private final java.util.List<net.minecraft.world.level.chunk.LevelChunk> pending = new java.util.ArrayList<>();
    private boolean generating;

    /** The biome at quart coordinates when this source knows it (a server level's generator does), else null. */
    public net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> biomeAt(int quartX, int quartY, int quartZ) { return null; }

    /** A chunk made but not loaded yet (a server level's source keeps a chunk's neighbours so), taken to be loaded; else null. */
    protected net.minecraft.world.level.chunk.LevelChunk takeUnloaded(int x, int z) { return null; }

    /** Fills a new chunk; a plain chunk source leaves it empty (a server level's source runs the generator). */
    protected void generate(net.minecraft.world.level.chunk.LevelChunk chunk) {}

    /** Called once a chunk is ready; newChunk tells a just-generated chunk from one read back. */
    protected void onChunkLoaded(net.minecraft.world.level.chunk.LevelChunk chunk, boolean newChunk) {}

    /** getChunkNow: the chunk if loaded, else null */
    public net.minecraft.world.level.chunk.LevelChunk m_7131_(int x, int z) { return m_62227_(x, z, false); }

    /** hasChunk */
    public boolean m_5563_(int x, int z) { return chunks.containsKey(net.minecraft.world.level.ChunkPos.m_45589_(x, z)); }


    /** The loaded chunks. */
    public java.util.Collection<net.minecraft.world.level.chunk.LevelChunk> loadedChunks() { return java.util.Collections.unmodifiableCollection(chunks.values()); }


    public void close() {}
}
