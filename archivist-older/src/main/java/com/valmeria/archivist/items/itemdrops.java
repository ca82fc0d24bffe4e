/*
 * Watches two story moments per player and records them in that player's archivistplayerdata. On
 * every tenth server tick the player has no COMEHOME stack but a matching item entity lies within
 * six blocks; the comehome_discarded flag and a spawn penalty entry are then set. When a
 * ServerPlayer is credited with the death of a them entity, that player gets one THEM_PHOTO,
 * guarded by the them_photo_received flag.
 */
package com.valmeria.archivist.items;

import com.valmeria.archivist.archivist;
import com.valmeria.archivist.entity.separateones.them;
import com.valmeria.archivist.funnystuf.archivistplayerdata;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.ItemHandlerHelper;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class itemdrops {

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Tick events fire in two phases; acting only on END keeps the check to once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // Throttles the scan: only counter values 0, 10, 20 and so on get past this line.
        if (player.f_19797_ % 10 != 0) return;

        archivistplayerdata data = archivistplayerdata.get(player);
        if (data == null) return;
        // Once set, this flag makes every later call return here, so detection and logging happen
        // at most once per player data.
        if (data.getStoryFlag("comehome_discarded")) return;

        // Scans every stack in f_35974_ for one matching COMEHOME; any match ends the check before
        // the costlier world query below.
        boolean inInventory = player.m_150109_().f_35974_.stream()
                .anyMatch(s -> s.m_150930_(itemsreg.COMEHOME.get()));
        if (inInventory) return;

        // Not carried, but lying on the ground nearby: the player threw it away
        AABB searchBox = player.m_20191_().m_82400_(6);
        // The box is m_20191_() grown by 6 on each side, and only entities whose stack matches
        // COMEHOME and whose m_6084_() is true count.
        List<ItemEntity> nearby = player.m_9236_().m_6443_(
                ItemEntity.class, searchBox,
                e -> e.m_32055_().m_150930_(itemsreg.COMEHOME.get()) && e.m_6084_()
        );

        if (nearby.isEmpty()) return;

        // Both entries are written in the same pass; the penalty is stored as the string "true"
        // through custom data, apart from the story flag.
        data.setStoryFlag("comehome_discarded", true);
        data.setCustomData("thePlayer_spawn_penalty", "true");
        archivist.LOGGER.info("[ARCHIVIST] {} discarded comehome. thePlayer has noticed.", player.m_7755_().getString());
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof them)) return;
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;

        archivistplayerdata data = archivistplayerdata.get(player);
        if (data == null) return;
        if (data.getStoryFlag("them_photo_received")) return;

        // The flag is set before the photo is given, so a later kill returns at the check above
        // and never grants a second copy.
        data.setStoryFlag("them_photo_received", true);
        ItemStack photo = new ItemStack(itemsreg.THEM_PHOTO.get());
        ItemHandlerHelper.giveItemToPlayer(player, photo);
        archivist.LOGGER.info("[ARCHIVIST] {} received them_photo on first them kill.", player.m_7755_().getString());
    }
}
