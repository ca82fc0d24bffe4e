package com.valmeria.archivist.gui;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.dimension.dimmusic;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Plays "archivist:breathing" at a fixed interval throughout the interrogation.
 * startInterrogation() — called when an interrogationscreen opens: mutes dimension music, starts tracking
 * stopInterrogation()  — called when the chain ends: unmutes and silences
 */
@Mod.EventBusSubscriber(modid = "archivist", value = Dist.CLIENT)
public class interrogationaudio {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final ResourceLocation BREATHING_ID = ResourceLocation.fromNamespaceAndPath("archivist", "breathing");
    private static final int BREATHING_INTERVAL = 100; // 5 seconds in ticks

    /**
     * This state is static and survives screen changes, so active covers the whole question chain,
     * not one screen.
     */
    private static boolean active = false;
    private static int tickCounter = 0;

    /** Call when the interrogation chain starts (first interrogationscreen opens). */
    public static void startInterrogation() {
        // Repeat calls while active leave the timer alone, so chaining to the next question does
        // not restart the breathing.
        if (!active) {
            LOGGER.info("[ARCHIVIST] interrogationaudio: starting - muting dimension music, starting breathing");
            active = true;
            dimmusic.muteForEvent = true;
            // The counter reaches 101 on the first counted tick, so the breathing plays at once.
            tickCounter = BREATHING_INTERVAL; // fire immediately on first tick
        } else {
            LOGGER.info("[ARCHIVIST] interrogationaudio: already active (chaining), not resetting breathing timer");
        }
    }

    /** Call when the entire interrogation chain is done. */
    public static void stopInterrogation() {
        LOGGER.info("[ARCHIVIST] interrogationaudio: stopping - unmuting dimension music, stopping breathing");
        active = false;
        dimmusic.muteForEvent = false;
        tickCounter = 0;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Counts only the END phase, so the counter advances once per client tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!active) return;

        Minecraft mc = Minecraft.m_91087_();
        // While paused or without a world, the counter is frozen, so the interval counts only
        // running ticks.
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.m_91104_()) {
            // no world/player yet, or the game is paused
            return;
        }

        tickCounter++;
        if (tickCounter >= BREATHING_INTERVAL) {
            // The reset comes before the lookup, so a missing sound logs once per interval, not
            // every tick.
            tickCounter = 0;
            SoundEvent soundEvent = BuiltInRegistries.f_256894_.m_7745_(BREATHING_ID);
            if (soundEvent == null) {
                LOGGER.error("[ARCHIVIST] interrogationaudio: sound '{}' not found -- is it registered?", BREATHING_ID);
                return;
            }
            LOGGER.info("[ARCHIVIST] interrogationaudio: playing breathing");
            mc.f_91074_.m_5496_(soundEvent, 1.0F, 1.0F);
        }
    }
}
