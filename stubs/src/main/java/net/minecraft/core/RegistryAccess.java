// Stand-in for the host API type net.minecraft.core.RegistryAccess: the registries a level or server can see, by key.
package net.minecraft.core;

public interface RegistryAccess {
    /** registry(key) */
    <E> java.util.Optional<net.minecraft.core.Registry<E>> m_6632_(net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<? extends E>> key);

    /** registryOrThrow(key) */
    default <E> net.minecraft.core.Registry<E> m_175515_(net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<? extends E>> key) {
        return this.<E>m_6632_(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    /** lookupOrThrow(key) */
    default <E> net.minecraft.core.HolderLookup.RegistryLookup<E> m_255025_(net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<? extends E>> key) {
        return this.<E>m_175515_(key).m_255303_();
    }

    /** The frozen form a server hands out. */
    interface Frozen extends net.minecraft.core.RegistryAccess {}

    /** A fixed set of registries, found by their keys. */
    class ImmutableRegistryAccess implements Frozen {
        private final java.util.Map<net.minecraft.resources.ResourceKey<?>, net.minecraft.core.Registry<?>> registries = new java.util.LinkedHashMap<>();

        public ImmutableRegistryAccess(java.util.List<? extends net.minecraft.core.Registry<?>> list) {
            // A later registry with the same key replaces the earlier one here, unlike Minecraft,
            // whose immutable map builder throws on duplicate keys.
            for (net.minecraft.core.Registry<?> r : list) registries.put(r.m_123023_(), r);
        }

        @SuppressWarnings("unchecked")
        public <E> java.util.Optional<net.minecraft.core.Registry<E>> m_6632_(net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<? extends E>> key) {
            return java.util.Optional.ofNullable((net.minecraft.core.Registry<E>) registries.get(key));
        }
    }
}
