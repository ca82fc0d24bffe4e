/*
 * Sends whether praying is active, together with a duration in ticks, to SkyColorHandler, and
 * applies them on the main thread. The buffer constructor serves as the decoder. It must read the
 * boolean and then the long, in the same order toBytes writes them, or both fields are misread.
 */
package com.valmeria.archivist.network;

import com.valmeria.archivist.events.far_lands.SkyColorHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class PrayingPacket {
    private final boolean active;
    private final long durationTicks;

    public PrayingPacket(boolean active, long durationTicks) {
        this.active = active;
        this.durationTicks = durationTicks;
    }

    public PrayingPacket(FriendlyByteBuf buf) {
        this.active = buf.readBoolean();
        this.durationTicks = buf.readLong();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeBoolean(this.active);
        buf.writeLong(this.durationTicks);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            SkyColorHandler.setPrayingState(active, durationTicks);
        });
        return true;
    }

    public boolean getActive() {
        return active;
    }

    public long getDurationTicks() {
        return durationTicks;
    }
}
