// Stand-in for the host API type net.minecraftforge.fml.ModLoadingContext: keeps the extension points a mod registers,
// and hands the configs it registers to the config tracker.
package net.minecraftforge.fml;

public class ModLoadingContext {
    /**
     * This stub has one instance for all callers; Forge's context is thread-local and tied to the
     * mod being loaded, so extension points here are not kept per mod.
     */
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final java.util.Map<Class<?>, java.util.function.Supplier<?>> extensionPoints = new java.util.concurrent.ConcurrentHashMap<>();

    public static ModLoadingContext get() { return INSTANCE; }

    public <T> void registerExtensionPoint(Class<T> point, java.util.function.Supplier<? extends T> extension) {
        extensionPoints.put(point, extension);
    }

    /** The config's file is fileName under the game's config folder. */
    public void registerConfig(net.minecraftforge.fml.config.ModConfig.Type type, net.minecraftforge.common.ForgeConfigSpec spec, String fileName) {
        new net.minecraftforge.fml.config.ModConfig(type, spec, fileName);
    }

    @SuppressWarnings("unchecked")
    public <T> java.util.Optional<T> getExtensionPoint(Class<T> point) {
        java.util.function.Supplier<?> s = extensionPoints.get(point);
        return s == null ? java.util.Optional.empty() : java.util.Optional.ofNullable((T) s.get());
    }
}
