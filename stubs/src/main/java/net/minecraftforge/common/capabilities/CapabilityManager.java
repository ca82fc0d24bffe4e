// Stand-in for the host API type net.minecraftforge.common.capabilities.CapabilityManager: one Capability object per type name.
package net.minecraftforge.common.capabilities;

public enum CapabilityManager {
    INSTANCE;

    private final java.util.Map<String, Capability<?>> providers = new java.util.concurrent.ConcurrentHashMap<>();

    public static <T> Capability<T> get(CapabilityToken<T> type) { return INSTANCE.get(type.getType()); }

    @SuppressWarnings("unchecked")
    <T> Capability<T> get(String realName) {
        return (Capability<T>) providers.computeIfAbsent(realName.intern(), Capability::new);
    }
}
