/*
 * Runs a server-wide timed event in the RegistryHub.QUIET_PLACE dimension. When a player without
 * SHRINE_COMPLETE_FLAG enters while nothing is active, a herobrine entity is spawned near them and
 * its chunk is forced. Shrine pieces are then scattered 50 to 100 blocks away and their positions
 * are sent to clients as waypoints. The server tick handler advances one shared
 * GlobalHerobrineState through intermission, alarm and chase, and sends each player proximity bars
 * every 20 ticks. Breaking pieces shrinks the waypoint list; a complete ShrinePattern, found on
 * right-click or block placement, ends the event in success, while the last player leaving
 * abandons it. Both endings go through finishEventCommon, which removes the entity, releases the
 * chunk, clears the static state and teleports the players to the overworld.
 */
package com.valmeria.archivist.events.quietplace;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.ModScheduler;
import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.type.herobrine;
import com.valmeria.archivist.events.archivistplayerdata;
import com.valmeria.archivist.events.library.playerdataprovider;
import com.valmeria.archivist.events.teleport_spawn.ChunkStructurePlacer;
import com.valmeria.archivist.network.HerobrineEventStatePacket;
import com.valmeria.archivist.network.HerobrineProximityPacket;
import com.valmeria.archivist.network.ShrineWaypointPacket;
import com.valmeria.archivist.network.packethandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class HerobrineQuietPlaceEvent {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Both keys are stored through the player capability's hasTriggeredEvent and
     * markEventTriggered. Here FIRST_ENTRY_FLAG is only read for the entry log line. Once
     * SHRINE_COMPLETE_FLAG is set, a player entering no longer gets the kit or starts a spawn.
     */
    private static final String FIRST_ENTRY_FLAG          = "herobrine_quietplace_first_v2";
    public  static final String SHRINE_COMPLETE_FLAG      = "herobrine_quietplace_done_v2";

    private static final float   ALARM_VOLUME        = 6.0f;
    private static final float   INTERMISSION_VOLUME = 6.0f;
    private static final float   CHASEMUSIC_VOLUME   = 0.1f;
    private static final int     INTERMISSION_TICKS  = 360;
    private static final int     PRE_ALARM_GAP_TICKS  = 20; // 1 second gap between intermission and alarm
    private static final int     ALARM_TICKS         = 80;
    private static final int     PRE_CHASE_GAP_TICKS  = 40;  // 2 seconds gap between alarm and chase music
    /**
     * Tick offsets are counted by deactivatedTimer from the moment of spawning. At 20 ticks a
     * second the alarm starts at 19 s and the chase at 25 s. ALARM_TICKS only spaces the chase
     * start and does not stop the alarm sound.
     */
    private static final int     ALARM_START_TICK   = INTERMISSION_TICKS + PRE_ALARM_GAP_TICKS;   // 380
    private static final int     CHASE_START_TICK   = ALARM_START_TICK + ALARM_TICKS + PRE_CHASE_GAP_TICKS; // 500
    /**
     * Counted by chaseMusicTimer, which is reset to 0 on each replay, so a chase track is
     * restarted every 160 ticks while the chase runs and Herobrine is not on fire.
     */
    private static final int     CHASE_MUSIC_TICKS   = 160; // 8s between chase music plays

    private static final int SHRINE_RADIUS = 50;
    private static final int SHRINE_SCATTER_MIN = 8;

    private static final int[][] NETHERRACK_OFFSETS = {
            {-1,-1},{0,-1},{1,-1},{-1,0},{1,0},{-1,1},{0,1},{1,1}
    };
    private static final int[][] TORCH_OFFSETS = {{-1,-1},{1,-1},{-1,1},{1,1}};

    /**
     * Pieces land on a ring around the anchor, at least 50 and under 100 blocks from it
     * horizontally.
     */
    private static final int SHRINE_SCATTER_MIN_DIST = 50;
    private static final int SHRINE_SCATTER_MAX_DIST = 100;

    /**
     * Fourteen block states in total (9 + 1 + 4), and each one must be placed for a placement run
     * to count as a success.
     */
    private static final int GOLD_COUNT       = 9;
    private static final int NETHERRACK_COUNT = 1;
    private static final int TORCH_COUNT      = 4;

    /**
     * Holds the pieces that have not been collected yet and is shared by every player. It only
     * shrinks as pieces are broken. playChaseMusic reads "empty" as building time.
     */
    private static List<BlockPos> shrineBlockPositions = new ArrayList<>();
    /**
     * Set only after a run that placed every piece. It makes later retries do nothing, and it is
     * cleared by resetShrineBlocks and on server stop.
     */
    private static boolean shrineBlocksPlaced = false;

    /**
     * Tries each of the 14 states at up to 40 random spots on the ring around the anchor. A spot
     * is used only when m_46749_ accepts it, ChunkStructurePlacer has processed its chunk, the
     * target passes m_60795_ and, for the TORCH_COUNT states, the block below passes m_280296_.
     * Positions are kept and the placed flag is set only if all 14 succeed; otherwise a later call
     * from the retry chain starts from a fresh list.
     */
    private static void placeShrineBlocks(ServerLevel level, BlockPos anchor) {
        if (shrineBlocksPlaced) return;

        Random rng = new Random();
        List<BlockPos> placed = new ArrayList<>();
        List<BlockState> toPlace = new ArrayList<>();

        for (int i = 0; i < GOLD_COUNT; i++)       toPlace.add(Blocks.f_50074_.m_49966_());
        for (int i = 0; i < NETHERRACK_COUNT; i++) toPlace.add(Blocks.f_50134_.m_49966_());
        for (int i = 0; i < TORCH_COUNT; i++)      toPlace.add(Blocks.f_50174_.m_49966_());

        boolean anyChunkNotLoaded = false;

        for (BlockState state : toPlace) {
            boolean isTorch = state.m_60713_(Blocks.f_50174_);
            boolean placedThisOne = false;
            for (int attempt = 0; attempt < 40; attempt++) {
                double angle = rng.nextDouble() * Math.PI * 2;
                // Uniform distance in [50, 100); for example, nextDouble 0.5 gives 50 + 0.5 * 50 =
                // 75 blocks.
                double dist  = SHRINE_SCATTER_MIN_DIST + rng.nextDouble() * (SHRINE_SCATTER_MAX_DIST - SHRINE_SCATTER_MIN_DIST);

                // The int cast truncates toward zero, so an offset of -3.7 becomes -3 and 3.7
                // becomes 3.
                int x = anchor.m_123341_() + (int)(Math.cos(angle) * dist);
                int z = anchor.m_123343_() + (int)(Math.sin(angle) * dist);

                // Queries the MOTION_BLOCKING_NO_LEAVES heightmap for column x, z, so the height
                // comes from the world rather than from the anchor's y.
                BlockPos surface = level.m_5452_(
                        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        new BlockPos(x, 0, z));
                BlockPos target = surface;

                // An unaccepted spot is skipped like any other failure. The flag only feeds the
                // warning logged when all 40 attempts fail.
                if (!level.m_46749_(target)) {
                    anyChunkNotLoaded = true;
                    continue;
                }
                // A chunk the chunk-load placer has not been through yet may still get a structure
                // built over the piece.
                if (!ChunkStructurePlacer.isChunkProcessed(level, target)) continue;
                if (!level.m_8055_(target).m_60795_()) continue;
                // The torch state also needs the block beneath the surface spot to pass m_280296_.
                if (isTorch && !level.m_8055_(surface.m_7495_()).m_280296_()) continue;

                level.m_7731_(target, state, 3);
                placed.add(target);
                placedThisOne = true;
                LOGGER.info("[ARCHIVIST-QP] placed shrine block {} at {}", state.m_60734_(), target);
                break;
            }
            if (!placedThisOne) {
                LOGGER.warn("[ARCHIVIST-QP] failed to place a {} after 40 attempts (chunkNotLoaded seen={})",
                        state.m_60734_(), anyChunkNotLoaded);
            }
        }

        // All or nothing: with 13 of 14 placed, the positions are not published and
        // shrineBlocksPlaced stays false, so the retry chain keeps calling.
        if (placed.size() == toPlace.size()) {
            shrineBlocksPlaced = true;
            shrineBlockPositions = placed;
            LOGGER.info("[ARCHIVIST-QP] placed {} shrine blocks total", placed.size());
        } else {
            LOGGER.warn("[ARCHIVIST-QP] only placed {}/{} shrine blocks — will retry", placed.size(), toPlace.size());
        }
    }

    /**
     * Sends the whole current list to one player. Nothing is sent while the list is empty, which
     * covers both "not placed yet" and "all collected".
     */
    private static void sendWaypointsTo(ServerPlayer player) {
        if (shrineBlockPositions.isEmpty()) return;
        LOGGER.info("[ARCHIVIST-QP] sendWaypointsTo: sending {} positions to {} (uuid={})",
                shrineBlockPositions.size(), player.m_7755_().getString(), player.m_20148_());
        packethandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new ShrineWaypointPacket(shrineBlockPositions));
    }

    /**
     * Clients in the level first get an empty list so their waypoints vanish, then the server list
     * is replaced and the flag cleared so the next event can scatter new pieces.
     */
    private static void resetShrineBlocks(ServerLevel level) {
        shrineBlocksPlaced = false;
        for (ServerPlayer p : level.m_6907_()) {
            packethandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> p),
                    new ShrineWaypointPacket(Collections.emptyList()));
        }
        shrineBlockPositions = new ArrayList<>();
    }

    /**
     * Sends the current list to every player in the level, even when it is empty, so clients drop
     * the piece just collected.
     */
    private static void broadcastWaypointsToQP(ServerLevel level) {
        for (ServerPlayer p : level.m_6907_()) {
            packethandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> p),
                    new ShrineWaypointPacket(shrineBlockPositions));
        }
    }

    /**
     * Only positions still in shrineBlockPositions count. remove relies on BlockPos equality and
     * returns false for any other block, so ordinary mining in the dimension does nothing here.
     */
    @SubscribeEvent
    public static void onShrineBlockBroken(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(RegistryHub.QUIET_PLACE)) return;
        if (shrineBlockPositions.isEmpty()) return;

        BlockPos pos = event.getPos();
        if (shrineBlockPositions.remove(pos)) {
            LOGGER.info("[ARCHIVIST-QP] shrine piece collected at {}", pos);
            broadcastWaypointsToQP(level);

            // The message goes out only on the break that empties the list, because later breaks
            // return early at the isEmpty check above.
            if (shrineBlockPositions.isEmpty()) {
                for (ServerPlayer p : level.m_6907_()) {
                    p.m_213846_(Component.m_237113_(
                            "You collected everything! Build the shrine now and right-click it."));
                }
            }

            // With the list empty, playChaseMusic picks CHASEMUSIC2 straight away instead of
            // waiting up to 160 ticks. Resetting the timer makes the next replay 160 ticks after
            // this one.
            if (shrineBlockPositions.isEmpty() && globalState.chaseStarted) {
                globalState.chaseMusicTimer = 0; // all pieces collected, switch to the building music now
                for (ServerPlayer p : level.m_6907_()) {
                    playChaseMusic(p, level);
                }
            }

            // The per-player counters follow the state of the broken block. An empty capability
            // skips the counting and the sync, but the piece is still removed from the list.
            if (event.getPlayer() instanceof ServerPlayer breaker) {
                var data = breaker.getCapability(playerdataprovider.PLAYER_DATA).orElse(null);
                if (data != null) {
                    BlockState state = event.getState();
                    if (state.m_60713_(Blocks.f_50074_))       data.incrementShrineGoldCollected();
                    else if (state.m_60713_(Blocks.f_50134_))  data.incrementShrineNetherrackCollected();
                    else if (state.m_60713_(Blocks.f_50174_))  data.incrementShrineTorchCollected();

                    archivistplayerdata.sync(breaker);
                }
            }
        }
    }

    /**
     * The one mutable record of the running event. herobrineRef is the live entity, forcedChunkX
     * and forcedChunkZ name the chunk to release, and the three timers count ticks for the alarm
     * and chase start, the music replay and the retarget. reset restores every field to its
     * default.
     */
    private static class GlobalHerobrineState {
        herobrine herobrineRef   = null;
        UUID      heroBrineUUID  = null;
        boolean   active         = false;
        boolean   chaseStarted   = false;
        int       deactivatedTimer = 0;
        int       chaseMusicTimer  = 0;
        int       retargetTimer    = 0;
        int       forcedChunkX     = 0;
        int       forcedChunkZ     = 0;
        boolean   pausedByFire     = false;
        boolean   alarmPlayed      = false;

        void reset() {
            herobrineRef     = null;
            heroBrineUUID    = null;
            active           = false;
            chaseStarted     = false;
            deactivatedTimer = 0;
            chaseMusicTimer  = 0;
            retargetTimer    = 0;
            forcedChunkX     = 0;
            forcedChunkZ     = 0;
            pausedByFire     = false;
            alarmPlayed      = false;
        }
    }

    /**
     * A single instance shared by every handler, so only one event can exist per server.
     */
    private static GlobalHerobrineState globalState = new GlobalHerobrineState();

    /**
     * Counts only ticks of an active chase that is not paused by fire. When it fires, the target
     * is cleared with m_6710_(null).
     */
    private static final int RETARGET_TICKS = 600; // 30 seconds

    /**
     * Gives a player the event kit without duplicating it. The main list f_35974_ and the list
     * f_35976_ are searched for DETECTOR_MAP. If it is missing, the stack in slot 0 is copied to
     * the first empty slot from index 1, or passed to m_36176_ when none is free. The map then
     * goes into slot 0 and one Items.f_42409_ is added. For example, with slot 0 full and slot 3
     * the first empty slot, the old stack moves to slot 3. The item tested by hasPickaxe is added
     * only when neither list holds one.
     */
    private static void ensureDetectorMapKit(ServerPlayer player) {
        Inventory inv = player.m_150109_();
        boolean hasDetectorMap = inv.f_35974_.stream()
                .anyMatch(s -> !s.m_41619_() && s.m_41720_() == RegistryHub.DETECTOR_MAP.get());
        if (!hasDetectorMap) {
            hasDetectorMap = inv.f_35976_.stream()
                    .anyMatch(s -> !s.m_41619_() && s.m_41720_() == RegistryHub.DETECTOR_MAP.get());
        }
        if (!hasDetectorMap) {
            ItemStack displaced = inv.f_35974_.get(0);
            if (!displaced.m_41619_()) {
                int freeSlot = -1;
                for (int i = 1; i < inv.f_35974_.size(); i++) {
                    if (inv.f_35974_.get(i).m_41619_()) { freeSlot = i; break; }
                }
                if (freeSlot != -1) {
                    inv.f_35974_.set(freeSlot, displaced.m_41777_());
                } else {
                    player.m_36176_(displaced.m_41777_(), false);
                }
            }
            inv.f_35974_.set(0, new ItemStack(RegistryHub.DETECTOR_MAP.get()));
            inv.m_150079_(new ItemStack(Items.f_42409_));
        }

        boolean hasPickaxe = inv.f_35974_.stream()
                .anyMatch(s -> !s.m_41619_() && s.m_41720_() == Items.f_42395_);
        if (!hasPickaxe) {
            hasPickaxe = inv.f_35976_.stream()
                    .anyMatch(s -> !s.m_41619_() && s.m_41720_() == Items.f_42395_);
        }
        if (!hasPickaxe) {
            inv.m_150079_(new ItemStack(Items.f_42395_));
        }
    }

    @SubscribeEvent
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Leaving is handled first and returns, so the entry logic below only runs for arrivals in
        // QUIET_PLACE.
        if (event.getFrom().equals(RegistryHub.QUIET_PLACE)
                && !event.getTo().equals(RegistryHub.QUIET_PLACE)) {
            handlePlayerLeftQP(player);
            return;
        }

        if (!event.getTo().equals(RegistryHub.QUIET_PLACE)) return;
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return;

        var data = player.getCapability(playerdataprovider.PLAYER_DATA).orElse(null);
        if (data == null) {
            LOGGER.error("[ARCHIVIST-QP] player capability null for {}", player.m_7755_().getString());
            return;
        }

        LOGGER.info("[ARCHIVIST-QP] {} entered quietplace. firstEntry={} shrineComplete={} globalActive={}",
                player.m_7755_().getString(),
                !data.hasTriggeredEvent(FIRST_ENTRY_FLAG),
                data.hasTriggeredEvent(SHRINE_COMPLETE_FLAG),
                globalState.active);

        // Every entry gets the kit check, including joining a running event, until the shrine has
        // been completed once for this player.
        if (!data.hasTriggeredEvent(SHRINE_COMPLETE_FLAG)) {
            ensureDetectorMapKit(player);
        }

        // A late joiner syncs to the running event instead of starting a new one: phase 2 during
        // the chase, 1 before it.
        if (globalState.active) {
            sendWaypointsTo(player);
            int currentPhase = globalState.chaseStarted ? 2 : 1;
            packethandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new HerobrineEventStatePacket(currentPhase));
            return;
        }

        // Players with the completion flag never start a spawn; they only get whatever waypoints
        // are still listed.
        if (!data.hasTriggeredEvent(SHRINE_COMPLETE_FLAG)) {
            triggerSpawn(player, serverLevel);
        } else {
            sendWaypointsTo(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Only a logout from inside QUIET_PLACE matters, because a player elsewhere has already
        // gone through the dimension-change exit.
        if (!player.m_9236_().m_46472_().equals(RegistryHub.QUIET_PLACE)) return;
        handlePlayerLeftQP(player);
    }

    /**
     * clearHud writes 0 into proximityTickCounter and the remove right after deletes that entry,
     * so a player who left keeps no counter.
     */
    private static void handlePlayerLeftQP(ServerPlayer leavingPlayer) {
        clearHud(leavingPlayer);
        proximityTickCounter.remove(leavingPlayer.m_20148_());

        if (!globalState.active) return;

        if (!(leavingPlayer.m_9236_() instanceof ServerLevel currentLevel)) return;
        // after a dimension change the player is already in the destination level
        ServerLevel level = currentLevel.m_7654_().m_129880_(RegistryHub.QUIET_PLACE);
        if (level == null) return;
        // The UUID filter matters for logout, where the leaving player can still be in the level's
        // player list.
        boolean anyoneElseStillThere = level.m_6907_().stream()
                .anyMatch(p -> !p.m_20148_().equals(leavingPlayer.m_20148_()));
        if (!anyoneElseStillThere) {
            LOGGER.info("[ARCHIVIST-QP] last player left QP mid-event — abandoning");
            abandonEvent(level, leavingPlayer);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is used, so each level is ticked once per server tick.
        if (event.phase != TickEvent.Phase.END) return;

        for (ServerLevel level : event.getServer().m_129785_()) {
            if (!level.m_46472_().equals(RegistryHub.QUIET_PLACE)) continue;
            tickGlobalEvent(level);
        }
    }

    /**
     * Per-player tick counts for proximity updates, keyed by UUID. An absent key counts as 0
     * through merge.
     */
    private static final Map<UUID, Integer> proximityTickCounter = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();
    /**
     * With attemptNumber running from 0 to 10, up to 11 placement runs happen before giving up.
     */
    private static final int SHRINE_PLACEMENT_MAX_RETRIES = 10;

    /**
     * Does nothing while no event is active. If the entity can no longer be resolved, the forced
     * chunk is released, HUDs are cleared, phase 0 is sent and the state reset, without
     * teleporting anyone.
     */
    private static void tickGlobalEvent(ServerLevel level) {
        if (!globalState.active) return;

        herobrine hb = resolveHerobrine(globalState);
        if (hb == null) {
            LOGGER.warn("[ARCHIVIST-QP] resolveHerobrine returned null uuid={} — resetting global state",
                    globalState.heroBrineUUID);
            level.m_8602_(globalState.forcedChunkX, globalState.forcedChunkZ, false);
            for (ServerPlayer p : level.m_6907_()) {
                clearHud(p);
                packethandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p),
                        new HerobrineEventStatePacket(0));
            }
            globalState.reset();
            return;
        }

        for (ServerPlayer player : level.m_6907_()) {
            // The counter rises by one per tick; when it reaches 20 it is reset to 0 and one
            // update goes out, which makes one packet a second at 20 ticks a second.
            int pTick = proximityTickCounter.merge(player.m_20148_(), 1, Integer::sum);
            if (pTick >= 20) {
                proximityTickCounter.put(player.m_20148_(), 0);
                double dist = player.m_20270_(hb);
                // Bars are 9 - dist / 8, clamped to 1..8 and truncated. A distance of 20 gives
                // 6.5, so 6 bars; 0 gives 8; 80 or more gives 1. The value 0 is never produced
                // here and only comes from clearHud and abandonEvent.
                int bars = (int) Math.max(1, Math.min(8, 9 - dist / 8));
                packethandler.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new HerobrineProximityPacket(bars));
            }
        }

        if (!globalState.chaseStarted) {
            globalState.deactivatedTimer++;

            // alarmPlayed keeps the alarm to one play, since deactivatedTimer keeps rising past
            // 380 until the chase starts.
            if (!globalState.alarmPlayed && globalState.deactivatedTimer >= ALARM_START_TICK) {
                globalState.alarmPlayed = true;
                LOGGER.info("[ARCHIVIST-QP] intermission + gap elapsed — playing alarm");
                for (ServerPlayer p : level.m_6907_()) {
                    level.m_6263_(null,
                            p.m_20185_(), p.m_20186_(), p.m_20189_(),
                            RegistryHub.ALARM.get(),
                            SoundSource.MASTER,
                            ALARM_VOLUME, 1.0f);
                }
            }

            // startChase sets chaseStarted, so this branch and its timer stop after tick 500.
            if (globalState.deactivatedTimer >= CHASE_START_TICK) {
                LOGGER.info("[ARCHIVIST-QP] pre-chase sequence elapsed — calling startChase");
                startChase(hb, level);
            }
            return;
        }

        boolean onFire = hb.m_6060_();

        // While burning, the early return freezes the retarget and music timers. The pause and
        // resume steps each run once, on a change of burning state, because pausedByFire records
        // which side it is on.
        if (onFire) {
            if (!globalState.pausedByFire) {
                globalState.pausedByFire = true;
                hb.m_21557_(true);
                hb.pauseTeleport = true;
                LOGGER.info("[ARCHIVIST-QP] herobrine set on fire — pausing chase");
            }
            return;
        } else if (globalState.pausedByFire) {
            globalState.pausedByFire = false;
            hb.m_21557_(false);
            hb.pauseTeleport = false;
            LOGGER.info("[ARCHIVIST-QP] herobrine fire extinguished — resuming chase");
        }

        globalState.retargetTimer++;
        if (globalState.retargetTimer >= RETARGET_TICKS) {
            globalState.retargetTimer = 0;
            hb.m_6710_(null);
            LOGGER.info("[ARCHIVIST-QP] chase: retarget timer fired, target cleared");
        }

        globalState.chaseMusicTimer++;
        if (globalState.chaseMusicTimer >= CHASE_MUSIC_TICKS) {
            globalState.chaseMusicTimer = 0;
            for (ServerPlayer p : level.m_6907_()) {
                playChaseMusic(p, level);
            }
        }

        // Nothing follows this check, so the method ends the same way whether or not pieces
        // remain.
        if (shrineBlockPositions.isEmpty()) return;
    }

    /**
     * The track follows the current pieces: CHASEMUSIC1 while any remain uncollected, CHASEMUSIC2
     * once the list is empty. The sound is played at each player's own position.
     */
    private static void playChaseMusic(ServerPlayer player, ServerLevel level) {
        boolean shouldPlayMusic1 = !shrineBlockPositions.isEmpty();
        SoundEvent sound = shouldPlayMusic1
                ? RegistryHub.CHASEMUSIC1.get()
                : RegistryHub.CHASEMUSIC2.get();
        level.m_6263_(null,
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                sound, SoundSource.MASTER, CHASEMUSIC_VOLUME, 1.0f);
        LOGGER.info("[ARCHIVIST-QP] playing chase music ({})", shouldPlayMusic1 ? "collecting" : "building");
    }

    /**
     * m_21557_(false) undoes the m_21557_(true) from triggerSpawn. The first target is a uniformly
     * random player in the level; with nobody present no target is set, but the music and phase 2
     * packets still go to the empty list.
     */
    private static void startChase(herobrine hb, ServerLevel level) {
        globalState.chaseStarted  = true;
        globalState.chaseMusicTimer = 0;
        hb.m_21557_(false);

        if (!level.m_6907_().isEmpty()) {
            ServerPlayer target = level.m_6907_().get(RANDOM.nextInt(level.m_6907_().size()));
            hb.m_6710_(target);
            LOGGER.info("[ARCHIVIST-QP] chase started, targeting {}", target.m_7755_().getString());
        }

        for (ServerPlayer p : level.m_6907_()) {
            playChaseMusic(p, level);
        }

        for (ServerPlayer p : level.m_6907_()) {
            packethandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> p),
                    new HerobrineEventStatePacket(2));
        }
    }

    /**
     * The ordering matters. The chunk is forced before the entity is added, and the state is
     * filled in before shrine placement is scheduled, because placement and ticking both read
     * globalState. The intermission sound and phase 1 packet mark the start of the countdown.
     */
    private static void triggerSpawn(ServerPlayer player, ServerLevel level) {
        if (globalState.active) {
            LOGGER.info("[ARCHIVIST-QP] spawn already active, ignoring re-trigger");
            return;
        }
        LOGGER.info("[ARCHIVIST-QP] triggerSpawn called for {}", player.m_7755_().getString());

        herobrine hb = RegistryHub.HEROBRINE.get().m_20615_(level);
        if (hb == null) {
            LOGGER.error("[ARCHIVIST-QP] herobrine.create() returned null!");
            return;
        }

        // The entity is spawned 3 blocks toward +x and +z of the player, dropped by findSafeY to a
        // spot above a block passing m_280296_.
        BlockPos spawnPos = findSafeY(level,
                new BlockPos((int) player.m_20185_() + 3, (int) player.m_20186_(), (int) player.m_20189_() + 3));
        hb.m_6034_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5);
        hb.m_20331_(true);
        hb.m_21557_(true);
        hb.m_21530_();

        // The shift floors toward negative infinity: x = 37 gives chunk 2 and x = -5 gives chunk
        // -1, matching the chunk that holds the block.
        int chunkX = spawnPos.m_123341_() >> 4;
        int chunkZ = spawnPos.m_123343_() >> 4;
        level.m_8602_(chunkX, chunkZ, true);

        // The state is set even if addFreshEntity reports false; the next tick then may not
        // resolve the entity and would reset the event.
        boolean added = level.m_7967_(hb);
        LOGGER.info("[ARCHIVIST-QP] addFreshEntity={} uuid={} pos={}", added, hb.m_20148_(), spawnPos);

        globalState.herobrineRef  = hb;
        globalState.heroBrineUUID = hb.m_20148_();
        globalState.forcedChunkX  = chunkX;
        globalState.forcedChunkZ  = chunkZ;
        globalState.active        = true;
        globalState.chaseStarted  = false;
        globalState.deactivatedTimer = 0;
        globalState.chaseMusicTimer  = 0;
        globalState.retargetTimer    = 0;
        globalState.pausedByFire     = false;
        globalState.alarmPlayed      = false;

        // The anchor is the triggering player's position, not the spawn position, so the ring
        // centres on the player.
        BlockPos shrineAnchor = new BlockPos((int) player.m_20185_(), (int) player.m_20186_(), (int) player.m_20189_());
        scheduleShrinePlacementRetry(level, player, shrineAnchor, 60, 0);

        for (ServerPlayer p : level.m_6907_()) {
            level.m_6263_(null,
                    p.m_20185_(), p.m_20186_(), p.m_20189_(),
                    RegistryHub.INTERMISSION.get(),
                    SoundSource.MASTER,
                    INTERMISSION_VOLUME, 1.0f);
        }

        for (ServerPlayer p : level.m_6907_()) {
            packethandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> p),
                    new HerobrineEventStatePacket(1));
        }
    }

    /**
     * The first run is 60 ticks after spawn and each retry 40 ticks after the last failure. On
     * success only the triggering player gets waypoints here; others get them on entry through
     * sendWaypointsTo. On the last allowed attempt the chain stops, and it also stops early when
     * the player fails m_6084_ or passes m_9232_.
     */
    private static void scheduleShrinePlacementRetry(
            ServerLevel level, ServerPlayer player, BlockPos anchor, int delayTicks, int attemptNumber) {

        ModScheduler.runDelayed(delayTicks, () -> {
            placeShrineBlocks(level, anchor);

            if (shrineBlocksPlaced) {
                // The player is looked up again by UUID, because the captured ServerPlayer may no
                // longer be the online instance after a respawn or relog.
                ServerPlayer livePlayer = level.m_7654_().m_6846_().m_11259_(player.m_20148_());
                if (livePlayer != null) {
                    sendWaypointsTo(livePlayer);
                } else {
                    LOGGER.info("[ARCHIVIST-QP] shrine placed but player {} no longer online — skipping waypoint send", player.m_20148_());
                }
                return;
            }

            if (attemptNumber >= SHRINE_PLACEMENT_MAX_RETRIES) {
                LOGGER.error("[ARCHIVIST-QP] gave up placing shrine blocks after {} attempts — "
                        + "waypoints will not appear until a retry succeeds (e.g. next respawn)", attemptNumber + 1);
                return;
            }

            if (!player.m_6084_() || player.m_9232_()) {
                LOGGER.info("[ARCHIVIST-QP] player gone before shrine placement finished, abandoning retry chain");
                return;
            }

            LOGGER.info("[ARCHIVIST-QP] shrine placement failed, retrying (attempt {}/{})",
                    attemptNumber + 1, SHRINE_PLACEMENT_MAX_RETRIES);
            scheduleShrinePlacementRetry(level, player, anchor, 40, attemptNumber + 1);
        });
    }

    @SubscribeEvent
    public static void onShrineConfirmAttempt(
            PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        // The event fires once per hand, and this keeps a single check per click.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        if (!level.m_46472_().equals(RegistryHub.QUIET_PLACE)) return;
        if (!globalState.active) return;

        BlockPos clicked = event.getPos();

        BlockState clickedState = level.m_8055_(clicked);
        // The check waits two ticks, and checkShrineConfirm tests the block and the active state
        // again at that later time.
        if (clickedState.m_60713_(Blocks.f_50134_)) {
            ModScheduler.runDelayed(2, () -> {
                checkShrineConfirm(level, player, clicked);
            });
            return; // checked two ticks later
        }

        // Any other clicked block only counts if it is f_50083_ standing on f_50134_;
        // resolveNetherrackPos gives null otherwise.
        BlockPos netherrackPos = resolveNetherrackPos(level, clicked);
        if (netherrackPos == null) return;

        if (!ShrinePattern.isShrineComplete(level, netherrackPos)) return;
        completeEventSuccess(level, player);
    }

    /**
     * globalState.active is tested again because the event may have ended during the two-tick
     * delay, for example through a block placement confirming the shrine first.
     */
    private static void checkShrineConfirm(ServerLevel level, ServerPlayer player, BlockPos netherrackPos) {
        if (!globalState.active) return;

        if (!level.m_8055_(netherrackPos).m_60713_(Blocks.f_50134_)) return;
        if (!ShrinePattern.isShrineComplete(level, netherrackPos)) return;

        completeEventSuccess(level, player);
    }

    @SubscribeEvent
    public static void onShrineBlockPlacedConfirm(
            BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(RegistryHub.QUIET_PLACE)) return;
        if (!globalState.active) return;

        BlockPos placed = event.getPos();
        // Scans the 5×5×5 cube of 125 positions around the placed block for f_50134_, so placing
        // any piece within 2 blocks of the centre can finish the shrine. The first complete
        // pattern found ends the event.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dz = -2; dz <= 2; dz++) {
                    BlockPos candidate = placed.m_7918_(dx, dy, dz);
                    if (level.m_8055_(candidate).m_60713_(Blocks.f_50134_)) {
                        if (ShrinePattern.isShrineComplete(level, candidate)) {
                            LOGGER.info("[ARCHIVIST-QP] shrine auto-detected complete on block place by {} at {}",
                                    player.m_7755_().getString(), candidate);
                            completeEventSuccess(level, player);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Accepts the clicked f_50134_ block itself, or the one directly beneath a clicked f_50083_;
     * anything else gives null.
     */
    private static BlockPos resolveNetherrackPos(ServerLevel level, BlockPos clicked) {
        BlockState clickedState = level.m_8055_(clicked);

        if (clickedState.m_60713_(Blocks.f_50134_)) return clicked;

        if (clickedState.m_60713_(Blocks.f_50083_)) {
            BlockPos below = clicked.m_7495_();
            if (level.m_8055_(below).m_60713_(Blocks.f_50134_)) return below;
        }

        return null;
    }

    /**
     * The completion flag goes to every player in the dimension with a capability, not only the
     * confirming one, so none of them starts a spawn or gets the kit again.
     */
    private static void completeEventSuccess(ServerLevel level, ServerPlayer confirmedBy) {
        LOGGER.info("[ARCHIVIST-QP] shrine rebuilt and confirmed by {} — event complete",
                confirmedBy.m_7755_().getString());

        for (ServerPlayer p : level.m_6907_()) {
            var data = p.getCapability(playerdataprovider.PLAYER_DATA).orElse(null);
            if (data != null) data.markEventTriggered(SHRINE_COMPLETE_FLAG);

            clearHud(p);
        }

        finishEventCommon(level);
    }

    private static void abandonEvent(ServerLevel level, ServerPlayer leavingPlayer) {
        for (ServerPlayer player : level.m_6907_()) {
        }
        // The leaving player gets phase 0 and zero bars directly, because after a dimension change
        // they are no longer in the level that finishEventCommon sends to.
        packethandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> leavingPlayer),
                new HerobrineEventStatePacket(0));
        packethandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> leavingPlayer),
                new HerobrineProximityPacket(0));

        finishEventCommon(level);
    }

    /**
     * Teardown shared by success and abandonment. The player list is copied first so the loops
     * below do not run over a list that shrinks as teleported players leave the level. The chunk
     * is released and state reset before resetShrineBlocks sends empty waypoints to players who
     * are still present, and the teleport comes last.
     */
    private static void finishEventCommon(ServerLevel level) {
        herobrine hb = resolveHerobrine(globalState);
        if (hb != null) {
            hb.m_146870_();
        }

        List<ServerPlayer> playersInQP = new ArrayList<>(level.m_6907_());
        for (ServerPlayer p : playersInQP) {
            packethandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> p),
                    new HerobrineEventStatePacket(0));
        }

        level.m_8602_(globalState.forcedChunkX, globalState.forcedChunkZ, false);
        globalState.reset();

        resetShrineBlocks(level);

        ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);
        if (overworld != null) {
            for (ServerPlayer p : playersInQP) {
                BlockPos spawn = overworld.m_220360_();
                p.m_8999_(overworld,
                        spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
                        p.m_146908_(), p.m_146909_());
            }
        } else {
            LOGGER.warn("[ARCHIVIST-QP] overworld level not found — could not teleport players out of Quiet Place");
        }
    }

    /**
     * Sends 0 bars to hide the HUD and zeroes the counter, so the next proximity packet comes 20
     * ticks later.
     */
    private static void clearHud(ServerPlayer player) {
        packethandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new HerobrineProximityPacket(0));
        proximityTickCounter.put(player.m_20148_(), 0);
    }

    /**
     * Keeps x and z and caps the start y at m_151558_() - 3. It then steps down while the block
     * below fails m_280296_, stopping at m_141937_() + 1. For example, a start at y 70 with the
     * first passing block at 64 returns y 65.
     */
    private static BlockPos findSafeY(ServerLevel level, BlockPos start) {
        int x = start.m_123341_(), z = start.m_123343_();
        int y = Math.min(start.m_123342_(), level.m_151558_() - 3);
        while (y > level.m_141937_() + 1
                && !level.m_8055_(new BlockPos(x, y - 1, z)).m_280296_()) {
            y--;
        }
        return new BlockPos(x, y, z);
    }

    /**
     * A null result means "no usable entity", either never set or failing m_213877_.
     * tickGlobalEvent resets the event on it and finishEventCommon skips removal.
     */
    private static herobrine resolveHerobrine(GlobalHerobrineState state) {
        herobrine hb = state.herobrineRef;
        if (hb == null) return null;
        if (hb.m_213877_()) return null;
        return hb;
    }

    /**
     * Static fields live as long as the JVM, so they are cleared here; otherwise a later server in
     * the same process would start with stale event state.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        shrineBlocksPlaced = false;
        shrineBlockPositions = new ArrayList<>();
        globalState.reset();
        proximityTickCounter.clear();
        LOGGER.info("[ARCHIVIST-QP] Server stopping — shrine and global state cleared");
    }
}
