/*
 * Cancels music in the "minecraft" namespace as it is submitted and plays its own looping track,
 * picked from the current level id or a menu track when no level is loaded. Each client tick
 * compares the id with lastDim. On a change, or every 20 ticks while nothing is playing, it calls
 * playIfNeeded, which stops the old instance and starts a new one. All state is in static fields
 * shared by the handlers. Level load clears that state so the next tick starts afresh. Setting
 * muteForEvent makes the same path stop music instead of starting it.
 */
package com.valmeria.archivist.dimension;

import com.valmeria.archivist.soundsreg;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

/**
 * Dimension music system.
 * Uses PlaySoundEvent to block Minecraft's own music,
 * and a tick-based check to start the looping track for the current dimension.
 *
 * To add a new dimension music track:
 * 1. Register a SoundEvent in soundsreg
 * 2. Add an entry to DIM_MUSIC below
 */
@Mod.EventBusSubscriber(modid = "archivist", value = Dist.CLIENT)
public class dimmusic {

    /* =========================================================
       MAPPING
       ========================================================= */
    private static final Map<String, RegistryObject<SoundEvent>> DIM_MUSIC = new HashMap<>();

    static {
        // Keys use the same "namespace:path" format onClientTick builds from the level id; a level
        // with no entry plays no music.
        put("archivist:library",           soundsreg.ARCHIVING);
        put("archivist:bedrock_far_lands", soundsreg.BROKENROCKS);
        put("archivist:far_lands",         soundsreg.DARKFOG);
        put("archivist:echo_chamber",      soundsreg.ECHOWITHOUTECHOFUCKAUDACITY);
        put("archivist:labyrinth",         soundsreg.HESHERE);
        put("archivist:xor_world",         soundsreg.V1);
        put("archivist:m4kb_world",        soundsreg.V2);
        put("archivist:villllage",         soundsreg.VILLAGETHEME);
        put("archivist:old_nether",        soundsreg.WELCOMETOHELL);
        put("archivist:neverforgetyou",    soundsreg.WEUSEDTOPLAYTHISTOGETHER);
        put("archivist:childhoodhome",     soundsreg.YOUREMEMBERTHISPLACE);
        put("archivist:mansion_dim",       soundsreg.LUXURY);
    }

    private static void put(String dimId, RegistryObject<SoundEvent> sound) {
        DIM_MUSIC.put(dimId, sound);
    }

    /* =========================================================
       STATE
       ========================================================= */
    @Nullable
    private static SimpleSoundInstance currentMusicInstance = null;
    /**
     * The empty string never equals a real id, so the first tick after a reset always counts as a
     * level change.
     */
    private static String lastDim    = "";
    private static boolean musicStarted = false;
    /**
     * Counts ticks between retries while music is not running; CHECK_INTERVAL sets the gap.
     */
    private static int     tickCounter  = 0;
    private static final int CHECK_INTERVAL = 20;

    /**
     * Public flag other code can set. While it is true, ticks get past the early return and
     * playIfNeeded stops music instead of starting it.
     */
    public static boolean muteForEvent = false;

    /* =========================================================
       PLAY SOUND EVENT
       Blocks Minecraft's own music system.
       ========================================================= */
    @SubscribeEvent
    public static void onPlaySound(PlaySoundEvent event) {
        SoundInstance sound = event.getSound();
        if (sound == null) return;

        if (sound.m_8070_() == SoundSource.MUSIC) {
            String namespace = sound.m_7904_().m_135827_();
            // Only MUSIC-category sounds from the "minecraft" namespace are nulled out; music from
            // other namespaces passes through.
            if (namespace.equals("minecraft")) {
                event.setSound(null);
            }
        }
    }

    /* =========================================================
       LEVEL LOAD — client level load resets all state
       ========================================================= */
    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        // State is reset only for a level where m_5776_ returns true.
        if (!event.getLevel().m_5776_()) return;

