/*
 * Sends a client-bound message whose whole payload is one Mode value, and that value drives the
 * Infdev transition overlay. encode writes the enum and decode reads it back. handle queues the
 * work and runs it only on the client through DistExecutor, so the client overlay and camera
 * classes are never invoked on a server.
 */
package com.valmeria.archivist.network;

import com.valmeria.archivist.events.infdev.DimensionTransitionOverlay;
import com.valmeria.archivist.events.infdev.InfdevFallCameraHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-bound control packet for the Infdev dimension transitions.
 *
 * <ul>
 *   <li>{@link Mode#BLACKOUT} — starts the blackout overlay.</li>
 *   <li>{@link Mode#WIPE_AWAY} — wipes the overlay away.</li>
 *   <li>{@link Mode#INVERT_FALL} — starts the inverted-fall overlay together with
 *       {@link InfdevFallCameraHandler}.</li>
 * </ul>
 */
public class DimensionTransitionPacket {

    /**
     * Both ends need the same constants, because the value travels as this enum.
     */
    public enum Mode { BLACKOUT, WIPE_AWAY, INVERT_FALL }

    private final Mode mode;

    public DimensionTransitionPacket(Mode mode) {
        this.mode = mode;
    }

    public static void encode(DimensionTransitionPacket msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.mode);
    }

    public static DimensionTransitionPacket decode(FriendlyByteBuf buf) {
        return new DimensionTransitionPacket(buf.m_130066_(Mode.class));
    }

    public static void handle(DimensionTransitionPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The nested supplier lambdas are the form that unsafeRunWhenOn takes. Any mode other than
        // BLACKOUT and INVERT_FALL, which here means only WIPE_AWAY, takes the final branch.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            if (msg.mode == Mode.BLACKOUT) {
                DimensionTransitionOverlay.beginBlackout();
            } else if (msg.mode == Mode.INVERT_FALL) {
                // Overlay and camera displacement start together
                DimensionTransitionOverlay.beginInvertFall();
                InfdevFallCameraHandler.begin();
            } else {
                DimensionTransitionOverlay.wipeAway();
            }
        }));
        // Marked handled immediately, even though the queued work runs later.
        ctx.setPacketHandled(true);
    }
}
