package com.valmeria.archivist.storyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.client.cache.playerDataClientCache;
import com.valmeria.archivist.events.ArchivistLevelState;
import com.valmeria.archivist.events.archivistplayerdata;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** Progression: first visits, the per-dimension level state, the staggered autosave, and the data kept over death. */
class ProgressionTest extends Story {
    @Test
    void firstVisitUnlocksLogsAndHintsAndRaisesTerrorOnce() {
        archivistplayerdata data = Story.data(game);
        int terror = data.getTerrorLevel();
        int before = game.printed().size();
        PlayerActions.changeDimension(game, RegistryHub.MANSION_DIM, 0.5, 80, 0.5);
        game.tick(1);
        data = Story.data(game);
        assertTrue(game.printed().subList(before, game.printed().size()).contains("mansion dim unlocked"), game.printed().toString());
        assertTrue(data.isDimUnlocked("archivist:mansion_dim"));
        assertEquals(terror + 3, data.getTerrorLevel());
        assertEquals(1, data.serializeNBT().m_128469_("DimensionEntries").m_128451_("archivist:mansion_dim"));
        // The dimension's lore goes to the log and its hint to the hints, and the client gets both (for the admin panel).
        assertTrue(data.getLogEntries().contains("get upstairs at the mansion and DONT RUN BACK"));
        assertTrue(data.getHintEntries().contains("keep climbing. dont look behind you, dont go back down. just up."));
        assertEquals(data.getHintEntries(), playerDataClientCache.getHintEntries());

        // Out and back in: the mansion is no first visit any more.
        PlayerActions.changeDimension(game, Level.f_46428_, 0.5, 80, 0.5);
        int afterOverworld = Story.data(game).getTerrorLevel();
        PlayerActions.changeDimension(game, RegistryHub.MANSION_DIM, 0.5, 80, 0.5);
        assertEquals(afterOverworld, Story.data(game).getTerrorLevel());
        assertEquals(1, Story.data(game).getLogEntries().stream().filter(e -> e.startsWith("get upstairs")).count());
        PlayerActions.changeDimension(game, Level.f_46428_, 0.5, 80, 0.5);
    }

    @Test
    void enteringADimensionSendsItsSkyRainAndCrosshairToTheClient() {
        PlayerActions.changeDimension(game, RegistryHub.QUIET_PLACE, 0.5, 80, 0.5);
        PlayerActions.changeDimension(game, RegistryHub.NEVERFORGETYOU, 0.5, 80, 0.5);
        game.tick(1);
        ArchivistLevelState quiet = ArchivistLevelState.CLIENT_VARS.get(RegistryHub.QUIET_PLACE);
        ArchivistLevelState never = ArchivistLevelState.CLIENT_VARS.get(RegistryHub.NEVERFORGETYOU);
        assertEquals(List.of(1, 0, 1), List.of(quiet.getSunType(), quiet.getRainType(), quiet.getCrosshairType()));
        assertEquals(List.of(0, 1, 0), List.of(never.getSunType(), never.getRainType(), never.getCrosshairType()));
        PlayerActions.changeDimension(game, Level.f_46428_, 0.5, 80, 0.5);
    }

    @Test
    void autosaveSavesOneLevelEvery50Ticks() {
        List<ServerLevel> levels = game.levels();
        List<ArchivistLevelState> states = levels.stream().map(l -> {
            ArchivistLevelState s = new ArchivistLevelState();
            l.m_8895_().m_164855_("test_autosave", s);
            s.setSunType(1);
            return s;
        }).toList();
        game.tick(50);
        assertEquals(1, states.stream().filter(s -> !s.m_77764_()).count());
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
        int terror = data.getTerrorLevel();
        int deaths = data.getTotalDeaths();
        PlayerActions.die(game);
        ServerPlayer now = PlayerActions.respawn(game);
        assertNotSame(old, now);
        archivistplayerdata after = archivistplayerdata.get(now);
        assertTrue(after.getStoryFlag("test_flag"));
        assertEquals(deaths + 1, after.getTotalDeaths());
        // +5 for the death, -3 for the respawn
        assertEquals(terror + 2, after.getTerrorLevel());
        assertFalse(after.getUnlockedDims().isEmpty());
    }
}
