// Stand-in for the host API type net.minecraft.resources.RegistryOps: DynamicOps that can also look up registry entries (for codecs of holders).
package net.minecraft.resources;

/**
 * Wraps another DynamicOps and a RegistryAccess. Every value operation is passed to the wrapped
 * ops unchanged, and the getter gives a registry's HolderGetter, or empty when the access has no
 * such registry.
 */
public class RegistryOps<T> implements com.mojang.serialization.DynamicOps<T> {
    private final com.mojang.serialization.DynamicOps<T> delegate;
    private final net.minecraft.core.RegistryAccess registries;

    private RegistryOps(com.mojang.serialization.DynamicOps<T> delegate, net.minecraft.core.RegistryAccess registries) {
        this.delegate = delegate;
        this.registries = registries;
    }

    /** create */
    public static <T> RegistryOps<T> m_255058_(com.mojang.serialization.DynamicOps<T> delegate, net.minecraft.core.RegistryAccess registries) {
        return new RegistryOps<>(delegate, registries);
    }

    /** getter: the lookup of one registry, when the ops know it */
    public <E> java.util.Optional<net.minecraft.core.HolderGetter<E>> m_255361_(net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<? extends E>> key) {
        return registries.<E>m_6632_(key).map(r -> r.m_255303_());
    }

    public T empty() { return delegate.empty(); }
    public T emptyMap() { return delegate.emptyMap(); }
    public T createString(String value) { return delegate.createString(value); }
    public T createNumeric(Number value) { return delegate.createNumeric(value); }
    public T createBoolean(boolean value) { return delegate.createBoolean(value); }
    public T createList(java.util.stream.Stream<T> values) { return delegate.createList(values); }
    public com.mojang.serialization.DataResult<String> getStringValue(T input) { return delegate.getStringValue(input); }
    public com.mojang.serialization.DataResult<Number> getNumberValue(T input) { return delegate.getNumberValue(input); }
    public com.mojang.serialization.DataResult<Boolean> getBooleanValue(T input) { return delegate.getBooleanValue(input); }
    public com.mojang.serialization.DataResult<java.util.stream.Stream<T>> getStream(T input) { return delegate.getStream(input); }
    public com.mojang.serialization.DataResult<java.util.stream.Stream<com.mojang.datafixers.util.Pair<T, T>>> getMapValues(T input) { return delegate.getMapValues(input); }
    public com.mojang.serialization.DataResult<T> mergeToMap(T map, T key, T value) { return delegate.mergeToMap(map, key, value); }
}
