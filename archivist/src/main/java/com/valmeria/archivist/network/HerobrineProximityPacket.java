/*
 * Sends a bar count from server to client, where it is handed to HerobrineHudOverlay on the main
 * thread.
 */
package com.valmeria.archivist.network;

import com.valmeria.archivist.events.quietplace.HerobrineHudOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Syncs Herobrine proximity bars from server to client for HUD display.
 */
public class HerobrineProximityPacket {

    private final int bars;

    public HerobrineProximityPacket(int bars) {
        this.bars = bars;
    }

    public static HerobrineProximityPacket decode(FriendlyByteBuf buf) {
        return new HerobrineProximityPacket(buf.readByte());
    }

    public void encode(FriendlyByteBuf buf) {
        // Sent as one byte and read back signed, so counts above 127 wrap; for example, 200
        // arrives as -56.
        buf.writeByte(bars);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> HerobrineHudOverlay.setProximityBars(bars));
        ctx.get().setPacketHandled(true);
    }
}
