/*
 * Starts the game, records sound ids through a listener, sends one video cue to the player, and
 * follows the playback through VideoPlayerManager from start to idle. playUntil runs a tick and
 * then renders a HUD frame, because the video only advances while its overlay is drawn. It repeats
 * this until a condition holds, for up to 60 s.
 */
package com.valmeria.archivist.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.client.video.VideoPlayerManager;
import com.valmeria.archivist.network.ArchivistSyncPacket;
import com.valmeria.archivist.network.packethandler;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** A video cue from the server: the client decodes its clip (the shipped placeholder) into the video texture. */
class VideoCueTest {
    @TempDir
    static Path gameDir;
    static Launcher game;
    /**
     * A copy-on-write list, so the contains calls in playUntil never read it while the listener is
     * in the middle of adding.
     */
    static final List<ResourceLocation> SOUNDS = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() {
        game = Launcher.start(gameDir, 1L, new PrintStream(new ByteArrayOutputStream(), true, StandardCharsets.UTF_8));
        // At NORMAL priority with cancelled events skipped, so a sound cancelled by an earlier
        // listener is not recorded.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, PlaySoundEvent.class, e -> SOUNDS.add(e.getOriginalSound().m_7904_()));
        game.tick(5);
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    /** Game ticks, each with a HUD frame (where the overlay advances the video), until the condition holds or 60 s pass. */
    static boolean playUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.nanoTime() + 60_000_000_000L; System.nanoTime() < end; Thread.sleep(5)) {
            game.tick(1);
            // A plain GuiGraphics, so the frame, overlay included, is drawn for real and not
            // recorded.
            game.client().renderGui(new GuiGraphics(game.minecraft()), 0f);
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }

    @Test
    void aVideoCueDecodesItsClipIntoTheVideoTextureAndEndsWithIt() throws Exception {
        VideoPlayerManager video = VideoPlayerManager.getInstance();
        ServerPlayer player = game.player();
        packethandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), ArchivistSyncPacket.archivistVideoCue("shadow"));
        game.tick(1);
        // One tick after the cue is enough for playback to be flagged as playing, though no frame
        // has been decoded yet.
        assertTrue(video.isPlaying());

        assertTrue(playUntil(video::isReady), "no frame of the clip was shown");
        // The clip is 16 by 16, so pixel 8,8 below lies inside it.
        assertEquals(16, video.getVideoWidth());
        assertEquals(16, video.getVideoHeight());
        // The texture registered under the video's location is cast to DynamicTexture to read its
        // pixels.
        DynamicTexture texture = (DynamicTexture) game.minecraft().m_91097_().m_118506_(video.getTextureLocation());
        // the placeholder's black frame, opaque (the texture starts fully transparent)
        assertEquals(0xFF000000, texture.m_117991_().m_84985_(8, 8));
        assertTrue(playUntil(() -> SOUNDS.contains(RegistryHub.VIDEO_SHADOW.getId())), SOUNDS.toString());

        // The clip's six frames run out: playback returns to idle.
        assertTrue(playUntil(() -> !video.isPlaying()));
        // Once playback is idle, the manager no longer reports a frame as ready.
        assertFalse(video.isReady());
    }
}
