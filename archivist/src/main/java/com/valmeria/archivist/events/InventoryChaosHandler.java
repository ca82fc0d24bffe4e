/*
 * Runs a server-side player tick that randomly disturbs inventories in archivist-namespace
 * dimensions. It swaps two of the first 36 slots and schedules the reverse swap, and less often
 * renames one stack or clears its name. The pending map is the only shared state. While a player
 * has an entry, each tick only counts it down, so no new disturbance starts until the swap-back
 * fires. forceSwap feeds the same map, and resetAll empties it.
 */
package com.valmeria.archivist.events;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class InventoryChaosHandler {

    private static final Random RANDOM = new Random();

    // Pending slot swaps per player
    private static final Map<UUID, int[]> pending = new ConcurrentHashMap<>(); // {ticksLeft, slotA, slotB}

    /**
     * Three fixed strings; a rename picks one of them uniformly.
     */
    private static final String[] ALPHA_NAMES = {
            "\u30ea\ud835\ude79\u2138\u2351\u254e\u30ea\u22a3 \u2237\u14b7\u14ed\u254e\u14ed\u2138\u14ed \u01c1\ud835\ude79\u268d",
            "\u30ea\ud835\ude79\u2138\u2351\u254e\u30ea\u22a3 \u1511\u14f5\ua58c\u30ea\ud835\ude79\u2234\ua58e\u14b7\u21b8\u22a3\u14b7\u14ed \u01c1\ud835\ude79\u268d",
            "\u14b2\u14b7\u14b2\ud835\ude79\u2237\u01c1 \u254e\u14ed \u30ea\ud835\ude79\u2138 !\u00a1\u2237\ud835\ude79\ud835\ude79\u2393 \ud835\ude79\u2393 \ud835\ude79\u2237\u254e\u22a3\u254e\u30ea"
    };

    /**
     * Schedules a swap of inventory slots 0 and 1 on the player's next tick.
     * @param player The player to apply inventory chaos to
     */
    public static void forceSwap(ServerPlayer player) {
        // put replaces any entry already pending, so a swap-back scheduled by a random swap is
        // lost and those two slots stay exchanged.
        pending.put(player.m_20148_(), new int[]{1, 0, 1}); // 1 tick = will trigger on next tick check
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.player.m_9236_().m_5776_()) return;
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        UUID id = player.m_20148_();

        // Process pending swap (returns items after a random swap)
        int[] state = pending.get(id);
        // Swapping the same two slots a second time restores their original order, as long as
        // nothing moved them in between.
        if (state != null) {
            state[0]--;
            if (state[0] <= 0) {
                pending.remove(id);
                Inventory inv = player.m_150109_();
                int fromSlot = state[1];
                int toSlot = state[2];
                ItemStack tmp = inv.m_8020_(fromSlot);
                inv.m_6836_(fromSlot, inv.m_8020_(toSlot));
                inv.m_6836_(toSlot, tmp);
            }
            return;
        }

        // Only in archivist dimensions
        String dimNamespace = player.m_9236_().m_46472_().m_135782_().m_135827_();
        if (!"archivist".equals(dimNamespace)) return;

        // Both random checks below run only when f_19797_ is a multiple of 20. For example, 2400
        // passes here, misses the 1-in-600 roll, then passes the 2400 check and reaches the 3%
        // roll.
        if (player.f_19797_ % 20 != 0) return;
        if (RANDOM.nextInt(600) == 0) {  // 1/600 per 20 ticks = ~1 per 600 seconds = ~10 min
            Inventory inv = player.m_150109_();
            int fromSlot = RANDOM.nextInt(36);
            int toSlot = RANDOM.nextInt(36);
            // When both picks match, nothing is swapped, yet the return below still skips the
            // rename check for this tick.
            if (fromSlot != toSlot) {
                ItemStack tmp = inv.m_8020_(fromSlot);
                inv.m_6836_(fromSlot, inv.m_8020_(toSlot));
                inv.m_6836_(toSlot, tmp);
                // Schedule swap back in 1-3 seconds
                pending.put(id, new int[]{20 + RANDOM.nextInt(40), fromSlot, toSlot});
            }
            return;
        }

        // Every 2 minutes, 3% chance: alpha-rename or clear a custom name
        if (player.f_19797_ % 2400 != 0) return;
        if (RANDOM.nextFloat() > 0.03f) return;

        int slot = RANDOM.nextInt(36);
        ItemStack stack = player.m_150109_().m_8020_(slot);
        if (stack.m_41619_()) return;

        // About 40% of triggered picks rename the stack. The rest call m_41787_ only when m_41788_
        // returns true.
        if (RANDOM.nextFloat() < 0.4f) {
            String newName = ALPHA_NAMES[RANDOM.nextInt(ALPHA_NAMES.length)];
            stack.m_41714_(Component.m_237113_(newName));
        } else if (stack.m_41788_()) {
            stack.m_41787_();
        }
    }

    /**
     * Clears only the schedule. Slots already exchanged by a random swap stay exchanged.
     */
    public static void resetAll() {
        pending.clear();
    }
}
