package com.valmeria.archivist.events;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.archivistconfig;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side world atmosphere events.
 *
 * Handles:
 *   dog bark  — 1 in 60000 chance per client tick
 *   dog whine — 1 in 30000 chance per tick by day, 1 in 60000 at night
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class WorldEventHubClient {

    private static final Random RANDOM = new Random();

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) return;
        // No sounds are rolled while the game is paused.
        if (mc.m_91104_()) return;

        // day is ticks 0–12999 of the day cycle
        long dayTime = mc.f_91073_.m_46468_() % 24000L;
        boolean isDay = dayTime >= 0 && dayTime < 13000;

        // dog bark
        if (RANDOM.nextInt(60000) == 0) {
            mc.f_91073_.m_7785_(
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                RegistryHub.DOGBARK.get(),
                SoundSource.HOSTILE,
                archivistconfig.getHostileVolume(), 1.0f, false
            );
        }

        // doggy whine
        // rarer at night than by day
        int whineThreshold = isDay ? 30000 : 60000;
        if (RANDOM.nextInt(whineThreshold) == 0) {
            mc.f_91073_.m_7785_(
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                RegistryHub.DOGWHINE.get(),
                SoundSource.HOSTILE,
                archivistconfig.getHostileVolume(), 1.0f, false
            );
        }
    }
}
