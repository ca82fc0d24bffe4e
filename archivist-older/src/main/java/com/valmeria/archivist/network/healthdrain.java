/*
 * Client-to-server packet with no payload that starts or restarts a timed health drain on the
 * player who sent it. A concurrent map keyed by player UUID stores the drain state. The drain
 * advances only as tickDrains is called for that player. cancelDrain removes a player's entry
 * early.
 */
package com.valmeria.archivist.network;

import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;

public class healthdrain {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Each value is {calls left until the next step, steps remaining}.
     */
    private static final Map<UUID, int[]> activeDrains = new ConcurrentHashMap<>();

    public healthdrain() {
    }

    /**
     * Decoding constructor that reads nothing, matching the empty encode.
     */
    public healthdrain(FriendlyByteBuf buf) {
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context ctx = contextSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) {
                LOGGER.error("[ARCHIVIST] healthdrain: sender is NULL, ignoring");
                return;
            }
            LOGGER.debug("[ARCHIVIST] healthdrain received from '{}' | current health={}",
                    player.m_7755_().getString(), player.m_21223_());

            // A new packet overwrites any running drain with 10 calls per step and 200 steps, so a
            // drain lasts at most 2000 calls.
            activeDrains.put(player.m_20148_(), new int[]{10, 200});
        });
        ctx.setPacketHandled(true);
    }

    public static void tickDrains(ServerPlayer player) {
        int[] state = activeDrains.get(player.m_20148_());
        if (state == null) return;

        // Example: the first 9 calls count 10 down to 1; the 10th reaches 0, resets the counter to
        // 10 and drains.
        state[0]--;
        if (state[0] > 0) return;
        state[0] = 10;

        float hp = player.m_21223_();
        // Each step removes 0.5 health but never goes below 1.0, so the drain alone cannot kill.
        // From 20.0, health reaches 1.0 after 38 steps.
        if (hp > 1.0F) {
            float newHp = Math.max(1.0F, hp - 0.5F);
            LOGGER.debug("[ARCHIVIST] HealthDrain tick: {} -> {}", hp, newHp);
            player.m_21153_(newHp);
        }

        // A step counts even when health was already at 1.0 and nothing was drained.
        state[1]--;

        // The drain ends when steps run out or health is at or below 1.0, whichever comes first.
        // With 20.0 health it ends after 38 steps, not 200.
        if (state[1] <= 0 || player.m_21223_() <= 1.0F) {
            LOGGER.debug("[ARCHIVIST] HealthDrain finished for '{}'", player.m_7755_().getString());
            activeDrains.remove(player.m_20148_());
        }
    }

    public static void cancelDrain(UUID uuid) {
        activeDrains.remove(uuid);
    }
}
