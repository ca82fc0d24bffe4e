// Stand-in for the host API type net.minecraft.server.packs.resources.ReloadableResourceManager: only the members the archivist mod calls.
// The stand-in's packs are the jars and folders on the class path: a resource ns:path of the given
// pack type is the class-path entry <assets|data>/ns/path.
package net.minecraft.server.packs.resources;

public class ReloadableResourceManager implements ResourceManager {
    private final net.minecraft.server.packs.PackType type;

    public ReloadableResourceManager(net.minecraft.server.packs.PackType type) {
        this.type = type;
    }

    @Override
    public java.util.Optional<Resource> m_213713_(net.minecraft.resources.ResourceLocation location) {
        String root = type == net.minecraft.server.packs.PackType.CLIENT_RESOURCES ? "assets" : "data";
        String path = root + "/" + location.m_135827_() + "/" + location.m_135815_();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = ReloadableResourceManager.class.getClassLoader();
        java.net.URL url = loader.getResource(path);
        if (url == null) return java.util.Optional.empty();
        return java.util.Optional.of(new Resource(path, url::openStream));
    }
}
