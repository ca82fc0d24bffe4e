// Stand-in for the host API type net.minecraftforge.network.PacketDistributor: picks the receivers of a channel message.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

public class PacketDistributor<T> {
    /** To one player's client. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT,
            s -> () -> Collections.singletonList(s.get()));
    /** To every player's client. */
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT, s -> PacketDistributor::allPlayers);
    /** To the server. */
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(NetworkDirection.PLAY_TO_SERVER, s -> Collections::emptyList);

    private final NetworkDirection direction;
    private final Function<Supplier<T>, Supplier<List<ServerPlayer>>> receivers;

    private PacketDistributor(NetworkDirection direction, Function<Supplier<T>, Supplier<List<ServerPlayer>>> receivers) {
        this.direction = direction;
        this.receivers = receivers;
    }

    private static List<ServerPlayer> allPlayers() {
        net.minecraft.server.MinecraftServer server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
        return server == null ? Collections.emptyList() : server.m_6846_().m_11314_();
    }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(direction, receivers.apply(input)); }

    public PacketTarget noArg() { return new PacketTarget(direction, receivers.apply(() -> null)); }

    /**
     * Forge's PacketTarget sends the packet itself through a consumer, while this one only names
     * the direction and players, and SimpleChannel does the sending.
     */
    public static class PacketTarget {
        private final NetworkDirection direction;
        private final Supplier<List<ServerPlayer>> players;

        public PacketTarget(NetworkDirection direction, Supplier<List<ServerPlayer>> players) {
            this.direction = direction;
            this.players = players;
        }

        public NetworkDirection getDirection() { return direction; }

        /** The players whose clients receive the message (empty when it goes to the server). */
        public List<ServerPlayer> getPlayers() { return players.get(); }
    }
}
