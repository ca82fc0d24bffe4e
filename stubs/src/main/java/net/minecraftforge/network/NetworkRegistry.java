// Stand-in for the host API type net.minecraftforge.network.NetworkRegistry: creates and keeps the named channels.
package net.minecraftforge.network;

public class NetworkRegistry {
    private static final java.util.Map<net.minecraft.resources.ResourceLocation, net.minecraftforge.network.simple.SimpleChannel> CHANNELS = new java.util.concurrent.ConcurrentHashMap<>();

    private NetworkRegistry() {}

    public static net.minecraftforge.network.simple.SimpleChannel newSimpleChannel(net.minecraft.resources.ResourceLocation name, java.util.function.Supplier<String> networkProtocolVersion,
            java.util.function.Predicate<String> clientAcceptedVersions, java.util.function.Predicate<String> serverAcceptedVersions) {
        String version = networkProtocolVersion.get();
        if (!clientAcceptedVersions.test(version) || !serverAcceptedVersions.test(version)) {
            throw new IllegalStateException("Channel " + name + " does not accept its own protocol version " + version);
        }
        net.minecraftforge.network.simple.SimpleChannel channel = new net.minecraftforge.network.simple.SimpleChannel();
        if (CHANNELS.putIfAbsent(name, channel) != null) throw new IllegalArgumentException("Network channel " + name + " already registered.");
        return channel;
    }
}
