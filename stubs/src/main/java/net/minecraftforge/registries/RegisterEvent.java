// Stand-in for the host API type net.minecraftforge.registries.RegisterEvent: fired once per registry; listeners add their entries.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.WritableRegistry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.function.Supplier;

public class RegisterEvent extends net.minecraftforge.eventbus.api.Event implements net.minecraftforge.fml.event.IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }

    /** Registers the supplied value under the name, if this event is for that registry. */
    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation name, Supplier<T> valueSupplier) {
        if (!this.registryKey.equals(registryKey)) return;
        Registry<T> target = (Registry<T>) registry;
        if (target.m_7804_(name)) throw new IllegalStateException("Duplicate registration " + name + " in " + registryKey.m_135782_());
        ((WritableRegistry<T>) target).m_255290_(ResourceKey.m_135785_(registryKey, name), valueSupplier.get());
    }
}
