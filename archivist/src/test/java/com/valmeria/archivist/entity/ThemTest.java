/*
 * Runs one far-lands them through its whole cycle on the game of Spawns: the chase, the alert of
 * others nearby, the prayer and the return to the chase. The spawner is made quick and repeatable
 * by a short cooldown and a seeded static Random. Two more them are then placed by hand at known
 * offsets, so that only one of them lies within alerting range. Last, the level's clock is moved
 * forward to bring on the prayer and let it end. The steps must run in this order, since each one
 * starts from the targets and positions the step before it left.
 */
package com.valmeria.archivist.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.archivistconfig;
import com.valmeria.archivist.entity.them.themspawner;
import com.valmeria.archivist.entity.type.them;
import com.valmeria.archivist.events.far_lands.PrayingEventHandler;

import java.lang.reflect.Field;
import java.util.Random;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** The them of the Far Lands, as their spawner brings them: the chase, the group alert and the prayer. */
class ThemTest extends Spawns {
    @Test
    void aThemChasesAlertsThoseNearItAndPraysDuringThePrayer() throws ReflectiveOperationException {
        // The spawner's first them comes 20 ticks after the player arrives, the next only 2000 ticks after it. Its spot
        // (10 to 29 blocks off) is drawn from the spawner's own Random, seeded so that the ground about it is the same
        // each run.
        archivistconfig.setThemSpawnCooldown(20);
        assertTrue(PlayerActions.changeDimension(game, RegistryHub.JAVA_FAR_LANDS, 0.5, 80, 0.5));
        // RANDOM is a private static field of themspawner, so reflection is the only way to reach
        // it. Seeding it after the dimension change and before the first tick fixes where the
        // hunter appears.
        Field random = themspawner.class.getDeclaredField("RANDOM");
        random.setAccessible(true);
        ((Random) random.get(null)).setSeed(1L);
        ServerPlayer player = game.player();
        ServerLevel farLands = game.level(RegistryHub.JAVA_FAR_LANDS);
        // The level's clock is put well before the prayer, so the chase and the alert run with no
        // prayer under way.
        farLands.m_8615_(1000L);
        game.tick(1);
        // The cooldown goes back up right after the first tick, so no second spawner them joins
        // during the test. The 40-block search below therefore finds only the hunter.
        archivistconfig.setThemSpawnCooldown(2000);
        // The hunter has the player as target, as the spawner gives it.
        them hunter = Spawns.tickUntil(game, 20, () -> farLands.m_45976_(them.class, player.m_20191_().m_82400_(40)).stream().findFirst().orElse(null));
        assertSame(player, hunter.m_5448_());
        // The player runs 100 blocks off. The other two stand too far above and away to find the player themselves
        // (target box 4 blocks high, chase scan 128 blocks): one within 64 blocks of the hunter, one beyond.
        PlayerActions.moveTo(game, hunter.m_20185_() - 100, hunter.m_20186_(), hunter.m_20189_());
        them near = Spawns.spawn(RegistryHub.THEM.get(), farLands, hunter.m_20185_() + 40, hunter.m_20186_() + 10, hunter.m_20189_());
        them far = Spawns.spawn(RegistryHub.THEM.get(), farLands, hunter.m_20185_() + 40, hunter.m_20186_() + 10, hunter.m_20189_() + 80);

        // Near stands at 40 blocks off in x and 10 up from the hunter, well inside the 64-block
        // alert radius. It must take the player as target within 11 ticks.
        Spawns.tickUntil(game, 11, () -> near.m_5448_() == player);
        // Far is at hypot(40, 80) ≈ 89 blocks from the hunter, beyond the 64-block alert. It is
        // also too high to find the player itself.
        assertNull(far.m_5448_());
        game.tick(40);
        // The player started 100 blocks from the hunter, so under 95 means the hunter closed at
        // least 5 blocks in 40 ticks. Near started about hypot(140, 10) ≈ 140 blocks off, so under
        // 136 shows it moved in too.
        assertTrue(hunter.m_20270_(player) < 95, "hunter at " + hunter.m_20270_(player));
        assertTrue(near.m_20270_(player) < 136, "alerted one at " + near.m_20270_(player));
        assertNull(far.m_5448_());

        // Noon: the prayer. They drop the chase, walk to a spot under the sky and stand there looking up.
        farLands.m_8615_(5990L);
        // The tickUntil bound of 20 ticks is enough because the clock was put just short of the
        // prayer.
        Spawns.tickUntil(game, 20, () -> PrayingEventHandler.isPrayingInLevel(farLands));
        game.tick(1);
        for (them t : new them[] {hunter, near}) {
            assertTrue(t.isPrayingNow());
            assertNull(t.m_5448_());
        }
        game.tick(100);
        Vec3 spot = hunter.m_20182_();
        game.tick(40);
        // The hunter had 100 ticks to reach its spot. An unchanged position over the next 40 ticks
        // shows it is standing still, not still walking.
        assertEquals(spot, hunter.m_20182_());
        assertNull(hunter.m_5448_());
        // A pitch below -45 degrees means the head is tilted upward, toward the sky.
        assertTrue(hunter.m_146909_() < -45, "looks at pitch " + hunter.m_146909_());

        // The prayer over, the hunter takes up the chase again.
        Spawns.tickUntil(game, 2400, () -> !PrayingEventHandler.isPrayingInLevel(farLands));
        game.tick(1);
        assertFalse(hunter.isPrayingNow());
        // The target comes back within 20 ticks of the prayer ending. Closing more than 2 blocks
        // in the next 20 ticks shows the chase has really resumed.
        Spawns.tickUntil(game, 20, () -> hunter.m_5448_() == player);
        double before = hunter.m_20270_(player);
        game.tick(20);
        assertTrue(hunter.m_20270_(player) < before - 2);
    }
}
