/*
 * Sends the Herobrine event phase number to the client as a single byte. There the handler passes
 * the phase first to the HUD overlay and then to QuietPlaceHandler.Client, both on the main
 * thread.
 */
package com.valmeria.archivist.network;

import com.valmeria.archivist.events.quietplace.HerobrineHudOverlay;
import com.valmeria.archivist.events.quietplace.QuietPlaceHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Syncs Herobrine event phase to the client for the HUD.
 * 0=inactive, 1=spawned, 2=chase started
 */
public class HerobrineEventStatePacket {

    public static final int PHASE_INACTIVE = 0;
    public static final int PHASE_SPAWNED = 1;
    public static final int PHASE_CHASE_STARTED = 2;

    private final int phase;

    public HerobrineEventStatePacket(int phase) {
        this.phase = phase;
    }

    public static HerobrineEventStatePacket decode(FriendlyByteBuf buf) {
        return new HerobrineEventStatePacket(buf.readByte());
    }

    public void encode(FriendlyByteBuf buf) {
        // writeByte keeps only the low 8 bits and decode reads them back signed, so only -128 to
        // 127 arrive unchanged; the three PHASE constants fit.
        buf.writeByte(phase);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            HerobrineHudOverlay.setEventPhase(phase);
            QuietPlaceHandler.Client.onEventPhase(phase);
        });
        ctx.get().setPacketHandled(true);
    }
}
