// Stand-in for the host API type net.minecraftforge.network.simple.SimpleChannel: keeps message registrations and sends messages
// as encode -> FriendlyByteBuf -> decode -> handle on the receiving side.
package net.minecraftforge.network.simple;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class SimpleChannel {
    /**
     * Carries an encoded message to the receiving side. {@code player} is the receiving player's client for PLAY_TO_CLIENT and the
     * sending player for PLAY_TO_SERVER (null when sent from the client: the transport knows its player).
     */
    public interface Transport {
        void deliver(SimpleChannel channel, FriendlyByteBuf payload, NetworkDirection direction, ServerPlayer player);
    }

    /** Default transport: client and integrated server share this process, so the payload is received at once. */
    public static final Transport LOOPBACK = (channel, payload, direction, player) -> {
        ServerPlayer p = player;
        if (p == null && direction == NetworkDirection.PLAY_TO_SERVER) {
            net.minecraft.server.MinecraftServer server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
            // With no known sender, the first player on the server is taken as the sender, unlike
            // Forge, where the server takes the sender from the connection the packet arrived on.
            if (server != null && !server.m_6846_().m_11314_().isEmpty()) p = server.m_6846_().m_11314_().get(0);
        }
        channel.receive(payload, direction, p);
    };

    /**
     * By default, messages never leave the process, while Forge writes them to the network
     * connection as custom payload packets.
     */
    private static volatile Transport transport = LOOPBACK;

    private final IndexedMessageCodec codec = new IndexedMessageCodec();

    public <MSG> IndexedMessageCodec.MessageHandler<MSG> registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        return codec.addCodecIndex(index, messageType, encoder, decoder, messageConsumer, Optional.empty());
    }

    public <MSG> IndexedMessageCodec.MessageHandler<MSG> registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer, Optional<NetworkDirection> networkDirection) {
        return codec.addCodecIndex(index, messageType, encoder, decoder, messageConsumer, networkDirection);
    }

    /** Whether a message type is registered on this channel. */
    public boolean isRegistered(Class<?> messageType) { return codec.findMessageType(messageType) != null; }

    /** encodeMessage: the index byte and the encoded message. */
    public <MSG> FriendlyByteBuf encodeMessage(MSG message) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        codec.build(message, buf);
        return buf;
    }

    /** Decodes a payload and runs its handler, as the receiving side does. */
    public void receive(FriendlyByteBuf payload, NetworkDirection direction, ServerPlayer player) {
        net.minecraft.network.Connection connection = player != null && player.f_8906_ != null ? player.f_8906_.f_9742_ : null;
        codec.consume(payload, new NetworkEvent.Context(direction, player, connection));
    }

    public <MSG> void sendToServer(MSG message) {
        transport.deliver(this, encodeMessage(message), NetworkDirection.PLAY_TO_SERVER, null);
    }

    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        if (target.getDirection() == NetworkDirection.PLAY_TO_SERVER) {
            sendToServer(message);
            return;
        }
        for (ServerPlayer player : target.getPlayers()) {
            if (player != null) transport.deliver(this, encodeMessage(message), target.getDirection(), player);
        }
    }

    /** sendTo: over a player's connection (its server end for PLAY_TO_CLIENT). */
    public <MSG> void sendTo(MSG message, net.minecraft.network.Connection manager, NetworkDirection direction) {
        ServerPlayer player = null;
        if (manager != null && manager.m_129538_() instanceof net.minecraft.server.network.ServerGamePacketListenerImpl listener) player = listener.f_9743_;
        // A PLAY_TO_CLIENT message with no server-side player is silently dropped here, while
        // Forge sends it on the given connection.
        if (direction == NetworkDirection.PLAY_TO_CLIENT && player == null) return;
        transport.deliver(this, encodeMessage(message), direction, player);
    }
}
