// Stand-in for the host API type net.minecraft.resources.ResourceKey: only the members the archivist mod calls.
package net.minecraft.resources;

/**
 * Interns keys in one static map under the text "registry:location", so equal keys are the same
 * object; nothing ever removes an entry.
 */
public class ResourceKey<T> {
    private static final java.util.Map<String, ResourceKey<?>> VALUES = new java.util.concurrent.ConcurrentHashMap<>();
    private final net.minecraft.resources.ResourceLocation registryName;
    private final net.minecraft.resources.ResourceLocation location;

    private ResourceKey(net.minecraft.resources.ResourceLocation registryName, net.minecraft.resources.ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> intern(net.minecraft.resources.ResourceLocation registryName, net.minecraft.resources.ResourceLocation location) {
        return (ResourceKey<T>) VALUES.computeIfAbsent((registryName + ":" + location).intern(), k -> new ResourceKey<>(registryName, location));
    }

    /** create(registryKey, location) */
    public static <T> net.minecraft.resources.ResourceKey<T> m_135785_(net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<T>> registry, net.minecraft.resources.ResourceLocation location) {
        return intern(registry.location, location);
    }

    /** createRegistryKey */
    public static <T> net.minecraft.resources.ResourceKey<net.minecraft.core.Registry<T>> m_135788_(net.minecraft.resources.ResourceLocation location) {
        return intern(new net.minecraft.resources.ResourceLocation("root"), location);
    }

    /** location */
    public net.minecraft.resources.ResourceLocation m_135782_() { return location; }

    @Override
    public String toString() { return "ResourceKey[" + registryName + " / " + location + "]"; }
}
