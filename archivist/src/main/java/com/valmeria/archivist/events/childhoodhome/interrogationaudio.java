/*
 * Client-side loop that plays the breathing sound on the local player every 100 ticks while an
 * interrogation is active, and mutes dimmusic for that time. startInterrogation and
 * stopInterrogation flip the shared static state, and onClientTick does the counting.
 */
package com.valmeria.archivist.events.childhoodhome;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.dimension.dimmusic;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "archivist", value = Dist.CLIENT)
public class interrogationaudio {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final int BREATHING_INTERVAL = 100;

    private static boolean active = false;
    private static int tickCounter = 0;

    public static void startInterrogation() {
        // Repeat calls while active do nothing, so opening one screen per question keeps the
        // breathing rhythm instead of restarting it.
        if (!active) {
            active = true;
            dimmusic.muteForEvent = true;
            // Start at the interval so the first breath plays on the next tick
            tickCounter = BREATHING_INTERVAL;
        }
    }

    public static void stopInterrogation() {
        active = false;
        dimmusic.muteForEvent = false;
        tickCounter = 0;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!active) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }
        // The counter freezes while the game is paused or when no world or player is loaded. The
        // interrogation screens do not pause the game, so the counter keeps running while they are
        // open.
        if (mc.m_91104_()) {
            return;
        }

        tickCounter++;

        if (tickCounter >= BREATHING_INTERVAL) {
            tickCounter = 0;
            mc.f_91074_.m_5496_(
                RegistryHub.BREATHING.get(),
                1.0F, 1.0F
            );
        }
    }
}
