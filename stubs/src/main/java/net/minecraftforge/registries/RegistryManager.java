// Stand-in for the host API type net.minecraftforge.registries.RegistryManager: finds the game registry for a registry key,
// creating an empty one for keys the game does not hold yet.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RegistryManager {
    private static final Map<ResourceLocation, Registry<?>> REGISTRIES = new LinkedHashMap<>();

    static {
        // Forge fires the registry events for blocks first and items second, then the others.
        add(net.minecraft.core.registries.BuiltInRegistries.f_256975_);
        add(net.minecraft.core.registries.BuiltInRegistries.f_257033_);
        add(net.minecraft.core.registries.BuiltInRegistries.f_256894_);
        add(net.minecraft.core.registries.BuiltInRegistries.f_256780_);
        add(net.minecraft.core.registries.BuiltInRegistries.f_257049_);
        add(net.minecraft.core.registries.BuiltInRegistries.f_279662_);
        add(net.minecraft.core.registries.BuiltInRegistries.f_256914_);
    }

    private RegistryManager() {}

    private static void add(Registry<?> registry) { REGISTRIES.put(registry.m_123023_().m_135782_(), registry); }

    /** The game registry for the key. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Registry<T> getRegistry(ResourceKey<? extends Registry<T>> key) {
        // An unknown key gets a new empty registry that is kept from then on, while Forge's
        // RegistryManager gives null for a key it does not hold.
        return (Registry<T>) REGISTRIES.computeIfAbsent(key.m_135782_(), k -> new net.minecraft.core.MappedRegistry<>(key));
    }

    /** Every known registry key, in the order the registry events are fired. */
    public static synchronized List<ResourceKey<? extends Registry<?>>> getRegistryKeys() {
        List<ResourceKey<? extends Registry<?>>> keys = new ArrayList<>();
        for (Registry<?> r : REGISTRIES.values()) keys.add(r.m_123023_());
        return keys;
    }
}
