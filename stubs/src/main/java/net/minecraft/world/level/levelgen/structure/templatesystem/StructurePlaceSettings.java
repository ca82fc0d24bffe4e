// Stand-in for the host API type net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings: only the members the archivist mod calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructurePlaceSettings {
    private net.minecraft.world.level.block.Mirror mirror = net.minecraft.world.level.block.Mirror.NONE;
    private net.minecraft.world.level.block.Rotation rotation = net.minecraft.world.level.block.Rotation.NONE;
    /**
     * With no setter in this stub, the pivot always stays at the origin; the game's settings can
     * move it with setRotationPivot.
     */
    private net.minecraft.core.BlockPos rotationPivot = net.minecraft.core.BlockPos.f_121853_;
    private boolean ignoreEntities;
    private final java.util.List<net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor> processors = new java.util.ArrayList<>();

    public StructurePlaceSettings() {}

    /** setMirror */
    public net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings m_74377_(net.minecraft.world.level.block.Mirror mirror) { this.mirror = mirror; return this; }
    /** setRotation */
    public net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings m_74379_(net.minecraft.world.level.block.Rotation rotation) { this.rotation = rotation; return this; }
    /** setIgnoreEntities */
    public net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings m_74392_(boolean ignore) { this.ignoreEntities = ignore; return this; }
    /** addProcessor */
    public net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings m_74383_(net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor processor) { this.processors.add(processor); return this; }

    /** getMirror */
    public net.minecraft.world.level.block.Mirror m_74401_() { return mirror; }
    /** getRotation */
    public net.minecraft.world.level.block.Rotation m_74404_() { return rotation; }
    /** getRotationPivot */
    public net.minecraft.core.BlockPos m_74407_() { return rotationPivot; }
    /** isIgnoreEntities */
    public boolean m_74408_() { return ignoreEntities; }
    /** getProcessors */
    public java.util.List<net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor> m_74411_() { return java.util.Collections.unmodifiableList(processors); }
}
