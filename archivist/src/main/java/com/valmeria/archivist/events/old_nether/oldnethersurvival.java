package com.valmeria.archivist.events.old_nether;

import com.valmeria.archivist.RegistryHub;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
        modid = "archivist",
        bus = Mod.EventBusSubscriber.Bus.FORGE)
public class oldnethersurvival {

    // -----------------------------------------------------------------------
    // Destination rotation — add new dimension keys to this list to extend
    // the pool. nextDestination() cycles through them in order, wrapping at the end.
    //
    // To add a new destination:
    //   1. Add its ResourceKey<Level> constant to the list below.
    //   2. No other changes required.
    // -----------------------------------------------------------------------
    private static final List<ResourceKey<Level>> DESTINATIONS = Arrays.asList(
            RegistryHub.LIBRARY,
            RegistryHub.XOR_WORLD,
            RegistryHub.M4KB_WORLD,
            RegistryHub.MANSION_DIM,
            RegistryHub.ECHO_CHAMBER_KEY,
            RegistryHub.JAVA_FAR_LANDS,
            RegistryHub.BEDROCK_FAR_LANDS,
            RegistryHub.VILLLLAGE,
            RegistryHub.NEVERFORGETYOU,
            RegistryHub.CHILDHOOD_HOME
    );

    private static final AtomicInteger destinationIndex = new AtomicInteger(0);

    /**
     * Returns the next destination in the rotation and advances the cursor.
     * Thread-safe. Cycles through DESTINATIONS infinitely.
     */
    public static ResourceKey<Level> nextDestination() {
        // Returns the old index and stores the next one, so concurrent callers never get the same
        // slot in one pass. With 10 entries, a stored 9 returns 9 and stores 0. The update lambda
        // may be retried under contention, so it must stay free of side effects. An empty
        // DESTINATIONS list makes the modulo divide by zero.
        int idx = destinationIndex.getAndUpdate(i -> (i + 1) % DESTINATIONS.size());
        return DESTINATIONS.get(idx);
    }

    /**
     * Concurrent set because several event handlers and the public API add and remove entries.
     * Membership is what gates the block rules below.
     */
    private static final Set<UUID> activeParticipants = ConcurrentHashMap.newKeySet();

    // -----------------------------------------------------------------------
    // Death — track which dimension you died in
    // -----------------------------------------------------------------------

    /**
     * The part of the persistent data that Forge copies to the respawned player ("PlayerPersisted");
     * a key kept beside it would be lost with the dead player before the respawn reads it.
     */
    private static CompoundTag persisted(ServerPlayer player) {
        if (!player.getPersistentData().m_128441_("PlayerPersisted")) {
            player.getPersistentData().m_128365_("PlayerPersisted", new CompoundTag());
        }
        return player.getPersistentData().m_128469_("PlayerPersisted");
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ResourceKey<Level> currentDim = player.m_9236_().m_46472_();
        // Only deaths in these two dimensions are recorded. Both branches write the same key, and
        // at most one can match.
        if (currentDim.equals(RegistryHub.OLD_NETHER)) {
            persisted(player).m_128359_(
                    "DeathDimension", RegistryHub.OLD_NETHER.m_135782_().toString());
        }
        if (currentDim.equals(RegistryHub.NEVERFORGETYOU)) {
            persisted(player).m_128359_(
                    "DeathDimension", RegistryHub.NEVERFORGETYOU.m_135782_().toString());
        }
    }

    // -----------------------------------------------------------------------
    // Respawn — return to the spawn point of the dimension you died in
    // (Old Nether or Never Forget You).
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        String deathDim = persisted(player).m_128461_("DeathDimension");
        // An empty value means no tracked death, so the normal respawn is left alone.
        if (deathDim.isEmpty()) return;

        MinecraftServer server = player.m_20194_();
        if (server == null) return;

