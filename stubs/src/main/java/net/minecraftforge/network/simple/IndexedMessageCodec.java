// Stand-in for the host API type net.minecraftforge.network.simple.IndexedMessageCodec: message types by index and by class,
// each with its encoder, decoder and handler.
package net.minecraftforge.network.simple;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class IndexedMessageCodec {
    private final Map<Integer, MessageHandler<?>> byIndex = new ConcurrentHashMap<>();
    private final Map<Class<?>, MessageHandler<?>> byClass = new ConcurrentHashMap<>();

    public IndexedMessageCodec() {}

    public <MSG> MessageHandler<MSG> addCodecIndex(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer, Optional<NetworkDirection> direction) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Invalid discriminator " + index + " for " + messageType.getName());
        MessageHandler<MSG> handler = new MessageHandler<>(index, messageType, encoder, decoder, messageConsumer, direction);
        if (byIndex.putIfAbsent(index, handler) != null) throw new IllegalArgumentException("Duplicate discriminator " + index + " for " + messageType.getName());
        if (byClass.putIfAbsent(messageType, handler) != null) throw new IllegalArgumentException("Message type " + messageType.getName() + " registered twice");
        return handler;
    }

    /** Writes the message's index byte and then the message. */
    @SuppressWarnings("unchecked")
    public <MSG> void build(MSG message, FriendlyByteBuf target) {
        MessageHandler<MSG> handler = (MessageHandler<MSG>) byClass.get(message.getClass());
        if (handler == null) throw new IllegalArgumentException("Received invalid message " + message.getClass().getName());
        target.writeByte(handler.index);
        if (handler.encoder != null) handler.encoder.accept(message, target);
    }

    /** Reads the index byte, decodes the message and hands it to its handler. */
    public void consume(FriendlyByteBuf payload, NetworkEvent.Context context) {
        int index = payload.readUnsignedByte();
        MessageHandler<?> handler = byIndex.get(index);
        // An unknown index throws here, while Forge logs it and drops the packet.
        if (handler == null) throw new IllegalStateException("Received invalid discriminator byte " + index);
        handler.consume(payload, context);
    }

    public MessageHandler<?> findMessageType(Class<?> type) { return byClass.get(type); }

    public static class MessageHandler<MSG> {
        private final int index;
        private final Class<MSG> messageType;
        private final BiConsumer<MSG, FriendlyByteBuf> encoder;
        private final Function<FriendlyByteBuf, MSG> decoder;
        private final BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer;
        private final Optional<NetworkDirection> networkDirection;

        MessageHandler(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, MSG> decoder,
                       BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer, Optional<NetworkDirection> networkDirection) {
            this.index = index;
            this.messageType = messageType;
            this.encoder = encoder;
            this.decoder = decoder;
            this.messageConsumer = messageConsumer;
            this.networkDirection = networkDirection;
        }




        void consume(FriendlyByteBuf payload, NetworkEvent.Context context) {
            if (networkDirection.isPresent() && networkDirection.get() != context.getDirection()) {
                throw new IllegalStateException("Message " + messageType.getName() + " arrived on the wrong side: " + context.getDirection());
            }
            if (decoder == null) return;
            MSG message = decoder.apply(payload);
            if (messageConsumer != null) messageConsumer.accept(message, () -> context);
        }
    }
}
