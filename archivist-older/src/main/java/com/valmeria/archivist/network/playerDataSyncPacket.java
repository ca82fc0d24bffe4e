/*
 * Server-to-client packet carrying one CompoundTag. On the client, the handler passes the tag to
 * playerDataClientCache.apply, replacing the cached player data.
 */
package com.valmeria.archivist.network;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class playerDataSyncPacket {
    private final CompoundTag data;

    public playerDataSyncPacket(CompoundTag data) {
        this.data = data;
    }

    public static void encode(playerDataSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130079_(msg.data);
    }

    public static playerDataSyncPacket decode(FriendlyByteBuf buf) {
        return new playerDataSyncPacket(buf.m_130260_());
    }

    public static void handle(playerDataSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientProxy.applySync(msg.data)));
        ctx.get().setPacketHandled(true);
    }

    public static class ClientProxy {
        public static void applySync(CompoundTag data) {
            playerDataClientCache.apply(data);
        }
    }
}
