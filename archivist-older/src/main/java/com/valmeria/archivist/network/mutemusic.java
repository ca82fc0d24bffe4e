/*
 * Server-to-client packet carrying one boolean. On the client it is stored in
 * dimmusic.muteForEvent, the flag soundmixin reads to cancel vanilla music.
 */
package com.valmeria.archivist.network;

import com.valmeria.archivist.dimension.dimmusic;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class mutemusic {

    private final boolean mute;

    public mutemusic(boolean mute) {
        this.mute = mute;
    }

    public static void encode(mutemusic packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.mute);
    }

    public static mutemusic decode(FriendlyByteBuf buf) {
        return new mutemusic(buf.readBoolean());
    }

    public static void handle(mutemusic packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                    dimmusic.muteForEvent = packet.mute;
                })
        );
        ctx.get().setPacketHandled(true);
    }
}
