// Stand-in for the host API type net.minecraftforge.registries.ForgeRegistry: an IForgeRegistry over the game's (vanilla) registry,
// so both views hold the same entries.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.WritableRegistry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.Iterator;

/**
 * Reads straight through to the vanilla registry, while Forge's ForgeRegistry keeps its own store.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final Registry<V> vanilla;

    @SuppressWarnings("unchecked")
    public ForgeRegistry(Registry<V> vanilla) {
        this.vanilla = vanilla;
        this.key = (ResourceKey<Registry<V>>) (ResourceKey<?>) vanilla.m_123023_();
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() { return key; }

    @Override
    public V getValue(ResourceLocation name) { return vanilla.m_7745_(name); }

    @Override
    public ResourceLocation getKey(V value) { return vanilla.m_7981_(value); }

    @Override
    public Iterator<V> iterator() { return vanilla.iterator(); }

    @Override
    public String toString() { return "ForgeRegistry[" + key.m_135782_() + "]"; }
}
