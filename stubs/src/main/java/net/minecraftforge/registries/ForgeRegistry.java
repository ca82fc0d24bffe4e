// Stand-in for the host API type net.minecraftforge.registries.ForgeRegistry: an IForgeRegistry over the game's (vanilla) registry,
// so both views hold the same entries.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.WritableRegistry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final Registry<V> vanilla;

    @SuppressWarnings("unchecked")
    public ForgeRegistry(Registry<V> vanilla) {
        this.vanilla = vanilla;
        this.key = (ResourceKey<Registry<V>>) (ResourceKey<?>) vanilla.m_123023_();
    }

    /** The game registry this view writes to and reads from. */
    public Registry<V> getVanillaRegistry() { return vanilla; }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() { return key; }

    @Override
    public ResourceLocation getRegistryName() { return key.m_135782_(); }

    @Override
    public void register(String name, V value) { register(new ResourceLocation(name), value); }

    @Override
    public void register(ResourceLocation name, V value) {
        if (vanilla.m_7804_(name)) throw new IllegalStateException("Duplicate registration " + name + " in " + getRegistryName());
        ((WritableRegistry<V>) vanilla).m_255290_(ResourceKey.m_135785_(key, name), value);
    }

    @Override
    public boolean containsKey(ResourceLocation name) { return vanilla.m_7804_(name); }

    @Override
    public boolean containsValue(V value) { return vanilla.m_7981_(value) != null; }

    @Override
    public boolean isEmpty() { return vanilla.m_6566_().isEmpty(); }

    @Override
    public V getValue(ResourceLocation name) { return vanilla.m_7745_(name); }

    @Override
    public ResourceLocation getKey(V value) { return vanilla.m_7981_(value); }

    @Override
    public Optional<ResourceKey<V>> getResourceKey(V value) { return vanilla.m_7854_(value); }

    @Override
    public Set<ResourceLocation> getKeys() { return vanilla.m_6566_(); }

    @Override
    public Collection<V> getValues() {
        Collection<V> values = new ArrayList<>();
        for (V v : vanilla) values.add(v);
        return values;
    }

    @Override
    public Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
        Set<Map.Entry<ResourceKey<V>, V>> entries = new LinkedHashSet<>();
        for (ResourceLocation id : vanilla.m_6566_()) entries.add(Map.entry(ResourceKey.m_135785_(key, id), vanilla.m_7745_(id)));
        return entries;
    }

    @Override
    public Iterator<V> iterator() { return vanilla.iterator(); }

    @Override
    public String toString() { return "ForgeRegistry[" + getRegistryName() + "]"; }
}
