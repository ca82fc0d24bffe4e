// Stand-in for the host API type net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor: only the members the archivist mod calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

/** Leaves out the template's blocks of the listed kinds. */
public class BlockIgnoreProcessor extends net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor {
    /** STRUCTURE_BLOCK: leaves out structure blocks */
    public static final net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor f_74046_ =
            new BlockIgnoreProcessor(java.util.List.of(net.minecraft.world.level.block.Blocks.f_50677_));

    private final java.util.List<net.minecraft.world.level.block.Block> toIgnore;

    public BlockIgnoreProcessor(java.util.List<net.minecraft.world.level.block.Block> toIgnore) { this.toIgnore = java.util.List.copyOf(toIgnore); }

    public net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo m_7382_(
            net.minecraft.world.level.LevelReader level, net.minecraft.core.BlockPos offset, net.minecraft.core.BlockPos pos,
            net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo blockInfo,
            net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo relativeBlockInfo,
            net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings settings) {
        return toIgnore.contains(relativeBlockInfo.f_74676_().m_60734_()) ? null : relativeBlockInfo;
    }
}
