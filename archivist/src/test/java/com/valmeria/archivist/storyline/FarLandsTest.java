/*
 * Drives the Far Lands clock to just before noon and checks that the prayer starts then. It checks
 * that the prayer reaches the client as a red sky and muted dimension music, lasts about two
 * minutes of ticks, and does not start again the same day. The shared game from Story is ticked by
 * hand, so each assertion reads state after a known number of ticks.
 */
package com.valmeria.archivist.storyline;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.dimension.dimmusic;
import com.valmeria.archivist.events.far_lands.PrayingEventHandler;
import com.valmeria.archivist.events.far_lands.SkyColorHandler;

import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** The Far Lands: the daily prayer. */
class FarLandsTest extends Story {
    @Test
    void prayerStartsAtNoonTurnsTheSkyRedAndEndsAfterTwoMinutes() {
        ServerLevel farLands = game.level(RegistryHub.JAVA_FAR_LANDS);
        assertTrue(PlayerActions.changeDimension(game, RegistryHub.JAVA_FAR_LANDS, 0.5, 80, 0.5));
        // Three whole days of 24000 ticks plus 5990 puts the clock 10 ticks before noon at 6000.
        // After the 5-tick wait it stands at 5995, so no prayer has begun yet.
        farLands.m_8615_(24000L * 3 + 5990);
        game.tick(5);
        assertFalse(PrayingEventHandler.isPrayingInLevel(farLands));

        // At most 10 more ticks reach tick 6000 of the day, where the prayer must start.
        Story.tickUntil(game, 10, () -> PrayingEventHandler.isPrayingInLevel(farLands));
        // The player's client got the packet: red sky, music muted.
        assertTrue(SkyColorHandler.isPrayingActive());
        assertTrue(dimmusic.muteForEvent);

        // Two minutes is 2400 ticks, and the 2390 floor leaves 10 ticks of slack in the count
        // tickUntil returns. The 2500 bound only stops a prayer that never ends.
        int lasted = Story.tickUntil(game, 2500, () -> !PrayingEventHandler.isPrayingInLevel(farLands));
        assertTrue(lasted >= 2390, "lasted " + lasted);
        assertFalse(SkyColorHandler.isPrayingActive());
        // The day has moved past the window meanwhile: no second prayer that day.
        game.tick(20);
        assertFalse(PrayingEventHandler.isPrayingInLevel(farLands));
    }
}
