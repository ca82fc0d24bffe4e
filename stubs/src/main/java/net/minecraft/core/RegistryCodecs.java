// Stand-in for the host API type net.minecraft.core.RegistryCodecs: only the members the archivist mod calls.
package net.minecraft.core;

public class RegistryCodecs {
    private RegistryCodecs() {}

    /**
     * A holder written as its entry id. Read through RegistryOps that know the registry, the holder is
     * that registry's entry; otherwise it is a reference to the key whose value is not bound.
     */
    public static <E> com.mojang.serialization.Codec<net.minecraft.core.Holder<E>> holderByName(net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<E>> registry) {
        return new com.mojang.serialization.Codec<net.minecraft.core.Holder<E>>() {
            public <T> com.mojang.serialization.DataResult<T> encode(net.minecraft.core.Holder<E> input, com.mojang.serialization.DynamicOps<T> ops, T prefix) {
                return input.m_203543_().map(k -> com.mojang.serialization.DataResult.success(ops.createString(k.m_135782_().toString())))
                        .orElseGet(() -> com.mojang.serialization.DataResult.error(() -> "Holder has no key: " + input));
            }
            public <T> com.mojang.serialization.DataResult<com.mojang.datafixers.util.Pair<net.minecraft.core.Holder<E>, T>> decode(com.mojang.serialization.DynamicOps<T> ops, T input) {
                return net.minecraft.resources.ResourceLocation.f_135803_.parse(ops, input).flatMap(id -> {
                    net.minecraft.resources.ResourceKey<E> key = net.minecraft.resources.ResourceKey.m_135785_(registry, id);
                    if (ops instanceof net.minecraft.resources.RegistryOps<T> registryOps) {
                        java.util.Optional<net.minecraft.core.HolderGetter<E>> getter = registryOps.m_255361_(registry);
                        if (getter.isPresent()) {
                            return getter.get().m_254902_(key)
                                    .<com.mojang.serialization.DataResult<com.mojang.datafixers.util.Pair<net.minecraft.core.Holder<E>, T>>>map(h -> com.mojang.serialization.DataResult.success(com.mojang.datafixers.util.Pair.of(h, ops.empty())))
                                    .orElseGet(() -> com.mojang.serialization.DataResult.error(() -> "Missing element " + key));
                        }
                    }
                    return com.mojang.serialization.DataResult.success(com.mojang.datafixers.util.Pair.of(net.minecraft.core.Holder.Reference.of(key, null), ops.empty()));
                });
            }
            @Override public String toString() { return "HolderCodec[" + registry.m_135782_() + "]"; }
        };
    }

    /** homogeneousList: a set of entries written as one id or a list of ids */
    public static <E> com.mojang.serialization.Codec<net.minecraft.core.HolderSet<E>> m_206277_(net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<E>> registry) {
        com.mojang.serialization.Codec<net.minecraft.core.Holder<E>> single = holderByName(registry);
        com.mojang.serialization.Codec<java.util.List<net.minecraft.core.Holder<E>>> list = single.listOf();
        return new com.mojang.serialization.Codec<net.minecraft.core.HolderSet<E>>() {
            public <T> com.mojang.serialization.DataResult<T> encode(net.minecraft.core.HolderSet<E> input, com.mojang.serialization.DynamicOps<T> ops, T prefix) {
                // A set is always written as a list here, even with one entry, unlike Minecraft's
                // homogeneousList, which writes a single entry as a bare id.
                return list.encode(input.m_203614_().toList(), ops, prefix);
            }
            public <T> com.mojang.serialization.DataResult<com.mojang.datafixers.util.Pair<net.minecraft.core.HolderSet<E>, T>> decode(com.mojang.serialization.DynamicOps<T> ops, T input) {
                // Any string is read as one entry id. Minecraft's homogeneousList also reads a
                // "#"-prefixed string as a tag reference; this stub does not.
                if (ops.getStringValue(input).result().isPresent()) {
                    return single.decode(ops, input).map(p -> com.mojang.datafixers.util.Pair.of(net.minecraft.core.HolderSet.m_205800_(java.util.List.of(p.getFirst())), p.getSecond()));
                }
                return list.decode(ops, input).map(p -> com.mojang.datafixers.util.Pair.of(net.minecraft.core.HolderSet.m_205800_(p.getFirst()), p.getSecond()));
            }
            @Override public String toString() { return "HolderSetCodec[" + registry.m_135782_() + "]"; }
        };
    }
}
