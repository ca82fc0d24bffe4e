/*
 * Sends a one-time welcome line to a player ticked while in the Aether, recording the visit as a
 * story flag in their player data so later ticks skip it.
 */
package com.valmeria.archivist.events.aether;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.events.archivistplayerdata;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class aetherspawn {

    private static final String FIRST_VISIT_FLAG = "archivist_aether_first_visit";

    public static void tickPlayer(ServerPlayer player) {
        if (!player.m_9236_().m_46472_().equals(RegistryHub.AETHER)) return;

        archivistplayerdata data = archivistplayerdata.get(player);
        // Without player data nothing is recorded, so the message waits until data is available.
        if (data == null) return;

        if (!data.getStoryFlag(FIRST_VISIT_FLAG)) {
            data.setStoryFlag(FIRST_VISIT_FLAG, true);
            player.m_213846_(Component.m_237113_(
                    "§b[Archivist]: floating islands stretch out in every direction."));
        }
    }
}
