package com.valmeria.archivist.network;

import com.valmeria.archivist.PrankSystem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C: a "friend" popup in the MSN Messenger style (the Villllage friend swarm). The client
 * shows it through PrankSystem.showMsnToast: a desktop alert on Windows, an in-game toast
 * elsewhere. An empty message lets the client pick a random "... is now online" line.
 */
public class FriendPopupPacket {

    private final String message;

    public FriendPopupPacket() {
        this("");
    }

    public FriendPopupPacket(String message) {
        this.message = message;
    }

    public static void encode(FriendPopupPacket pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.message);
    }

    public static FriendPopupPacket decode(FriendlyByteBuf buf) {
        return new FriendPopupPacket(buf.m_130277_());
    }

    public static void handle(FriendPopupPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> PrankSystem.showMsnToast(pkt.message)));
        ctx.get().setPacketHandled(true);
    }
}
