// Stand-in for the host API type net.minecraft.core.HolderLookup: a HolderGetter that can also list its entries.
package net.minecraft.core;

public interface HolderLookup<T> extends net.minecraft.core.HolderGetter<T> {

    /** The lookup of one registry. */
    interface RegistryLookup<T> extends net.minecraft.core.HolderLookup<T> {
    }
}
