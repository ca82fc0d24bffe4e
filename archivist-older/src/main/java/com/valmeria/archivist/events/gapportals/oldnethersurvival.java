package com.valmeria.archivist.events.gapportals;

import com.valmeria.archivist.dimension.DimensionShuffleBag;
import com.valmeria.archivist.dimension.dimensionreg;
import com.valmeria.archivist.events.gloworbhandler;
import com.valmeria.archivist.events.archivistplayerdata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * old nether timed survival mechanic.
 *
 * Players in the Old Nether share one server-wide timer. After 2400 ticks
 * (2 minutes) everyone still in the Old Nether is teleported to the next
 * horror dimension from the shuffle bag.
 *
 * CONDITIONS:
 *   - Death:           a participant's death inside the Old Nether resets the timer to 0;
 *                      on respawn the player is returned to the Old Nether.
 *   - Dimension entry: any player who enters while the timer is inactive starts it at 0.
 *   - Blocks:          participants cannot place blocks or break blocks below their own Y.
 *   - Mobs:            mobs within 50 blocks are aggroed onto participants.
 *
 * NEVER FORGET YOU:
 *   a player who dies in Never Forget You respawns at that dimension's spawn
 *   and the event is restarted through gloworbhandler.
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class oldnethersurvival {

    /**
     * 2400 ticks is 120 s at 20 ticks per second.
     */
    private static final int SURVIVAL_TICKS = 2400;

    private static final List<ResourceKey<Level>> DESTINATIONS = Arrays.asList(
            dimensionreg.LIBRARY,
            dimensionreg.XOR_WORLD,
            dimensionreg.M4KB_WORLD,
            dimensionreg.MANSION_DIM,
            dimensionreg.ECHO_CHAMBER_KEY,
            dimensionreg.LABYRINTH_LEVEL,
            dimensionreg.JAVA_FAR_LANDS,
            dimensionreg.BEDROCK_FAR_LANDS,
            dimensionreg.VILLLLAGE,
            dimensionreg.NEVERFORGETYOU,
            dimensionreg.CHILDHOOD_HOME
    );

    /**
     * One destination is drawn per threshold and shared by every player teleported at that moment.
     */
    public static ResourceKey<Level> nextDestination() {
        return DimensionShuffleBag.next(DimensionShuffleBag.Group.HORROR);
    }

    // SHARED SURVIVAL TIMER (server-wide) ──────────────────────────────────────
    //
    // sharedSurvivalTicks = -1  : inactive
    // sharedSurvivalTicks = 0…2399 : counting
    // sharedSurvivalTicks >= 2400  : threshold reached — teleport everyone in the old nether
    //
    // The timer starts when a player enters, logs in to, or respawns in the
    // old nether while it is inactive, and resets to 0 when a participant dies there.

    private static volatile int sharedSurvivalTicks = -1;

    // Players currently taking part in the old nether survival.
    private static final Set<UUID> activeParticipants =
            ConcurrentHashMap.newKeySet();

    /**
     * (Tick) countdown display and proximity aggro for each player in Old Nether.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // END phase only, so this runs once per player per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        // 1. Dimension gate (server-side)
        if (!player.m_9236_().m_46472_().equals(dimensionreg.OLD_NETHER)) return;

        // 2. Track participation regardless of game mode
        UUID uuid = player.m_20148_();
        // Added every tick while in the Old Nether, even with the timer inactive. Every player
        // there is therefore a participant and subject to the block rules.
        activeParticipants.add(uuid);

        // 3. Timer guard
        if (sharedSurvivalTicks < 0) return;

        // 4. Proximity aggro — fire immediately on arrival (ticks <= 3), then
        //    refresh every 100 ticks for the whole duration.
        int ticks = sharedSurvivalTicks;
        // The tick count is server-wide, so "arrival" means the first ticks after the timer starts
        // or resets. A player arriving mid-count is first aggroed at the next multiple of 100. At
        // tick 0 both lines fire.
        if (ticks <= 3)           aggroNearbyMobs(player);
        if (ticks % 100 == 0)     aggroNearbyMobs(player);

        // 5. Action-bar countdown
        if (ticks % 20 == 0 || ticks <= 3) {
            // Tick 0 shows "2:00", tick 1 gives 2399/20 = 119, shown as "1:59", and tick 2380
            // shows "0:01". The first four ticks always refresh the display.
            int secondsLeft = Math.max(0, (SURVIVAL_TICKS - ticks) / 20);
            int minutes     = secondsLeft / 60;
            int seconds     = secondsLeft % 60;
            String timeStr  = String.format("%d:%02d", minutes, seconds);
            player.m_5661_(
                    Component.m_237113_("survive    " + timeStr),
                    true
            );
        }
    }

    /**
     * shared survival timer.
     *
     * Counts up whenever sharedSurvivalTicks >= 0. When the threshold is reached,
     * every player in the Old Nether with player data is teleported, then the timer stops.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (sharedSurvivalTicks < 0) return;

        // Incremented before the compare, so starting from 0 the threshold is reached on the
        // 2400th server tick.
        sharedSurvivalTicks++;

        if (sharedSurvivalTicks < SURVIVAL_TICKS) return;

        // threshold reached - teleport every player currently in Old Nether and remove them from tracking.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Returning here leaves the timer at or above 2400, so the threshold branch is retried on
        // each following tick.
        if (server == null) return;

        // Drawn before the timer is stopped. Only one draw happens per threshold.
        ResourceKey<Level> destination = nextDestination();
        // stop timer before iterating
        sharedSurvivalTicks = -1;

        for (ServerLevel sl : server.m_129785_()) {
            if (!sl.m_46472_().equals(dimensionreg.OLD_NETHER)) continue;
            // copy the player list since teleporting removes players from this level mid-iteration.
            for (ServerPlayer sp : new ArrayList<>(sl.m_6907_())) {
                // Removed before the data check. Players without data stay in the Old Nether
                // untracked until onPlayerTick re-adds them, but the stopped timer is not
                // restarted by that.
                activeParticipants.remove(sp.m_20148_());
                archivistplayerdata data = archivistplayerdata.get(sp);
                if (data == null) continue;
                data.triggerEvent("old_nether_survived");
                // teleportTo may return false, for example on its 2000 ms cooldown. That player
                // stays in the Old Nether with the timer stopped.
                TeleportHandler.teleportTo(sp, destination);
            }
        }

        // Clear the participant set.
        activeParticipants.clear();
    }

    // DEATH TRACKING ────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ResourceKey<Level> currentDim = player.m_9236_().m_46472_();

        // remember the death dimension for the respawn redirect.
        if (currentDim.equals(dimensionreg.OLD_NETHER)) {
            // Stored as the full id string. onPlayerRespawn compares against the same toString
            // form, and a later death overwrites the value.
            player.getPersistentData().m_128359_("DeathDimension", dimensionreg.OLD_NETHER.m_135782_().toString());
        }
        if (currentDim.equals(dimensionreg.NEVERFORGETYOU)) {
            player.getPersistentData().m_128359_("DeathDimension", dimensionreg.NEVERFORGETYOU.m_135782_().toString());
        }

        // reset shared timer on death inside old nether
        if (currentDim.equals(dimensionreg.OLD_NETHER)
                && activeParticipants.contains(player.m_20148_())) {
            // Sets 0 even when the timer was inactive, so a participant's death there also starts
            // the timer.
            sharedSurvivalTicks = 0;
        }
    }

    // respawn redirect ─────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        String deathDim = player.getPersistentData().m_128461_("DeathDimension");
        if (deathDim.isEmpty()) return;

        MinecraftServer server = player.m_20194_();
        if (server == null) return;

        if (deathDim.equals(dimensionreg.OLD_NETHER.m_135782_().toString())) {
            // The tag is removed before the level lookup, so a missing level drops the redirect
            // instead of retrying it.
            player.getPersistentData().m_128473_("DeathDimension");

            ServerLevel oldNether = server.m_129880_(dimensionreg.OLD_NETHER);
            if (oldNether == null) return;

            BlockPos spawnPos = oldNether.m_220360_();
            // Placed at the raw spawn position without the safe-spawn scan used by
            // TeleportHandler. Rotation is reset to 0.
            player.m_8999_(oldNether, spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, 0f, 0f);

            // add back to participants.
            activeParticipants.add(player.m_20148_());
            // if no timer is already running, start one now.
            if (sharedSurvivalTicks < 0) sharedSurvivalTicks = 0;
        }

        // The tag holds one value, so at most one of the two branches runs.
        if (deathDim.equals(dimensionreg.NEVERFORGETYOU.m_135782_().toString())) {
            player.getPersistentData().m_128473_("DeathDimension");

            ServerLevel nfy = server.m_129880_(dimensionreg.NEVERFORGETYOU);
            if (nfy == null) return;

            BlockPos spawnPos = nfy.m_220360_();
            player.m_8999_(nfy, spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, 0f, 0f);

            // restart the Never Forget You event.
            gloworbhandler.restartNeverForgetYouEvent(player, nfy);
        }
    }

    //  DIMENSION CHANGE TRACKING ─────────────────────────────────────

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // remove from participant set when leaving, add when entering.
        if (event.getFrom().equals(dimensionreg.OLD_NETHER)) {
            // Leaving removes the player, but the timer keeps running for anyone still there.
            activeParticipants.remove(player.m_20148_());
        }
        if (event.getTo().equals(dimensionreg.OLD_NETHER)) {
            activeParticipants.add(player.m_20148_());
            // start the timer if none is running.
            if (sharedSurvivalTicks < 0) sharedSurvivalTicks = 0;
        }
    }

    // LOGIN / LOGOUT ─────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // add back to participants if they log back in while in old nether.
        if (!player.m_9236_().m_46472_().equals(dimensionreg.OLD_NETHER)) return;

        // Logging in inside the Old Nether rejoins the player and starts the timer if it is
        // stopped.
        activeParticipants.add(player.m_20148_());
        // If no timer is running, start fresh.
        if (sharedSurvivalTicks < 0) sharedSurvivalTicks = 0;
    }

    /**
     * Runs for every logout, wherever the player is. With no participants left, each logout stops
     * the timer and closes the horror shuffle bag window.
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // remove from participants. If they were the last participant, stop the timer
        // so it doesn't count up for an empty old nether.
        UUID uuid = event.getEntity().m_20148_();
        activeParticipants.remove(uuid);
        // also close the horror shuffle bag window
        if (activeParticipants.isEmpty()) {
            sharedSurvivalTicks = -1;
            DimensionShuffleBag.closeWindow(DimensionShuffleBag.Group.HORROR);
        }
    }

    // PUBLIC API ───────

    /**
     * start the survival timer.
     */
    public static void start(ServerPlayer player) {
        activeParticipants.add(player.m_20148_());
        if (sharedSurvivalTicks < 0) sharedSurvivalTicks = 0;
    }

    /**
     * Removes a player from tracking.
     */
    public static void clearCooldown(UUID uuid) {
        // Unlike logout, this does not close the shuffle bag window.
        activeParticipants.remove(uuid);
        if (activeParticipants.isEmpty()) sharedSurvivalTicks = -1;
    }

    /**
     * blocks all block placements by participants in Old Nether.
     */
    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.m_9236_().m_46472_().equals(dimensionreg.OLD_NETHER)) return;
        // Participants are re-added every tick while in the Old Nether, so in practice this covers
        // every player there.
        if (!activeParticipants.contains(player.m_20148_())) return;
        event.setCanceled(true);
        player.m_213846_(Component.m_237113_("not like that"));
    }

    /**
     * blocks participants from breaking blocks below their own Y in Old Nether.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        if (!player.m_9236_().m_46472_().equals(dimensionreg.OLD_NETHER)) return;
        if (!activeParticipants.contains(player.m_20148_())) return;
        BlockPos broken = event.getPos();
        // Strict less-than, so blocks at the player's feet level and above can be broken. With
        // feet at y 70, y 69 is refused and y 70 allowed.
        if (broken.m_123342_() < player.m_20183_().m_123342_()) {
            event.setCanceled(true);
            player.m_213846_(Component.m_237113_("there's nothing down there"));
        }
    }

    // MOB PROXIMITY AGGRO ───────────────────────────────────────────────────
    //
    // Sets every non-spectator mob within 50 blocks to target the player and,
    // for pathfinding mobs, navigates them toward the player.

    private static void aggroNearbyMobs(ServerPlayer player) {
        // The player's bounding box is grown by 50 on every side, so the area is a box, not a
        // sphere. Spectators and the player's own UUID are excluded.
        AABB range = player.m_20191_().m_82400_(50.0);
        player.m_9236_()
                .m_6443_(Mob.class, range,
                        m -> !m.m_20148_().equals(player.m_20148_()) && !m.m_5833_())
                .forEach(mob -> {
            mob.m_6710_(player);
            if (mob instanceof PathfinderMob pfMob) {
                // Speed modifier 1.0 is the mob's normal navigation speed. Non-pathfinding mobs
                // only get the target.
                pfMob.m_21573_().m_5624_(player, 1.0);
            }
        });
    }

}
