/*
 * Every 50 server ticks at the END phase, steps one shared iterator a single level forward over
 * the server's ServerLevel collection and passes that level to m_8643_, so levels take turns
 * instead of all being handled on the same tick. The counter and iterator are static and persist
 * between ticks.
 */
package com.valmeria.archivist.events;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class StaggeredAutosave {

    private static final int TICKS_BETWEEN_SAVES = 50;
    private static int tickCounter = 0;
    private static Iterator<ServerLevel> rotation = null;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        tickCounter++;
        if (tickCounter < TICKS_BETWEEN_SAVES) return;
        tickCounter = 0;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        ServerLevel level;
        try {
            // A new iterator is taken when none exists or the last one has run out, so after the
            // final level the rotation starts again at the first.
            if (rotation == null || !rotation.hasNext()) {
                rotation = server.m_129785_().iterator();
            }

            if (!rotation.hasNext()) return;

            level = rotation.next();
        } catch (ConcurrentModificationException ignored) {
            // If the level collection changed under the stored iterator, it is dropped and this
            // turn is skipped; the next turn, 50 ticks later, builds a fresh one.
            rotation = null;
            return;
        }

        if (level.f_8564_) return;

        level.m_8643_(null, false, false);
    }
}
