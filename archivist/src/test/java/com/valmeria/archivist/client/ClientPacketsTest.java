/*
 * Starts one game through Launcher for the whole class, records every sound the client tries to
 * play, and sends server-to-client packets on the mod's channel to the logged-in player, then
 * asserts the client state each packet leaves behind. The helpers turn that state into plain
 * strings: toastFor reads the text of the toast an action added, Drawn records rectangles and
 * texts instead of drawing them, and frame renders one HUD frame into a Drawn. Most assertions
 * follow a send directly, with no tick between, so they rely on the packet having been handled by
 * the time send returns. Steps where the client acts on the next tick (the choice screen, closing
 * it after the fade-out) call game.tick(1) first. The tests share the running game and static
 * client state, so a later step in a test depends on the earlier ones.
 */
package com.valmeria.archivist.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.client.cache.playerDataClientCache;
import com.valmeria.archivist.client.screen.photoscreen;
import com.valmeria.archivist.client.video.VideoPlayerManager;
import com.valmeria.archivist.dimension.dimmusic;
import com.valmeria.archivist.events.ArchivistLevelState;
import com.valmeria.archivist.events.archivistplayerdata;
import com.valmeria.archivist.events.childhoodhome.interrogationscreen;
import com.valmeria.archivist.events.far_lands.SkyColorHandler;
import com.valmeria.archivist.events.quietplace.DetectorMapClientData;
import com.valmeria.archivist.events.quietplace.QuietPlaceHandler;
import com.valmeria.archivist.network.ArchivistSyncPacket;
import com.valmeria.archivist.network.DimensionTransitionPacket;
import com.valmeria.archivist.network.EndPortalWaypointPacket;
import com.valmeria.archivist.network.FriendPopupPacket;
import com.valmeria.archivist.network.HerobrineEventStatePacket;
import com.valmeria.archivist.network.HerobrineProximityPacket;
import com.valmeria.archivist.network.ObjectiveHudSuppressPacket;
import com.valmeria.archivist.network.PrayingPacket;
import com.valmeria.archivist.network.ShrineWaypointPacket;
import com.valmeria.archivist.network.packethandler;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** Server-to-client packets sent on the mod's channel reach their client handlers, which set the client state. */
class ClientPacketsTest {
    /**
     * One temporary directory for the whole class, because the game is started once and the prank
     * test resolves its desktop, saves and crash-report paths inside it.
     */
    @TempDir
    static Path gameDir;
    static Launcher game;
    static Minecraft mc;
    /**
     * Filled by the listener added in start and never reset between tests. It is cleared only
     * before the beep check in the prank test, so the other checks use contains rather than
     * equality.
     */
    static final List<ResourceLocation> SOUNDS = new ArrayList<>();
    /**
     * Only varies the partial tick that frame passes: (++frames % 100) / 100f gives 0.01 on the
     * first call, 0.5 on the 50th and 0.0 on the 100th.
     */
    static int frames;

