/*
 * Starts one game and checks two client effects. The first is the HUD lines that depend on synced
 * state, counted over single rendered frames. The second is the block flicker and darkness in the
 * Bedrock Far Lands dimension, followed tick by tick against the client level's time modulo 200.
 * drawn renders a frame through a GuiGraphics that records a single text method. tickTo advances
 * the game until the level time reaches a given phase of the 200-tick cycle.
 */
package com.valmeria.archivist.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.events.archivistplayerdata;
import com.valmeria.archivist.network.ArchivistSyncPacket;
import com.valmeria.archivist.network.HerobrineEventStatePacket;
import com.valmeria.archivist.network.packethandler;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;
import standin.PlayerActions;

/** The HUD lines (day counter, countdown, objective) are drawn once and current; the Bedrock Far Lands flicker and darkness run. */
class VisualEffectsTest {
    @TempDir
    static Path dir;
    static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start(dir, 1L, new PrintStream(new ByteArrayOutputStream(), true, StandardCharsets.UTF_8));
        game.tick(5);
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    static void send(Object packet) {
        ServerPlayer player = game.player();
        // The packet goes to the one logged-in player on the mod's channel, as the server sends
        // it.
        packethandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /** One HUD frame as the game renders it; how often a text was drawn ("day " counts every day-counter line). */
    static long drawn(String text) {
        List<String> out = new ArrayList<>();
        game.client().renderGui(new GuiGraphics(game.minecraft()) {
            // Only this String overload is recorded. Text drawn through any other method is drawn
            // as usual and not counted.
            @Override public int m_280056_(Font font, String s, int x, int y, int color, boolean shadow) { out.add(s); return 0; }
        }, 0f);
        // A prefix match only for "day ", so "day 3" counts; every other text must match exactly.
        // Drawing a line twice in one frame gives 2.
        return out.stream().filter(s -> text.equals("day ") ? s.startsWith(text) : s.equals(text)).count();
    }

    @Test
    void hudLinesAreDrawnOnceFromTheCurrentState() {
        // the server's objective at login, then a newer one: each drawn once, the old one gone
        assertEquals(1, drawn("day "));
        // This objective comes from the server at login, within the five ticks run in start.
        assertEquals(1, drawn("build comehome"));
        send(ArchivistSyncPacket.libraryObjective("Beat the Ender Dragon - Find end_portal using detector map"));
        assertEquals(1, drawn("Beat the Ender Dragon - Find end_portal using detector map"));
        // The newer objective replaces the login one instead of adding a second line.
        assertEquals(0, drawn("build comehome"));

        // the Quiet Place countdown and its hints while Herobrine waits
        send(new HerobrineEventStatePacket(HerobrineEventStatePacket.PHASE_SPAWNED));
        assertEquals(1, drawn("dont be found."));
        send(new HerobrineEventStatePacket(HerobrineEventStatePacket.PHASE_INACTIVE));
        assertEquals(0, drawn("dont be found."));

        // no server objective: the progression hint from the synced player data
        send(ArchivistSyncPacket.libraryObjectiveClear());
        archivistplayerdata data = archivistplayerdata.get(game.player());
        data.setStoryFlag("comehome_received", true);
        data.unlockDim("archivist:library");
        archivistplayerdata.sync(game.player());
        // With the objective cleared, the hint comes from the synced flag and dimension. The login
        // objective does not come back.
        assertEquals(1, drawn("talk to toast"));
        assertEquals(0, drawn("build comehome"));
    }

    static ClientLevel tickTo(long phase) {
        while (game.client().level().m_46467_() % 200 != phase) game.tick(1);
        return game.client().level();
    }

    @Test
    void bedrockFarLandsBlocksFlickerAndDarknessPulses() {
        assertTrue(PlayerActions.changeDimension(game, RegistryHub.BEDROCK_FAR_LANDS, 8.5, 80, 8.5));
        // One tick lets the client switch to the new level before its dimension key is checked.
        game.tick(1);
        assertEquals(RegistryHub.BEDROCK_FAR_LANDS, game.client().level().m_46472_());
        BlockPos pos = new BlockPos(0, 68, 0); // an even column at y 68 in the player's chunk
        // the chunk as the server sent it, with a block the flicker does not set
        tickTo(100).m_7731_(pos, Blocks.f_50069_.m_49966_(), 2);
        boolean dark = false;
        while (game.client().level().m_46467_() % 200 != 0) {
            game.tick(1);
            // Accumulated with |=, so one tick with the effect anywhere in those 100 ticks is
            // enough.
            dark |= game.client().player().m_21023_(MobEffects.f_216964_);
        }
        assertTrue(dark, "a darkness pulse in 100 ticks");
        assertTrue(game.client().level().m_8055_(pos).m_60795_(), "hidden for the first 5 ticks of 200");
        // At phase 5 the block is f_50440_, not the f_50069_ placed above, so what is shown again
        // is the flicker's own block.
        assertTrue(tickTo(5).m_8055_(pos).m_60713_(Blocks.f_50440_), "shown again");
    }
}
