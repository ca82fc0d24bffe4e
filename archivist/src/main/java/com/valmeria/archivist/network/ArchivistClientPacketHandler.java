/*
 * Turns each client-bound ArchivistSyncPacket into a local action: cache updates, screens, HUD
 * dialogue state, voice sounds, shader and video toggles, and calls into PrankSystem and
 * ClientTickHub. register() must run before packets arrive, because ArchivistSyncPacket.handle
 * only forwards client-side packets when PacketHandlerHolder.clientHandler is non-null and drops
 * them silently otherwise. handle runs inside the work that ArchivistSyncPacket.handle enqueues.
 * The dialogue cases share static state in ArchivistHud and ClientTickHub: a line packet clears
 * waitingForChoice, while a prompt packet blanks currentLine and raises a choice-active flag.
 */
package com.valmeria.archivist.network;

import com.valmeria.archivist.PrankSystem;
import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.TerminalManager;
import com.valmeria.archivist.client.ArchivistCleanup;
import com.valmeria.archivist.client.ArchivistHud;
import com.valmeria.archivist.client.ClientTickHub;
import com.valmeria.archivist.client.ObjectiveHudDisplay;
import com.valmeria.archivist.client.ProgressionClientCache;
import com.valmeria.archivist.client.cache.playerDataClientCache;
import com.valmeria.archivist.client.screen.photoscreen;
import com.valmeria.archivist.client.shaders_resourcepacks.ResourcePackHandler;
import com.valmeria.archivist.client.video.VideoPlayerManager;
import com.valmeria.archivist.dimension.dimmusic;
import com.valmeria.archivist.events.childhoodhome.interrogationscreen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.RegistryObject;

/**
 * Client-only under Forge's OnlyIn, and register() is the single hook that links it to the shared
 * packet class.
 */
@OnlyIn(Dist.CLIENT)
public class ArchivistClientPacketHandler {

    /**
     * Installs handle as the client callback. Until this runs, client-bound ArchivistSyncPackets
     * are accepted but have no effect.
     */
    public static void register() {
        PacketHandlerHolder.clientHandler = ArchivistClientPacketHandler::handle;
    }

