/*
 * Carries an optional End Portal block position from server to client and turns it into the marker
 * list held by DetectorMapClientData. A boolean flag on the wire says whether a position follows.
 * A packet built with null, for example by none(), decodes back to an empty list and so clears the
 * markers.
 */
package com.valmeria.archivist.network;

import com.valmeria.archivist.events.quietplace.DetectorMapClientData;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Syncs the End Portal position to the client for detector map marker
 * rendering. An empty packet clears the markers.
 */
public class EndPortalWaypointPacket {

    /**
     * Set from whether position is non-null; encode and decode both rely on it to decide whether a
     * position is written or read.
     */
    private final boolean hasPosition;
    private final BlockPos position;

    public EndPortalWaypointPacket(BlockPos position) {
        this.hasPosition = position != null;
        this.position = position;
    }

    public static EndPortalWaypointPacket none() {
        return new EndPortalWaypointPacket(null);
    }

    public static void encode(EndPortalWaypointPacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.hasPosition);
        if (pkt.hasPosition) {
            buf.m_130064_(pkt.position);
        }
    }

    public static EndPortalWaypointPacket decode(FriendlyByteBuf buf) {
        boolean has = buf.readBoolean();
        BlockPos pos = has ? buf.m_130135_() : null;
        return new EndPortalWaypointPacket(pos);
    }

    public static void handle(EndPortalWaypointPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The marker update is queued for the main thread and runs only on the client dist, so a
        // server never touches client map data; a present position becomes a one-element list.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> DetectorMapClientData.setMarkerPositions(
                        pkt.hasPosition ? List.of(pkt.position) : List.of())));
        ctx.get().setPacketHandled(true);
    }
}
