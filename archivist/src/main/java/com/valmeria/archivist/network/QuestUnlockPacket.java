/*
 * Records a dimension unlock in a player's archivistplayerdata and then syncs that data back to
 * the player. The packet path does this on the server for the sending player after the packet
 * arrives. send() performs the same two steps directly on a server-side player, without building a
 * packet.
 */
package com.valmeria.archivist.network;

import com.valmeria.archivist.events.archivistplayerdata;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C→S: informs the server that a dimension has been unlocked.
 * The server calls addDimensionUnlockLog() and syncs the player data back
 * so both sides stay in sync.
 */
public class QuestUnlockPacket {

    private final String dimName;

    public QuestUnlockPacket(String dimName) {
        this.dimName = dimName;
    }

    public static void encode(QuestUnlockPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.dimName);
    }

    public static QuestUnlockPacket decode(FriendlyByteBuf buf) {
        return new QuestUnlockPacket(buf.m_130277_());
    }

    public static void handle(QuestUnlockPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The sender is read before the work is queued; it can be null, and the queued work then
        // returns without changing anything.
        ServerPlayer player = ctx.get().getSender();
        ctx.get().enqueueWork(() -> {
            if (player == null) return;
            archivistplayerdata data = archivistplayerdata.get(player);
            if (data == null) return;
            // The unlock is logged before the sync, so the synced data already includes the new
            // dimension.
            data.addDimensionUnlockLog(msg.dimName);
            archivistplayerdata.sync(player);
        });
        ctx.get().setPacketHandled(true);
    }

    /** Convenience sender */
    public static void send(ServerPlayer player, String dimName) {
        // Null player or missing data leaves everything unchanged, matching the guards in the
        // packet handler.
        if (player == null) return;
        archivistplayerdata data = archivistplayerdata.get(player);
        if (data == null) return;
        data.addDimensionUnlockLog(dimName);
        archivistplayerdata.sync(player);
    }
}