    /**
     * Server-bound types such as APPLY_EFFECTS, SET_STORY_FLAG, ARCHIVIST_CHOICE and
     * LIBRARY_CHOICE have no case here and fall to the empty default.
     */
    public static void handle(ArchivistSyncPacket pkt) {
        switch (pkt.getType()) {
            case TOAST -> handleToast(pkt.getData());
            case PLAYER_DATA_SYNC -> {
                // Capture old log entries before updating
                List<String> oldLogEntries = playerDataClientCache.getLogEntries();
                // The hint list is captured too. Appended entries are found by comparing list
                // sizes afterwards, which relies on these snapshots not being changed in place by
                // the update below.
                List<String> oldHintEntries = playerDataClientCache.getHintEntries();

                // Update progression cache
                ProgressionClientCache.updateFromNBT(pkt.getData());
                // Update player data cache
                playerDataClientCache.apply(pkt.getData());
                // Both cache methods receive the same tag. The comparison below reads the cache
                // only after both have run.
                playerDataClientCache.updateFromNBT(pkt.getData());
                
                // Get new entries after update
                List<String> newLogEntries = playerDataClientCache.getLogEntries();
                List<String> newHintEntries = playerDataClientCache.getHintEntries();
                
                // Queue any new log entries for the terminal
                if (newLogEntries.size() > oldLogEntries.size()) {
                    // Only growth is detected. If the old log held 3 entries and the new one holds
                    // 5, indices 3 and 4 are queued in order. A shrink, or a same-size
                    // replacement, queues nothing.
                    for (int i = oldLogEntries.size(); i < newLogEntries.size(); i++) {
                        TerminalManager.queueLogEntry(newLogEntries.get(i));
                    }
                }
                
                // Queue any new hint entries for the terminal
                if (newHintEntries.size() > oldHintEntries.size()) {
                    // The same append-only rule used for log entries, applied to hints.
                    for (int i = oldHintEntries.size(); i < newHintEntries.size(); i++) {
                        TerminalManager.queueHintEntry(newHintEntries.get(i));
                    }
                }
            }
            // Opens photoscreen for the id written by openPhoto. ResourceLocation.parse rejects
            // text that isn't a valid resource location.
            case OPEN_PHOTO -> Minecraft.m_91087_().m_91152_(
                new photoscreen(ResourceLocation.parse(pkt.getData().m_128461_("textureId")))
            );
            // Only eventId 9 has an effect; see handleTestEvent.
            case TEST_EVENT -> handleTestEvent(pkt.getData().m_128451_("eventId"));
            // These types carry no payload. Each one maps straight to a single PrankSystem or
            // ClientTickHub call.
            case RECYCLE_BIN_ARTIFACT -> PrankSystem.dropArtifact();
            case GHOST_SHORTCUT -> PrankSystem.createShortcuts();
            case BIOS_BEEP -> ClientTickHub.playBiosBeep();
            case CURSOR_JUMP -> ClientTickHub.jumpCursor();
            case GHOST_NOTEPAD -> PrankSystem.typeGhostMessage();
            case FAKE_ALPHA_SAVE -> PrankSystem.createSaveFolder();
            case FAKE_CRASH_REPORT -> PrankSystem.createCrashReport();
            case FAKE_ERROR_DIALOG -> {
                // Reads the same two keys that the fakeErrorDialog factory writes.
                String title = pkt.getData().m_128461_("title");
                String message = pkt.getData().m_128461_("message");
                PrankSystem.showFakeErrorDialog(title, message);
            }
            case TASKBAR_FLASH -> PrankSystem.flashTaskbar();
            case OPEN_INTERROGATION -> {
                Minecraft mc = Minecraft.m_91087_();
                // The screen is built from f_91074_, so the packet is dropped while that field is
                // null.
                if (mc.f_91074_ != null) {
                    mc.m_91152_(new interrogationscreen(
                        mc.f_91074_, pkt.getData().m_128451_("questionIndex")));
                }
            }
            case MUTE_MUSIC -> {
                // A true value only sets dimmusic.muteForEvent. A false value clears the flag and
                // also calls stopMusic.
                boolean mute = pkt.getData().m_128471_("mute");
                dimmusic.muteForEvent = mute;
                if (!mute) { dimmusic.stopMusic(); }
            }
            case CLEANUP -> ArchivistCleanup.normalCleanup();

            // Archivist narrator dialogue
            case ARCHIVIST_DIALOGUE_LINE -> {
                String line = pkt.getData().m_128461_("line");
                ArchivistHud.currentLine = line;
                // A new line cancels any pending choice state. An empty sound value is what the
                // factories write when no sound id is given, and it skips voice playback.
                ArchivistHud.waitingForChoice = false;
                String soundId = pkt.getData().m_128461_("sound");
                if (!soundId.isEmpty()) playDialogueVoice(soundId);
            }
            case ARCHIVIST_CHOICE_PROMPT -> {
                String o1 = pkt.getData().m_128461_("opt1");
                String o2 = pkt.getData().m_128461_("opt2");
                String o3 = pkt.getData().m_128461_("opt3");
                // Empty option strings become null, so the blank third option written when option3
                // is null yields a two-option prompt. currentLine is blanked so that only the
                // options remain.
                ArchivistHud.setChoicePrompt(o1.isEmpty() ? null : o1, o2.isEmpty() ? null : o2, o3.isEmpty() ? null : o3);
                ArchivistHud.currentLine = "";
                ClientTickHub.archivistChoiceActive = true;
            }
            case ARCHIVIST_DIALOGUE_FADE_OUT -> {
                ArchivistHud.clear();
            }

            // Library Corruption player dialogue
            case LIBRARY_DIALOGUE_LINE -> {
                // Handled exactly like ARCHIVIST_DIALOGUE_LINE and writes the same ArchivistHud
                // fields, so it overwrites any archivist line there.
                String line = pkt.getData().m_128461_("line");
                ArchivistHud.currentLine = line;
                ArchivistHud.waitingForChoice = false;
                String soundId = pkt.getData().m_128461_("sound");
                if (!soundId.isEmpty()) playDialogueVoice(soundId);
            }
            case LIBRARY_CHOICE_PROMPT -> {
                String o1 = pkt.getData().m_128461_("opt1");
                String o2 = pkt.getData().m_128461_("opt2");
                String o3 = pkt.getData().m_128461_("opt3");
                ArchivistHud.setChoicePrompt(o1.isEmpty() ? null : o1, o2.isEmpty() ? null : o2, o3.isEmpty() ? null : o3);
                ArchivistHud.currentLine = "";
                // This differs from the archivist prompt only in which ClientTickHub flag it
                // raises.
                ClientTickHub.libraryChoiceActive = true;
            }
            case LIBRARY_DIALOGUE_CLEAR -> {
                ArchivistHud.clear();
            }

            // Library Corruption objective HUD
            case LIBRARY_OBJECTIVE -> {
                String objText = pkt.getData().m_128461_("text");
                ObjectiveHudDisplay.displayObjective(objText);
            }
            case LIBRARY_OBJECTIVE_CLEAR -> {
                ObjectiveHudDisplay.clearObjective();
            }

            // Greyscale shader state
            case GREYSCALE_STATE -> {
                boolean enable = pkt.getData().m_128471_("enable");
                ResourcePackHandler.setGreyscaleShaderActive(enable);
            }

            // Archivist video overlay
            case ARCHIVIST_VIDEO_CUE -> {
                String clip = pkt.getData().m_128461_("clip");
                VideoPlayerManager mgr = VideoPlayerManager.getInstance();
                // An empty clip stops the manager; archivistVideoStop and a null clip name both
                // produce one. Any other name is also the key used to look up its audio in
                // RegistryHub.videoClip.
                if (clip.isEmpty()) {
                    mgr.stop();
                } else {
                    // Look up the clip's audio from RegistryHub
                    RegistryObject<SoundEvent> audio = RegistryHub.videoClip(clip);
                    mgr.play(clip, audio);
                }
            }

            default -> {}
        }
    }

