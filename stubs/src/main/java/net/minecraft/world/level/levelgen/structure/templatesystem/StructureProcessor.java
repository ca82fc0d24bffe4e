// Stand-in for the host API type net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor: only the members the archivist mod calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

/** Changes or drops each block of a template as it is placed. */
public abstract class StructureProcessor {
    protected StructureProcessor() {}

    /** processBlock: the block to place (in world position), or null to skip it */
    public abstract net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo m_7382_(
            net.minecraft.world.level.LevelReader level, net.minecraft.core.BlockPos offset, net.minecraft.core.BlockPos pos,
            net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo blockInfo,
            net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo relativeBlockInfo,
            net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings settings);
}
