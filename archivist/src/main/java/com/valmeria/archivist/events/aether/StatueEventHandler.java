/*
 * Runs a global two-phase cycle for statue entities from the server tick, for players whose level
 * key text contains "aether". Every 200 ticks it tops up the statues near each such player to
 * three. The static phaseTimer counts down a random wait and then a 300-tick walking phase. When
 * walking starts, players near a statue get darkness, and every 10 ticks the statues around each
 * player are set hunting toward that player. During the wait phase, statues near players are set
 * not hunting on every tick. All timers are static, so one cycle is shared by every level and
 * player.
 */
package com.valmeria.archivist.events.aether;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.type.StatueEntity;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server-side tick handler for StatueEntity.
 * Toggles hunting state globally for statues in Aether based on timer.
 * Handles statue spawning around players in Aether randomly.
 * Applies darkness effect to nearby players when statues start walking.
 */
@SuppressWarnings("unused")
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class StatueEventHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger("archivist-statue");

    /**
     * With this false, the PROD wait values are used; only the wait range differs between the two
     * modes.
     */
    private static final boolean DEBUG_MODE = false;

    private static final int SPAWN_CHECK_INTERVAL = 200;
    private static final int STATUE_SPAWN_MIN_RADIUS = 10;
    private static final int STATUE_SPAWN_MAX_RADIUS = 50;
    private static final int STATUE_SEARCH_RADIUS = 100;
    private static final int MAX_STATUES_PER_PLAYER = 3;

    /**
     * At the usual 20 ticks per second, waits run from two to just under seven minutes.
     */
    private static final int PROD_MIN_WAIT_TICKS  = 2400;
    private static final int PROD_MAX_WAIT_TICKS  = 8400;
    private static final int PROD_WALK_DURATION_TICKS = 300;

    private static final int DEBUG_MIN_WAIT_TICKS  = 100;
    private static final int DEBUG_MAX_WAIT_TICKS  = 200;
    private static final int DEBUG_WALK_DURATION_TICKS = 300;

    private static final int MIN_WAIT_TICKS = DEBUG_MODE ? DEBUG_MIN_WAIT_TICKS : PROD_MIN_WAIT_TICKS;
    private static final int MAX_WAIT_TICKS = DEBUG_MODE ? DEBUG_MAX_WAIT_TICKS : PROD_MAX_WAIT_TICKS;
    private static final int WALK_DURATION_TICKS = DEBUG_MODE ? DEBUG_WALK_DURATION_TICKS : PROD_WALK_DURATION_TICKS;

    private static final double DARKNESS_RADIUS = 100.0;
    private static final int DARKNESS_DURATION_TICKS = 80;
    private static final int DARKNESS_AMPLIFIER = 0;
    private static final int HUNT_START_DELAY_TICKS = 20;

    private static int tickCounter = 0;
    private static boolean walking = false;
    /**
     * Seeded when the class loads, and walking starts false, so the first toggle after this wait
     * switches into walking.
     */
    private static int phaseTimer = randomWait();
    private static int huntStartDelay = -1;

    private static final int STATUE_UPDATE_INTERVAL = 10;
    private static int statueUpdateTimer = 0;

    /**
     * Math.random is in [0,1), so the result lies between 2400 and 8399; for example, 0.5 gives
     * 2400 + 3000 = 5400.
     */
    private static int randomWait() {
        return MIN_WAIT_TICKS + (int)(Math.random() * (MAX_WAIT_TICKS - MIN_WAIT_TICKS));
    }

    private static void spawnStatuesAroundPlayer(ServerPlayer player) {
        ServerLevel level = (ServerLevel) player.m_9236_();

        net.minecraft.world.phys.AABB searchBox = player.m_20191_().m_82400_(STATUE_SEARCH_RADIUS);
        // The filter accepts every match, so every statue found in the searched box counts toward
        // the cap, including statues that other nearby players also count.
        long existingStatues = level.m_142425_(RegistryHub.STATUE.get(), searchBox, e -> true).size();

        if (existingStatues >= MAX_STATUES_PER_PLAYER) return;

        // For example, one existing statue gives toSpawn 2.
        int toSpawn = MAX_STATUES_PER_PLAYER - (int)existingStatues;
        int spawned = 0;

        // Each non-null creation counts as spawned, so the five-attempt limit only matters when
        // creation returns null.
        for (int i = 0; i < 5 && spawned < toSpawn; i++) {
            double angle = Math.random() * Math.PI * 2;
            // The distance is uniform in [10, 50) blocks from the player.
            double distance = STATUE_SPAWN_MIN_RADIUS + Math.random() * (STATUE_SPAWN_MAX_RADIUS - STATUE_SPAWN_MIN_RADIUS);

            double x = player.m_20185_() + Math.cos(angle) * distance;
            double z = player.m_20189_() + Math.sin(angle) * distance;
            // The (int) casts truncate toward zero, so for negative coordinates the height is
            // taken from the column nearer the origin.
            int y = level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, (int) x, (int) z);

            StatueEntity statue = RegistryHub.STATUE.get().m_20615_(level);
            if (statue != null) {
                // The statue gets the player's yaw and a pitch of 0.
                statue.m_7678_(x, y, z, player.m_146908_(), 0);
                level.m_7967_(statue);
                spawned++;
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The END filter keeps all counters advancing once per server tick rather than once per
        // phase.
        if (event.phase != TickEvent.Phase.END) return;

        tickCounter++;

        if (tickCounter >= SPAWN_CHECK_INTERVAL) {
            tickCounter = 0;
            for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
                if (isInAether(player.m_9236_())) spawnStatuesAroundPlayer(player);
            }
        }

        phaseTimer--;
        boolean justSwitchedToWalking = false;

        // justSwitchedToWalking is true only on the tick the phase goes from waiting to walking.
        if (phaseTimer <= 0) {
            walking = !walking;
            phaseTimer = walking ? WALK_DURATION_TICKS : randomWait();
            justSwitchedToWalking = walking;
        }

        if (walking) {
            if (justSwitchedToWalking) {
                applyDarknessToNearbyPlayers(event);
                // Setting the timer to the interval before the increment makes the check below
                // pass on this same tick, so statues move at once and then every 10 ticks.
                statueUpdateTimer = STATUE_UPDATE_INTERVAL;
            }

            statueUpdateTimer++;
            if (statueUpdateTimer >= STATUE_UPDATE_INTERVAL) {
                statueUpdateTimer = 0;

                for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
                    if (isInAether(player.m_9236_())) updateStatueMovement(player);
                }
            }
        } else {
            // This also runs on the tick the walking phase ends, so statues stop at once.
            freezeAllStatues(event);
        }
    }

    private static void applyDarknessToNearbyPlayers(TickEvent.ServerTickEvent event) {
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            if (!isInAether(player.m_9236_())) continue;

            ServerLevel level = (ServerLevel) player.m_9236_();
            AABB searchBox = player.m_20191_().m_82400_(DARKNESS_RADIUS);
            // Darkness is given only if at least one statue is within the box.
            boolean hasNearbyStatue = !level.m_142425_(RegistryHub.STATUE.get(), searchBox, e -> true).isEmpty();

            // The effect lasts 80 ticks, which is four seconds, at the base amplifier.
            if (hasNearbyStatue) player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, DARKNESS_DURATION_TICKS, DARKNESS_AMPLIFIER));
        }
    }

    private static void freezeAllStatues(TickEvent.ServerTickEvent event) {
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            if (!isInAether(player.m_9236_())) continue;

            ServerLevel level = (ServerLevel) player.m_9236_();
            List<StatueEntity> statues = level.m_142425_(RegistryHub.STATUE.get(), player.m_20191_().m_82400_(STATUE_SEARCH_RADIUS), e -> true);
            // A statue inside several players' boxes is set once for each of those players.
            for (StatueEntity statue : statues) statue.setHunting(false);
        }
    }

    private static void updateStatueMovement(ServerPlayer player) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        List<StatueEntity> statues = level.m_142425_(RegistryHub.STATUE.get(), player.m_20191_().m_82400_(STATUE_SEARCH_RADIUS), e -> true);

        for (StatueEntity statue : statues) {
            statue.setHunting(true);
            
            // A statue inside the boxes of several players is handled once per player in list
            // order, so the call for the last such player is the one that applies.
            if (statue.m_5448_() != player) {
                statue.m_6710_(player);
            }
        }
    }

    private static boolean isInAether(net.minecraft.world.level.Level level) {
        // This matches any level whose key text contains "aether". That is broader than the exact
        // archivist:aether identifier checks in the other handlers.
        return level.m_46472_().toString().contains("aether");
    }
}
