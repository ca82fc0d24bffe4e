/*
 * Drives client music per dimension: a client-tick poll compares the current dimension id with the
 * one whose track is playing and starts, swaps or stops a single looping music instance, while a
 * sound-event hook drops vanilla music and, during flagged events, most other sounds. All state
 * lives in static fields shared by the handlers; currentDimKey together with musicStarted decides
 * whether anything must change, and stopCurrentMusic clears musicStarted so the next poll restarts
 * the track. Public volatile flags set elsewhere and a count of SomehowEntity instances override
 * normal playback: one flag freezes the poll, one forces silence, and the mute flag stops music
 * until the count returns to zero. A level load resets the state so the next poll picks music at
 * once.
 */
package com.valmeria.archivist.dimension;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.type.SomehowEntity;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.WinScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "archivist", value = Dist.CLIENT)
public class dimmusic {

    /**
     * Keys are dimension ids as strings; a dimension missing from the map gets no track from this
     * class.
     */
    private static final Map<String, RegistryObject<SoundEvent>> DIM_MUSIC = new HashMap<>();

    static {
        put("archivist:library",           RegistryHub.ARCHIVING);
        put("archivist:bedrock_far_lands", RegistryHub.BROKENROCKS);
        put("archivist:far_lands",         RegistryHub.DARKFOG);
        put("archivist:echo_chamber",      RegistryHub.ECHOWITHOUTECHOFUCKAUDACITY);
        put("archivist:xor_world",         RegistryHub.V1);
        put("archivist:m4kb_world",        RegistryHub.V2);
        put("archivist:villllage",         RegistryHub.VILLAGETHEME);
        put("archivist:old_nether",        RegistryHub.WELCOMETOHELL);
        put("archivist:neverforgetyou",    RegistryHub.WEUSEDTOPLAYTHISTOGETHER);
        put("archivist:childhoodhome",     RegistryHub.YOUREMEMBERTHISPLACE);
        put("archivist:rd132011",          RegistryHub.TERMINAL);
        put("archivist:infdev20100227",    RegistryHub.AWEIRDPLACE);
        put("archivist:aether",            RegistryHub.HEAVEN);
        put("archivist:quietplace",        RegistryHub.NEAR);
    }

    private static void put(String dimId, RegistryObject<SoundEvent> sound) {
        DIM_MUSIC.put(dimId, sound);
    }

    @Nullable private static SimpleSoundInstance currentMusicInstance = null;
    /**
     * Id whose track is playing, or the pseudo keys minecraft:menu and minecraft:credits; the
     * empty string makes the next poll treat the dimension as changed.
     */
    private static String currentDimKey = "";
    private static boolean musicStarted = false;
    /**
     * Counts ticks between throttled checks; a level load sets it to CHECK_INTERVAL so the first
     * check does not wait.
     */
    private static int tickCounter = 0;
    private static final int CHECK_INTERVAL = 20;

    private static boolean menuMusicSelected = false;
    private static SoundEvent selectedMenuMusic = null;

    /**
     * Counts throttled passes, not ticks, so passes arrive CHECK_INTERVAL ticks apart: the first
     * pass after reaching the menu sets it to 1, the pass that sets 20 still returns, and the next
     * one plays, about 400 ticks after arrival.
     */
    private static int menuFadeInCounter = 0;
    private static final int MENU_FADE_IN_TICKS = 20;

    public static volatile boolean muteForEvent      = false;
    public static volatile boolean archivistSequenceActive = false;
    public static volatile boolean friendEventActive = false;
    /**
     * Number of SomehowEntity instances present; the first raises muteForEvent and dropping back
     * to zero clears it.
     */
    private static int activeSomehows = 0;

    @SubscribeEvent
    public static void onPlaySound(PlaySoundEvent event) {
        SoundInstance sound = event.getSound();
        if (sound == null) return;

        // During the sequence only paths under voiceacting/ or video/ pass, in any namespace;
        // anything else is cancelled by setting the sound to null.
        if (archivistSequenceActive) {
            String path = sound.m_7904_().m_135815_();
            if (!path.startsWith("voiceacting/") && !path.startsWith("video/")) {
                event.setSound(null);
                return;
            }
        }

        // The friend event admits paths containing friend or necksnap anywhere, plus voiceacting/
        // ones.
        if (friendEventActive) {
            String path = sound.m_7904_().m_135815_();
            boolean isFriendSound = path.contains("friend") || path.contains("necksnap");
            boolean isVoiceActing = path.startsWith("voiceacting/");
            if (!isFriendSound && !isVoiceActing) {
                event.setSound(null);
                return;
            }
        }

        // Otherwise music from the minecraft namespace is dropped unless it is a disc track or the
        // creative game track; music in other namespaces passes.
        if (sound.m_8070_() == SoundSource.MUSIC) {
            String namespace = sound.m_7904_().m_135827_();
            String path      = sound.m_7904_().m_135815_();
            if (namespace.equals("minecraft")
                    && !path.startsWith("music/disc/")
                    && !path.equals("music/game/creative")) {
                event.setSound(null);
            }
        }
    }

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        Minecraft mc = Minecraft.m_91087_();
        // Stops sounds on the MUSIC source before resetting the state, the same call
        // stopCurrentMusic ends with.
        mc.m_91106_().m_120386_(null, SoundSource.MUSIC);
        currentDimKey    = "";
        currentMusicInstance = null;
        musicStarted     = false;
        tickCounter      = CHECK_INTERVAL;
        menuMusicSelected = false;
        menuFadeInCounter = 0;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // While the sequence flag is set the poll does nothing, leaving whatever is playing to the
        // filter in onPlaySound.
        if (archivistSequenceActive) return;

