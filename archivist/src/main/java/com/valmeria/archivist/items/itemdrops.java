package com.valmeria.archivist.items;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.archivist;
import com.valmeria.archivist.entity.type.them;
import com.valmeria.archivist.events.archivistplayerdata;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Global loot-drop hooks.
 *
 * them_photo:
 *   Given the first time a player kills any `them` entity (guaranteed — no
 *   percentage chance). Tracked via the "them_photo_received" story flag so
 *   it is only given once per player.
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class itemdrops {

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Only deaths of `them` entities are considered.
        if (!(event.getEntity() instanceof them)) return;

        // Kills whose m_7639_ source is not a ServerPlayer never grant the photo.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;

        archivistplayerdata data = archivistplayerdata.get(player);
        // Without player data, no photo is given and no flag is set, so a later kill can still
        // grant it.
        if (data == null) return;
        if (data.getStoryFlag("them_photo_received")) return;

        // The flag is set before the stack is handed over, so it stands whatever the insert call
        // does with the stack.
        data.setStoryFlag("them_photo_received", true);

        ItemStack photo = new ItemStack(RegistryHub.THEM_PHOTO.get());
        player.m_150109_().m_150079_(photo);
        archivist.LOGGER.info("[ARCHIVIST] {} received them_photo on first them kill.",
                player.m_7755_().getString());
    }
}
