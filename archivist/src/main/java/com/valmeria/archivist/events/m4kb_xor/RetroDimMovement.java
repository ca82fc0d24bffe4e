/*
 * Gives players in the xor and m4kb dimensions altered movement. Entering the pair sets the
 * attributes touched by setWalkSpeed and setGravity to retro values and records the player's UUID
 * in patchedPlayers. Every server tick then halves the horizontal velocity of each recorded
 * player. Leaving the pair, logging out or respawning elsewhere writes the vanilla constants back,
 * but only for UUIDs still in the set. clearPlayer and resetAll let other code drop one player or
 * the whole set.
 */
package com.valmeria.archivist.events.m4kb_xor;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.archivist;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RetroDimMovement {

    /**
     * Restoring writes VANILLA_WALK_SPEED and VANILLA_GRAVITY as fixed values, not whatever the
     * attributes held before the retro values were applied.
     */
    private static final double RETRO_WALK_SPEED        = 0.08D;
    private static final double RETRO_GRAVITY           = 0.03D;
    /**
     * Multiplied into X and Z velocity once per tick: with no new push, 0.4 becomes 0.2 after one
     * tick and 0.1 after two.
     */
    private static final float  RETRO_XZ_DAMPING        = 0.50F;
    private static final double VANILLA_WALK_SPEED      = 0.10D;
    private static final double VANILLA_GRAVITY         = 0.08D;

    private static final Set<ResourceKey<Level>> RETRO_DIMS = Set.of(
            RegistryHub.XOR_WORLD,
            RegistryHub.M4KB_WORLD
    );

    /**
     * Concurrent set of UUIDs. Membership turns on the per-tick damping and lets
     * removeRetroAttributes skip players this class never patched.
     */
    private static final Set<UUID> patchedPlayers = ConcurrentHashMap.newKeySet();

    private static boolean isRetroDim(ResourceKey<Level> dim) {
        return RETRO_DIMS.contains(dim);
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Moving between the two retro dimensions counts as neither entering nor leaving, so a
        // player going from xor_world to m4kb_world keeps the retro values and the set entry.
        boolean enteringRetro = isRetroDim(event.getTo())   && !isRetroDim(event.getFrom());
        boolean leavingRetro  = isRetroDim(event.getFrom()) && !isRetroDim(event.getTo());
        if (enteringRetro) applyRetroAttributes(player);
        else if (leavingRetro) removeRetroAttributes(player);
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Re-applied after a respawn inside a retro dimension; adding an already present UUID has
        // no effect on the set. A respawn outside them restores the vanilla physics.
        if (!isRetroDim(player.m_9236_().m_46472_())) {
            removeRetroAttributes(player);
            return;
        }
        applyRetroAttributes(player);
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        removeRetroAttributes(player);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player ticks fire in both START and END phases; filtering to END applies the damping
        // once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (!patchedPlayers.contains(player.m_20148_())) return;
        // Only vx and vz are scaled; vy passes through unchanged.
        double vx = player.m_20184_().f_82479_ * RETRO_XZ_DAMPING;
        double vy = player.m_20184_().f_82480_;
        double vz = player.m_20184_().f_82481_ * RETRO_XZ_DAMPING;
        player.m_20334_(vx, vy, vz);
    }

    private static void applyRetroAttributes(ServerPlayer player) {
        setWalkSpeed(player, RETRO_WALK_SPEED);
        setGravity(player, RETRO_GRAVITY);
        patchedPlayers.add(player.m_20148_());
        archivist.LOGGER.debug("[RetroDimMovement] Applied retro physics to {}",
                player.m_7755_().getString());
    }

    private static void removeRetroAttributes(ServerPlayer player) {
        // Set.remove returns false for an absent UUID. Repeat calls, such as leaving and then
        // logging out, are therefore no-ops, and vanilla values are never forced onto players this
        // class did not patch.
        if (!patchedPlayers.remove(player.m_20148_())) return;
        setWalkSpeed(player, VANILLA_WALK_SPEED);
        setGravity(player, VANILLA_GRAVITY);
        archivist.LOGGER.debug("[RetroDimMovement] Restored vanilla physics for {}",
                player.m_7755_().getString());
    }

    private static void setWalkSpeed(ServerPlayer player, double value) {
        AttributeInstance attr = player.m_21051_(Attributes.f_22279_);
        if (attr != null) attr.m_22100_(value);
    }

    private static void setGravity(ServerPlayer player, double value) {
        // ForgeMod.ENTITY_GRAVITY.get() can throw when the attribute is not registered. The
        // exception is logged at debug and swallowed, and the walk-speed value set just before
        // still stands.
        try {
            Attribute gravAttr = ForgeMod.ENTITY_GRAVITY.get();
            AttributeInstance attr = player.m_21051_(gravAttr);
            if (attr != null) attr.m_22100_(value);
        } catch (Exception e) {
            archivist.LOGGER.debug("[RetroDimMovement] ENTITY_GRAVITY not available, skipping: {}",
                    e.getMessage());
        }
    }

    public static void clearPlayer(ServerPlayer player) {
        // A player who has moved on into the other retro dimension (xor <-> m4kb) keeps the physics.
        if (isRetroDim(player.m_9236_().m_46472_())) return;
        removeRetroAttributes(player);
    }

    public static void resetAll() {
        // Empties the set without touching any player's attributes, so already patched players
        // keep the retro values while tick damping stops for all of them.
        patchedPlayers.clear();
    }

}
