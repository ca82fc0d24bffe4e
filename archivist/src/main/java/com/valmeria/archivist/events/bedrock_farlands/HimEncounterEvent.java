/*
 * Runs a per-player encounter with a himentity, held as an ActiveEncounter in ACTIVE and keyed by
 * player UUID. spawnWanderingHim places him 20 to 40 blocks away in wandering mode, while begin
 * spawns him 3 blocks ahead and freezes the player. tickPlayer advances the encounter each tick:
 * wandering does nothing, standoff keeps the player darkened and either falls back to wandering or
 * turns into a chase, chase replays a sound, and frozen mode pins the player until an attack or a
 * timeout. The entity side reports back through beginDirectChase, beginStandoff,
 * onPlayerAttackedHim, onHimReachedPlayer, onHimKilled and onHimTamed. Taming adds the owner to
 * TAMED_FOREVER, which blocks any later encounter.
 */
package com.valmeria.archivist.events.bedrock_farlands;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.archivistconfig;
import com.valmeria.archivist.entity.type.himentity;
import com.valmeria.archivist.events.archivistplayerdata;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public class HimEncounterEvent {
    private static final int EVENT_DURATION_TICKS  = 300;
    private static final int HEARTBEAT_INTERVAL    = 200;
    private static final int DIE_INTERVAL          = 200;
    private static final int FRONT_OF_PLAYER_DIST  = 3;

    private static final int WANDER_SPAWN_MIN_DIST = 20;
    private static final int WANDER_SPAWN_MAX_DIST = 40;
    private static final int WANDER_STRETCH_DURATION_TICKS = 100;

    /**
     * Both entry points return early when the key is already present, so ACTIVE holds at most one
     * encounter per player. TAMED_FOREVER is in memory only and is not cleared by resetAll.
     */
    private static final Map<UUID, ActiveEncounter> ACTIVE       = new ConcurrentHashMap<>();
    private static final Set<UUID>                  TAMED_FOREVER = ConcurrentHashMap.newKeySet();

    private HimEncounterEvent() {}

    public static boolean isPermanentlyTamed(UUID ownerUUID) {
        return TAMED_FOREVER.contains(ownerUUID);
    }

    public static void spawnWanderingHim(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        if (TAMED_FOREVER.contains(uuid)) return;
        if (ACTIVE.containsKey(uuid)) return;

        ServerLevel level = player.m_284548_();
        // No ground search is done here: him is placed at the player's own y at the offset spot.
        himentity him = spawnHimScattered(level, player);

        // The player's position is recorded for every encounter but read only by lockPosition in
        // frozen mode. Only encounters created by begin reach that mode.
        ActiveEncounter enc = new ActiveEncounter(him, player);
        enc.wandering = true;
        enc.chasing   = false;
        ACTIVE.put(uuid, enc);

        // The encounter stays in wandering mode until beginStandoff or beginDirectChase is called
        // for this player.
        him.beginStretchIntro(WANDER_STRETCH_DURATION_TICKS);
        him.beginSlowWander();
    }

    public static void begin(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        if (TAMED_FOREVER.contains(uuid)) return;
        if (ACTIVE.containsKey(uuid)) return;

        ServerLevel level = player.m_284548_();

        // Both effects last 40 ticks, and tickPlayer reapplies them on every frozen tick.
        applyFreeze(player);
        applyDarkness(player);

        himentity him = spawnHimInFront(level, player);

        ActiveEncounter enc = new ActiveEncounter(him, player);
        enc.wandering = false;
        ACTIVE.put(uuid, enc);

        // In frozen mode the heartbeat plays here and again when ticksElapsed is a multiple of
        // 200. Against the 300-tick timeout, that means only once more, at tick 200.
        playHeartbeat(level, player);
    }

    public static void tickPlayer(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        ActiveEncounter enc = ACTIVE.get(uuid);
        if (enc == null) return;

        // A dead player, or one for whom m_9232_ is true, ends the encounter without touching him.
        // He stays in the world untracked, so a later onHimKilled finds no owner.
        if (!player.m_6084_() || player.m_9232_()) {
            cleanupWithoutReset(player, enc);
            return;
        }

        // Every tracked tick increments this counter, but only the frozen branch reads it.
        enc.ticksElapsed++;

        if (enc.chasing) {
            enc.ticksInChase++;
            // DIE plays on chase ticks 1, 200, 400 and so on, so the first gap is 199 ticks.
            if (enc.ticksInChase == 1 || enc.ticksInChase % DIE_INTERVAL == 0) {
                playDie(player.m_284548_(), player);
            }
            // Nothing here ends a chase. onHimReachedPlayer plays a sound and deals damage but
            // leaves the encounter in ACTIVE.
            return;
        }

        if (enc.wandering) {
            return;
        }

        if (enc.standoff) {
            enc.ticksInStandoff++;
            applyDarkness(player);
            // Together with the heartbeat from beginStandoff, this adds one at standoff tick 200.
            // The next one, at 400, would come after the 300-tick fallback.
            if (enc.ticksInStandoff % HEARTBEAT_INTERVAL == 0) {
                playHeartbeat(player.m_284548_(), player);
            }
            // The attack check comes before the timeout check, so an attack seen on tick 300 still
            // becomes a chase.
            if (enc.attacked) {
                enc.standoff       = false;
                enc.chasing        = true;
                enc.ticksInChase   = 0;
                enc.attacked       = false;
                removeDarkness(player);
                if (enc.him != null && enc.him.m_6084_()) {
                    enc.him.resolveStandoff(true);
                    enc.him.m_6710_(player);
                    enc.him.beginFlyChase();
                }
                return;
            }
            // After 300 standoff ticks the encounter returns to wandering instead of ending, so
            // beginStandoff can start another standoff later.
            if (enc.ticksInStandoff >= EVENT_DURATION_TICKS) {
                enc.standoff = false;
                enc.wandering = true;
                removeDarkness(player);
                if (enc.him != null && enc.him.m_6084_()) {
                    enc.him.resolveStandoff(false);
                }
            }
            return;
        }

        // Frozen encounter: the player is held in place and made to face him
        applyFreeze(player);
        applyDarkness(player);
        applyNoGravity(player, enc);
        // The position is snapped back to the spot recorded when the encounter was created.
        lockPosition(player, enc);
        forceLookAtHim(player, enc.him);

        if (enc.ticksElapsed % HEARTBEAT_INTERVAL == 0) {
            playHeartbeat(player.m_284548_(), player);
        }

        // ticksInChase is still 0 here, because only the chase branch increments it, so DIE plays
        // on the next tick.
        if (enc.attacked) {
            legacyBeginChase(player, enc);
            return;
        }

        // The timeout matches the 300 ticks passed to beginStretchIntro in spawnHimInFront.
        // m_146870_ is called on a living him, and then the player is released and the fired flag
        // is cleared.
        if (enc.ticksElapsed >= EVENT_DURATION_TICKS) {
            if (enc.him != null && enc.him.m_6084_()) {
                enc.him.m_146870_();
            }
            cleanupWithoutReset(player, enc);
        }
    }

    public static void beginDirectChase(ServerPlayer player, himentity him) {
        if (player == null || him == null) return;
        ActiveEncounter enc = ACTIVE.get(player.m_20148_());
        // This works from wandering, standoff or frozen mode. It removes no effects, and because
        // the chase branch stops refreshing freeze and darkness, both lapse within 40 ticks.
        if (enc == null || enc.chasing) return;
        enc.wandering    = false;
        enc.chasing      = true;
        enc.ticksInChase = 0;
        him.m_6710_(player);
        him.beginFlyChase();
    }

    public static void beginStandoff(ServerPlayer player, himentity him) {
        if (player == null || him == null) return;
        ActiveEncounter enc = ACTIVE.get(player.m_20148_());
        // attacked is reset so that a hit landed before the standoff does not end it at once.
        if (enc == null || enc.chasing || enc.standoff) return;
        enc.wandering       = false;
        enc.standoff        = true;
        enc.attacked        = false;
        enc.ticksInStandoff = 0;
        applyDarkness(player);
        playHeartbeat(player.m_284548_(), player);
    }

    public static void onPlayerAttackedHim(ServerPlayer player) {
        if (player == null) return;
        ActiveEncounter enc = ACTIVE.get(player.m_20148_());
        // This only sets a flag. tickPlayer acts on it in standoff and frozen modes; beginStandoff
        // resets it when a standoff begins.
        if (enc != null) enc.attacked = true;
    }

    public static void onHimReachedPlayer(ServerPlayer player) {
        if (player == null) return;
        ActiveEncounter enc = ACTIVE.get(player.m_20148_());
        if (enc == null || !enc.chasing) return;
        killByHim(player, enc);
    }

    private static void legacyBeginChase(ServerPlayer player, ActiveEncounter enc) {
        removeFreeze(player);
        removeDarkness(player);
        player.m_20242_(false);
        enc.wandering = false;
        enc.chasing   = true;
        if (enc.him != null && enc.him.m_6084_()) {
            enc.him.m_6710_(player);
            enc.him.beginFlyChase();
        }
    }

    private static void killByHim(ServerPlayer player, ActiveEncounter enc) {
        ServerLevel level = player.m_284548_();
        level.m_5594_(null, player.m_20183_(),
                RegistryHub.SIRENN.get(), SoundSource.HOSTILE,
                archivistconfig.getHostileVolume(), 1.0f);
        // Deals 1.0 damage through a damage source built with him as the attacker.
        player.m_6469_(player.m_269291_().m_269333_(enc.him), 1.0f);
    }

    private static void playDie(ServerLevel level, ServerPlayer player) {
        level.m_5594_(null, player.m_20183_(),
                RegistryHub.DIE.get(), SoundSource.HOSTILE,
                archivistconfig.getHostileVolume(), 1.0f);
    }

    public static void onHimKilled(himentity him) {
        // Finds the owner by scanning ACTIVE for this exact instance; a him that is not tracked
        // changes nothing.
        UUID owner = findOwnerOf(him);
        if (owner == null) return;

        ActiveEncounter enc = ACTIVE.remove(owner);
        if (enc == null) return;

        // The player is looked up by UUID in the server's player list. If the player is not found,
        // the encounter is still removed, but effects and the fired flag are left as they were.
        ServerPlayer player = him.m_9236_() instanceof ServerLevel sl
                ? sl.m_7654_().m_6846_().m_11259_(owner) : null;

        if (player != null) {
            removeFreeze(player);
            removeDarkness(player);
            player.m_20242_(false);
            var data = archivistplayerdata.get(player);
            if (data != null) {
                // With the flag cleared, BedrockFarlandsEvent can start a new encounter on a later
                // clear.
                data.setHimEncounterFired(false);
            }
        }
    }

    public static void onHimTamed(himentity him, @Nullable UUID knownOwner) {
        UUID owner = knownOwner != null ? knownOwner : findOwnerOf(him);
        if (owner == null) return;

        // The owner is added even when no encounter is active for them, for example when
        // knownOwner is given for an untracked him.
        TAMED_FOREVER.add(owner);
        ActiveEncounter enc = ACTIVE.remove(owner);
        if (enc == null) return;

        ServerPlayer player = him.m_9236_() instanceof ServerLevel sl
                ? sl.m_7654_().m_6846_().m_11259_(owner) : null;

        // Unlike onHimKilled, this leaves the fired flag set. TAMED_FOREVER already makes both
        // entry points return early for this owner.
        if (player != null) {
            removeFreeze(player);
            removeDarkness(player);
            player.m_20242_(false);
        }
    }

    public static void onHimTamed(himentity him) {
        onHimTamed(him, null);
    }

    @Nullable
    private static UUID findOwnerOf(himentity him) {
        for (var entry : ACTIVE.entrySet()) {
            if (entry.getValue().him == him) return entry.getKey();
        }
        return null;
    }

    /**
     * This does not touch him, so a caller that wants him gone must handle that first, as the
     * frozen timeout does.
     */
    private static void cleanupWithoutReset(ServerPlayer player, ActiveEncounter enc) {
        ACTIVE.remove(player.m_20148_());
        removeFreeze(player);
        removeDarkness(player);
        player.m_20242_(false);
        var data = archivistplayerdata.get(player);
        if (data != null) {
            data.setHimEncounterFired(false);
        }
    }

    private static himentity spawnHimScattered(ServerLevel level, ServerPlayer player) {
        // angle covers a full turn and dist ranges from 20 to 40. For example, dist 30 at angle
        // π/2 gives dx near 0 and dz 30, so after truncation the offset is (0, 0, 30).
        double angle = player.m_217043_().m_188500_() * Math.PI * 2.0;
        double dist  = WANDER_SPAWN_MIN_DIST
                + player.m_217043_().m_188500_() * (WANDER_SPAWN_MAX_DIST - WANDER_SPAWN_MIN_DIST);
        double dx = Math.cos(angle) * dist;
        double dz = Math.sin(angle) * dist;
        BlockPos spawnPos = player.m_20183_().m_7918_((int) dx, 0, (int) dz);

        himentity him = new himentity(RegistryHub.HIM_ENTITY.get(), level);
        him.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5,
                player.m_217043_().m_188501_() * 360f, 0f);
        level.m_7967_(him);
        return him;
    }

    private static himentity spawnHimInFront(ServerLevel level, ServerPlayer player) {
        // Yaw 0 gives dx = -0.0 and dz = 3, so the offset is +z. Yaw 90 gives dx = -3 and dz near
        // 0.
        double yaw      = Math.toRadians(player.m_146908_());
        double dx       = -Math.sin(yaw) * FRONT_OF_PLAYER_DIST;
        double dz       =  Math.cos(yaw) * FRONT_OF_PLAYER_DIST;
        BlockPos spawnPos = player.m_20183_().m_7918_((int) dx, 0, (int) dz);

        himentity him = new himentity(RegistryHub.HIM_ENTITY.get(), level);
        him.m_7678_(
                spawnPos.m_123341_() + 0.5,
                spawnPos.m_123342_(),
                spawnPos.m_123343_() + 0.5,
                player.m_146908_() + 180f,
                0f
        );
        // The intro gets the same 300 ticks as the frozen timeout in tickPlayer.
        him.beginStretchIntro(EVENT_DURATION_TICKS);
        level.m_7967_(him);
        return him;
    }

    private static void forceLookAtHim(ServerPlayer player, himentity him) {
        if (him == null || !him.m_6084_()) return;
        // The target is his position raised by half of m_20206_.
        player.m_7618_(EntityAnchorArgument.Anchor.EYES,
                him.m_20182_().m_82520_(0, him.m_20206_() * 0.5, 0));
    }

    private static void applyFreeze(ServerPlayer player) {
        // The effect has amplifier 254, lasts 40 ticks and has all three display flags set to
        // false.
        player.m_7292_(new MobEffectInstance(
                MobEffects.f_19597_, 40, 254,
                false, false, false
        ));
    }

    private static void removeFreeze(ServerPlayer player) {
        player.m_21195_(MobEffects.f_19597_);
    }

    private static void lockPosition(ServerPlayer player, ActiveEncounter enc) {
        // The coordinates are compared exactly, so any drift at all triggers a teleport back,
        // which keeps the player's current yaw and pitch.
        if (player.m_20185_() != enc.frozenX
                || player.m_20186_() != enc.frozenY
                || player.m_20189_() != enc.frozenZ) {
            player.f_8906_.m_9774_(
                    enc.frozenX, enc.frozenY, enc.frozenZ,
                    player.m_146908_(), player.m_146909_());
        }
    }

    private static void applyNoGravity(ServerPlayer player, ActiveEncounter enc) {
        if (!player.m_20068_()) {
            player.m_20242_(true);
        }
    }

    private static void applyDarkness(ServerPlayer player) {
        player.m_7292_(new MobEffectInstance(
                MobEffects.f_216964_, 40, 0,
                false, false, false
        ));
    }

    private static void removeDarkness(ServerPlayer player) {
        player.m_21195_(MobEffects.f_216964_);
    }

    private static void playHeartbeat(ServerLevel level, ServerPlayer player) {
        // The heartbeat uses a fixed volume of 1.0, while the DIE and SIRENN sounds use
        // archivistconfig.getHostileVolume().
        level.m_5594_(null, player.m_20183_(),
                RegistryHub.HEARTBEAT.get(), SoundSource.AMBIENT,
                1.0f, 1.0f);
    }

    /**
     * tickPlayer checks the flags in the order chasing, wandering, standoff, so an earlier flag
     * overrides the later ones, and all three false means frozen mode.
     */
    private static class ActiveEncounter {
        final himentity him;
        final double frozenX, frozenY, frozenZ;
        int     ticksElapsed    = 0;
        int     ticksInChase    = 0;
        int     ticksInStandoff = 0;
        boolean attacked        = false;
        boolean chasing         = false;
        boolean wandering       = false;
        boolean standoff        = false;

        ActiveEncounter(himentity him, ServerPlayer player) {
            this.him     = him;
            this.frozenX = player.m_20185_();
            this.frozenY = player.m_20186_();
            this.frozenZ = player.m_20189_();
        }
    }

    public static void resetAll() {
        // Only ACTIVE is cleared: no effects are removed, gravity is not restored, no fired flags
        // are reset and TAMED_FOREVER is kept.
        ACTIVE.clear();
    }
}
