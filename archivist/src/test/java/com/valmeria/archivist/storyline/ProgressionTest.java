/*
 * Runs the shared game through dimension changes, timed ticks, a death with respawn and an exit
 * from the End, then checks the mod's per-dimension ArchivistLevelState and the player's
 * archivistplayerdata. The autosave test registers a fresh state in every level under one key,
 * marks each one with setSunType, and counts how many still report m_77764_ as ticks pass. The
 * death test and the End test set data on one ServerPlayer object and read it back through
 * archivistplayerdata.get on the new one, so a pass shows the data was carried over. The class
 * sets no test order, and all its tests work on the one game that Story starts for the class.
 */
package com.valmeria.archivist.storyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.events.ArchivistLevelState;
import com.valmeria.archivist.events.archivistplayerdata;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** Progression: the per-dimension level state, the staggered autosave, and the data kept over death (first visits: AdminPanelTest). */
class ProgressionTest extends Story {
    @Test
    void enteringADimensionSendsItsSkyRainAndCrosshairToTheClient() {
        PlayerActions.changeDimension(game, RegistryHub.QUIET_PLACE, 0.5, 80, 0.5);
        PlayerActions.changeDimension(game, RegistryHub.NEVERFORGETYOU, 0.5, 80, 0.5);
        // One tick lets what entering sent reach CLIENT_VARS, which is keyed by dimension and read
        // only after both moves.
        game.tick(1);
        ArchivistLevelState quiet = ArchivistLevelState.CLIENT_VARS.get(RegistryHub.QUIET_PLACE);
        ArchivistLevelState never = ArchivistLevelState.CLIENT_VARS.get(RegistryHub.NEVERFORGETYOU);
        // The list order is sun, rain, crosshair: 1, 0, 1 for QUIET_PLACE here and 0, 1, 0 for
        // NEVERFORGETYOU below.
        assertEquals(List.of(1, 0, 1), List.of(quiet.getSunType(), quiet.getRainType(), quiet.getCrosshairType()));
        assertEquals(List.of(0, 1, 0), List.of(never.getSunType(), never.getRainType(), never.getCrosshairType()));
        // Ends back in Level.f_46428_ so that a later test in this class does not start in
        // NEVERFORGETYOU.
        PlayerActions.changeDimension(game, Level.f_46428_, 0.5, 80, 0.5);
    }

    @Test
    void autosaveSavesOneLevelEvery50Ticks() {
        List<ServerLevel> levels = game.levels();
        List<ArchivistLevelState> states = levels.stream().map(l -> {
            // Each level gets its own new state, registered under the same key so the autosave
            // treats it like any other stored data.
            ArchivistLevelState s = new ArchivistLevelState();
            l.m_8895_().m_164855_("test_autosave", s);
            s.setSunType(1);
            return s;
        }).toList();
        game.tick(50);
        // After one 50-tick window exactly one state has been saved, so the levels are not all
        // saved in the same tick.
        assertEquals(1, states.stream().filter(s -> !s.m_77764_()).count());
        // With n levels, n - 1 more windows finish the round. For example, 3 levels take 50 + 100
        // = 150 ticks in all.
        game.tick(50 * (levels.size() - 1));
        // Each level had its turn, one per 50 ticks.
        assertTrue(states.stream().noneMatch(ArchivistLevelState::m_77764_));
    }

    @Test
    void storyDataOutlivesDeathWithOneDeathCountedAndDeathTerror() {
        ServerPlayer old = game.player();
        archivistplayerdata data = Story.data(game);
        data.setStoryFlag("test_flag", true);
        data.increaseTerror(10);
        // These values are read before dying, so the checks below are relative to whatever earlier
        // tests left.
        int terror = data.getTerrorLevel();
        int deaths = data.getTotalDeaths();
        PlayerActions.die(game);
        ServerPlayer now = PlayerActions.respawn(game);
        assertNotSame(old, now);
        // The data is read from the new player, so the flag and counts below can only pass if they
        // were copied across.
        archivistplayerdata after = archivistplayerdata.get(now);
        assertTrue(after.getStoryFlag("test_flag"));
        assertEquals(deaths + 1, after.getTotalDeaths());
        // +5 for the death, -3 for the respawn
        assertEquals(terror + 2, after.getTerrorLevel());
        assertFalse(after.getUnlockedDims().isEmpty());
    }

    @Test
    void storyDataOutlivesTheWayBackFromTheEnd() {
        PlayerActions.changeDimension(game, Level.f_46430_, 10.5, 64, 10.5);
        Story.data(game).setStoryFlag("test_flag", true);
        // Through the exit portal the game makes a new player object that keeps everything.
        ServerPlayer old = game.player();
        // Calls m_11236_ on the server's m_6846_() with the old player and true, in place of the
        // walk through the portal, and reads the flag from the player it returns.
        ServerPlayer now = old.f_8924_.m_6846_().m_11236_(old, true);
        assertTrue(archivistplayerdata.get(now).getStoryFlag("test_flag"));
    }
}