    @BeforeAll
    static void start() {
        // The print stream writes into a buffer that nothing reads, so whatever the game prints
        // goes nowhere.
        game = Launcher.start(gameDir, 1L, new PrintStream(new ByteArrayOutputStream(), true, StandardCharsets.UTF_8));
        mc = game.minecraft();
        // Registered at HIGHEST so it runs before lower-priority listeners. With the second
        // argument false, an event that is already cancelled is skipped, so a sound some listener
        // cancelled before this one is not recorded. The id is the ResourceLocation that m_7904_
        // returns for the original sound.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, PlaySoundEvent.class, e -> SOUNDS.add(e.getOriginalSound().m_7904_()));
        game.tick(5);
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    /** As the server sends it: to the player, on the mod's channel. */
    static void send(Object packet) {
        // The player is fetched on each call and captured by the supplier, so the packet goes to
        // the player logged in at send time.
        ServerPlayer player = game.player();
        packethandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /** Sends the packet; the text ("title|message") of the toast the client added for it. */
    static String toastFor(Object packet) throws IllegalAccessException {
        return toastFor(() -> send(packet));
    }

    /** Does the action; the text ("title|message") of the toast the client added for it. */
    static String toastFor(Runnable action) throws IllegalAccessException {
        // Called on the toast object before the action so that a toast left over from an earlier
        // step is not read back as this action's result.
        mc.m_91300_().m_94919_();
        action.run();
        // Only a SystemToast with the TUTORIAL_HINT id is looked up. If the action added none, or
        // added one under another id, the method returns null.
        SystemToast toast = mc.m_91300_().m_94926_(SystemToast.class, SystemToast.SystemToastIds.TUTORIAL_HINT);
        if (toast == null) return null;
        List<String> parts = new ArrayList<>();
        // Reads every field SystemToast declares with type Component, whatever its access
        // modifier, and keeps their strings. The expected values in the tests put the title first
        // and the message second.
        for (Field f : SystemToast.class.getDeclaredFields()) {
            if (f.getType() != Component.class) continue;
            f.setAccessible(true);
            parts.add(((Component) f.get(toast)).getString());
        }
        // For a toast titled "orb" with message "1 of 5" this gives "orb|1 of 5".
        return String.join("|", parts);
    }

    /** Keeps what is drawn: "fill x1 y1 x2 y2" for filled rectangles, and each text. */
    static final class Drawn extends GuiGraphics {
        final List<String> out = new ArrayList<>();

        Drawn() { super(mc); }

        /**
         * The colour is dropped, so assertions match positions only. super is never called, so
         * nothing reaches the screen.
         */
        @Override public void m_280509_(int x1, int y1, int x2, int y2, int color) { out.add("fill " + x1 + " " + y1 + " " + x2 + " " + y2); }
        @Override public void m_280137_(Font font, String text, int x, int y, int color) { out.add(text); }
        @Override public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { out.add(text); return 0; }
        /**
         * The Component is flattened with getString, so a test compares plain text. Like the
         * String overload, it returns 0 in place of a width.
         */
        @Override public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { out.add(text.getString()); return 0; }
    }

    /** One HUD frame as the game renders it; what it drew. */
    static List<String> frame() {
        // A fresh Drawn for each call, so the returned list holds only this frame's calls, in the
        // order they were made.
        Drawn g = new Drawn();
        game.client().renderGui(g, (++frames % 100) / 100f);
        return g.out;
    }

    @Test
    void syncPacketsSetTheHudScreensToastsAndCaches() throws Exception {
        // TOAST: a game toast; the MSN and system titles take PrankSystem's in-game fallback (plus its beep)
        assertEquals("orb|1 of 5", toastFor(ArchivistSyncPacket.toast("orb", "1 of 5", false)));
        assertEquals("MSN Messenger|notchFan is now online", toastFor(ArchivistSyncPacket.toast("MSN Messenger", "notchFan is now online", true)));
        assertEquals("System|disk full", toastFor(ArchivistSyncPacket.toast("System", "disk full", false)));
        // One beep from any of the three toasts is enough, because SOUNDS also holds every sound
        // since start.
        assertTrue(SOUNDS.contains(RegistryHub.BEEP.getId()), SOUNDS.toString());

        // PLAYER_DATA_SYNC: the client cache gets the server's player data
        archivistplayerdata data = archivistplayerdata.get(game.player());
        data.increaseTerror(7);
        data.setStoryFlag("dog_interrogation_done", true);
        archivistplayerdata.sync(game.player());
        // Compared with the server's value rather than with 7, so a terror level that was not zero
        // before increaseTerror does not break the check.
        assertEquals(data.getTerrorLevel(), playerDataClientCache.getTerrorLevel());
        assertTrue(playerDataClientCache.getStoryFlag("dog_interrogation_done"));

        // OPEN_PHOTO, OPEN_INTERROGATION (its question drawn), MUTE_MUSIC
        send(ArchivistSyncPacket.openPhoto("archivist:photos/photo1"));
        assertInstanceOf(photoscreen.class, mc.f_91080_);
        send(ArchivistSyncPacket.openInterrogation(3));
        assertInstanceOf(interrogationscreen.class, mc.f_91080_);
        // The open screen is rendered into a Drawn with the mouse at 0,0. All its texts are joined
        // with spaces, so the question is still found if it was drawn in several pieces in order.
        Drawn screen = new Drawn();
        mc.f_91080_.m_88315_(screen, 0, 0, 0f);
        assertTrue(String.join(" ", screen.out).contains("hes not you"), screen.out.toString());
        // The interrogation packet left music muted. A MUTE_MUSIC packet with an empty tag turns
        // muting off again.
        assertTrue(dimmusic.muteForEvent);
        send(new ArchivistSyncPacket(ArchivistSyncPacket.Type.MUTE_MUSIC, new CompoundTag()));
        assertFalse(dimmusic.muteForEvent);
        // Called with null before the dialogue steps, so the interrogation screen opened above is
        // not still on screen for the choice-screen check.
        mc.m_91152_(null);

        // ARCHIVIST_DIALOGUE_LINE with its voice; ARCHIVIST_CHOICE_PROMPT opens the choice screen on the next tick;
        // ARCHIVIST_DIALOGUE_FADE_OUT hides the HUD and the screen closes
        send(ArchivistSyncPacket.archivistDialogueLine("you came back.", "voiceacting/block_1"));
        assertEquals("you came back.", ArchivistHud.currentLine);
        // The voice path "voiceacting/block_1" ends up as the sound registered as
        // RegistryHub.dialogueBlock(1).
        assertTrue(SOUNDS.contains(RegistryHub.dialogueBlock(1).getId()), SOUNDS.toString());
        send(ArchivistSyncPacket.archivistChoicePrompt("stay", "leave", null));
        assertEquals(List.of("stay", "leave"), ArchivistHud.getOptions());
        // The prompt sets the options and the flag at once, but the screen itself only appears
        // after the tick that follows.
        assertTrue(ClientTickHub.archivistChoiceActive);
        game.tick(1);
        assertInstanceOf(ArchivistHud.ChoiceScreen.class, mc.f_91080_);
        // Two children, the same count as the two options sent.
        assertEquals(2, mc.f_91080_.m_6702_().size());
        send(ArchivistSyncPacket.archivistDialogueFadeOut());
        // The tick lets the client close the choice screen and reset both flags before they are
        // checked.
        game.tick(1);
        assertFalse(ArchivistHud.waitingForChoice);
        assertFalse(ClientTickHub.archivistChoiceActive);
        assertNull(mc.f_91080_);

        // LIBRARY_DIALOGUE_LINE and LIBRARY_DIALOGUE_CLEAR
        send(ArchivistSyncPacket.libraryDialogueLine("§eTOAST§f: Hm."));
        // The formatting codes are kept in currentLine exactly as sent.
        assertEquals("§eTOAST§f: Hm.", ArchivistHud.currentLine);
        send(ArchivistSyncPacket.libraryDialogueClear());
        // The clear leaves an empty string, not null.
        assertEquals("", ArchivistHud.currentLine);

        // ARCHIVIST_VIDEO_CUE: a clip plays, an empty cue stops it
        send(ArchivistSyncPacket.archivistVideoCue("shadow"));
        // Playback is already flagged as playing right after the cue, before any tick or frame.
        assertTrue(VideoPlayerManager.getInstance().isPlaying());
        send(ArchivistSyncPacket.archivistVideoStop());
        assertFalse(VideoPlayerManager.getInstance().isPlaying());
    }

    @Test
    void prankPacketsTakeTheFallbacksOffWindowsAndCleanupTakesThemBack() throws Exception {
        // The fallbacks checked below are the ones taken when WindowsUtil.isWindows() is false. On
        // a machine where it is true, the test fails here instead of looking for files that were
        // not made.
        assertFalse(WindowsUtil.isWindows());
        Path desktop = gameDir.resolve("archivist/desktop");
        send(ArchivistSyncPacket.recycleBinArtifact());
        send(ArchivistSyncPacket.ghostShortcut());
        send(ArchivistSyncPacket.ghostNotepad());
        send(ArchivistSyncPacket.fakeAlphaSave());
        send(ArchivistSyncPacket.fakeCrashReport());
        try (Stream<Path> bin = Files.list(desktop.resolve("Recycle Bin"))) {
            // Matched by pattern, because the digits in the name are not fixed, only their count:
            // 8, then an underscore, then 6.
            assertTrue(bin.anyMatch(p -> p.getFileName().toString().matches("archive_\\d{8}_\\d{6}\\.txt")));
        }
        for (String name : List.of("come home", "archivist", "never forget you")) {
            // Each shortcut's URL line points at the game directory, as the absolute path's URI.
            assertTrue(Files.readString(desktop.resolve(name + ".url")).contains("URL=" + gameDir.toAbsolutePath().toUri()), name);
        }
        assertFalse(Files.readString(desktop.resolve("untitled.txt")).isBlank());
        // The fake save writes a session.lock of exactly 8 bytes into saves/World1.
        assertEquals(8, Files.size(gameDir.resolve("saves/World1/session.lock")));
        Path report;
        try (Stream<Path> reports = Files.list(gameDir.resolve("crash-reports"))) {
            // The first crash report whose name ends in -client.txt. orElseThrow fails the test if
            // there is none.
            report = reports.filter(p -> p.getFileName().toString().endsWith("-client.txt")).findFirst().orElseThrow();
        }
        assertTrue(Files.readString(report).startsWith("---- Minecraft Crash Report ----"));

        // BIOS_BEEP plays the beep; FAKE_ERROR_DIALOG and TEST_EVENT 9 (what /archivist_test sends its player) show
        // their message as a toast
        SOUNDS.clear();
        send(ArchivistSyncPacket.biosBeep());
        // Compared for equality after the clear, so the beep packet must play exactly one sound
        // and nothing else.
        assertEquals(List.of(RegistryHub.BEEP.getId()), SOUNDS);
        assertEquals("Windows|not responding", toastFor(ArchivistSyncPacket.fakeErrorDialog("Windows", "not responding")));
        assertEquals("System Error|Test error triggered via /archivist_test", toastFor(() -> game.runCommand("archivist_test")));

        // CLEANUP removes everything the pranks made and hides the dialogue HUD
        Path list = gameDir.resolve("archivist/prank_artifacts.txt");
        // The list file holds one path per line, one for each file the pranks made.
        List<Path> made = Files.readAllLines(list).stream().map(Path::of).toList();
        // At least 7: the recycle-bin file, three shortcuts, untitled.txt, session.lock and the
        // crash report.
        assertTrue(made.size() >= 7, made.toString());
        // A line is shown first, so that the empty currentLine after cleanup proves the cleanup
        // cleared it.
        send(ArchivistSyncPacket.archivistDialogueLine("still here", null));
        send(ArchivistSyncPacket.cleanup());
        for (Path p : made) assertFalse(Files.exists(p), p.toString());
        // The list file itself is removed too, not only the files it names.
        assertFalse(Files.exists(list));
        assertEquals("", ArchivistHud.currentLine);
    }

    @Test
    void otherServerPacketsReachTheirClientHandlers() throws Exception {
        // Radar markers: the shrine pieces, then the End portal, then none
        List<BlockPos> shrine = List.of(new BlockPos(12, 64, -3), new BlockPos(-20, 70, 5));
        send(new ShrineWaypointPacket(shrine));
        // Each waypoint packet replaces the markers: the two shrine positions, then only the
        // portal, then none.
        assertEquals(shrine, DetectorMapClientData.getMarkerPositions());
        send(new EndPortalWaypointPacket(new BlockPos(100, 30, -200)));
        assertEquals(List.of(new BlockPos(100, 30, -200)), DetectorMapClientData.getMarkerPositions());
        send(EndPortalWaypointPacket.none());
        assertTrue(DetectorMapClientData.getMarkerPositions().isEmpty());

        // Level state of the overworld, synced to the client
        ServerLevel overworld = game.level(Level.f_46428_);
        ArchivistLevelState state = ArchivistLevelState.get(overworld);
        state.setSunType(1);
        state.setCrosshairType(2);
        state.syncToAllPlayers(overworld);
        // The client copy is kept in CLIENT_VARS under the dimension key, separately from the
        // server state built above.
        ArchivistLevelState client = ArchivistLevelState.CLIENT_VARS.get(Level.f_46428_);
        assertEquals(1, client.getSunType());
        assertEquals(2, client.getCrosshairType());

        // Herobrine HUD: "..." once spawned (and the chase countdown starts), bars in the chase, nothing when over
        send(new HerobrineEventStatePacket(HerobrineEventStatePacket.PHASE_SPAWNED));
        // The spawn phase starts the client countdown at exactly PRE_CHASE_TICKS.
        assertEquals(QuietPlaceHandler.PRE_CHASE_TICKS, QuietPlaceHandler.Client.countdownTicks);
        assertTrue(frame().contains("..."));
        send(new HerobrineEventStatePacket(HerobrineEventStatePacket.PHASE_CHASE_STARTED));
        send(new HerobrineProximityPacket(8));
        List<String> drawn = List.of();
        // Ten frames are drawn, but only the tenth frame's list is checked.
        for (int i = 0; i < 10; i++) drawn = frame();
        assertTrue(drawn.contains("he's here"), drawn.toString());
        send(new HerobrineEventStatePacket(HerobrineEventStatePacket.PHASE_INACTIVE));
        assertFalse(frame().contains("he's here"));

        // Praying sky
        send(new PrayingPacket(true, 2400L));
        assertTrue(SkyColorHandler.isPrayingActive());
        // The 2400 in the packet becomes 120 000 ms, which is 50 ms for each unit, the length of
        // one game tick: 2400 × 50 = 120 000.
        assertEquals(120_000L, SkyColorHandler.getPrayingTotalDurationMs());
        send(new PrayingPacket(false, 0L));
        assertFalse(SkyColorHandler.isPrayingActive());

        // Friend popup: the MSN toast's in-game fallback
        String toast = toastFor(new FriendPopupPacket());
        // Only the form is checked: the title, a bar, one word, a space and more text, because the
        // name in the message is not fixed.
        assertTrue(toast != null && toast.matches("MSN Messenger\\|\\w+ .+"), toast);

        // Dimension transition: the blackout covers the screen; the inverted fall rolls the camera
        send(new DimensionTransitionPacket(DimensionTransitionPacket.Mode.BLACKOUT));
        int w = mc.m_91268_().m_85445_(), h = mc.m_91268_().m_85446_();
        drawn = frame();
        // The blackout is drawn as two fills that split the window at h / 2. For a height of 480
        // that is fill 0 0 w 240 and fill 0 240 w 480. With integer division an odd height such as
        // 481 splits at 240 as well.
        assertTrue(drawn.contains("fill 0 0 " + w + " " + h / 2) && drawn.contains("fill 0 " + h / 2 + " " + w + " " + h), drawn.toString());
        // The roll runs on the wall clock, over 1400 ms from the packet: the frames are drawn until one shows it. Should a
        // busy machine let the whole roll pass between two frames, the packet comes again; the bound only ends a run
        // that would never get there.
        send(new DimensionTransitionPacket(DimensionTransitionPacket.Mode.INVERT_FALL));
        long sent = System.nanoTime();
        long deadline = sent + TimeUnit.SECONDS.toNanos(60);
        float roll = 0f;
        while (roll == 0f) {
            assertTrue(System.nanoTime() < deadline, "no roll in 60 s");
            Thread.sleep(5);
            // The event starts with yaw, pitch and roll at 0, so any roll other than 0 after
            // posting comes from a listener, here the inverted fall.
            ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(mc.f_91063_, mc.f_91063_.m_109153_(), 0, 0f, 0f, 0f);
            MinecraftForge.EVENT_BUS.post(angles);
            roll = angles.getRoll();
            if (roll == 0f && System.nanoTime() - sent >= TimeUnit.MILLISECONDS.toNanos(1400)) {
                send(new DimensionTransitionPacket(DimensionTransitionPacket.Mode.INVERT_FALL));
                // The wait restarts from the new send, so a new 1400 ms window is allowed before
                // the packet is sent again.
                sent = System.nanoTime();
            }
        }
        // The roll is checked only to be part of the way round, strictly between 0 and 180
        // degrees.
        assertTrue(roll > 0f && roll < 180f, "roll " + roll);

        // Objective HUD suppressed and allowed again
        send(ArchivistSyncPacket.libraryObjective("Find the Archivist"));
        send(new ObjectiveHudSuppressPacket(true));
        // The objective was set just before, so its absence here comes from the suppression alone.
        assertFalse(frame().contains("Find the Archivist"));
        send(new ObjectiveHudSuppressPacket(false));
        assertTrue(frame().contains("Find the Archivist"));
    }
}
