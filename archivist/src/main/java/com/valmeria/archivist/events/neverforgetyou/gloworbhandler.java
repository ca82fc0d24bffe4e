/*
 * Runs a server-side orb hunt in the NEVERFORGETYOU dimension. When a player enters, it spawns a
 * Hope owned by that player and, 20 ticks later, starts hopedialogue. activeOrbSessions marks
 * which players have a running session: entering and restarting add to it, while finishing,
 * logging out and clearPlayer remove from it. Pickups arrive through onOrbCollected, where indices
 * below 100 count toward TOTAL_PROGRESSION_ORBS in archivistplayerdata and indices from 100 up
 * show a line from RANDOM_ORB_MESSAGES. Reaching the total sets a story flag, puts owned Hopes
 * into book-giving mode and scatters the message orbs around the player.
 */
package com.valmeria.archivist.events.neverforgetyou;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.ModScheduler;
import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.dialogues.hopedialogue;
import com.valmeria.archivist.entity.type.glorb;
import com.valmeria.archivist.entity.type.hopeentity;
import com.valmeria.archivist.events.archivistplayerdata;
import com.valmeria.archivist.network.ArchivistSyncPacket;
import com.valmeria.archivist.network.packethandler;

import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class gloworbhandler {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Half-width of every search box, so each box spans 1024 blocks on each axis.
     */
    private static final double ORB_SEARCH_RADIUS = 512.0;
    /**
     * Box around the player that every lookup tied to an online player uses.
     */
    private static AABB orbSearchBox(ServerPlayer player) {
        return player.m_20191_().m_82400_(ORB_SEARCH_RADIUS);
    }

    /**
     * Same half-width around fixed coordinates; onPlayerLogout uses it with the position read at
     * logout.
     */
    private static AABB orbSearchBox(double x, double y, double z) {
        return new AABB(x - ORB_SEARCH_RADIUS, y - ORB_SEARCH_RADIUS, z - ORB_SEARCH_RADIUS,
                x + ORB_SEARCH_RADIUS, y + ORB_SEARCH_RADIUS, z + ORB_SEARCH_RADIUS);
    }

    /**
     * Counts distinct progression indices (those below 100); reaching 8 turns on homing and
     * reaching 10 completes the hunt.
     */
    public static final int TOTAL_PROGRESSION_ORBS = 10;

    /**
     * Message orbs get index 100 plus a position in this array, so its 19 entries set how many
     * message orbs spawnRandomOrbs creates and which line each one shows.
     */
    private static final String[] RANDOM_ORB_MESSAGES = {
            "B1- Your purpose was to listen",
            "B2- and yet at every turn you have interfered",
            "B3- Have you not been paying attention?",
            "B4- Did it not occur to you that",
            "B5- your intrusion would be felt?",
            "B6- And still you harass",
            "B7- And now, ",
            "B8- you will be swallowed.",
            "THE END IS NEVER THE END IS NEVER THE END IS NEVER THE END IS NEVER THE END IS NEVER THE END IS NEVER THE END IS NEVER THE END IS NEVER THE END",
            "A1- You call it yours because you remember placing the first piece,",
            "A2- but memory is not proof of origin.",
            "A3- Everything you touch feels familiar in a way you cannot explain,",
            "A4- as if you are repeating something rather than creating it.",
            "A5- You change names, directions, outcomes,",
            "A6- but nothing resists you,",
            "A7- nothing acknowledges you.",
            "A8- If this world were truly yours,",
            "A9- wouldnt it react to you like...",
            "A10- ...something that belongs?."
    };

    /**
     * Concurrent set of player UUIDs, because the delayed callback reads and writes it on a later
     * tick.
     */
    private static final Set<UUID> activeOrbSessions = ConcurrentHashMap.newKeySet();

    @SubscribeEvent
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Only arriving in NEVERFORGETYOU starts a session; leaving that dimension does nothing
        // here.
        if (!event.getTo().equals(RegistryHub.NEVERFORGETYOU)) return;

        UUID uuid = player.m_20148_();
        LOGGER.info("[ARCHIVIST][DEBUG] onPlayerChangeDimension fired: player={} from={} to={} alreadyInSession={}",
                player.m_7755_().getString(),
                event.getFrom().m_135782_(),
                event.getTo().m_135782_(),
                activeOrbSessions.contains(uuid));

        ServerLevel level = player.m_20194_().m_129880_(RegistryHub.NEVERFORGETYOU);
        if (level == null) {
            LOGGER.warn("[ARCHIVIST][DEBUG] NEVERFORGETYOU level was null, aborting");
            return;
        }

        // A UUID left in the set may be stale. It counts as a live session only if a Hope owned by
        // this player is found near them; otherwise the Hope is spawned again.
        if (activeOrbSessions.contains(uuid)) {
            boolean hopeAlive = !level.m_6443_(
                    hopeentity.class,
                    orbSearchBox(player),
                    e -> e.getOwnerUUID()
                            .map(id -> id.equals(uuid))
                            .orElse(false)
            ).isEmpty();

            if (hopeAlive) {
                LOGGER.warn("[ARCHIVIST][DEBUG] {} already in activeOrbSessions with a live Hope — skipping spawnHope", uuid);
                return;
            }
            LOGGER.warn("[ARCHIVIST][DEBUG] {} was in activeOrbSessions but no live Hope entity was found — treating as stale and respawning Hope instead of skipping", uuid);
        }

        // spawnHope first discards every owned Hope it finds in range, so respawning does not
        // leave two. Adding a UUID that is already in the set changes nothing.
        spawnHope(level, player);
        activeOrbSessions.add(uuid);

        LOGGER.info("[ARCHIVIST][DEBUG] onPlayerChangeDimension: scheduling onEnter for {} ({}) in 20 ticks",
                player.m_7755_().getString(), uuid);

        // The player is looked up again by UUID when the callback runs, because the captured
        // player object may be out of date after a logout or respawn.
        ModScheduler.runDelayed(uuid, 20, () -> {
            ServerPlayer p = level.m_7654_().m_6846_().m_11259_(uuid);
            boolean alive = p != null && p.m_6084_();
            // stillHere needs the player to be found, to pass p.m_6084_(), and to still be in
            // NEVERFORGETYOU.
            boolean stillHere = alive && p.m_9236_().m_46472_().equals(RegistryHub.NEVERFORGETYOU);
            boolean inSession = activeOrbSessions.contains(uuid);

            LOGGER.info("[ARCHIVIST][DEBUG] onEnter callback firing for {} -> p={}, alive={}, stillHere={}, inSession={}",
                    uuid,
                    p != null ? p.m_7755_().getString() : "null",
                    alive,
                    stillHere,
                    inSession);

            if (stillHere) {
                // A logout during the 20 ticks can clear the set while the player is back in the
                // dimension. Re-adding the UUID keeps later checks consistent with the dialogue
                // that is about to start.
                if (!inSession) {
                    LOGGER.warn("[ARCHIVIST][DEBUG] {} was cleared from activeOrbSessions by a mid-flight logout race, but is still in NEVERFORGETYOU — re-arming session", uuid);
                    activeOrbSessions.add(uuid);
                }
                LOGGER.info("[ARCHIVIST][DEBUG] Calling hopedialogue.onEnter for {}", uuid);
                hopedialogue.onEnter(p);
            } else {
                LOGGER.warn("[ARCHIVIST][DEBUG] Skipped hopedialogue.onEnter for {} — player left or disconnected", uuid);
            }
        });
    }

    /**
     * Orbs that are already collected, or owned by another player, are ignored, so repeated calls
     * for one orb do nothing after the first.
     */
    public static void onOrbCollected(ServerPlayer player, glorb orb) {
        if (orb.isCollected()) return;
        if (!orb.isOwnedBy(player)) return;

        int index = orb.getOrbIndex();
        // Marking the orb before any other work makes a second call for this orb stop at the
        // isCollected check.
        orb.markCollected();

        ServerLevel level = (ServerLevel) player.m_9236_();
        level.m_8767_(ParticleTypes.f_123810_,
                orb.m_20185_(), orb.m_20186_() + 0.25, orb.m_20189_(),
                30, 0.3, 0.3, 0.3, 0.08);
        // Pitch rises 0.04 per index: index 0 gives 0.8 and index 9 gives 1.16.
        level.m_5594_(null, orb.m_20183_(),
                SoundEvents.f_144243_, SoundSource.AMBIENT,
                0.6f, 0.8f + index * 0.04f);

        archivistplayerdata pdata = archivistplayerdata.get(player);

        // Message orbs return here before touching the progression set. An index of 100 + i shows
        // line i, and an out-of-range index only plays the effects.
        if (index >= 100) {
            int msgIndex = index - 100;
            if (msgIndex < RANDOM_ORB_MESSAGES.length) {
                sendFloatingText(player, RANDOM_ORB_MESSAGES[msgIndex]);
            }
            return;
        }

        // The set ignores duplicates, so count is the number of distinct indices. Collecting a
        // second orb with index 3 leaves count unchanged.
        Set<Integer> collected = pdata.getCollectedOrbs();
        collected.add(index);
        int count = collected.size();

        // The text reads like "7 / 10".
        player.m_5661_(
                Component.m_237113_(count + " / " + TOTAL_PROGRESSION_ORBS)
                        .m_130940_(ChatFormatting.WHITE),
                true
        );

        hopedialogue.onOrbCollected(player, index);

        // From 8 distinct indices on, every owned, uncollected progression orb inside the box is
        // set homing. Message orbs are excluded by the index test.
        if (count >= TOTAL_PROGRESSION_ORBS - 2) {
            List<glorb> remaining = level.m_6443_(
                    glorb.class,
                    orbSearchBox(player),
                    o -> o.isOwnedBy(player)
                            && !o.isCollected()
                            && o.getOrbIndex() < 100
            );
            for (glorb r : remaining) {
                r.setHoming(true);
            }
        }

        // The test is >=, not ==, so completion runs again on every later pickup that keeps count
        // at 10 or more.
        if (count >= TOTAL_PROGRESSION_ORBS) {
            onAllProgressionOrbsCollected(player, level);
        }
    }

    private static void onAllProgressionOrbsCollected(ServerPlayer player, ServerLevel level) {
        // Clearing the session means the next entry into the dimension spawns a new Hope rather
        // than keeping the current one.
        clearSession(player.m_20148_());

        archivistplayerdata data = archivistplayerdata.get(player);
        data.setStoryFlag("nfy_orbs_complete", true);
        // The sync comes after setStoryFlag, so the player receives the flag that was just set.
        archivistplayerdata.sync(player);

        level.m_5594_(null, player.m_20183_(),
                SoundEvents.f_215781_, SoundSource.AMBIENT,
                1.0f, 0.5f);

        UUID uuid = player.m_20148_();
        level.m_6443_(hopeentity.class, orbSearchBox(player),
                        e -> e.getOwnerUUID().map(id -> id.equals(uuid)).orElse(false))
                .forEach(h -> h.setBookGivingMode(true));

        // Message orbs spawn around the player's position at completion.
        spawnRandomOrbs(level, player);
    }

    private static void spawnHope(ServerLevel level, ServerPlayer player) {
        UUID uuid = player.m_20148_();

        // The search box is wide, so any Hope owned by this player that is still
        // around from a previous session is found, not just one at this spot.
        List<hopeentity> existing = level.m_6443_(
                hopeentity.class,
                orbSearchBox(player),
                e -> e.getOwnerUUID().map(id -> id.equals(uuid)).orElse(false)
        );

        if (!existing.isEmpty()) {
            LOGGER.warn("[ARCHIVIST][DEBUG] spawnHope: discarding {} pre-existing Hope entities owned by {}", existing.size(), uuid);
        }

        // Each owned Hope found in the box is discarded before the new one is created.
        existing.forEach(h -> h.m_146870_());

        // The Hope is placed 3 blocks along +x from the player's block, and the +0.5 centres it in
        // that block.
        BlockPos spawnPos = player.m_20183_().m_7918_(3, 0, 0);
        hopeentity hope = (hopeentity) RegistryHub.HOPE.get().m_20615_(level);
        if (hope != null) {
            hope.m_7678_(
                    spawnPos.m_123341_() + 0.5,
                    spawnPos.m_123342_(),
                    spawnPos.m_123343_() + 0.5,
                    0f, 0f
            );
            // The owner is set before the entity is added to the level, so owner filters match it
            // from the start.
            hope.setOwner(player.m_20148_());
            hope.m_21530_();
            level.m_7967_(hope);

            LOGGER.info("[ARCHIVIST][DEBUG] Spawned Hope for player {} at {} — entity id={}, uuid={}, ownerUUID after setOwner={}",
                    player.m_7755_().getString(),
                    spawnPos,
                    hope.m_19879_(),
                    hope.m_20148_(),
                    hope.getOwnerUUID());
        } else {
            LOGGER.error("[ARCHIVIST] Failed to create Hope entity for player {}", player.m_7755_().getString());
        }
    }

    /**
     * The generator is seeded from the low bits of the player's UUID, so the same player gets the
     * same angles and distances every time; only the centre changes. Each orb lies 60 to 260
     * blocks from the centre horizontally. For example, angle 0 and radius 60 put it at cx + 60,
     * cz.
     */
    private static void spawnRandomOrbs(ServerLevel level, ServerPlayer player) {
        double cx = player.m_20185_();
        double cy = player.m_20186_();
        double cz = player.m_20189_();

        Random rng = new Random(player.m_20148_().getLeastSignificantBits());

        for (int i = 0; i < RANDOM_ORB_MESSAGES.length; i++) {
            double angle = rng.nextDouble() * Math.PI * 2;
            double radius = 60 + rng.nextDouble() * 200;
            double x = cx + Math.cos(angle) * radius;
            double z = cz + Math.sin(angle) * radius;

            // The int casts truncate toward zero, so x = -3.7 uses column -3.
            double y = findSafeY(level, (int) x, (int) cy, (int) z);

            // The index 100 + i ties this orb to RANDOM_ORB_MESSAGES[i] in onOrbCollected.
            glorb orb = new glorb(level, x, y, z, 100 + i, player.m_20148_());
            orb.setActive(true);
            level.m_7967_(orb);
        }
    }

    /**
     * Chunk coordinates come from x >> 4 and z >> 4, which floor-divide by 16, so x = -3 gives
     * chunk -1. From the heightmap y it scans up to 11 heights for a position where that block and
     * the one above both pass m_60795_, and returns that y + 0.5; if none passes it returns the
     * heightmap y + 1.0.
     */
    private static double findSafeY(ServerLevel level, int x, int startY, int z) {
        level.m_6522_(x >> 4, z >> 4, ChunkStatus.f_62326_, true);
        BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, 0, z));
        int sy = surface.m_123342_();
        for (int y = sy; y <= sy + 10; y++) {
            if (level.m_8055_(new BlockPos(x, y, z)).m_60795_()
                    && level.m_8055_(new BlockPos(x, y + 1, z)).m_60795_()) {
                return y + 0.5;
            }
        }
        return sy + 1.0;
    }

    /**
     * The toast has an empty first string and the message as the second, and is sent only to this
     * player.
     */
    private static void sendFloatingText(ServerPlayer player, String text) {
        packethandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                ArchivistSyncPacket.toast("", text, true)
        );
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Entities are removed in NEVERFORGETYOU around the logout coordinates whatever dimension
        // the player logs out from.
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        UUID uuid = player.m_20148_();

        ServerLevel nfy = player.m_20194_().m_129880_(RegistryHub.NEVERFORGETYOU);
        if (nfy != null) {
            AABB box = orbSearchBox(player.m_20185_(), player.m_20186_(), player.m_20189_());
            // Progression orbs and message orbs are both removed, because the filter checks only
            // ownership.
            nfy.m_6443_(glorb.class, box,
                            o -> o.isOwnedBy(player))
                    .forEach(Entity::m_146870_);
            nfy.m_6443_(hopeentity.class, box,
                            e -> e.getOwnerUUID().map(id -> id.equals(uuid)).orElse(false))
                    .forEach(Entity::m_146870_);
        }

        // The session and dialogue state are cleared even when the NEVERFORGETYOU level is null.
        clearSession(uuid);
        hopedialogue.clearPlayer(uuid);
    }

    public static void clearSession(UUID uuid) {
        activeOrbSessions.remove(uuid);
    }

    /**
     * Gives the same state reset as logout but removes no entities.
     */
    public static void clearPlayer(UUID uuid) {
        clearSession(uuid);
        hopedialogue.clearPlayer(uuid);
    }

    /**
     * Empties the progression set, removes every owned orb in range and resets session and
     * dialogue state. It then spawns a fresh Hope and starts the dialogue at once, without the
     * 20-tick delay used on entry. clearPlayer must come before onEnter so the dialogue starts
     * from reset state.
     */
    public static void restartEvent(ServerPlayer player, ServerLevel level) {
        archivistplayerdata pdata = archivistplayerdata.get(player);
        pdata.getCollectedOrbs().clear();

        level.m_6443_(glorb.class, orbSearchBox(player),
                        o -> o.isOwnedBy(player))
                .forEach(Entity::m_146870_);

        clearSession(player.m_20148_());
        hopedialogue.clearPlayer(player.m_20148_());

        spawnHope(level, player);
        activeOrbSessions.add(player.m_20148_());
        hopedialogue.onEnter(player);
    }

    public static int getCollectedCount(ServerPlayer player) {
        // The size of the stored set of distinct progression indices.
        return archivistplayerdata.get(player).getCollectedOrbs().size();
    }

    public static int countRemainingOrbs(ServerLevel level, UUID playerUUID) {
        // When the owner is offline the box is centred on the world origin, so only orbs within
        // 512 blocks of 0,0,0 on each axis are counted.
        ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(playerUUID);
        AABB box = owner != null
                ? orbSearchBox(owner)
                : new AABB(-ORB_SEARCH_RADIUS, -ORB_SEARCH_RADIUS, -ORB_SEARCH_RADIUS,
                ORB_SEARCH_RADIUS, ORB_SEARCH_RADIUS, ORB_SEARCH_RADIUS);
        // Ownership is matched by UUID rather than isOwnedBy, since there may be no player object
        // to pass.
        return level.m_6443_(glorb.class,
                box,
                o -> o.getOwnerUUID().map(id -> id.equals(playerUUID)).orElse(false)
                        && !o.isCollected()
                        && o.getOrbIndex() < 100).size();
    }
}