        if (deathDim.equals(RegistryHub.OLD_NETHER.m_135782_().toString())) {
            // The tag is cleared before the level lookup, so it is consumed exactly once even when
            // the level is missing.
            persisted(player).m_128473_("DeathDimension");

            ServerLevel oldNether = server.m_129880_(RegistryHub.OLD_NETHER);
            if (oldNether == null) return;

            // The 0.5 offsets centre the player on the spawn block. The Y value is used unchanged.
            BlockPos spawnPos = oldNether.m_220360_();
            player.m_8999_(oldNether,
                    spawnPos.m_123341_() + 0.5,
                    spawnPos.m_123342_(),
                    spawnPos.m_123343_() + 0.5,
                    0.0f, 0.0f);

            // Ensure they stay registered as a participant — they're in the cycle.
            activeParticipants.add(player.m_20148_());
        }

        // Death in Never Forget You → return to its spawn.
        if (deathDim.equals(RegistryHub.NEVERFORGETYOU.m_135782_().toString())) {
            persisted(player).m_128473_("DeathDimension");
            ServerLevel nfy = server.m_129880_(RegistryHub.NEVERFORGETYOU);
            if (nfy == null) return;
            BlockPos spawnPos = nfy.m_220360_();
            player.m_8999_(nfy,
                    spawnPos.m_123341_() + 0.5,
                    spawnPos.m_123342_(),
                    spawnPos.m_123343_() + 0.5,
                    0.0f, 0.0f);
        }
    }

    // -----------------------------------------------------------------------
    // Dimension change — remove from active participants when leaving
    // the Old Nether, so the block rules stop applying to them.
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Only leaving the Old Nether drops membership. Entering it does not add the player;
        // start(), login and respawn do that.
        if (event.getFrom().equals(RegistryHub.OLD_NETHER)) {
            activeParticipants.remove(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // A player who logs in elsewhere stays out of the set.
        if (!player.m_9236_().m_46472_().equals(RegistryHub.OLD_NETHER)) return;
        // They're already in Old Nether but not registered — they're joining the cycle.
        activeParticipants.add(player.m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Membership does not survive a reconnect unless the login rule re-adds it.
        activeParticipants.remove(event.getEntity().m_20148_());
    }

    // -----------------------------------------------------------------------
    // Registry API
    // -----------------------------------------------------------------------

    /** Register a player as an active participant on arrival. */
    public static void start(ServerPlayer player) {
        activeParticipants.add(player.m_20148_());
    }

    public static void clearCooldown(UUID uuid) { activeParticipants.remove(uuid); }

    /** Soft reset — clears active participants. */
    public static void resetAll() { activeParticipants.clear(); }

    // -----------------------------------------------------------------------
    // Block place — active participants cannot place blocks in the Old Nether.
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.m_9236_().m_46472_().equals(RegistryHub.OLD_NETHER)) return;
        // All three must hold: a server player, in the Old Nether, and registered.
        if (!activeParticipants.contains(player.m_20148_())) return;
        event.setCanceled(true);
        player.m_213846_(Component.m_237113_("not like that"));
    }

    // -----------------------------------------------------------------------
    // Block break — active participants can never break blocks below their
    // current Y level in the Old Nether, except inside a Reactor arena.
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        if (!player.m_9236_().m_46472_().equals(RegistryHub.OLD_NETHER)) return;
        if (!activeParticipants.contains(player.m_20148_())) return;

        // Blocks inside a Reactor arena are not handled here.
        BlockPos broken = event.getPos();
        // The arena check runs before the Y rule, so arena blocks at any depth can be broken.
        if (ReactorRegistry.getArenaContaining(broken) != null) return;

        // Strictly below only. With the player at Y 64, a block at 63 is cancelled while 64 and
        // above are allowed.
        if (broken.m_123342_() < player.m_20183_().m_123342_()) {
            event.setCanceled(true);
            player.m_213846_(Component.m_237113_("there's nothing down there"));
        }
    }
}
