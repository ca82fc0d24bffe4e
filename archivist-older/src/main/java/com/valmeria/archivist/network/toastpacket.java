/*
 * Server-to-client packet holding a title, a message and a modern flag. encode writes two strings
 * and then a boolean, and decode reads them back in that same order. handle only marks the packet
 * handled and does nothing with the fields.
 */
package com.valmeria.archivist.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class toastpacket {

    private final String title;
    private final String message;
    private final boolean modern;

    public toastpacket(String title, String message, boolean modern) {
        this.title = title;
        this.message = message;
        this.modern = modern;
    }

    public static void encode(toastpacket pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.title);
        buf.m_130070_(pkt.message);
        buf.writeBoolean(pkt.modern);
    }

    public static toastpacket decode(FriendlyByteBuf buf) {
        // Reads must follow the write order, or title and message would swap.
        String title = buf.m_130277_();
        String message = buf.m_130277_();
        boolean modern = buf.readBoolean();
        return new toastpacket(title, message, modern);
    }

    public static void handle(toastpacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}
