// Stand-in for the host API type net.minecraft.core.Registry: only the members the archivist mod calls.
package net.minecraft.core;

public interface Registry<T> extends Iterable<T> {
    /** key: this registry's own key */
    net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<T>> m_123023_();
    /** getKey(T): the id of a registered value, or null */
    net.minecraft.resources.ResourceLocation m_7981_(T value);
    /** get(ResourceLocation): null when absent */
    T m_7745_(net.minecraft.resources.ResourceLocation id);
    /** containsKey(ResourceLocation) */
    boolean m_7804_(net.minecraft.resources.ResourceLocation id);
    /** keySet */
    java.util.Set<net.minecraft.resources.ResourceLocation> m_6566_();
    /** getHolder(ResourceKey) */
    java.util.Optional<net.minecraft.core.Holder.Reference<T>> m_203636_(net.minecraft.resources.ResourceKey<T> key);
    /** getHolderOrThrow(ResourceKey) */
    default net.minecraft.core.Holder.Reference<T> m_246971_(net.minecraft.resources.ResourceKey<T> key) {
        return m_203636_(key).orElseThrow(() -> new IllegalStateException("Missing key in " + m_123023_() + ": " + key));
    }
    /** asLookup */
    net.minecraft.core.HolderLookup.RegistryLookup<T> m_255303_();

    /** byNameCodec: a registered value written as its id */
    default com.mojang.serialization.Codec<T> m_194605_() {
        Registry<T> self = this;
        return net.minecraft.resources.ResourceLocation.f_135803_.xmap(id -> {
            T value = self.m_7745_(id);
            // An unknown id throws here, unlike Minecraft's byNameCodec, which returns an error
            // DataResult.
            if (value == null) throw new IllegalArgumentException("Unknown registry key in " + self.m_123023_() + ": " + id);
            return value;
        }, self::m_7981_);
    }

    /** register(Registry, ResourceLocation, T) */
    static <V, T extends V> T m_122965_(net.minecraft.core.Registry<V> registry, net.minecraft.resources.ResourceLocation id, T value) {
        @SuppressWarnings("unchecked")
        net.minecraft.resources.ResourceKey<V> key = net.minecraft.resources.ResourceKey.m_135785_((net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<V>>) registry.m_123023_(), id);
        ((net.minecraft.core.WritableRegistry<V>) registry).m_255290_(key, value);
        return value;
    }
}
