// Stand-in for the host API type net.minecraft.server.packs.resources.ResourceManager: only the members the archivist mod calls.
package net.minecraft.server.packs.resources;

public interface ResourceManager extends ResourceProvider {
}
