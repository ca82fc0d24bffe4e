// Stand-in for the host API type net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager: only the members the archivist mod calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

/** The structure templates of the data packs, read from data/<namespace>/structures/<path>.nbt and cached by id. */
public class StructureTemplateManager {
    private final net.minecraft.server.packs.resources.ResourceManager resourceManager;
    private final net.minecraft.core.HolderGetter<net.minecraft.world.level.block.Block> blockLookup;
    private final java.util.Map<net.minecraft.resources.ResourceLocation, java.util.Optional<StructureTemplate>> structureRepository = new java.util.concurrent.ConcurrentHashMap<>();

    public StructureTemplateManager(net.minecraft.server.packs.resources.ResourceManager resourceManager, net.minecraft.core.HolderGetter<net.minecraft.world.level.block.Block> blockLookup) {
        this.resourceManager = resourceManager;
        this.blockLookup = blockLookup;
    }

    /** getOrCreate: the template, or a new empty one (size zero) kept under the id */
    public net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate m_230359_(net.minecraft.resources.ResourceLocation id) {
        java.util.Optional<StructureTemplate> found = m_230407_(id);
        if (found.isPresent()) return found.get();
        StructureTemplate template = new StructureTemplate();
        structureRepository.put(id, java.util.Optional.of(template));
        return template;
    }

    /** get: the template read from the data packs, if there is one */
    public java.util.Optional<net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate> m_230407_(net.minecraft.resources.ResourceLocation id) {
        // Only data packs are looked at; the game first checks the world's generated structures
        // folder.
        return structureRepository.computeIfAbsent(id, this::load);
    }

    private java.util.Optional<StructureTemplate> load(net.minecraft.resources.ResourceLocation id) {
        net.minecraft.resources.ResourceLocation file = new net.minecraft.resources.ResourceLocation(id.m_135827_(), "structures/" + id.m_135815_() + ".nbt");
        java.util.Optional<net.minecraft.server.packs.resources.Resource> resource = resourceManager.m_213713_(file);
        if (resource.isEmpty()) return java.util.Optional.empty();
        try (java.io.InputStream in = resource.get().m_215507_()) {
            StructureTemplate template = new StructureTemplate();
            // Read as is; the game first upgrades older data versions with its data fixer.
            template.m_248061_(blockLookup, net.minecraft.nbt.NbtIo.m_128939_(in));
            return java.util.Optional.of(template);
        } catch (java.io.IOException e) {
            return java.util.Optional.empty();
        }
    }
}
