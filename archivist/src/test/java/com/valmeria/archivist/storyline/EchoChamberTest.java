/*
 * Checks the echo chamber with tina packs turned off by config, so the only tina is the chase
 * tina. The test times its arrival and checks that it lands within range. It then sends the player
 * to the bottom for the message there, and walks them up the stairs one block per tick until the
 * dimension changes. At the top it checks the landing spot in the overworld and that the chase
 * tina is gone.
 */
package com.valmeria.archivist.storyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.archivistconfig;
import com.valmeria.archivist.entity.type.tina;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** Echo chamber: a chase tina twenty seconds after entry; down at the bottom one is stranded, up its stairs to the top one is out. */
class EchoChamberTest extends Story {
    @Test
    void aTinaChasesTheClimberAndTheTopLeadsBackToTheOverworld() {
        archivistconfig.setEchoTinaTarget(0); // no tina packs, so the only tina is the chase tina
        PlayerActions.changeDimension(game, RegistryHub.ECHO_CHAMBER_KEY, 0.5, 20, 0.5);
        ServerLevel echo = game.level(RegistryHub.ECHO_CHAMBER_KEY);
        ServerPlayer p = game.player();
        // The wait must use up the whole bound of 401 ticks, which pins the tina's arrival to
        // exactly that tick.
        int waited = Story.tickUntil(game, 401, () -> !echo.m_6443_(tina.class, p.m_20191_().m_82400_(64), t -> true).isEmpty());
        assertEquals(401, waited);
        List<tina> tinas = echo.m_6443_(tina.class, p.m_20191_().m_82400_(64), t -> true);
        assertEquals(1, tinas.size());
        tina chase = tinas.get(0);
        double d = Math.hypot(chase.m_20185_() - p.m_20185_(), chase.m_20189_() - p.m_20189_());
        // Horizontal distance only; the tina appears 9.5 to 16.5 blocks away.
        assertTrue(d >= 9.5 && d <= 16.5, "tina " + d + " blocks away");

        // Down at the bottom: told once that it was upstairs.
        PlayerActions.moveTo(game, 0.5, -60, 0.5);
        // Three ticks let the message be printed, and it must be printed only once.
        game.tick(3);
        assertEquals(1, game.printed().stream().filter(l -> l.equals("\u00a77It was upstairs\u2026 what a shame.")).count());

        // Up the stairs to y 300: back in the overworld, on its ground, the chase tina gone.
        PlayerActions.moveTo(game, 0.5, 36, 2.5); // onto the stairs
        int top = 0;
        // Each step moves one block in -x and one up. Every block under the feet must be part of
        // the stairs. The y bound of 320 stops the loop if the dimension never changes.
        while (game.player().m_9236_() == echo && top < 320) {
            assertEquals(Blocks.f_50157_, echo.m_8055_(game.player().m_20183_().m_7495_()).m_60734_());
            top = game.player().m_20183_().m_123342_();
            PlayerActions.walk(game, -1, 1, 0);
            game.tick(1);
        }
        // The last y seen in the echo chamber is 299, so the player leaves at y 300.
        assertEquals(300, top + 1);
        assertEquals(Level.f_46428_, game.player().m_9236_().m_46472_());
        BlockPos feet = game.player().m_20183_();
        // The block under the feet is solid and the feet's block is air, so the player stands on
        // ground, not inside it.
        assertFalse(game.player().m_9236_().m_8055_(feet.m_7495_()).m_60795_());
        assertTrue(game.player().m_9236_().m_8055_(feet).m_60795_());
        assertTrue(chase.m_213877_());
    }
}
