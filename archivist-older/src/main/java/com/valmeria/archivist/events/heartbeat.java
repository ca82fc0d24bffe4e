/*
 * Plays a client-side heartbeat while the player is in the labyrinth level and the flooded flag is
 * set, beating faster and louder the lower the player is. The static counters reset whenever
 * either condition fails.
 */
package com.valmeria.archivist.events;

import com.valmeria.archivist.dimension.dimensionreg;
import com.valmeria.archivist.network.playerDataClientCache;
import com.valmeria.archivist.soundsreg;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public class heartbeat {

    private static final int MAX_INTERVAL = 100;
    private static final int MIN_INTERVAL = 20;

    private static final int TOP_Y    = 50;
    private static final int BOTTOM_Y = 10;

    /**
     * Client tick count since the conditions began to hold, and the tick at which the next beat is
     * due.
     */
    private static int tickCounter  = 0;
    private static int nextPlayAt   = 0;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Acting only in the END phase counts each client tick once.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) return;

        if (!player.m_9236_().m_46472_().equals(dimensionreg.LABYRINTH_LEVEL)) {
            // Resetting both counters to zero makes the first beat play on the first eligible
            // tick.
            tickCounter = 0;
            nextPlayAt  = 0;
            return;
        }

        if (!playerDataClientCache.isLabyrinthFlooded()) {
            tickCounter = 0;
            nextPlayAt  = 0;
            return;
        }

        tickCounter++;

        if (tickCounter < nextPlayAt) return;

        // Depth maps block Y from 50 down to 10 onto 0 to 1. For example, Y = 30 gives 0.5, so the
        // volume is 0.55 and the interval is 60 ticks.
        double depth = 1.0 - (double)(player.m_146904_() - BOTTOM_Y)
                / (double)(TOP_Y - BOTTOM_Y);
        depth = Math.max(0.0, Math.min(1.0, depth));

        float  volume   = (float)(0.1 + depth * 0.9);
        int    interval = (int)(MIN_INTERVAL + (1.0 - depth) * (MAX_INTERVAL - MIN_INTERVAL));

        if (soundsreg.HEARTBEAT != null && soundsreg.HEARTBEAT.isPresent()) {
            // Plays as a UI sound with pitch 1.0 and the computed volume.
            mc.m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(soundsreg.HEARTBEAT.get(), 1.0F, volume)
            );
        }

        nextPlayAt = tickCounter + interval;
    }
}
