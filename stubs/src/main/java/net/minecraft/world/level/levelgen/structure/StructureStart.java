// Stand-in for the host API type net.minecraft.world.level.levelgen.structure.StructureStart: a structure begun in a chunk.
package net.minecraft.world.level.levelgen.structure;

public final class StructureStart {
    private final net.minecraft.world.level.levelgen.structure.Structure structure;
    private final net.minecraft.world.level.ChunkPos chunkPos;

    public StructureStart(net.minecraft.world.level.levelgen.structure.Structure structure, net.minecraft.world.level.ChunkPos chunkPos) {
        this.structure = structure;
        this.chunkPos = chunkPos;
    }

}
