/*
 * On each client tick end, waits until f_91073_ is null and f_91080_ is a TitleScreen, then checks
 * the config once per run and opens ArchivistConfigScreen over that title screen if the first
 * launch is not done.
 */
package com.valmeria.archivist.client.shaders_resourcepacks;

import com.valmeria.archivist.archivist;
import com.valmeria.archivist.archivistconfig;
import com.valmeria.archivist.client.screen.ArchivistConfigScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class DownloadHook {

    private static boolean checked = false;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Ticks fire in two phases, so filtering to END runs the check only once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (checked) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null) return;

        if (!(mc.f_91080_ instanceof TitleScreen)) return;

        // Set before the config check so the test happens only once, whatever its result, and
        // later title screen visits skip it.
        checked = true;

        if (!archivistconfig.isFirstLaunchDone()) {
            archivist.LOGGER.info("[ARCHIVIST] First launch detected — opening config screen.");
            mc.m_91152_(new ArchivistConfigScreen(mc.f_91080_));
        }
    }
}