        Minecraft mc = Minecraft.m_91087_();

        if (friendEventActive) {
            // Music is stopped on every tick the friend event lasts.
            stopCurrentMusic(mc.m_91106_());
            return;
        }

        if (mc.f_91080_ instanceof WinScreen) {
            playIfNeeded(mc, "minecraft:credits", RegistryHub.CREDITS.get());
            return;
        }

        // With no level loaded the menu is keyed as minecraft:menu.
        String dimId = mc.f_91073_ != null
                ? mc.f_91073_.m_46472_().m_135782_().toString()
                : "minecraft:menu";

        boolean dimChanged = !dimId.equals(currentDimKey);

        // Fast path: an unchanged dimension with music running needs no work; while muted it falls
        // through so the mute is enforced on each pass.
        if (!dimChanged && musicStarted && !muteForEvent) return;

        // Unchanged dimensions are rechecked only every CHECK_INTERVAL ticks; a change is handled
        // on the same tick.
        if (!dimChanged && ++tickCounter < CHECK_INTERVAL) return;
        tickCounter = 0;

        if (mc.f_91073_ == null) {
            if (dimChanged) { menuMusicSelected = false; currentDimKey = dimId; stopCurrentMusic(mc.m_91106_()); }
            if (!menuMusicSelected) {
                // The menu track is picked once per menu visit with even odds and kept until a
                // level load or a key change resets menuMusicSelected.
                selectedMenuMusic = Math.random() < 0.5
                        ? RegistryHub.MENU2.get() : RegistryHub.HELLO.get();
                menuMusicSelected = true;
                menuFadeInCounter = 0;
            }
            if (menuFadeInCounter < MENU_FADE_IN_TICKS) { menuFadeInCounter++; return; }
            playIfNeeded(mc, "minecraft:menu", selectedMenuMusic, 0.405f);
            return;
        }

        // A mapped dimension starts its track; an unmapped one stops music and records the id, so
        // later passes only stop it again every CHECK_INTERVAL ticks.
        RegistryObject<SoundEvent> desired = DIM_MUSIC.get(dimId);
        if (desired != null) {
            playIfNeeded(mc, dimId, desired.get());
        } else {
            stopCurrentMusic(mc.m_91106_());
            currentDimKey = dimId;
        }
    }

    private static void playIfNeeded(Minecraft mc, String dimId, SoundEvent sound) {
        playIfNeeded(mc, dimId, sound, 0.3f);
    }

    private static void playIfNeeded(Minecraft mc, String dimId, SoundEvent sound, float volume) {
        // While muted this stops music and leaves musicStarted false, so the track restarts on the
        // first pass after the mute clears.
        if (muteForEvent) { stopCurrentMusic(mc.m_91106_()); return; }
        if (dimId.equals(currentDimKey) && musicStarted) return;

        SoundManager sm = mc.m_91106_();
        stopCurrentMusic(sm);
        sm.m_120386_(null, SoundSource.MUSIC);

        // Loops with no delay and no distance attenuation at pitch 1, positioned relative to the
        // listener at its origin, so volume alone sets loudness: 0.3 for dimensions and credits,
        // 0.405 for the menu.
        currentMusicInstance = new SimpleSoundInstance(
                sound.m_11660_(),
                SoundSource.MUSIC,
                volume, 1.0f,
                RandomSource.m_216327_(),
                true, 0,
                SoundInstance.Attenuation.NONE,
                0.0, 0.0, 0.0, true
        );
        // The key is recorded before playing, so a repeat call for the same id returns early.
        currentDimKey = dimId;
        musicStarted  = true;
        sm.m_120367_(currentMusicInstance);
    }

    private static void stopCurrentMusic(SoundManager sm) {
        if (currentMusicInstance != null) {
            sm.m_120399_(currentMusicInstance);
            currentMusicInstance = null;
        }
        // Also stops any other sound on the MUSIC source; currentDimKey is kept, so the same id
        // restarts on a later poll.
        sm.m_120386_(null, SoundSource.MUSIC);
        musicStarted = false;
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof SomehowEntity)) return;
        // Counts only entities in a level that passes the m_5776_ check, and the leave handler
        // applies the same filter.
        if (!event.getLevel().m_5776_()) return;
        activeSomehows++;
        // Only the first entity mutes and stops music; later ones just raise the count.
        if (activeSomehows == 1) {
            muteForEvent = true;
            stopMusic();
        }
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (!(event.getEntity() instanceof SomehowEntity)) return;
        if (!event.getLevel().m_5776_()) return;
        // Clamped at zero so surplus leave events cannot push the count negative and block a later
        // unmute.
        activeSomehows = Math.max(0, activeSomehows - 1);
        if (activeSomehows == 0) {
            muteForEvent = false;
        }
    }

    public static void stopMusic() {
        Minecraft mc = Minecraft.m_91087_();
        stopCurrentMusic(mc.m_91106_());
        // Clearing the key makes the next poll see a dimension change and start music at once,
        // unless the mute or an event flag intervenes.
        currentDimKey = "";
    }
}
