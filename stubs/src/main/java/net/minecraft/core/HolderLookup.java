// Stand-in for the host API type net.minecraft.core.HolderLookup: a HolderGetter that can also list its entries.
package net.minecraft.core;

public interface HolderLookup<T> extends net.minecraft.core.HolderGetter<T> {
    /** listElements */
    java.util.stream.Stream<net.minecraft.core.Holder.Reference<T>> m_214062_();

    /** The lookup of one registry. */
    interface RegistryLookup<T> extends net.minecraft.core.HolderLookup<T> {
        /** key */
        net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<? extends T>> m_254879_();
    }
}
