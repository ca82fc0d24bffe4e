/*
 * Runs the rd-132011 corruption sequence in real time. The player enters RD132011, the sequence is
 * started on the server thread, and the connection is closed with a kick message. After rejoining,
 * the player must stand on the floor of LIBRARY, and the greyscale flag must come on. playUntil
 * paces ticks with Thread.sleep because the sequence waits on the wall clock, so this test takes
 * real seconds to run.
 */
package com.valmeria.archivist.storyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.dialogues.LibraryCorruptionDialogue;
import com.valmeria.archivist.events.rubydung.TenatureEventHandler;

import java.util.function.BooleanSupplier;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

import standin.Launcher;
import standin.PlayerActions;

/** rd-132011: the owner terminal's erase kicks the player, who comes back through the library. */
class Rd132011Test extends Story {
    /** Ticks in real time (the sequence waits on the wall clock) until the condition holds. */
    static void playUntil(long maxMillis, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        while (!done.getAsBoolean()) {
            // The deadline is checked before each tick, so the test fails on the first check after
            // maxMillis have passed.
            assertTrue(System.currentTimeMillis() < end, "not reached in " + maxMillis + " ms");
            game.tick(1);
            // Sleeps one tick's length, 1000 / TICKS_PER_SECOND ms with integer division; at 20
            // ticks a second that is 50 ms.
            Thread.sleep(1000L / Launcher.TICKS_PER_SECOND);
        }
    }

    @Test
    void eraseKicksThePlayerWhoRejoinsInTheGreyLibrary() throws InterruptedException {
        assertTrue(PlayerActions.changeDimension(game, RegistryHub.RD132011, 128.5, 43, 128.5));
        // The connection is kept from before the kick, because after rejoining game.player() is
        // another object.
        Connection connection = game.player().f_8906_.f_9742_;
        // The owner terminal's "/erase safetyprotocol.bat" line reaches the server thread.
        game.server().execute(TenatureEventHandler::triggerCorruptionSequence);
        game.tick(1);
        assertTrue(TenatureEventHandler.isEventActive());

        // About 3 s later the player is kicked.
        playUntil(60_000, () -> !connection.m_129536_());
        assertEquals("You have been kicked.", connection.m_129539_().getString());

        // Joining again, the player is routed into the library, onto its floor; then it turns grey.
        ServerPlayer back = game.rejoin();
        game.tick(1);
        assertEquals(RegistryHub.LIBRARY, back.m_9236_().m_46472_());
        // The .5 values put the player at the centre of block 28, 24.
        assertEquals(28.5, back.m_20185_());
        assertEquals(24.5, back.m_20189_());
        assertFalse(game.level(RegistryHub.LIBRARY).m_8055_(back.m_20183_().m_7495_()).m_60795_(), "stands on the floor");
        // The console must not have printed "library floor not found", the line that would show
        // the floor search failed.
        assertFalse(game.printed().stream().anyMatch(l -> l.contains("library floor not found")));
        playUntil(60_000, LibraryCorruptionDialogue::isGreyscaleActive);
    }
}
