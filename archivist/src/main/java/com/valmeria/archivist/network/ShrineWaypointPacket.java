package com.valmeria.archivist.network;

import com.valmeria.archivist.events.quietplace.DetectorMapClientData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Syncs the positions of the shrine pieces still lying in the Quiet Place to the client,
 * where the detector map radar shows them as markers. An empty list clears the markers.
 */
public class ShrineWaypointPacket {

    private final List<BlockPos> positions;

    public ShrineWaypointPacket(List<BlockPos> positions) {
        // Copied: the server keeps changing its own list as pieces are collected
        this.positions = List.copyOf(positions);
    }

    public static void encode(ShrineWaypointPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.positions.size());
        for (BlockPos pos : pkt.positions) {
            buf.m_130064_(pos);
        }
    }

    public static ShrineWaypointPacket decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        List<BlockPos> positions = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            positions.add(buf.m_130135_());
        }
        return new ShrineWaypointPacket(positions);
    }

    public static void handle(ShrineWaypointPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> DetectorMapClientData.setMarkerPositions(pkt.positions)));
        ctx.get().setPacketHandled(true);
    }
}