        Minecraft mc = Minecraft.m_91087_();
        // Stops everything in the MUSIC category first, because currentMusicInstance is dropped
        // below without being stopped on its own. tickCounter is primed to CHECK_INTERVAL, but
        // since lastDim is now empty the next tick sees a change and acts at once.
        mc.m_91106_().m_120386_(null, SoundSource.MUSIC);

        lastDim            = "";
        currentMusicInstance = null;
        musicStarted       = false;
        tickCounter        = CHECK_INTERVAL;
    }

    /* =========================================================
       CLIENT TICK
       ========================================================= */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        // With no level the id falls back to "minecraft:menu", which is also the key the menu
        // branch passes to playIfNeeded.
        String dimId = mc.f_91073_ != null
                ? mc.f_91073_.m_46472_().m_135782_().toString()
                : "minecraft:menu";

        boolean dimChanged = !dimId.equals(lastDim);
        // Steady state: same level, a track running and no mute means there is nothing to do this
        // tick.
        if (!dimChanged && musicStarted && !muteForEvent) return;

        // Unchanged level without a running track: the counter goes up and work fires on reaching
        // 20, then restarts from 0. A level change acts at once and also zeroes the counter.
        if (!dimChanged) {
            tickCounter++;
            if (tickCounter < CHECK_INTERVAL) return;
            tickCounter = 0;
        } else {
            tickCounter = 0;
        }

        if (mc.f_91073_ == null) {
            // The menu uses the fixed HELLO track rather than a DIM_MUSIC entry.
            playIfNeeded(mc, "minecraft:menu", soundsreg.HELLO.get());
            return;
        }

        RegistryObject<SoundEvent> desired = DIM_MUSIC.get(dimId);
        if (desired != null) {
            playIfNeeded(mc, dimId, desired.get());
        } else {
            // Unmapped level: music stops and the id is recorded. musicStarted stays false, so
            // every 20 ticks this branch stops music again.
            stopCurrentMusic(mc.m_91106_());
            lastDim = dimId;
        }
    }

    /* =========================================================
       PLAY / STOP
       ========================================================= */
    private static void playIfNeeded(Minecraft mc, String dimId, SoundEvent sound) {
        // Muting stops the track but leaves lastDim as it is. Once muteForEvent is cleared,
        // musicStarted is false, so the next interval tick restarts the track for the same level.
        if (muteForEvent) {
            stopCurrentMusic(mc.m_91106_());
            return;
        }

        // Avoids restarting a track that is already looping for this id.
        if (dimId.equals(lastDim) && musicStarted) return;

        SoundManager sm = mc.m_91106_();
        stopCurrentMusic(sm);
        sm.m_120386_(null, SoundSource.MUSIC); // extra safety

        // Use SimpleSoundInstance (not forUI) so attenuation = NONE
        // and the sound plays at full volume regardless of player position.
        // relative=true keeps the sound positioned at the listener.
        currentMusicInstance = new SimpleSoundInstance(
            sound.m_11660_(),
            SoundSource.MUSIC,
            1.0f,
            1.0f,
            RandomSource.m_216327_(),
                true,  // looping
                0,
            SoundInstance.Attenuation.NONE,
            0.0, 0.0, 0.0,
                true
        );
        // Recorded before submitting, so no retry follows for this id even if the sound manager
        // does not actually play the instance.
        lastDim      = dimId;
        musicStarted = true;
        sm.m_120367_(currentMusicInstance);
    }

    private static void stopCurrentMusic(SoundManager sm) {
        // Stops the held instance by reference, then the whole MUSIC category, which also catches
        // instances this class no longer holds.
        if (currentMusicInstance != null) {
            sm.m_120399_(currentMusicInstance);
            currentMusicInstance = null;
        }
        sm.m_120386_(null, SoundSource.MUSIC);
        musicStarted = false;
    }

    /**
     * Clears lastDim as well, so the next tick sees a change and starts the current level's track
     * again unless muted.
     */
    public static void stopMusic() {
        Minecraft mc = Minecraft.m_91087_();
        stopCurrentMusic(mc.m_91106_());
        lastDim = "";
    }
}
