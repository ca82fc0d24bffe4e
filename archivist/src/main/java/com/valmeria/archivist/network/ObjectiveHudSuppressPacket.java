/*
 * Sends one flag telling the client whether ObjectiveHudDisplay should be suppressed. The flag is
 * applied on the main thread, and the packet is marked handled at once.
 */
package com.valmeria.archivist.network;

import com.valmeria.archivist.client.ObjectiveHudDisplay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C packet that suppresses or allows the objective HUD overlay.
 */
public class ObjectiveHudSuppressPacket {

    private final boolean suppressed;

    public ObjectiveHudSuppressPacket(boolean suppressed) {
        this.suppressed = suppressed;
    }

    public static void encode(ObjectiveHudSuppressPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.suppressed);
    }

    public static ObjectiveHudSuppressPacket decode(FriendlyByteBuf buf) {
        return new ObjectiveHudSuppressPacket(buf.readBoolean());
    }

    public static void handle(ObjectiveHudSuppressPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        // The context is fetched once and then reused both for the queued work and for marking the
        // packet handled.
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> ObjectiveHudDisplay.setSuppressed(msg.suppressed));
        ctx.setPacketHandled(true);
    }
}
