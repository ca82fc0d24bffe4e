/*
 * Checks the Aether on the game of Story, with the level fetched once before the tests. The first
 * test covers the castle built after login, the player's first visit, and a second visit. The
 * second test covers the statues' gathering, freeze and hunt, keeping the player where the first
 * test left them. The statues' phases run on StatueEventHandler's static phaseTimer. The test sets
 * that timer through reflection, so the result does not depend on its Math.random draw.
 */
package com.valmeria.archivist.storyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.dimension.chunkgens.aetherchunkgenerator;
import com.valmeria.archivist.entity.type.StatueEntity;
import com.valmeria.archivist.events.aether.AetherCastlePlacer;
import com.valmeria.archivist.events.aether.StatueEventHandler;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.PlayerActions;

/** The Aether: the castle built after the first login, the first visit in one of its rooms, and the statues. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AetherTest extends Story {
    static ServerLevel aether;

    @BeforeAll
    static void start() {
        aether = game.level(RegistryHub.AETHER);
    }

    /**
     * This is compared whole with equals, so any change to the greeting's text or format codes
     * breaks the count checks.
     */
    static String greeting = "\u00A7b[Archivist]: floating islands stretch out in every direction.";

    @Test
    @Order(1)
    void castleIsBuiltAfterLoginAndTheFirstVisitStartsInOneOfItsRooms() {
        // The login scheduled the castle at (0, 100, 0); it is placed over the following ticks.
        Story.tickUntil(game, 100, () -> AetherCastlePlacer.isCastleBuilt(aether));
        // With the castle at (0, 100, 0), this is the block at castle + (80, 9, 60), the floor
        // under the room.
        assertTrue(aether.m_8055_(new BlockPos(80, 109, 60)).m_60713_(Blocks.f_50652_));

        ServerPlayer player = game.player();
        // The effect is given for 600 ticks before the visit, so its absence afterwards shows that
        // the first visit clears it.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 600));
        BlockPos spawn = aetherchunkgenerator.safeSpawn();
        assertTrue(PlayerActions.changeDimension(game, RegistryHub.AETHER, spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5));
        // The room: above the floor at castle + (80, 10, 60); effects gone; the greeting once.
        assertEquals(80.5, player.m_20185_());
        assertEquals(60.5, player.m_20189_());
        // The floor is at y 109, so a player standing on it has feet between 110 and 111.
        assertTrue(player.m_20186_() >= 110 && player.m_20186_() <= 111, "y " + player.m_20186_());
        assertFalse(player.m_21023_(MobEffects.f_19613_));
        // One tick lets the greeting be printed.
        game.tick(1);
        assertEquals(1, game.printed().stream().filter(greeting::equals).count());

        // A second visit stays where the player arrives, with no second greeting.
        assertTrue(PlayerActions.changeDimension(game, Level.f_46428_, 0.5, 100, 0.5));
        assertTrue(PlayerActions.changeDimension(game, RegistryHub.AETHER, spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5));
        game.tick(1);
        // On the second visit the player keeps the safeSpawn x they arrived with instead of being
        // moved into the room.
        assertEquals(spawn.m_123341_() + 0.5, game.player().m_20185_());
        assertEquals(1, game.printed().stream().filter(greeting::equals).count());
    }

    static List<StatueEntity> statues() {
        // Collects statues within 100 blocks of the player; the filter accepts every one.
        return aether.m_142425_(RegistryHub.STATUE.get(), game.player().m_20191_().m_82400_(100), e -> true);
    }

    @Test
    @Order(2)
    void statuesGatherStandStillThenHuntInTheDark() throws ReflectiveOperationException {
        ServerPlayer player = game.player();
        // The freeze lasts 2 to 7 minutes (a Math.random draw): set to outlast the gathering below.
        Field timer = StatueEventHandler.class.getDeclaredField("phaseTimer");
        timer.setAccessible(true);
        // 200 × 30 + 300 = 6300 ticks, more than the 6000-tick gathering wait plus the 250 ticks
        // after it. The freeze can therefore only end when the test sets the timer itself.
        timer.setInt(null, 200 * 30 + 300);
        // Every 10 s, five tries at spots 10 to 50 blocks away in any direction (a Math.random draw), each on the top
        // of its column: an island's ground, or the floor under the void.
        Story.tickUntil(game, 200 * 30, () -> statues().size() == 3);
        for (StatueEntity s : statues()) {
            // Only horizontal distance is measured, because the height is checked against the
            // heightmap instead.
            double d = Math.hypot(s.m_20185_() - player.m_20185_(), s.m_20189_() - player.m_20189_());
            assertTrue(d >= 10 && d <= 50, "statue " + d + " blocks away");
            assertEquals(aether.m_6924_(Heightmap.Types.MOTION_BLOCKING, (int) s.m_20185_(), (int) s.m_20189_()), s.m_20186_());
        }
        // 250 ticks is more than one 200-tick round of spawn tries. A fourth statue would have had
        // a chance to appear, so this tests the limit of three.
        game.tick(250);
        assertEquals(3, statues().size(), "three a player at most");
        for (StatueEntity s : statues()) assertFalse(s.isHunting());

        // Its timer is brought to its end.
        timer.setInt(null, 1);
        game.tick(1);
        assertTrue(player.m_21023_(MobEffects.f_216964_));
        for (StatueEntity s : statues()) {
            assertTrue(s.isHunting());
            assertEquals(player, s.m_5448_());
        }
        // 300 ticks of walking, then they freeze again.
        game.tick(299);
        assertTrue(statues().get(0).isHunting());
        game.tick(1);
        for (StatueEntity s : statues()) assertFalse(s.isHunting());
    }
}
