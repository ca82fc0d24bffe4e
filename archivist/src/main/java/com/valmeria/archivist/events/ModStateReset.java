package com.valmeria.archivist.events;

import com.valmeria.archivist.ModScheduler;
import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.dialogues.archivistdialogue;
import com.valmeria.archivist.events.bedrock_farlands.HimEncounterEvent;
import com.valmeria.archivist.events.echo_chamber.EchoChamberEvent;
import com.valmeria.archivist.events.m4kb_xor.RetroDimMovement;
import com.valmeria.archivist.events.mansion_dim.MansionDrawingHandler;
import com.valmeria.archivist.events.neverforgetyou.gloworbhandler;
import com.valmeria.archivist.events.old_nether.oldnethersurvival;
import com.valmeria.archivist.events.overworld.OverworldHerobrineEvent;
import com.valmeria.archivist.events.teleport_spawn.PlayerSpawnStructureHandler;
import com.valmeria.archivist.events.teleport_spawn.PortalTriggers;
import com.valmeria.archivist.events.teleport_spawn.RespawnRouter;
import com.valmeria.archivist.events.the_end.TheEndEvent;
import com.valmeria.archivist.events.villlage.FriendSwarmManager;

import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ModStateReset
 *
 * Single event that wipes all static per-session state across the mod.
 * Runs at ServerStartingEvent so it fires for:
 *   - Normal world loads
 *   - Singleplayer world switches (each new world = one ServerStartingEvent)
 *   - Server restarts
 *
 * Also handles PlayerChangedDimensionEvent for per-player cleanup —
 * stopping any dimension event that was running for that player when
 * they leave the archivist dimensions.
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModStateReset {

    private static final Logger LOGGER = LoggerFactory.getLogger("ArchivistModStateReset");

    // Dimensions the mod owns — leaving any of these means we stop events for that player
    private static final Set<ResourceKey<Level>> ARCHIVIST_DIMS = Set.of(
        RegistryHub.CHILDHOOD_HOME,
        RegistryHub.LIBRARY,
        RegistryHub.OLD_NETHER,
        RegistryHub.AETHER,
        RegistryHub.XOR_WORLD,
        RegistryHub.M4KB_WORLD,
        RegistryHub.MANSION_DIM,
        RegistryHub.ECHO_CHAMBER_KEY,
        RegistryHub.JAVA_FAR_LANDS,
        RegistryHub.BEDROCK_FAR_LANDS,
        RegistryHub.VILLLLAGE,
        RegistryHub.NEVERFORGETYOU,
        RegistryHub.RD132011,
        RegistryHub.INFDEV20100227,
        RegistryHub.QUIET_PLACE
    );

    // ── Per-player cleanup on dimension change ───────────────────────────────

    /**
     * When a player leaves an archivist dimension, cancel any delayed/repeat
     * tasks registered for them in ModScheduler and clear any other
     * per-player state tied to that dimension.
     */
    @SubscribeEvent
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Only server-side players are handled; the same event on a client entity falls through
        // here.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ResourceKey<Level> from = event.getFrom();
        ResourceKey<Level> to   = event.getTo();

        // ignore moves within the same dimension
        if (from.equals(to)) return;

        // clear dialogue used-lines when player leaves the End
        if (from.equals(Level.f_46430_)) {
            // This runs before the membership check below because the End is not in
            // ARCHIVIST_DIMS. Moving it after that check would stop the End cleanup from ever
            // running.
            archivistdialogue.clearPlayer(player.m_20148_());
        }

        // Vanilla and other non-archivist dimensions stop here. Only the End dialogue reset above
        // applies to them.
        if (!ARCHIVIST_DIMS.contains(from)) return;

        // `from` is passed rather than `to`, so the cleanup applies to the dimension being left.
        stopDimEventsFor(player, from);
    }

    // ── Per-player cleanup on logout ─────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // The dimension the player is in at logout counts as the one being left.
        ResourceKey<Level> current = player.m_9236_().m_46472_();

        // clear dialogue history on disconnect from the End
        if (current.equals(Level.f_46430_)) {
            archivistdialogue.clearPlayer(player.m_20148_());
        }

        // Logging out outside a listed dimension does no per-player cleanup. Any state still held
        // for that player stays until the next server start.
        if (!ARCHIVIST_DIMS.contains(current)) return;

        stopDimEventsFor(player, current);
    }

    // ── Central cleanup dispatcher ───────────────────────────────────────────

    private static void stopDimEventsFor(ServerPlayer player, ResourceKey<Level> leftDim) {
        // All per-player stores below are keyed by this UUID, except RetroDimMovement, which takes
        // the player itself.
        UUID uuid = player.m_20148_();

        // cancel all pending ModScheduler tasks for this player
        ModScheduler.cancelAll(uuid);

        // passive dim-specific tickers
        gloworbhandler.clearPlayer(uuid);
        EchoChamberEvent.clearPlayer(uuid);
        TheEndEvent.clearPlayer(uuid);
        MansionDrawingHandler.clearSession(uuid);
        oldnethersurvival.clearCooldown(uuid);
        // Dialogue history is not cleared here. Only leaving or logging out from the End clears
        // it.
        RetroDimMovement.clearPlayer(player);

        LOGGER.debug("[ARCHIVIST] Stopped dim events for {} (left {})",
            player.m_7755_().getString(),
            leftDim.m_135782_());
    }

    // ── Per-world/server cleanup on life cycle ───────────────────────────────

    /**
     * ServerStartingEvent fires once when the server (or singleplayer world) loads.
     * This wipes all static state so nothing bleeds between worlds.
     */
    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        // The no-argument overload cancels tasks for every player, not just one UUID.
        ModScheduler.cancelAll();

        EchoChamberEvent.resetAll();

        RespawnRouter.resetAll();

        TheEndEvent.resetAll();

        PlayerSpawnStructureHandler.resetAll();

        RetroDimMovement.resetAll();

        MansionDrawingHandler.resetAll();

        PortalTriggers.resetAll();

        oldnethersurvival.resetAll();

        HimEncounterEvent.resetAll();

        // InventoryChaosHandler, MissingPlayerEvent and FriendSwarmManager are reset only here,
        // never per player on dimension change or logout.
        InventoryChaosHandler.resetAll();

        MissingPlayerEvent.resetAll();

        FriendSwarmManager.resetAll();

        OverworldHerobrineEvent.resetAll();

        archivistdialogue.resetAll();

        LOGGER.info("[ARCHIVIST] ModStateReset: all static mod state cleared for new/loaded world.");
    }
}
