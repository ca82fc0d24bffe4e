// Stand-in for the host API type net.minecraftforge.registries.IForgeRegistry: Forge's view of a game registry.
package net.minecraftforge.registries;

public interface IForgeRegistry<V> extends Iterable<V> {
    net.minecraft.resources.ResourceKey<net.minecraft.core.Registry<V>> getRegistryKey();

    net.minecraft.resources.ResourceLocation getRegistryName();

    void register(String key, V value);

    void register(net.minecraft.resources.ResourceLocation key, V value);

    boolean containsKey(net.minecraft.resources.ResourceLocation key);

    boolean containsValue(V value);

    boolean isEmpty();

    /** The value registered under the id, or null. */
    V getValue(net.minecraft.resources.ResourceLocation key);

    /** The id of a registered value, or null. */
    net.minecraft.resources.ResourceLocation getKey(V value);

    java.util.Optional<net.minecraft.resources.ResourceKey<V>> getResourceKey(V value);

    java.util.Set<net.minecraft.resources.ResourceLocation> getKeys();

    java.util.Collection<V> getValues();

    java.util.Set<java.util.Map.Entry<net.minecraft.resources.ResourceKey<V>, V>> getEntries();
}
