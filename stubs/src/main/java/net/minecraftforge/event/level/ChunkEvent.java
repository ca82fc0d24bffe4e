// Stand-in for the host API type net.minecraftforge.event.level.ChunkEvent: an event about a chunk of a level.
package net.minecraftforge.event.level;

public class ChunkEvent extends LevelEvent {
    private final net.minecraft.world.level.chunk.ChunkAccess chunk;

    public ChunkEvent(net.minecraft.world.level.chunk.ChunkAccess chunk, net.minecraft.world.level.LevelAccessor level) {
        super(level);
        this.chunk = chunk;
    }

    public net.minecraft.world.level.chunk.ChunkAccess getChunk() { return chunk; }

    /** A chunk was loaded into the level; newChunk when it was just generated. */
    public static class Load extends ChunkEvent {
        private final boolean newChunk;

        public Load(net.minecraft.world.level.chunk.ChunkAccess chunk, net.minecraft.world.level.LevelAccessor level, boolean newChunk) {
            super(chunk, level);
            this.newChunk = newChunk;
        }

        public boolean isNewChunk() { return newChunk; }
    }

    public static class Unload extends ChunkEvent {
        public Unload(net.minecraft.world.level.chunk.ChunkAccess chunk, net.minecraft.world.level.LevelAccessor level) { super(chunk, level); }
    }
}
