/*
 * Applies special rules to the INFDEV20100227 dimension on the server. A player entering it for
 * the first time that this set records gets two fixed stacks in slots 0 and 1, with the displaced
 * items handed back. Neighbor notifications in that level are cancelled, and drops of any
 * non-player entity dying there are cleared.
 */
package com.valmeria.archivist.events.infdev;

import com.valmeria.archivist.RegistryHub;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class Infdev20100227Handler {

    /**
     * UUIDs of players already given the starting inventory. It lives only in this static set, so
     * it starts empty whenever the class is loaded.
     */
    private static final Set<UUID> hasReceivedInventory = ConcurrentHashMap.newKeySet();

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity().m_9236_().m_5776_())
            return;
        ServerPlayer player = (ServerPlayer) event.getEntity();

        ResourceKey<Level> newDim = player.m_9236_().m_46472_();
        if (!newDim.equals(RegistryHub.INFDEV20100227))
            return;

        UUID uuid = player.m_20148_();
        // Checking and adding before giving means a later dimension change by the same player
        // never repeats the gift.
        if (hasReceivedInventory.contains(uuid))
            return;
        hasReceivedInventory.add(uuid);

        giveStartingInventory(player);
    }

    private static void giveStartingInventory(ServerPlayer player) {
        // slot 0
        ItemStack previous0 = player.m_150109_().f_35974_.set(0, new ItemStack(Items.f_41904_, 999));
        // slot 1
        ItemStack previous1 = player.m_150109_().f_35974_.set(1, new ItemStack(Items.f_42647_, 990));
        // Items that were in these slots go back into the inventory, or drop if it is full.
        player.m_150109_().m_150079_(previous0);
        player.m_150109_().m_150079_(previous1);
    }

    @SubscribeEvent
    public static void onNeighborNotify(BlockEvent.NeighborNotifyEvent event) {
        if (event.getLevel() instanceof ServerLevel serverLevel &&
                serverLevel.m_46472_().equals(RegistryHub.INFDEV20100227)) {
            // Cancels every neighbor notification in this dimension, whatever block caused it.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDropsEvent event) {
        if (event.getEntity().m_9236_().m_5776_())
            return;
        if (event.getEntity().m_9236_().m_46472_().equals(RegistryHub.INFDEV20100227)) {
            // Players keep their drops; only other entities lose theirs.
            if (event.getEntity() instanceof Player)
                return;
            event.getDrops().clear();
        }
    }
}
