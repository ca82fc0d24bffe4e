/*
 * Spawns and tracks per-player rings of ten collectible glowing orbs in two dimensions, and reacts
 * as the owner collects them. Entering the neverforgetyou dimension spawns a ring around the
 * player through spawnOrbs. spawnXorOrbs is called with a shadow's position and places a ring
 * around it at a fixed height. The two concurrent session sets stop a second ring from spawning
 * while one is active, and logout, completion, restart and the clear methods remove entries from
 * them. onOrbCollected routes each pickup by dimension to a handler that records the index in the
 * player's persistent data, plays effects and sends a toast, then runs a completion step at ten.
 */
package com.valmeria.archivist.events;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.dimension.dimensionreg;
import com.valmeria.archivist.entity.entitiesreg;
import com.valmeria.archivist.entity.separateones.glorb;
import com.valmeria.archivist.entity.separateones.hopeentity;
import com.valmeria.archivist.entity.separateones.shadow;
import com.valmeria.archivist.events.archivistplayerdata;
import com.valmeria.archivist.network.packethandler;
import com.valmeria.archivist.network.toastpacket;
import com.valmeria.archivist.shadowjumpscare.shadimevent;

import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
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
     * UUIDs of players whose normal ring is currently spawned. A concurrent key set allows adds
     * and removes from different event callbacks without extra locking.
     */
    private static final Set<UUID> activeOrbSessions = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> activeXorOrbSessions = ConcurrentHashMap.newKeySet();

    /**
     * Orbs per ring. It is also the completion threshold and the denominator in the "n / 10"
     * status text.
     */
    public static final int TOTAL_ORBS = 10;
    /**
     * Horizontal distance band for normal rings: each orb lands 20 to 100 blocks from the player's
     * position.
     */
    private static final double MIN_RADIUS = 20.0;
    private static final double MAX_RADIUS = 100.0;

    /**
     * Tighter band for XOR rings: each orb lands 12 to 60 blocks from the shadow's position.
     */
    private static final double XOR_MIN_RADIUS = 12.0;
    private static final double XOR_MAX_RADIUS = 60.0;

    /**
     * Covers ±30,000,000 in X and Z and -256 to 256 in Y. It is used as the search area when
     * looking up a player's orbs anywhere in a level.
     */
    private static final AABB WHOLE_DIMENSION =
            new AABB(-30_000_000, -256, -30_000_000,
                    30_000_000, 256, 30_000_000);

    /**
     * Indexed by orb index modulo the array length, so orb i shows entry i. Ten entries line up
     * one-to-one with TOTAL_ORBS.
     */
    private static final String[] ORB_MESSAGES = {

            "THE END IS NEVER THE END IS NEVER THE END IS NEVER THE END IS NEVER THE END IS NEVER THE END IS NEVER THE END IS NEVER THE END IS NEVER THE END",
            "see beauty in all things",
            "this too will pass",
            "art can be anything",
            "find my brother",
            "you can't leave until you find them all",
            "gallery.example/a/archive",
            "im near",
            "anything can be considered art",
            "gallery.example/a/archive",
    };

    /**
     * Same indexing as ORB_MESSAGES, used for orbs collected in the XOR world.
     */
    private static final String[] XOR_ORB_MESSAGES = {
            "that darkness you saw as a child",
            "dont fear",
            "find my sister",
            "Your purpose was to listen and yet at every turn you have interfered. Have you not been paying attention? Did it not occur to you that as an organism existing within a greater organism, your intrusion would be felt? And still you harass. And now, like the wayward spider who witlessly settled on a sleeper's tongue, you will be swallowed.",
            "...",
            "oh",
            "You call it yours because you remember placing the first piece, but memory is not proof of origin. Everything you touch feels familiar in a way you cannot explain, as if you are repeating something rather than creating it. You change names, directions, outcomes, but nothing resists you, nothing acknowledges you. If this world were truly yours, wouldn’t it react to you like something that belongs?",
            "",
            "",
            "let it go"
    };

    @SubscribeEvent
    public static void onPlayerChangeDimension(
            PlayerEvent.PlayerChangedDimensionEvent event) {

        // Client-side player copies of the event are ignored, since orbs are server entities.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ResourceKey<Level> destination = event.getTo();

        // Any destination other than neverforgetyou leaves sessions untouched.
        if (!destination.equals(dimensionreg.NEVERFORGETYOU)) return;

        UUID uuid = player.m_20148_();
        LOGGER.debug("[GLOW_ORB] Player '{}' entered neverforgetyou. Session active: {}",
                player.m_7755_().getString(), activeOrbSessions.contains(uuid));

        // Re-entering while a ring is still active does not spawn a duplicate ring.
        if (activeOrbSessions.contains(uuid)) {
            LOGGER.debug("[GLOW_ORB] Skipping spawn — session already active for '{}'",
                    player.m_7755_().getString());
            return;
        }

        // The target level is fetched from the server by key rather than taken from the player,
        // and may be null if that level is not available.
        ServerLevel level = player.m_20194_().m_129880_(dimensionreg.NEVERFORGETYOU);
        if (level == null) {
            LOGGER.error("[GLOW_ORB] ServerLevel for neverforgetyou is null!");
            return;
        }

        spawnOrbs(level, player);

        // The session is marked only after spawning, so an early return above leaves the player
        // eligible for a later attempt.
        activeOrbSessions.add(uuid);
    }

    /**
     * Centres a ring on the given shadow coordinates instead of the player, and guards it with its
     * own session set independent of the normal ring.
     */
    public static void spawnXorOrbs(ServerLevel level, ServerPlayer player, double shadowX, double shadowY, double shadowZ) {
        UUID uuid = player.m_20148_();
        if (activeXorOrbSessions.contains(uuid)) {
            LOGGER.debug("[GLOW_ORB][XOR] Skipping spawn — XOR session already active for '{}'",
                    player.m_7755_().getString());
            return;
        }

        LOGGER.debug("[GLOW_ORB][XOR] Spawning {} orbs for '{}' centred on shadow at ({}, {}, {})",
                TOTAL_ORBS, player.m_7755_().getString(),
                (int) shadowX, (int) shadowY, (int) shadowZ);

        // The base rotation comes from the low 8 bits of the UUID hash, so a given player always
        // gets the same starting angle. For example, hash & 0xFF = 51 gives 51/255 = 0.2 of a
        // turn, about 1.257 radians.
        double angleOffset = ((uuid.hashCode() & 0xFF) / 255.0) * Math.PI * 2.0;
        Random rng = new Random();

        for (int i = 0; i < TOTAL_ORBS; i++) {
            // Orbs sit 2π/10 (36°) apart, each jittered by up to ±0.25 rad. For example, orb 3
            // lands at offset + 1.885 ± 0.25 rad.
            double angle = angleOffset + (2.0 * Math.PI / TOTAL_ORBS) * i
                    + (rng.nextDouble() - 0.5) * 0.5;
            double radius = XOR_MIN_RADIUS
                    + rng.nextDouble() * (XOR_MAX_RADIUS - XOR_MIN_RADIUS);

            double x = shadowX + Math.cos(angle) * radius;
            double z = shadowZ + Math.sin(angle) * radius;

            // Height is fixed at 64 instead of using a surface lookup as spawnOrbs does.
            double y = 64;

            glorb orb = new glorb(level, x, y, z, i, uuid);
            boolean added = level.m_7967_(orb);

            LOGGER.debug("[GLOW_ORB][XOR] Orb #{} -> ({}, {}, {}) | added={}",
                    i, (int) x, (int) y, (int) z, added);
        }

        // The session is added after the loop whether or not each orb was accepted by the level.
        activeXorOrbSessions.add(uuid);
        player.m_5661_(Component.m_237113_("")
                .m_130940_(ChatFormatting.WHITE), false);
    }

    @SubscribeEvent
    public static void onPlayerLogout(
            PlayerEvent.PlayerLoggedOutEvent event) {

        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        UUID uuid = player.m_20148_();

        // Clean up neverforgetyou orbs
        ServerLevel nfyLevel = player.m_20194_().m_129880_(dimensionreg.NEVERFORGETYOU);
        if (nfyLevel != null) {
            // Owned orbs are removed from both levels, because a player may hold a ring in either.
            List<glorb> owned = nfyLevel.m_6443_(
                    glorb.class,
                    WHOLE_DIMENSION,
                    orb -> orb.isOwnedBy(player));
            owned.forEach(glorb::m_146870_);
        }

        // Clean up XOR orbs
        ServerLevel xorLevel = player.m_20194_().m_129880_(dimensionreg.XOR_WORLD);
        if (xorLevel != null) {
            List<glorb> xorOwned = xorLevel.m_6443_(
                    glorb.class,
                    WHOLE_DIMENSION,
                    orb -> orb.isOwnedBy(player));
            xorOwned.forEach(glorb::m_146870_);
        }

        // Both sessions are cleared, so the next entry spawns a fresh ring. The collected-index
        // sets in player data are left as they are.
        clearSession(uuid);
        clearXorSession(uuid);
    }

    /**
     * Centres the ring on the player's current position. The caller is responsible for marking the
     * session afterwards.
     */
    static void spawnOrbs(ServerLevel level, ServerPlayer player) {

        double centerX = player.m_20185_();
        double centerY = player.m_20186_();
        double centerZ = player.m_20189_();

        // Uses the same UUID-derived base rotation as spawnXorOrbs.
        double angleOffset = ((player.m_20148_().hashCode() & 0xFF) / 255.0) * Math.PI * 2.0;
        Random rng = new Random();

        LOGGER.debug("[GLOW_ORB] Spawning {} orbs for player '{}' at center ({}, {}, {})",
                TOTAL_ORBS,
                player.m_7755_().getString(),
                (int) centerX, (int) centerY, (int) centerZ);

        for (int i = 0; i < TOTAL_ORBS; i++) {

            // The jitter here is narrower than in the XOR ring, up to ±0.2 rad.
            double angle = angleOffset
                    + (2.0 * Math.PI / TOTAL_ORBS) * i
                    + (rng.nextDouble() - 0.5) * 0.4;
            double radius = MIN_RADIUS
                    + rng.nextDouble() * (MAX_RADIUS - MIN_RADIUS);

            double x = centerX + Math.cos(angle) * radius;
            double z = centerZ + Math.sin(angle) * radius;

            // Coordinates are truncated to ints for the block lookup, while the orb itself keeps
            // the fractional x and z.
            double y = findSafeY(level, (int) x, (int) centerY, (int) z);

            glorb orb = new glorb(level, x, y, z, i, player.m_20148_());
            boolean added = level.m_7967_(orb);

            LOGGER.debug("[GLOW_ORB] Orb #{} -> pos ({}, {}, {}) | addFreshEntity={}",
                    i, (int) x, (int) y, (int) z, added);
        }

        LOGGER.debug("[GLOW_ORB] Done spawning for '{}'", player.m_7755_().getString());
        // Passing false sends this to chat. The counters below pass true, which shows them on the
        // action bar instead.
        player.m_5661_(Component.m_237113_("welcome home").m_130940_(ChatFormatting.WHITE), false);
    }

    /**
     * Forces the chunk to load so the heightmap is valid, then reads the surface height ignoring
     * leaves. It scans upward for the first spot where the feet and head blocks are both air,
     * returning that y + 0.5, and falls back to surface + 1.
     */
    private static double findSafeY(ServerLevel level, int x, int startY, int z) {
        // An arithmetic shift gives the chunk coordinate with flooring for negatives. For example,
        // x = -17 gives chunk -2.
        int chunkX = x >> 4;
        int chunkZ = z >> 4;

        // Loads or generates the chunk, because the heightmap read below would not reflect real
        // terrain otherwise.
        level.m_6522_(chunkX, chunkZ, ChunkStatus.f_62326_, true);

        BlockPos surface = level.m_5452_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                new BlockPos(x, 0, z)
        );
        int surfaceY = surface.m_123342_();
        // Checks 11 heights, from surfaceY up to surfaceY + 10 inclusive.
        for (int y = surfaceY; y <= surfaceY + 10; y++) {
            BlockPos feet = new BlockPos(x, y, z);
            BlockPos head = feet.m_7494_();
            if (level.m_8055_(feet).m_60795_() && level.m_8055_(head).m_60795_()) {
                return y + 0.5;
            }
        }

        return surfaceY + 1.0;
    }

    /**
     * Removes only the session entry. Collected indexes in player data are handled separately by
     * callers.
     */
    public static void clearSession(UUID uuid) {
        activeOrbSessions.remove(uuid);
    }

    public static void clearXorSession(UUID uuid) {
        activeXorOrbSessions.remove(uuid);
    }

    public static void clearPlayer(UUID uuid) {
        clearSession(uuid);
        clearXorSession(uuid);
    }

    /**
     * Returns early for orbs already collected or owned by someone else, so repeated contact
     * cannot double-count. Pickups in XOR_WORLD go to the XOR handler and pickups in any other
     * dimension go to the normal one.
     */
    public static void onOrbCollected(ServerPlayer player, glorb orb) {

        if (orb.isCollected()) return;
        if (!orb.isOwnedBy(player)) return;

        ServerLevel level = (ServerLevel) player.m_9236_();
        boolean isXor = level.m_46472_().equals(dimensionreg.XOR_WORLD);

        if (isXor) {
            handleXorOrb(player, orb, level);
        } else {
            handleNormalOrb(player, orb, level);
        }
    }

    private static void handleNormalOrb(ServerPlayer player, glorb orb, ServerLevel level) {
        int index = orb.getOrbIndex();
        // Marking the orb first makes any further pickup attempt on the same orb return early in
        // onOrbCollected.
        orb.markCollected();

        archivistplayerdata pdata = archivistplayerdata.get(player);
        Set<Integer> playerCollected = pdata.getCollectedOrbs();
        // Because this is a set, an index already present does not raise the count.
        playerCollected.add(index);

        level.m_8767_(
                ParticleTypes.f_123810_,
                orb.m_20185_(), orb.m_20186_() + 0.25, orb.m_20189_(),
                30, 0.3, 0.3, 0.3, 0.08
        );
        // Pitch rises with the index, from 0.8 for orb 0 to 1.16 for orb 9.
        level.m_5594_(
                null,
                orb.m_20183_(),
                SoundEvents.f_144243_,
                SoundSource.AMBIENT,
                0.6f,
                0.8f + index * 0.04f
        );

        int collectedCount = playerCollected.size();

        // The true flag puts the count on the action bar, for example "3 / 10".
        player.m_5661_(
                Component.m_237113_(collectedCount + " / " + TOTAL_ORBS)
                        .m_130940_(ChatFormatting.WHITE),
                true
        );

        sendHopeMessage(player, ORB_MESSAGES[index % ORB_MESSAGES.length], false);

        // From the eighth pickup on, every uncollected orb the player still owns is switched to
        // homing. With ten orbs, that is the last two.
        if (collectedCount >= 8) {
            List<glorb> remaining = level.m_6443_(
                    glorb.class,
                    WHOLE_DIMENSION,
                    o -> o.isOwnedBy(player) && !o.isCollected()
            );
            remaining.forEach(r -> r.setHoming(true));
        }

        // At ten distinct indexes the ring completes. This is reachable only because indexes 0 to
        // 9 are all distinct.
        if (collectedCount >= TOTAL_ORBS) {
            onAllOrbsCollected(player);
        }
    }

    /**
     * Mirrors handleNormalOrb but uses the XOR index set, a larger particle burst and lower pitch
     * (0.7 to 1.06). It does not switch remaining orbs to homing.
     */
    private static void handleXorOrb(ServerPlayer player, glorb orb, ServerLevel level) {
        int index = orb.getOrbIndex();
        orb.markCollected();

        archivistplayerdata pdata = archivistplayerdata.get(player);
        Set<Integer> playerCollected = pdata.getCollectedXorOrbs();
        playerCollected.add(index);

        level.m_8767_(
                ParticleTypes.f_123810_,
                orb.m_20185_(), orb.m_20186_() + 0.25, orb.m_20189_(),
                45, 0.4, 0.4, 0.4, 0.10
        );
        level.m_5594_(
                null,
                orb.m_20183_(),
                SoundEvents.f_144243_,
                SoundSource.AMBIENT,
                0.8f,
                0.7f + index * 0.04f
        );

        int collectedCount = playerCollected.size();

        player.m_5661_(
                Component.m_237113_(collectedCount + " / " + TOTAL_ORBS)
                        .m_130940_(ChatFormatting.WHITE),
                true
        );

        sendHopeMessage(player, XOR_ORB_MESSAGES[index % XOR_ORB_MESSAGES.length], true);

        if (collectedCount >= TOTAL_ORBS) {
            onAllXorOrbsCollected(player, level);
        }
    }

    /**
     * Clears the XOR session, removes every live shadow within 200 blocks of the player with a
     * burst of effects, then asks shadimevent to drop its record for this player.
     */
    private static void onAllXorOrbsCollected(ServerPlayer player, ServerLevel level) {
        UUID uuid = player.m_20148_();
        clearXorSession(uuid);

        AABB searchBox = new AABB(-30_000_000, -256, -30_000_000, 30_000_000, 256, 30_000_000);
        List<shadow> shadows = level.m_6443_(
                shadow.class,
                searchBox,
                s -> s.m_6084_() && s.m_20270_(player) < 200
        );
        for (shadow s : shadows) {
            level.m_8767_(
                    ParticleTypes.f_123810_,
                    s.m_20185_(), s.m_20186_() + 1.0, s.m_20189_(),
                    80, 0.6, 0.8, 0.6, 0.18
            );
            level.m_8767_(
                    ParticleTypes.f_123747_,
                    s.m_20185_(), s.m_20186_() + 1.0, s.m_20189_(),
                    5, 0.2, 0.2, 0.2, 0.0
            );
            level.m_5594_(
                    null,
                    s.m_20183_(),
                    SoundEvents.f_144050_,
                    SoundSource.AMBIENT,
                    1.2f,
                    0.5f
            );
            // Each shadow is removed only after its particles and sound are emitted at its
            // position.
            s.m_146870_();
        }

        shadimevent.clearXorShadow(uuid);

        player.m_5661_(
                Component.m_237113_("you dont have to be afraid of the dark")
                        .m_130940_(ChatFormatting.WHITE), false);
    }

    private static void onAllOrbsCollected(ServerPlayer player) {

        UUID uuid = player.m_20148_();
        // The collected indexes are cleared too, so re-entering spawns a new ring counted from zero.
        clearSession(uuid);

        // Marks the secret exit as found and syncs the player data, so the client sees the flag.
        archivistplayerdata data = archivistplayerdata.get(player);
        data.getCollectedOrbs().clear();
        data.setStoryFlag("found_secret_exit", true);
        archivistplayerdata.sync(player);

        ServerLevel level = (ServerLevel) player.m_9236_();

        level.m_5594_(
                null,
                player.m_20183_(),
                SoundEvents.f_215781_,
                SoundSource.AMBIENT,
                1.0f,
                0.5f
        );

        MinecraftServer srv = level.m_7654_();
        // Runs 60 ticks after the current tick count, which is three seconds at 20 ticks per
        // second.
        srv.m_6937_(new TickTask(srv.m_129921_() + 60, () -> {
            // If the player is no longer alive when the task runs, nothing is sent or spawned.
            if (!player.m_6084_()) return;

            player.m_5661_(
                    Component.m_237113_("find hope")
                            .m_130940_(ChatFormatting.WHITE),
                    false
            );

            // Hope appears two blocks along X and Z from the player, with +0.5 centring it in the
            // block.
            BlockPos spawnPos = player.m_20183_().m_7918_(2, 0, 2);
            hopeentity hope = entitiesreg.HOPE.get().m_20615_(level);
            // Entity creation may return null, in which case no entity is added.
            if (hope != null) {
                hope.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(),
                        spawnPos.m_123343_() + 0.5, 0f, 0f);
                hope.m_21530_();
                level.m_7967_(hope);
            }
        }));
    }

    /**
     * Restarts the ring regardless of an existing session. It clears collected indexes, removes
     * the player's old orbs from this level, then respawns and re-marks the session.
     */
    public static void restartNeverForgetYouEvent(ServerPlayer player, ServerLevel level) {

        UUID uuid = player.m_20148_();

        archivistplayerdata pdata = archivistplayerdata.get(player);
        pdata.getCollectedOrbs().clear();

        List<glorb> oldOrbs = level.m_6443_(
                glorb.class,
                WHOLE_DIMENSION,
                orb -> orb.isOwnedBy(player)
        );
        oldOrbs.forEach(glorb::m_146870_);

        clearSession(uuid);

        spawnOrbs(level, player);
        activeOrbSessions.add(uuid);

        LOGGER.debug("[GLOW_ORB] Restarted event for '{}' after death",
                player.m_7755_().getString());
    }

    /**
     * Sends a toast packet through the mod channel to this player only.
     */
    private static void sendHopeMessage(ServerPlayer player, String message, boolean isXor) {
        packethandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new toastpacket("hope", message, true)
        );
    }

    /**
     * Counts recorded indexes in player data rather than live orb entities.
     */
    public static int getCollectedCount(ServerPlayer player) {
        return archivistplayerdata.get(player).getCollectedOrbs().size();
    }

    public static int getXorCollectedCount(ServerPlayer player) {
        return archivistplayerdata.get(player).getCollectedXorOrbs().size();
    }

    /**
     * Matches owners by UUID, so it works for offline players. Orbs with no owner are excluded,
     * and only uncollected orbs are counted.
     */
    public static int countRemainingOrbs(ServerLevel level, UUID playerUUID) {
        List<glorb> orbs = level.m_6443_(
                glorb.class,
                WHOLE_DIMENSION,
                orb -> orb.getOwnerUUID().map(id -> id.equals(playerUUID)).orElse(false)
                        && !orb.isCollected()
        );
        return orbs.size();
    }
}
