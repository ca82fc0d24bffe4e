// Stand-in for the host API type net.minecraftforge.registries.IForgeRegistry: Forge's view of a game registry.
package net.minecraftforge.registries;

public interface IForgeRegistry<V> extends Iterable<V> {
    net.minecraft.resources.ResourceKey<net.minecraft.core.Registry<V>> getRegistryKey();

    /** The value registered under the id, or null. */
    V getValue(net.minecraft.resources.ResourceLocation key);

    /** The id of a registered value, or null. */
    net.minecraft.resources.ResourceLocation getKey(V value);
}
