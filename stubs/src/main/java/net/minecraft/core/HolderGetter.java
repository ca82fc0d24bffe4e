// Stand-in for the host API type net.minecraft.core.HolderGetter: looks up registry entries by key (what NbtUtils.readBlockState takes).
package net.minecraft.core;

public interface HolderGetter<T> {
    /** get(ResourceKey) */
    java.util.Optional<net.minecraft.core.Holder.Reference<T>> m_254902_(net.minecraft.resources.ResourceKey<T> key);

}
