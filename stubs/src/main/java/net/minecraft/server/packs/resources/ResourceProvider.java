// Stand-in for the host API type net.minecraft.server.packs.resources.ResourceProvider: only the members the archivist mod calls.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceProvider {
    /** getResource */
    java.util.Optional<Resource> m_213713_(net.minecraft.resources.ResourceLocation location);
}
