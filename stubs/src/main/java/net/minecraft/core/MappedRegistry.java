// Stand-in for the host API type net.minecraft.core.MappedRegistry: a registry kept in insertion-ordered maps.
package net.minecraft.core;

public class MappedRegistry<T> implements net.minecraft.core.WritableRegistry<T> {
    private final net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<T>> key;
    private final java.util.Map<net.minecraft.resources.ResourceLocation, net.minecraft.core.Holder.Reference<T>> byLocation = new java.util.LinkedHashMap<>();
    private final java.util.Map<T, net.minecraft.core.Holder.Reference<T>> byValue = new java.util.IdentityHashMap<>();
    /** Holders handed out for values that were created before being registered (Block, Item, ...). */
    private final java.util.Map<T, net.minecraft.core.Holder.Reference<T>> intrusive = new java.util.IdentityHashMap<>();
    private final java.util.List<T> byId = new java.util.ArrayList<>();

    public MappedRegistry(net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<T>> key) { this.key = key; }

    public net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<T>> m_123023_() { return key; }

    /**
     * Registration is accepted at any time in this stub, unlike Minecraft's MappedRegistry, which
     * throws once the registry has been frozen.
     */
    public synchronized net.minecraft.core.Holder.Reference<T> m_255290_(net.minecraft.resources.ResourceKey<T> entryKey, T value) {
        java.util.Objects.requireNonNull(value);
        if (byLocation.containsKey(entryKey.m_135782_())) throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry");
        net.minecraft.core.Holder.Reference<T> ref = intrusive.remove(value);
        if (ref == null || ref.m_203543_().isPresent() && ref.m_203543_().get() != entryKey) {
            ref = new net.minecraft.core.Holder.Reference<T>(entryKey, value) {};
        } else {
            net.minecraft.core.Holder.Reference<T> old = ref;
            ref = new net.minecraft.core.Holder.Reference<T>(entryKey, value) {};
            ref.m_205769_(old.m_203616_().toList());
        }
        byLocation.put(entryKey.m_135782_(), ref);
        byValue.put(value, ref);
        byId.add(value);
        return ref;
    }

    /** The holder of a value: its registry entry once registered. */
    public synchronized net.minecraft.core.Holder.Reference<T> holderOf(T value) {
        net.minecraft.core.Holder.Reference<T> ref = byValue.get(value);
        if (ref != null) return ref;
        return intrusive.computeIfAbsent(value, v -> new net.minecraft.core.Holder.Reference<T>(null, v) {});
    }

    public net.minecraft.resources.ResourceLocation m_7981_(T value) {
        net.minecraft.core.Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.m_205785_().m_135782_();
    }
    public T m_7745_(net.minecraft.resources.ResourceLocation id) {
        net.minecraft.core.Holder.Reference<T> ref = id == null ? null : byLocation.get(id);
        return ref == null ? null : ref.m_203334_();
    }
    public boolean m_7804_(net.minecraft.resources.ResourceLocation id) { return byLocation.containsKey(id); }
    public java.util.Set<net.minecraft.resources.ResourceLocation> m_6566_() { return java.util.Collections.unmodifiableSet(byLocation.keySet()); }
    public java.util.Optional<net.minecraft.core.Holder.Reference<T>> m_203636_(net.minecraft.resources.ResourceKey<T> entryKey) {
        return java.util.Optional.ofNullable(byLocation.get(entryKey.m_135782_()));
    }
    public java.util.Iterator<T> iterator() { return java.util.Collections.unmodifiableList(byId).iterator(); }

    /** Adds the tag to each listed entry. */
    public void bindTag(net.minecraft.tags.TagKey<T> tag, java.util.Collection<T> values) {
        for (T v : values) holderOf(v).addTag(tag);
    }

    public net.minecraft.core.HolderLookup.RegistryLookup<T> m_255303_() {
        MappedRegistry<T> self = this;
        return new net.minecraft.core.HolderLookup.RegistryLookup<T>() {
            public java.util.Optional<net.minecraft.core.Holder.Reference<T>> m_254902_(net.minecraft.resources.ResourceKey<T> k) { return self.m_203636_(k); }
        };
    }

    @Override
    public String toString() { return "Registry[" + key.m_135782_() + " (" + byLocation.size() + ")]"; }
}
