/*
 * Runs a timed corruption sequence: triggerCorruptionSequence sets the global flags, then three
 * seconds later every online player is kicked once and their name recorded for library routing.
 * When a recorded player logs back in, onPlayerLoggedIn queues them and onServerTick waits until
 * they are added to the world before teleporting them into the archivist:library dimension,
 * followed by delayed greyscale and dialogue steps. Names still pending at shutdown are written to
 * a file and read back on the next start. completeCorruptionSequence or cleanup clears the flags;
 * delayed work goes through delayThen onto the server thread.
 */
package com.valmeria.archivist.events.rubydung;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.entity.dialogues.LibraryCorruptionDialogue;
import com.valmeria.archivist.events.library.shelfportal;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TenatureEventHandler {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * File name resolved under the server's m_129843_(LevelResource.f_78182_) path; it carries
     * pendingLibraryRoute across a restart, one username per line.
     */
    private static final String PENDING_ROUTE_FILE = "archivist_pending_library.txt";
    /**
     * volatile so writes are seen across threads, since delayThen can run work on a background
     * thread when no server is available.
     */
    private static volatile boolean eventActive = false;
    private static volatile long eventStartTime = 0;
    /**
     * Usernames already kicked in the current sequence; cleared on each new trigger, so kickPlayer
     * acts at most once per name per sequence.
     */
    private static final Set<String> playersKicked = ConcurrentHashMap.newKeySet();
    /**
     * Usernames to route to the library on their next login; filled by kickPlayer and the startup
     * file, drained by onPlayerLoggedIn and cleanup.
     */
    private static final Set<String> pendingLibraryRoute = ConcurrentHashMap.newKeySet();

    // Global flag, set while the corruption sequence runs — not per player.
    public static volatile boolean ownerTerminalActive = false;

    // ------------------------------------------------------------------
    // ENTRY POINT
    // ------------------------------------------------------------------

    public static void triggerCorruptionSequence() {
        // A second trigger while eventActive is true only logs a warning; the flag is reset by
        // completeCorruptionSequence or cleanup.
        if (eventActive) {
            LOGGER.warn("[TenatureEventHandler] Event already active, ignoring duplicate trigger");
            return;
        }

        ownerTerminalActive = true;
        eventActive = true;
        eventStartTime = System.currentTimeMillis();
        // Clearing here lets players kicked in an earlier sequence be kicked again in this one.
        playersKicked.clear();

        LOGGER.info("[TenatureEventHandler] CORRUPTION SEQUENCE INITIATED");

        // Phase 2 kicks players after 3s
        delayThen(3000, TenatureEventHandler::kickAllPlayers);
    }

    // ------------------------------------------------------------------
    // KICK PHASE
    // ------------------------------------------------------------------

    private static void kickAllPlayers() {
        LOGGER.info("[TenatureEventHandler] Phase 2: Kicking all players from rd132011");

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            LOGGER.error("[TenatureEventHandler] Could not get server instance");
            return;
        }

        // The kick loop below walks this copy rather than the server's own player list.
        List<ServerPlayer> playersToKick = new ArrayList<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            player.m_7755_().getString();
            playersToKick.add(player);
        }

        LOGGER.info("[TenatureEventHandler] Kicking {} players", playersToKick.size());

        for (ServerPlayer player : playersToKick) {
            kickPlayer(player);
        }
    }

    /**
     * Kicks a single player once and queues them for library routing on rejoin.
     */
    public static void kickPlayer(ServerPlayer player) {
        // The name from m_36316_().getName() is the same key used on login, so kick and rejoin
        // must resolve to identical strings.
        String username = player.m_36316_().getName();
        if (playersKicked.contains(username)) return;

        // Both sets are updated before the disconnect, so the login handler finds the name even if
        // the player reconnects at once.
        playersKicked.add(username);
        pendingLibraryRoute.add(username);

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String timestamp = "[" + sdf.format(new Date()) + "]";

        LOGGER.info("{} [safetyprotocol.bat]: {} was kicked.", timestamp, username);
        player.f_8906_.m_9942_(Component.m_237113_("You have been kicked."));
    }

    // ------------------------------------------------------------------
    // REJOIN HANDLING
    // ------------------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        String username = player.m_36316_().getName();
        // remove both tests and consumes the entry, so each kick routes a player at most once;
        // players not in the set log in normally.
        if (!pendingLibraryRoute.remove(username)) return;

        LOGGER.info("[TenatureEventHandler] {} rejoined after corruption kick, routing to library", username);
        // The teleport is deferred to onServerTick, which waits until the player has been added to
        // the world.
        scheduleWhenReady(username, 100);
    }

    /**
     * Waits until the player is fully in-world before firing the library teleport.
     */
    private static void scheduleWhenReady(String username, long intervalMs) {
        // Checked each server tick in onServerTick; gives up after 10 s.
        long deadline = System.currentTimeMillis() + 10000L;
        // put replaces any earlier deadline for the same name, restarting the window; for example,
        // queued at 1,000 ms the entry expires once the clock passes 11,000 ms.
        pendingReadyChecks.put(username, deadline);
    }

    // username -> deadline timestamp (ms)
    private static final Map<String, Long> pendingReadyChecks = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Work runs once per tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END) return;
        if (pendingReadyChecks.isEmpty()) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        // An explicit iterator allows removal during the loop; ConcurrentHashMap iterators
        // tolerate entries being added by login events at the same time.
        var it = pendingReadyChecks.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            String username = entry.getKey();
            long deadline = entry.getValue();

            // Looked up by name on every tick; null while the player is not in the server's player
            // list.
            ServerPlayer p = server.m_6846_().m_11255_(username);
            if (p != null && p.isAddedToWorld()) {
                // Player is fully in-world now — safe to teleport
                it.remove();
                teleportToLibrary(p);
            } else if (System.currentTimeMillis() > deadline) {
                // Timed out — give up
                it.remove();
                LOGGER.warn("[TenatureEventHandler] {} never became ready for library routing", username);
            }
        }
    }

    // ------------------------------------------------------------------
    // PERSISTENCE — save/restore pending library route across restart
    // ------------------------------------------------------------------

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        // Loads names saved by onServerStopping; a missing file means nothing was pending at the
        // last shutdown.
        Path file = event.getServer().m_129843_(LevelResource.f_78182_)
                .resolve(PENDING_ROUTE_FILE);
        if (!Files.exists(file)) return;
        try {
            List<String> lines = Files.readAllLines(file);
            // Adding into a set collapses duplicates and keeps names already present.
            pendingLibraryRoute.addAll(lines);
            // Deleting after loading stops the same names from being restored again on later
            // starts; if reading fails, this line is not reached and the file stays.
            Files.delete(file);
            LOGGER.info("[TenatureEventHandler] Restored {} pending library route(s) from disk: {}",
                    lines.size(), lines);
        } catch (IOException e) {
            LOGGER.error("[TenatureEventHandler] Failed to load pending routes from disk: {}", e.getMessage());
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Nothing is written when no routes are pending; any leftover file was already deleted by
        // onServerStarting after loading.
        if (pendingLibraryRoute.isEmpty()) return;
        Path file = event.getServer().m_129843_(LevelResource.f_78182_)
                .resolve(PENDING_ROUTE_FILE);
        try {
            // Files.write with default options creates the file or truncates an existing one, then
            // writes one username per line.
            Files.write(file, new ArrayList<>(pendingLibraryRoute));
            LOGGER.info("[TenatureEventHandler] Saved {} pending library route(s) to disk: {}",
                    pendingLibraryRoute.size(), pendingLibraryRoute);
        } catch (IOException e) {
            LOGGER.error("[TenatureEventHandler] Failed to save pending routes to disk: {}", e.getMessage());
        }
    }

    private static void teleportToLibrary(ServerPlayer player) {
        try {
            String username = player.m_7755_().getString();
            // The dimension key is built from archivist:library on each call; a null level below
            // makes the method log and stop, leaving the player where they are.
            ResourceKey<Level> libraryKey = ResourceKey.m_135785_(
                    Registries.f_256858_,
                    ResourceLocation.fromNamespaceAndPath("archivist", "library")
            );
            ServerLevel libraryLevel = player.m_20194_().m_129880_(libraryKey);

            if (libraryLevel == null) {
                LOGGER.error("[TenatureEventHandler] Library dimension not found!");
                return;
            }

            // Lands at x 0.5, z 0.5, the centre of block column 0,0, at y 64, passing on the
            // player's own m_146908_ and m_146909_ values; snapToLibraryFloor then adjusts the
            // position.
            player.m_8999_(libraryLevel, 0.5, 64.0, 0.5, player.m_146908_(), player.m_146909_());

            LOGGER.info("[TenatureEventHandler] {} teleported to library", username);

            // Place the player on the actual library floor
            shelfportal.snapToLibraryFloor(libraryLevel, player);

            // Delay greyscale and dialogue after arrival
            delayThen(3000, () -> {
                // Re-resolve by name; the player may have disconnected meanwhile.
                ServerPlayer fresh = player.m_20194_().m_6846_().m_11255_(username);
                if (fresh == null) {
                    LOGGER.warn("[TenatureEventHandler] {} disconnected before greyscale/dialogue could fire", username);
                    return;
                }
                // Greyscale is switched on globally first, then synced to this player so they
                // receive the new state.
                LibraryCorruptionDialogue.enableGreyscaleForAll();
                LibraryCorruptionDialogue.syncGreyscaleToPlayer(fresh);
                LOGGER.info("[TenatureEventHandler] Greyscale filter enabled and synced to {}", username);

                // Dialogue starts 2 s after greyscale, about 5 s after arrival, and looks the
                // player up by name again for the same reason.
                delayThen(2000, () -> {
                    ServerPlayer fresh2 = player.m_20194_().m_6846_().m_11255_(username);
                    if (fresh2 == null) {
                        LOGGER.warn("[TenatureEventHandler] {} disconnected before dialogue could fire", username);
                        return;
                    }
                    LibraryCorruptionDialogue.initializePlayerDialogue(fresh2);
                    LOGGER.info("[TenatureEventHandler] Dialogue triggered for {}", username);
                });
            });

        } catch (Exception e) {
            // Any exception is caught and logged with its stack trace, so it does not propagate
            // into onServerTick.
            LOGGER.error("[TenatureEventHandler] Failed to teleport {}: {}",
                    player.m_7755_().getString(), e.getMessage(), e);
        }
    }

    // ------------------------------------------------------------------
    // RESOLVE
    // ------------------------------------------------------------------

    public static void completeCorruptionSequence() {
        LOGGER.info("[TenatureEventHandler] Corruption sequence complete - removing greyscale filter");
        // Clears greyscale before the flags, so isEventActive stays true until the filter has been
        // removed.
        LibraryCorruptionDialogue.disableGreyscaleForAll();
        eventActive = false;
        ownerTerminalActive = false;
        LOGGER.info("[TenatureEventHandler] Objective displayed to all players");
    }

    // ------------------------------------------------------------------
    // HELPERS
    // ------------------------------------------------------------------

    public static int getRemainingPlayersCount() {
        // Always returns 0.
        return 0;
    }

    /**
     * Each call starts a new thread that sleeps, then hands the task to server.execute so it runs
     * on the server thread; an interrupt only ends the sleep early and the task still runs.
     * Without a server the task runs on this background thread.
     */
    private static void delayThen(long delayMs, Runnable runnable) {
        new Thread(() -> {
            try { Thread.sleep(delayMs); } catch (InterruptedException ignored) {}
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) {
                LOGGER.warn("[TenatureEventHandler] delayThen: server is null, running off-thread as fallback");
                runnable.run();
                return;
            }
            server.execute(runnable);
        }).start();
    }

    public static boolean isEventActive() { return eventActive; }

    /**
     * Resets flags and both name sets, but leaves pendingReadyChecks and already scheduled
     * delayThen tasks in place, so players already waiting for readiness are still teleported.
     */
    public static void cleanup() {
        eventActive = false;
        ownerTerminalActive = false;
        playersKicked.clear();
        pendingLibraryRoute.clear();
    }
}
