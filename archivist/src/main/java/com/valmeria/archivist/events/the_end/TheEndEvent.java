package com.valmeria.archivist.events.the_end;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.dialogues.archivistdialogue;
import com.valmeria.archivist.entity.type.archivistdragon;
import com.valmeria.archivist.events.archivistplayerdata;
import com.valmeria.archivist.events.teleport_spawn.PlayerSpawnStructureHandler;
import com.valmeria.archivist.network.ObjectiveHudSuppressPacket;
import com.valmeria.archivist.network.packethandler;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// ==============================================================================
// Handles:
//   - Dragon death → rise delay → Archivist spawn → dialogue
//   - Rise delay with a one-time grace retry for players outside The End
//   - Dialogue driving, ending resolution, explosion
//   - HUD suppression packets sent to End players
// ==============================================================================
@Mod.EventBusSubscriber(modid = "archivist")
public class TheEndEvent {

    private static final Logger LOGGER = LoggerFactory.getLogger("TheEndEvent");

    // =========================================================================
    // CONFIG
    // =========================================================================

    /** Ticks after dragon death before Archivist rises (4 seconds × 20 TPS). */
    private static final int RISE_DELAY_TICKS = 80;

    /** Fixed portal position — world center, y=64. */
    private static final BlockPos PORTAL_POS = new BlockPos(0, 64, 0);

    /** Archivist spawns this many blocks above the portal. */
    private static final double ARCHIVIST_SPAWN_Y = PORTAL_POS.m_123342_() + 8;

    // =========================================================================
    // STATE
    // =========================================================================

    /** UUIDs of players who are currently in their rise delay window. */
    private static final Map<UUID, Integer> pendingRise = new ConcurrentHashMap<>();

    /** UUIDs of players who have already triggered The End (prevent double-fire). */
    private static final Set<UUID> archivistTriggered = ConcurrentHashMap.newKeySet();

    /** UUIDs of players who have completed dialogue and whose ending is resolved. */
    private static final Set<UUID> resolvedEndings = ConcurrentHashMap.newKeySet();

    /** The single live Archivist UUID (null when none is alive). */
    private static UUID liveArchivistUuid = null;

    /** Extra ticks granted once when the rise timer expires while the player is outside The End. */
    private static final int RISE_GRACE_RETRY_TICKS = 40;

    // =========================================================================
    // DRAGON DEATH → BEGIN RISE
    // =========================================================================

