// Stand-in for the host API type net.minecraftforge.registries.RegistryObject: a named entry, read from its registry once registered.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<T> key;
    private final Supplier<Registry<?>> registry;

    private RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<?>> registryKey, Supplier<Registry<?>> registry) {
        this.name = name;
        this.key = cast(ResourceKey.m_135785_(cast(registryKey), name));
        this.registry = registry;
    }

    @SuppressWarnings("unchecked")
    private static <X> X cast(Object o) { return (X) o; }

    /**
     * The modid argument is ignored, and each get looks the name up in the registry again, while
     * Forge's RegistryObject keeps a value that registry events update.
     */
    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, ResourceKey<? extends Registry<T>> registryKey, String modid) {
        return new RegistryObject<>(name, registryKey, () -> RegistryManager.getRegistry(registryKey));
    }

    /** The registered value; throws when the registry event for it has not run yet. */
    @Override
    public T get() {
        T value = cast(registry.get().m_7745_(name));
        if (value == null) throw new NullPointerException("Registry Object not present: " + name);
        return value;
    }

    public ResourceLocation getId() { return name; }

    public ResourceKey<T> getKey() { return key; }

    public boolean isPresent() { return registry.get().m_7745_(name) != null; }

    @Override
    public boolean equals(Object o) { return o instanceof RegistryObject<?> r && r.key == key; }

    @Override
    public int hashCode() { return key.hashCode(); }

    @Override
    public String toString() { return "RegistryObject{" + name + "}"; }
}
