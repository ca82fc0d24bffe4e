/*
 * Defines the single message shared by both directions of the channel: a Type tag plus a
 * CompoundTag payload whose keys depend on that type. The static factories build each variant with
 * exactly the keys its receiver reads. encode and decode move the enum and then the tag through
 * the buffer. handle defers the work through enqueueWork and routes it by receiving side.
 * Client-side packets go to PacketHandlerHolder.clientHandler, which
 * ArchivistClientPacketHandler.register installs; server-side packets go to the nested
 * ServerHandler together with the sending player.
 */
package com.valmeria.archivist.network;

import com.valmeria.archivist.entity.dialogues.LibraryCorruptionDialogue;
import com.valmeria.archivist.entity.dialogues.archivistdialogue;
import com.valmeria.archivist.events.archivistplayerdata;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArchivistSyncPacket {
    
    /**
     * Both ends must have the same list of constants, because the value travels as this enum. The
     * ARCHIVIST_CHOICE and LIBRARY_CHOICE constants go from client to server, and the receiving
     * side decides which handler sees a packet.
     */
    public enum Type {
        TOAST,
        MUTE_MUSIC,
        OPEN_PHOTO,
        PLAYER_DATA_SYNC,
        APPLY_EFFECTS,
        TEST_EVENT,
        SET_STORY_FLAG,
        // Prank system packets
        RECYCLE_BIN_ARTIFACT,
        GHOST_SHORTCUT,
        GHOST_TASK,
        // Simplified prank packets
        BIOS_BEEP,          // Client-side beep sound
        CURSOR_JUMP,        // Client-side cursor movement
        GHOST_NOTEPAD,      // Client-side notepad text
        FAKE_ALPHA_SAVE,    // Create Alpha save folder structure

        // Progression-based prank packets
        FAKE_CRASH_REPORT,  // Create fake crash report file
        FAKE_ERROR_DIALOG,  // Show fake Windows error dialog
        TASKBAR_FLASH,      // Flash Minecraft taskbar/window
        
        // Childhood Home Event
        OPEN_INTERROGATION, // Opens interrogation screen with question index
        CLEANUP,            // Server tells client to run its cleanup

        // Archivist narrator dialogue
        ARCHIVIST_DIALOGUE_LINE,      // Show a line + optional voice sound
        ARCHIVIST_CHOICE_PROMPT,      // Show 2-3 choice options
        ARCHIVIST_DIALOGUE_FADE_OUT,  // Hide the HUD
        ARCHIVIST_CHOICE,             // Client→Server: player clicked a choice button

        // Library Corruption player dialogue (reuses ArchivistHud for choices)
        LIBRARY_DIALOGUE_LINE,        // Show player's own line + optional voice sound
        LIBRARY_CHOICE_PROMPT,        // Show 2-3 choice options
        LIBRARY_CHOICE,               // Client→Server: player clicked a choice button
        LIBRARY_DIALOGUE_CLEAR,       // Hide the HUD

        // Library Corruption objective HUD
        LIBRARY_OBJECTIVE,            // Server-to-client: display a single objective
        LIBRARY_OBJECTIVE_CLEAR,      // Server-to-client: hide the objective display

        // Greyscale shader state
        GREYSCALE_STATE,              // Server-to-client: enable/disable greyscale overlay

        // Archivist video overlay
        ARCHIVIST_VIDEO_CUE           // Server-to-client: clip name or empty to stop
    }
    
    private final Type type;
    /**
     * Never null, because the constructor swaps a null payload for an empty tag, so receivers can
     * read keys without a null check.
     */
    private final CompoundTag data;
    
    /**
     * For types with no payload; an empty tag is still sent.
     */
    public ArchivistSyncPacket(Type type) {
        this(type, new CompoundTag());
    }
    
    public ArchivistSyncPacket(Type type, CompoundTag data) {
        this.type = type;
        this.data = data != null ? data : new CompoundTag();
    }
    
    public static void encode(ArchivistSyncPacket pkt, FriendlyByteBuf buf) {
        // Writes the type before the tag. decode reads them back in the same order, so the two
        // must change together.
        buf.m_130068_(pkt.type);
        buf.m_130079_(pkt.data);
    }
    
    public static ArchivistSyncPacket decode(FriendlyByteBuf buf) {
        return new ArchivistSyncPacket(buf.m_130066_(Type.class), buf.m_130260_());
    }
    
    /**
     * The branch depends only on which side received the packet, not on its type. An APPLY_EFFECTS
     * packet arriving at a client would go to the client handler and fall to its default.
     * setPacketHandled is called straight away, outside the queued work.
     */
    public static void handle(ArchivistSyncPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (ctx.get().getDirection().getReceptionSide().isClient()) {
                // Call the client handler if it's registered
                if (PacketHandlerHolder.clientHandler != null) {
                    PacketHandlerHolder.clientHandler.accept(pkt);
                }
            } else {
                // Server side handling
                ServerHandler.handle(pkt, ctx.get().getSender());
            }
        });
        ctx.get().setPacketHandled(true);
    }
    
    public Type getType() { return type; }
    public CompoundTag getData() { return data; }
    
    // Factory methods
    public static ArchivistSyncPacket toast(String title, String message, boolean modern) {
        CompoundTag d = new CompoundTag();
        d.m_128359_("title", title);
        d.m_128359_("message", message);
        d.m_128379_("modern", modern);
        return new ArchivistSyncPacket(Type.TOAST, d);
    }
    
    public static ArchivistSyncPacket openPhoto(String textureId) {
        CompoundTag d = new CompoundTag();
        d.m_128359_("textureId", textureId);
        return new ArchivistSyncPacket(Type.OPEN_PHOTO, d);
    }
    
    /**
     * The tag is sent as given, and the client feeds it to both ProgressionClientCache and
     * playerDataClientCache.
     */
    public static ArchivistSyncPacket playerDataSync(CompoundTag data) {
        return new ArchivistSyncPacket(Type.PLAYER_DATA_SYNC, data);
    }
    
    /**
     * The client acts only on eventId 9.
     */
    public static ArchivistSyncPacket testEvent(int eventId) {
        CompoundTag d = new CompoundTag();
        d.m_128405_("eventId", eventId);
        return new ArchivistSyncPacket(Type.TEST_EVENT, d);
    }
    
    /**
     * Sent to the server, where ServerHandler.applyEffects runs for the sending player.
     */
    public static ArchivistSyncPacket applyEffects() {
        return new ArchivistSyncPacket(Type.APPLY_EFFECTS);
    }

    // Prank system factory methods
    public static ArchivistSyncPacket recycleBinArtifact() {
        return new ArchivistSyncPacket(Type.RECYCLE_BIN_ARTIFACT);
    }

    public static ArchivistSyncPacket ghostShortcut() {
        return new ArchivistSyncPacket(Type.GHOST_SHORTCUT);
    }

    public static ArchivistSyncPacket ghostTask() {
        return new ArchivistSyncPacket(Type.GHOST_TASK);
    }

    // Simplified prank factory methods
    public static ArchivistSyncPacket biosBeep() {
        return new ArchivistSyncPacket(Type.BIOS_BEEP);
    }

    public static ArchivistSyncPacket cursorJump() {
        return new ArchivistSyncPacket(Type.CURSOR_JUMP);
    }

    public static ArchivistSyncPacket ghostNotepad() {
        return new ArchivistSyncPacket(Type.GHOST_NOTEPAD);
    }

    public static ArchivistSyncPacket fakeAlphaSave() {
        return new ArchivistSyncPacket(Type.FAKE_ALPHA_SAVE);
    }

    // Progression-based prank factory methods
    public static ArchivistSyncPacket fakeCrashReport() {
        return new ArchivistSyncPacket(Type.FAKE_CRASH_REPORT);
    }

    public static ArchivistSyncPacket cleanup() {
        return new ArchivistSyncPacket(Type.CLEANUP);
    }

    public static ArchivistSyncPacket fakeErrorDialog(String title, String message) {
        CompoundTag d = new CompoundTag();
        d.m_128359_("title", title);
        d.m_128359_("message", message);
        return new ArchivistSyncPacket(Type.FAKE_ERROR_DIALOG, d);
    }

    public static ArchivistSyncPacket taskbarFlash() {
        return new ArchivistSyncPacket(Type.TASKBAR_FLASH);
    }

    // Childhood Home Event
    public static ArchivistSyncPacket openInterrogation(int questionIndex) {
        CompoundTag d = new CompoundTag();
        d.m_128405_("questionIndex", questionIndex);
        return new ArchivistSyncPacket(Type.OPEN_INTERROGATION, d);
    }
    
    /**
     * Sent to the server, which stores the flag in the player's archivistplayerdata and then calls
     * sync.
     */
    public static ArchivistSyncPacket setStoryFlag(String flag, boolean value) {
        CompoundTag d = new CompoundTag();
        d.m_128359_("flag", flag);
        d.m_128379_("value", value);
        return new ArchivistSyncPacket(Type.SET_STORY_FLAG, d);
    }

    // Archivist narrator dialogue factory methods
    public static ArchivistSyncPacket archivistDialogueLine(String line) {
        return archivistDialogueLine(line, null);
    }
    
    /**
     * A null soundId is stored as an empty string, which the client treats as "no voice".
     */
    public static ArchivistSyncPacket archivistDialogueLine(String line, String soundId) {
        CompoundTag d = new CompoundTag();
        d.m_128359_("line", line);
        d.m_128359_("sound", soundId != null ? soundId : "");
        return new ArchivistSyncPacket(Type.ARCHIVIST_DIALOGUE_LINE, d);
    }

    /**
     * opt1 and opt2 are written as given. Only opt3 becomes an empty string when null, which the
     * client turns into a missing third option.
     */
    public static ArchivistSyncPacket archivistChoicePrompt(String option1, String option2, String option3) {
        CompoundTag d = new CompoundTag();
        d.m_128359_("opt1", option1);
        d.m_128359_("opt2", option2);
        d.m_128359_("opt3", option3 != null ? option3 : "");
        return new ArchivistSyncPacket(Type.ARCHIVIST_CHOICE_PROMPT, d);
    }

    /**
     * Sent from client to server. It carries the clicked choice number, which ServerHandler passes
     * to archivistdialogue.handleChoice.
     */
    public static ArchivistSyncPacket archivistChoice(int number) {
        CompoundTag d = new CompoundTag();
        d.m_128405_("choice", number);
        return new ArchivistSyncPacket(Type.ARCHIVIST_CHOICE, d);
    }

    public static ArchivistSyncPacket archivistDialogueFadeOut() {
        return new ArchivistSyncPacket(Type.ARCHIVIST_DIALOGUE_FADE_OUT);
    }

    // Library Corruption dialogue factory methods
    public static ArchivistSyncPacket libraryDialogueLine(String line) {
        return libraryDialogueLine(line, null);
    }

    /**
     * Uses the same keys as the archivist line, so the client reads both types with identical
     * code.
     */
    public static ArchivistSyncPacket libraryDialogueLine(String line, String soundId) {
        CompoundTag d = new CompoundTag();
        d.m_128359_("line", line);
        d.m_128359_("sound", soundId != null ? soundId : "");
        return new ArchivistSyncPacket(Type.LIBRARY_DIALOGUE_LINE, d);
    }

    /**
     * The null handling matches archivistChoicePrompt: only opt3 is replaced with an empty string.
     */
    public static ArchivistSyncPacket libraryChoicePrompt(String option1, String option2, String option3) {
        CompoundTag d = new CompoundTag();
        d.m_128359_("opt1", option1);
        d.m_128359_("opt2", option2);
        d.m_128359_("opt3", option3 != null ? option3 : "");
        return new ArchivistSyncPacket(Type.LIBRARY_CHOICE_PROMPT, d);
    }

    /**
     * Sent from client to server; its number ends up in
     * LibraryCorruptionDialogue.handleLibraryChoice.
     */
    public static ArchivistSyncPacket libraryChoice(int number) {
        CompoundTag d = new CompoundTag();
        d.m_128405_("choice", number);
        return new ArchivistSyncPacket(Type.LIBRARY_CHOICE, d);
    }

    public static ArchivistSyncPacket libraryDialogueClear() {
        return new ArchivistSyncPacket(Type.LIBRARY_DIALOGUE_CLEAR);
    }

    // Library Corruption objective HUD factory methods
    public static ArchivistSyncPacket libraryObjective(String text) {
        // The text under "text" is passed unchanged to ObjectiveHudDisplay.displayObjective on the
        // client.
        CompoundTag d = new CompoundTag();
        d.m_128359_("text", text);
        return new ArchivistSyncPacket(Type.LIBRARY_OBJECTIVE, d);
    }

    public static ArchivistSyncPacket libraryObjectiveClear() {
        return new ArchivistSyncPacket(Type.LIBRARY_OBJECTIVE_CLEAR);
    }

    // Greyscale shader state
    public static ArchivistSyncPacket greyscaleState(boolean enable) {
        CompoundTag d = new CompoundTag();
        // true and false map directly to ResourcePackHandler.setGreyscaleShaderActive on the
        // client.
        d.m_128379_("enable", enable);
        return new ArchivistSyncPacket(Type.GREYSCALE_STATE, d);
    }

    // Archivist video overlay
    public static ArchivistSyncPacket archivistVideoCue(String clipName) {
        CompoundTag d = new CompoundTag();
        // A null or empty name means stop on the client; archivistVideoStop sends exactly that.
        d.m_128359_("clip", clipName != null ? clipName : "");
        return new ArchivistSyncPacket(Type.ARCHIVIST_VIDEO_CUE, d);
    }

    public static ArchivistSyncPacket archivistVideoStop() {
        return archivistVideoCue("");
    }

    private static final Logger LOGGER = LoggerFactory.getLogger("ArchivistSyncPacket");

    // Server-side handler
    private static class ServerHandler {

        static void handle(ArchivistSyncPacket pkt, ServerPlayer player) {
            // A null sender ends handling before anything is logged or looked up.
            if (player == null) return;
            
            LOGGER.info("[Archivist] ServerHandler received packet type: {}", pkt.getType());
            
            // Only the four server-bound types are handled here; client-bound types that reach the
            // server are ignored.
            switch (pkt.getType()) {
                case APPLY_EFFECTS -> applyEffects(player);
                case SET_STORY_FLAG -> setStoryFlag(player, pkt.getData());
                case ARCHIVIST_CHOICE -> {
                    int choice = pkt.getData().m_128451_("choice");
                    LOGGER.info("[Archivist] Processing choice {} for player {}", choice, player.m_36316_().getName());
                    archivistdialogue.handleChoice(player, choice);
                }
                case LIBRARY_CHOICE -> {
                    int choice = pkt.getData().m_128451_("choice");
                    LOGGER.info("[LibraryCorruption] Processing library choice {} for player {}", choice, player.m_36316_().getName());
                    LibraryCorruptionDialogue.handleLibraryChoice(player, choice);
                }
                default -> {}
            }
        }
        
        /**
         * Applies four effects, each with both boolean flags false. The durations are 200, 200,
         * 200 and 60 ticks, which is 10, 10, 10 and 3 seconds at 20 ticks per second. The
         * amplifiers are 5, 1, 0 and 0, which means effect levels 6, 2, 1 and 1.
         */
        private static void applyEffects(ServerPlayer player) {
            player.m_7292_(new MobEffectInstance(
                MobEffects.f_19597_, 200, 5, false, false));
            player.m_7292_(new MobEffectInstance(
                MobEffects.f_19613_, 200, 1, false, false));
            player.m_7292_(new MobEffectInstance(
                MobEffects.f_19604_, 200, 0, false, false));
            player.m_7292_(new MobEffectInstance(
                MobEffects.f_19610_, 60, 0, false, false));
        }
        
        private static void setStoryFlag(ServerPlayer player, CompoundTag data) {
            archivistplayerdata pd = archivistplayerdata.get(player);
            // Returns without changes when no data is found for the player. Otherwise the flag is
            // written, and sync is called only after the change.
            if (pd == null) return;
            
            String flag = data.m_128461_("flag");
            boolean value = data.m_128471_("value");
            pd.setStoryFlag(flag, value);
            archivistplayerdata.sync(player);
        }
    }
}
