// Stand-in for the host API type net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext: holds the mod event bus.
package net.minecraftforge.fml.javafmlmod;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
    /**
     * Every mod shares this one bus here, while Forge gives each mod its own.
     */
    private final net.minecraftforge.eventbus.api.IEventBus modEventBus = new net.minecraftforge.eventbus.EventBus();

    public static FMLJavaModLoadingContext get() { return INSTANCE; }

    public net.minecraftforge.eventbus.api.IEventBus getModEventBus() { return modEventBus; }
}
