// Stand-in for the host API type net.minecraft.world.level.chunk.ChunkStatus: only the members the archivist mod calls.
package net.minecraft.world.level.chunk;

/** A step of chunk generation; the stand-in makes a chunk in one go, so a chunk is EMPTY or FULL. */
public class ChunkStatus {
    private static final java.util.List<ChunkStatus> STATUSES = new java.util.ArrayList<>();
    public static final net.minecraft.world.level.chunk.ChunkStatus f_62314_ = new ChunkStatus("empty");
    public static final net.minecraft.world.level.chunk.ChunkStatus f_62326_ = new ChunkStatus("full");

    private final String name;
    private final int index;

    private ChunkStatus(String name) {
        this.name = name;
        this.index = STATUSES.size();
        STATUSES.add(this);
    }


    @Override
    public String toString() { return name; }
}