    /**
     * Picks a toast style from the text. The MSN branch is checked first and wins for any title
     * whose message contains either phrase. For example, the title "Friends" with the message
     * "someone is now online" goes to showMsnToast.
     */
    private static void handleToast(CompoundTag d) {
        String title = d.m_128461_("title");
        String message = d.m_128461_("message");
        
        if ("MSN Messenger".equals(title) || message.contains("is now online") || message.contains("started playing")) {
            PrankSystem.showMsnToast(message);
        }
        else if ("System".equals(title) || "Windows Notification".equals(title)) {
            PrankSystem.showToast(title, message);
            PrankSystem.playWindowsSound("Question");
        }
        else {
            // Any other title falls back to a vanilla SystemToast of kind TUTORIAL_HINT, with the
            // title and message shown as literal text.
            Minecraft mc = Minecraft.m_91087_();
            mc.m_91300_().m_94922_(new SystemToast(
                SystemToast.SystemToastIds.TUTORIAL_HINT,
                Component.m_237113_(title),
                Component.m_237113_(message)
            ));
        }
    }

    private static void handleTestEvent(int id) {
        // Only id 9 is recognised; all other ids are ignored.
        if (id == 9) {
            PrankSystem.showFakeErrorDialog("System Error", "Test error triggered via /archivist_test");
        }
    }

    /**
     * Maps a dialogue sound id to a registered SoundEvent and plays it through the client sound
     * manager. Nothing plays when f_91074_ is null, the prefix is unknown, parsing fails, or the
     * registry entry isn't present.
     */
    private static void playDialogueVoice(String soundId) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        RegistryObject<SoundEvent> reg = null;

        if (soundId.startsWith("voiceacting/block_")) {
            try {
                // "voiceacting/block_12" gives block 12. A non-numeric tail such as "block_x"
                // leaves reg null.
                int block = Integer.parseInt(soundId.substring("voiceacting/block_".length()));
                reg = RegistryHub.dialogueBlock(block);
            } catch (NumberFormatException ignored) {}
        } else if (soundId.startsWith("voiceacting/resp_")) {
            String rest = soundId.substring("voiceacting/resp_".length());
            // Splitting at the last underscore keeps underscores inside the key, so
            // "voiceacting/resp_lost_key_mosaic" gives key "lost_key" and variant 2. lastUs must
            // be above 0, so a rest with no underscore, or one that starts with "_", plays
            // nothing.
            int lastUs = rest.lastIndexOf('_');
            if (lastUs > 0) {
                String key = rest.substring(0, lastUs);
                String varStr = rest.substring(lastUs + 1);
                int variant = switch (varStr) {
                    case "player" -> 3;
                    case "builder" -> 1;
                    case "mosaic" -> 2;
                    // A numeric suffix is used as given and any other suffix falls back to 1. For
                    // example, "greet_7" gives 7 and "greet_x" gives 1.
                    default -> { try { yield Integer.parseInt(varStr); } catch (NumberFormatException e) { yield 1; } }
                };
                reg = RegistryHub.dialogueResponse(key, variant);
            }
        }

        // The isPresent check keeps get() below from being called on an entry that isn't
        // registered.
        if (reg == null || !reg.isPresent()) return;

        SoundEvent soundEvent = reg.get();
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(soundEvent, 1.0f));
    }
}