    /**
     * Fires when the Ender Dragon dies.
     * We send each player in The End the HUD suppress packet,
     * then start the rise delay for players who haven't been triggered yet.
     */
    @SubscribeEvent
    public static void onDragonDeath(LivingDeathEvent event) {
        // A canceled death does not count, so no rise timer starts.
        if (event.isCanceled()) return;
        if (!(event.getEntity() instanceof EnderDragon)) return;
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        // Only a dragon dying in The End starts the sequence.
        if (level.m_46472_() != Level.f_46430_) return;

        for (ServerPlayer player : level.m_6907_()) {
            // Send the objective HUD suppress packet
            packethandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new ObjectiveHudSuppressPacket(false)
            );

            // Players who already triggered the Archivist get no new rise timer.
            if (archivistTriggered.contains(player.m_20148_())) continue;

            // put overwrites, so a second dragon death restarts a pending player's timer at 80.
            pendingRise.put(player.m_20148_(), RISE_DELAY_TICKS);
        }
    }

    // =========================================================================
    // END PORTAL LOCK — cancel End portal travel during rise window
    // =========================================================================

    /**
     * Prevents any player in pendingRise from travelling from The End back to
     * the Overworld while their rise timer is active.
     */
    @SubscribeEvent
    public static void onEndPortalDuringRise(
            EntityTravelToDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Only End-to-Overworld travel is blocked; other destinations pass through.
        if (!event.getDimension().equals(Level.f_46428_)) return; // End→Overworld
        if (!player.m_9236_().m_46472_().equals(Level.f_46430_)) return;

        // Block while a rise timer (including the grace retry) is pending
        if (pendingRise.containsKey(player.m_20148_())) {
            event.setCanceled(true);
        }
    }

    // =========================================================================
    // TICK — rise delay countdown + dialogue drive
    // =========================================================================

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = event.getServer();

        // --- Tick rise delays ---
        if (!pendingRise.isEmpty()) {
            tickRiseDelays(server);
        }

        // --- Drive active dialogue ---
        if (liveArchivistUuid != null) {
            driveDialogue(server);
        }
    }

    /**
     * Players given one grace retry after their rise timer expired
     * while they were outside The End.
     */
    private static final Set<UUID> inGracePeriod = ConcurrentHashMap.newKeySet();

    private static void tickRiseDelays(MinecraftServer server) {
        for (UUID uuid : pendingRise.keySet()) {
            // merge decrements atomically, so a timer set to 80 expires on the 80th tick. Removing
            // or replacing entries while iterating the key set is allowed for ConcurrentHashMap.
            int remaining = pendingRise.merge(uuid, -1, Integer::sum);
            if (remaining > 0) continue;

            // Timer expired — resolve.
            ServerPlayer player = server.m_6846_().m_11259_(uuid);
            // An offline player is marked triggered without a spawn, so the sequence never fires
            // for them later.
            if (player == null) {
                // Player is offline — mark as triggered without spawning.
                pendingRise.remove(uuid);
                inGracePeriod.remove(uuid);
                archivistTriggered.add(uuid);
                continue;
            }

            if (player.m_9236_() instanceof ServerLevel level
                    && level.m_46472_() == Level.f_46430_) {
                // Still in The End — spawn the Archivist now.
                pendingRise.remove(uuid);
                inGracePeriod.remove(uuid);
                // Spawning is skipped while an Archivist is alive, so when several timers expire
                // only the first one spawns it. Every player is still marked triggered.
                spawnArchivistAtPortal(level);
                archivistTriggered.add(uuid);
            } else {
                // Player is outside The End: grant one grace retry, then give up.
                if (inGracePeriod.contains(uuid)) {
                    pendingRise.remove(uuid);
                    inGracePeriod.remove(uuid);
                    archivistTriggered.add(uuid);
                } else {
                    inGracePeriod.add(uuid);
                    // On the first expiry outside The End, the timer is re-armed for 40 more
                    // ticks. At most 80 + 40 = 120 ticks pass before giving up.
                    pendingRise.put(uuid, RISE_GRACE_RETRY_TICKS);
                }
            }
        }
    }

    private static void spawnArchivistAtPortal(ServerLevel level) {
        // Only one Archivist may exist at a time.
        if (liveArchivistUuid != null) return; // already one alive

        double spawnX = PORTAL_POS.m_123341_() + 0.5;
        // Portal Y 64 + 8 = 72. The +0.5 on x and z centres the Archivist over the portal block.
        double spawnY = ARCHIVIST_SPAWN_Y;
        double spawnZ = PORTAL_POS.m_123343_() + 0.5;

        archivistdragon dragon = new archivistdragon(RegistryHub.ARCHIVISTDRAG.get(), level);
        dragon.m_6034_(spawnX, spawnY, spawnZ);
        level.m_7967_(dragon);
        // The UUID is recorded after adding, so the tick loop can find the entity and drive
        // dialogue.
        liveArchivistUuid = dragon.m_20148_();

        // Move all End players 20 blocks from the Archivist so they're in range.
        for (ServerPlayer player : level.m_6907_()) {
            // Every End player is moved to (0.5, 72, 20.5), 20 blocks along z from the Archivist,
            // keeping their rotation.
            player.m_8999_(level, spawnX, spawnY, spawnZ + 20, player.m_146908_(), player.m_146909_());
        }

        LOGGER.info("The Archivist has risen in The End at Y={}", spawnY);
    }

    /**
     * An Archivist that comes back with its chunk, after a restart or once a player returns to an
     * emptied End, is driven again; else it would freeze the players near it for good.
     */
    @SubscribeEvent
    public static void onArchivistLoaded(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof archivistdragon dragon) || event.getLevel().m_5776_()) return;
        if (liveArchivistUuid == null && event.getLevel().m_46472_() == Level.f_46430_) liveArchivistUuid = dragon.m_20148_();
    }

    // =========================================================================
    // DIALOGUE DRIVING
    //
    // Each server tick we advance each End player's dialogue. Once nobody in
    // The End is still in dialogue, the Archivist explodes.
    // =========================================================================

    private static void driveDialogue(MinecraftServer server) {
        ServerLevel endLevel = server.m_129880_(Level.f_46430_);
        // If the entity can no longer be found, the state is cleared and dialogue stops, so a new
        // Archivist may spawn later.
        if (endLevel == null || endLevel.m_8791_(liveArchivistUuid) == null) {
            // Archivist was removed externally — clear state
            liveArchivistUuid = null;
            return;
        }

        boolean anyoneStillWatching = false;
        for (ServerPlayer player : endLevel.m_6907_()) {
            // Any player not done keeps the Archivist alive for this tick.
            if (!archivistdialogue.isDone(player)) {
                archivistdialogue.tickDialogue(player);
                anyoneStillWatching = true;
            } else if (!resolvedEndings.contains(player.m_20148_())) {
                // Dialogue done — resolve ending and apply structure.
                resolveEnding(player);
            }
        }

        // All players in The End have finished dialogue — Archivist explodes and disappears.
        if (!anyoneStillWatching && liveArchivistUuid != null && !endLevel.m_6907_().isEmpty()) {
            // Reached only when The End has at least one player and all have finished. An empty
            // End never explodes the Archivist.
            explodeArchivist(endLevel);
        }
    }

    // =========================================================================
    // ENDING RESOLUTION
    // =========================================================================

    private static void resolveEnding(ServerPlayer player) {
        archivistdialogue.Ending ending = archivistdialogue.getEnding(player);
        // Marked resolved first, so the ending is applied at most once per player even if a later
        // step throws.
        resolvedEndings.add(player.m_20148_());

        LOGGER.info("Player {} reached The End dialogue ending: {}", player.m_36316_().getName(), ending);

        // Save ending as a story flag in the player data.
        // EndingBedHandler uses this flag to intercept bed explosions.
        archivistplayerdata pd =
                archivistplayerdata.get(player);
        if (pd != null) {
            // For example, POSITIVE becomes "the_end_ending_positive", the flag EndingBedHandler
            // checks. Null player data skips the flag, but the structure is still applied.
            pd.setStoryFlag("the_end_ending_" + ending.name().toLowerCase(), true);
            archivistplayerdata.sync(player);
        }

        // Hand the matching ending structure to PlayerSpawnStructureHandler.
        PlayerSpawnStructureHandler.StructureDef endingDef = switch (ending) {
            // The switch covers all three endings, and each maps to its own structure definition.
            case POSITIVE -> PlayerSpawnStructureHandler.END_GOOD_ENDING_DEF;
            case NEUTRAL  -> PlayerSpawnStructureHandler.END_NEUTRAL_ENDING_DEF;
            case NEGATIVE -> PlayerSpawnStructureHandler.END_BAD_ENDING_DEF;
        };
        PlayerSpawnStructureHandler.tickPlayer(player, endingDef);
    }

    // =========================================================================
    // ARCHIVIST EXPLOSION
    //
    // After every End player's dialogue finishes, the Archivist explodes and
    // is removed.
    // =========================================================================

    private static void explodeArchivist(ServerLevel endLevel) {
        if (endLevel.m_8791_(liveArchivistUuid) instanceof archivistdragon dragon) {
            // Only a living Archivist explodes. Either way, the UUID is cleared below.
            if (dragon.m_6084_()) dragon.explodeAndDiscard();
        }

        liveArchivistUuid = null;

        // Clear dialogue state for End players whose ending is resolved
        for (ServerPlayer player : endLevel.m_6907_()) {
            if (resolvedEndings.contains(player.m_20148_())) {
                // Players whose ending is not resolved keep their dialogue state.
                archivistdialogue.clearPlayer(player.m_20148_());
            }
        }
    }

    // =========================================================================
    // LOGOUT CLEANUP
    // =========================================================================

    /**
     * Clears per-player End state when a player logs out.
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Clear pending state; keep triggered flag so The End doesn't re-fire on relog
        clearPlayer(player.m_20148_());
    }

    /**
     * Wipes pending rise, grace, dialogue and resolved-ending state for a player.
     * The triggered flag is kept.
     */
    public static void clearPlayer(UUID uuid) {
        // archivistTriggered is left untouched, so a relogging player does not start The End
        // again.
        pendingRise.remove(uuid);
        inGracePeriod.remove(uuid);
        archivistdialogue.clearPlayer(uuid);
        resolvedEndings.remove(uuid);
    }

    /**
     * Full reset of all state.
     */
    public static void resetAll() {
        pendingRise.clear();
        inGracePeriod.clear();
        // Unlike clearPlayer, this also empties the triggered set, so every player can trigger The
        // End again.
        archivistTriggered.clear();
        resolvedEndings.clear();
        liveArchivistUuid = null;
    }

    /**
     * Returns true if the Archivist has been triggered for the given player.
     */
    public static boolean hasTriggeredArchivist(UUID uuid) {
        return archivistTriggered.contains(uuid);
    }
}
