package com.valmeria.archivist.events;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.ModScheduler;
import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.events.teleport_spawn.TeleportHandler;
import com.valmeria.archivist.network.DimensionTransitionPacket;
import com.valmeria.archivist.network.LevelStateSyncPacket;
import com.valmeria.archivist.network.packethandler;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DimensionProgressionHandler {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Both maps are filled only on a dimension change and cleared on logout. Time spent before a
     * player's first change in a session is never recorded.
     */
    private static final Map<UUID, Long> dimEntryTick = new ConcurrentHashMap<>();
    private static final Map<UUID, String> currentDim = new ConcurrentHashMap<>();

    /** Persisted story flag — set once when the player has unlocked every required dimension. */
    private static final String RD_ALL_DIMS_FLAG = "rd_all_dims_unlocked_fired";

    /**
     * Dimension paths that must all be in the player's unlockedDims before
     * the rd132011 teleport fires.
     */
    private static final Set<String> REQUIRED_DIMS_FOR_RD = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "childhoodhome", "aether", "library", "old_nether", "xor_world",
            "m4kb_world", "mansion_dim", "echo_chamber", "far_lands",
            "bedrock_far_lands", "villllage", "neverforgetyou", "quietplace",
            "infdev20100227"
    )));

    @SubscribeEvent
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        UUID uuid = player.m_20148_();
        String fromDim = event.getFrom().m_135782_().toString();
        String toDim = event.getTo().m_135782_().toString();

        // Track time spent in the dimension being left
        archivistplayerdata data = archivistplayerdata.get(player);
        // The old dimension's time must be recorded before line 234 overwrites the entry tick.
        // Differences of zero or less are dropped, so no time is ever subtracted.
        if (data != null && dimEntryTick.containsKey(uuid)) {
            long sessionTime = player.m_9236_().m_46467_() - dimEntryTick.get(uuid);
            if (sessionTime > 0) {
                data.addDimensionTime(fromDim, sessionTime);
            }
        }

        // Record entry time
        currentDim.put(uuid, toDim);
        dimEntryTick.put(uuid, player.m_9236_().m_46467_());

        // Send the entered dimension's sky/rain/crosshair state to this player
        ArchivistLevelState perPlayerSnapshot = new ArchivistLevelState();
        perPlayerSnapshot.setSunType(ArchivistLevelState.sunTypeFor(toDim));
        perPlayerSnapshot.setRainType(ArchivistLevelState.rainTypeFor(toDim));
        perPlayerSnapshot.setCrosshairType(ArchivistLevelState.crosshairTypeFor(toDim));
        // maxRenderDistance is deliberately left unset here.
        LevelStateSyncPacket.sendToPlayer(player, (ServerLevel) player.m_9236_(), perPlayerSnapshot);

        // Record first visit in playerdata
        if (data != null) {
            // Logged before the visit is recorded, so alreadyVisited shows the state before this
            // entry.
            LOGGER.info("[ARCHIVIST][RD-CHECK] onPlayerChangeDimension: player={} toDim={} path={} alreadyVisited={}",
                    player.m_7755_().getString(), toDim, event.getTo().m_135782_().m_135815_(),
                    data.hasVisitedDimension(toDim));
        }
        // unlockDim and the terror boost run only on the first visit to a full id. Later visits
        // only record the visit.
        if (data != null && !data.hasVisitedDimension(toDim)) {
            data.recordDimensionVisit(toDim);
            data.unlockDim(toDim);

            // Terror boost
            data.increaseTerror(3);

            // Arrival sound
            player.m_9236_().m_5594_(null, player.m_20183_(),
                    SoundEvents.f_12275_, SoundSource.PLAYERS, 0.5f, 1.0f);

            // Unlock announcement
            String path = event.getTo().m_135782_().m_135815_();
            // Uses the path without the namespace: "old_nether" gives "old nether unlocked".
            player.m_213846_(Component.m_237113_(path.replace("_", " ") + " unlocked"));
            // The dimension's lore and hint go to the log and hint entries (the admin panel shows them).
            data.addDimensionUnlockLog(path);

            LOGGER.info("[ARCHIVIST] Player {} first visit to {} — unlocked",
                    player.m_7755_().getString(), toDim);

            archivistplayerdata.sync(player);
        } else if (data != null) {
            // Not first visit — still record the visit
            data.recordDimensionVisit(toDim);
        }

        // Checked on every entry, not just first visits, so the RD redirect
        // fires as soon as the required set is complete.
        if (data != null) {
            // Gets only the path, so the required-set check ignores the namespace.
            maybeTriggerRdOnAllDimsUnlocked(player, data, event.getTo().m_135782_().m_135815_());
        }
    }

    /**
     * Sends the player to rd132011 once per player, the first time they enter a
     * dimension other than rd132011 with every REQUIRED_DIMS_FOR_RD entry unlocked.
     */
    private static void maybeTriggerRdOnAllDimsUnlocked(ServerPlayer player, archivistplayerdata data, String path) {
        // Entering rd132011 never fires the teleport, even when the set is complete.
        if (path.equals("rd132011")) {
            LOGGER.info("[ARCHIVIST][RD-CHECK] skip: entered rd132011 itself");
            return;
        }
        if (data.getStoryFlag(RD_ALL_DIMS_FLAG)) {
            LOGGER.info("[ARCHIVIST][RD-CHECK] skip: flag already set for {}", player.m_7755_().getString());
            return;
        }

        Set<String> unlocked = data.getUnlockedDims();
        // unlockedDims holds full "namespace:path" ids; compare by path only.
        Set<String> unlockedPaths = new HashSet<>();
        for (String d : unlocked) {
            int idx = d.indexOf(':');
            unlockedPaths.add(idx >= 0 ? d.substring(idx + 1) : d);
        }
        Set<String> missing = new HashSet<>(REQUIRED_DIMS_FOR_RD);
        missing.removeAll(unlockedPaths);
        if (!missing.isEmpty()) {
            LOGGER.info("[ARCHIVIST][RD-CHECK] not yet complete for {} — unlockedDims={}, missing={}",
                    player.m_7755_().getString(), unlockedPaths, missing);
            return;
        }
        LOGGER.info("[ARCHIVIST][RD-CHECK] ALL REQUIRED DIMS UNLOCKED for {} — firing rd132011 teleport", player.m_7755_().getString());

        // The flag is set and synced before the teleport is scheduled, so entries during the delay
        // do not schedule it again. If there is no server, no teleport happens and the flag stays
        // set.
        data.setStoryFlag(RD_ALL_DIMS_FLAG, true);
        archivistplayerdata.sync(player);

        // Teleport after a 40-tick delay
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        UUID playerId = player.m_20148_();
        // Runs 40 ticks later, about 2 seconds at 20 ticks per second.
        ModScheduler.runDelayed(40, () -> {
            // Looks the player up again by UUID, because they may have left during the delay.
            // Nothing happens if the lookup returns null or m_6084_ is false.
            ServerPlayer p = server.m_6846_().m_11259_(playerId);
            if (p == null || !p.m_6084_()) return;
            // Blackout on the client, then teleport
            packethandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> p),
                    new DimensionTransitionPacket(DimensionTransitionPacket.Mode.BLACKOUT));
            // The blackout packet is sent first, so the client goes dark before the teleport.
            TeleportHandler.teleportTo(p, RegistryHub.RD132011);
        });
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        UUID uuid = player.m_20148_();

        // Books the time for the dimension entered last. Both map entries are removed even when
        // there is no player data.
        String current = currentDim.get(uuid);
        if (current != null && dimEntryTick.containsKey(uuid)) {
            archivistplayerdata data = archivistplayerdata.get(player);
            if (data != null) {
                long sessionTime = player.m_9236_().m_46467_() - dimEntryTick.get(uuid);
                if (sessionTime > 0) {
                    data.addDimensionTime(current, sessionTime);
                }
            }
        }
        dimEntryTick.remove(uuid);
        currentDim.remove(uuid);
    }
}
