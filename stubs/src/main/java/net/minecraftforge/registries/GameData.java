// Stand-in for the host API type net.minecraftforge.registries.GameData: fires one RegisterEvent per registry on the mod bus.
package net.minecraftforge.registries;

public class GameData {
    private GameData() {}

    public static void postRegisterEvents(net.minecraftforge.eventbus.api.IEventBus modBus) {
        for (net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<?>> key : RegistryManager.getRegistryKeys()) {
            // Unlike Forge, registries are neither unfrozen before nor frozen after their event.
            modBus.post(new RegisterEvent(key, RegistryManager.getRegistry(cast(key))));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<T>> cast(net.minecraft.resources.ResourceKey<?> key) {
        return (net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<T>>) key;
    }
}
