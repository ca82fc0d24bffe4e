/*
 * Server-side rules for the echo chamber dimension, keyed by player UUID. Entering through a
 * dimension change or onRespawnReentry clears earlier state and starts a 400-tick countdown, after
 * which a chase tina spawns near the player. Each player tick inside the dimension advances that
 * countdown and an ambient sound cooldown, then checks height. Climbing to Y 300 teleports the
 * player to the overworld, and dropping to Y -55 shows a one-time stranded message.
 */
package com.valmeria.archivist.events.echo_chamber;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.type.tina;
import com.valmeria.archivist.events.teleport_spawn.TeleportHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EchoChamberEvent {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * WIN_Y is the block Y at or above which the player escapes; LOSE_Y is the level at or below
     * which the stranded message fires.
     */
    private static final int WIN_Y  = 300;

    private static final int LOSE_Y = -55;

    /**
     * Maps each player UUID to the UUID of that player's chase tina, so the tina can be found and
     * discarded later.
     */
    private static final Map<UUID, UUID> CHASE_TINAS = new ConcurrentHashMap<>();

    private static final Set<UUID> diedInEchoChamber = ConcurrentHashMap.newKeySet();

    private static final int FIRST_SPAWN_DELAY_TICKS = 400;
    private static final Map<UUID, Integer> pendingFirstSpawn = new ConcurrentHashMap<>();

    private static final int FUNNY_AUDIO_INTERVAL_TICKS = 2400;

    private static final Map<UUID, Integer> funnyAudioCooldown = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Leaving the chamber cancels a countdown that has not fired yet.
        if (event.getFrom().equals(RegistryHub.ECHO_CHAMBER_KEY)
                && !event.getTo().equals(RegistryHub.ECHO_CHAMBER_KEY)) {
            pendingFirstSpawn.remove(player.m_20148_());
        }

        if (!event.getTo().equals(RegistryHub.ECHO_CHAMBER_KEY)) return;

        ServerLevel level = player.m_20194_().m_129880_(RegistryHub.ECHO_CHAMBER_KEY);
        if (level == null) return;

        rollAndMaybeSpawnChase(level, player);
    }

    /**
     * Always schedules a new countdown. Any existing chase tina is discarded first, and the win
     * and lose flags are reset so a new visit can win or lose again.
     */
    private static void rollAndMaybeSpawnChase(ServerLevel level, ServerPlayer player) {
        UUID uuid = player.m_20148_();
        clearChaseTina(level, uuid);
        pendingWin.remove(uuid);
        loseMessageShown.remove(uuid);
        pendingFirstSpawn.remove(uuid);
        pendingFirstSpawn.put(uuid, FIRST_SPAWN_DELAY_TICKS);
    }

    private static void spawnChaseTina(ServerLevel level, ServerPlayer player) {
        tina t = RegistryHub.TINA.get().m_20615_(level);
        if (t == null) return;
        // Picks a random point on a ring 10 to 16 blocks from the player, at the player's own Y,
        // with a random yaw.
        double angle = level.m_213780_().m_188500_() * Math.PI * 2;
        double dist = 10 + level.m_213780_().m_188500_() * 6;
        double tx = player.m_20185_() + Math.cos(angle) * dist;
        double tz = player.m_20189_() + Math.sin(angle) * dist;
        t.m_7678_(tx, player.m_20186_(), tz, level.m_213780_().m_188501_() * 360f, 0f);
        t.m_6518_(level, level.m_6436_(t.m_20183_()), MobSpawnType.EVENT, null, null);
        level.m_7967_(t);
        CHASE_TINAS.put(player.m_20148_(), t.m_20148_());
        LOGGER.info("[ARCHIVIST] echo_chamber: spawned chase tina for {}", player.m_7755_().getString());
    }

    /**
     * The mapping is removed before the lookup. The entity is discarded only if it is found in the
     * given level and is a tina.
     */
    private static void clearChaseTina(ServerLevel level, UUID playerUUID) {
        UUID tinaUUID = CHASE_TINAS.remove(playerUUID);
        if (tinaUUID == null) return;
        Entity e = level.m_8791_(tinaUUID);
        if (e instanceof tina t) t.m_146870_();
    }

    private static final Set<UUID> pendingWin = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> loseMessageShown = ConcurrentHashMap.newKeySet();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (player.m_9236_().m_46472_().equals(RegistryHub.ECHO_CHAMBER_KEY) == false) return;

        tickFunnyAudio(player);
        tickPendingFirstSpawn(player);

        int y = player.m_20183_().m_123342_();

        // pendingWin.add returns true only the first time, so onWin runs once per visit. A failed
        // teleport removes the flag so the next tick retries. The return skips the lose check on
        // those ticks.
        if (y >= WIN_Y) {
            if (pendingWin.add(player.m_20148_())) {
                boolean teleported = onWin(player);
                if (!teleported) {
                    pendingWin.remove(player.m_20148_());
                }
            }
            return;
        }

        if (y <= LOSE_Y) {
            // loseMessageShown limits the message to once per visit. It is cleared on a successful
            // win, on re-entry and on logout.
            if (loseMessageShown.add(player.m_20148_())) {
                onLose(player);
            }
        }
    }
    private static void tickPendingFirstSpawn(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        Integer ticksLeft = pendingFirstSpawn.get(uuid);
        if (ticksLeft == null) return;
        // Countdown trace: the value is stored as 400 and each tick lowers it by one. The tick
        // that finds 0 spawns the tina, so it appears on the 401st chamber tick after scheduling.
        if (ticksLeft <= 0) {
            pendingFirstSpawn.remove(uuid);
            if (player.m_9236_() instanceof ServerLevel level) {
                spawnChaseTina(level, player);
            }
            return;
        }
        pendingFirstSpawn.put(uuid, ticksLeft - 1);
    }

    private static void tickFunnyAudio(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        // A player with no entry hears the sound on the first chamber tick. After that the
        // cooldown is set to 2400 and counted down to 0, so the sound repeats every 2401 ticks.
        // Leaving does not reset the cooldown, so it resumes on the next visit.
        int cooldown = funnyAudioCooldown.getOrDefault(uuid, 0);

        if (cooldown > 0) {
            funnyAudioCooldown.put(uuid, cooldown - 1);
            return;
        }

        funnyAudioCooldown.put(uuid, FUNNY_AUDIO_INTERVAL_TICKS);
        // Passing null as the source player sends the sound to every nearby listener, including
        // this player.
        player.m_284548_().m_5594_(
                null,
                player.m_20183_(),
                RegistryHub.FUNNYAUDIO.get(),
                SoundSource.AMBIENT,
                0.33f,
                1.0f
        );
    }

    /**
     * Returns whether the teleport succeeded. The chase tina is discarded first either way.
     */
    private static boolean onWin(ServerPlayer player) {
        if (player.m_9236_() instanceof ServerLevel level) {
            clearChaseTina(level, player.m_20148_());
        }
        boolean teleported = TeleportHandler.teleportTo(player, Level.f_46428_);
        if (teleported) {
            loseMessageShown.remove(player.m_20148_());
            LOGGER.info("[ARCHIVIST] {} escaped echo_chamber upstairs.", player.m_7755_().getString());
        }
        return teleported;
    }

    private static void onLose(ServerPlayer player) {
        player.m_213846_(Component.m_237113_("§7It was upstairs… what a shame."));
        LOGGER.info("[ARCHIVIST] {} fell downstairs in echo_chamber and is stranded.", player.m_7755_().getString());
    }

    /**
     * Clears the per-player tracking and discards the chase tina if it is in the echo chamber
     * level.
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        pendingWin.remove(player.m_20148_());
        loseMessageShown.remove(player.m_20148_());
        funnyAudioCooldown.remove(player.m_20148_());
        pendingFirstSpawn.remove(player.m_20148_());
        ServerLevel level = player.m_20194_().m_129880_(RegistryHub.ECHO_CHAMBER_KEY);
        if (level != null) clearChaseTina(level, player.m_20148_());
    }

    public static void onRespawnReentry(ServerPlayer player) {
        ServerLevel level = player.m_20194_().m_129880_(RegistryHub.ECHO_CHAMBER_KEY);
        if (level == null) return;
        rollAndMaybeSpawnChase(level, player);
    }

    /**
     * Drops the UUID from the tracking maps without touching the level, so a spawned tina stays in
     * the world.
     */
    public static void clearPlayer(UUID uuid) {
        CHASE_TINAS.remove(uuid);
        pendingWin.remove(uuid);
        loseMessageShown.remove(uuid);
        funnyAudioCooldown.remove(uuid);
        pendingFirstSpawn.remove(uuid);
    }


    public static void resetAll() {
        CHASE_TINAS.clear();
        diedInEchoChamber.clear();
        pendingWin.clear();
        loseMessageShown.clear();
        funnyAudioCooldown.clear();
        pendingFirstSpawn.clear();
    }
}
