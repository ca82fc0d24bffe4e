// Stand-in for the host API type net.minecraft.core.WritableRegistry: a registry that values can be added to.
package net.minecraft.core;

public interface WritableRegistry<T> extends net.minecraft.core.Registry<T> {
    /** register(ResourceKey, T): adds the value under the key and returns its holder */
    net.minecraft.core.Holder.Reference<T> m_255290_(net.minecraft.resources.ResourceKey<T> key, T value);
}
