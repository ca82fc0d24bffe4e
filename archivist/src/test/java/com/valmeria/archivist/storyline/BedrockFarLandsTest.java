/*
 * Checks the Bedrock Far Lands on the game of Story, with the player placed on the ground at (8,
 * 8) once before both tests. The first test clears png grass to call Him, ends the encounter
 * twice, once by killing him and once by the player's death, and then tames him. The second test
 * follows one copy from its spawn until it is removed. Hims and copies are found by box searches
 * around the player. Copies are removed by hand whenever their own wandering would make the result
 * depend on the level's unseeded random.
 */
package com.valmeria.archivist.storyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.type.copyentitybase;
import com.valmeria.archivist.entity.type.himentity;
import com.valmeria.archivist.events.bedrock_farlands.HimEncounterEvent;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.PlayerActions;

/** The Bedrock Far Lands: the png grass that calls Him, and the copies around the player. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BedrockFarLandsTest extends Story {
    static ServerLevel level;

    @BeforeAll
    static void start() {
        level = game.level(RegistryHub.BEDROCK_FAR_LANDS);
        assertTrue(PlayerActions.changeDimension(game, RegistryHub.BEDROCK_FAR_LANDS, 8.5, surface(8, 8), 8.5));
    }

    static int surface(int x, int z) {
        // The MOTION_BLOCKING heightmap gives the first free y above the column, so grass set at
        // that height sits on top of the ground.
        return level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
    }

    static List<himentity> hims() {
        return level.m_45976_(himentity.class, game.player().m_20191_().m_82400_(64));
    }

    /** The player clears the png grass at x, z. */
    static void clearGrass(int x, int z) {
        BlockPos grass = new BlockPos(x, surface(x, z), z);
        // Flag 3 both updates neighbouring blocks and sends the change to clients.
        level.m_7731_(grass, RegistryHub.FAKE_GRASS.get().m_49966_(), 3);
        PlayerActions.rightClickBlock(game, grass, InteractionHand.MAIN_HAND);
        assertTrue(level.m_8055_(grass).m_60795_(), "the grass is gone");
    }

    @Test
    @Order(1)
    void thirdPngGrassClearedCallsHimWhoIsTamedWithPoppies() {
        ServerPlayer player = game.player();
        // Each pass uses a fresh column (x 10, 11 and 12). Him must stay absent until the third
        // clearing.
        for (int i = 0; i < 3; i++) {
            assertTrue(hims().isEmpty(), "Him before clearing " + (i + 1));
            clearGrass(10 + i, 8);
        }
        assertTrue(Story.data(game).isHimEncounterFired());
        List<himentity> hims = hims();
        assertEquals(1, hims.size());
        himentity first = hims.get(0);
        // Horizontal distance only; he must arrive 18 to 41 blocks away.
        double dist = Math.sqrt(Math.pow(first.m_20185_() - player.m_20185_(), 2) + Math.pow(first.m_20189_() - player.m_20189_(), 2));
        assertTrue(dist >= 18 && dist <= 41, "spawned " + dist + " away");

        // Killed, he ends the encounter: the next clearing calls Him again.
        player.m_21051_(Attributes.f_22281_).m_22100_(100.0);
        assertTrue(PlayerActions.attack(game, first));
        player.m_21051_(Attributes.f_22281_).m_22100_(1.0);
        Story.tickUntil(game, 40, first::m_213877_);
        assertFalse(Story.data(game).isHimEncounterFired());
        // Column 13 has not been cleared yet, so this clearing counts as new.
        clearGrass(13, 8);
        assertEquals(1, hims().size());

        // The player dies in the encounter: it ends, and the respawned player can call Him again.
        PlayerActions.die(game);
        game.tick(1);
        // Respawning gives a new player object, so the variable is reassigned.
        player = PlayerActions.respawn(game);
        assertFalse(Story.data(game).isHimEncounterFired());
        assertTrue(PlayerActions.changeDimension(game, RegistryHub.BEDROCK_FAR_LANDS, 8.5, surface(8, 8), 8.5));
        // Any Him left over from before the death is removed, so the search afterwards finds only
        // the newly called one.
        hims().forEach(himentity::m_146870_);
        game.tick(1);
        clearGrass(14, 8);
        hims = hims();
        assertEquals(1, hims.size());
        himentity him = hims.get(0);

        // He wanders up to the player and stands off: darkness. (The ambient copies, hostile ones among them, are kept
        // away meanwhile: they would make his way depend on the level's unseeded rolls.)
        Story.tickUntil(game, 2000, () -> {
            // Copies are removed on every tick inside the predicate, not once, because new ones
            // keep spawning during the wait.
            copies().forEach(copyentitybase::m_146870_);
            return him.isInStandoff();
        });
        // One tick lets the effect of the standoff be applied before it is checked.
        game.tick(1);
        assertTrue(player.m_21023_(MobEffects.f_216964_));

        // Five poppies tame him: the encounter ends for good and he follows the player.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_41940_, 5));
        // Five interactions each use one of the five poppies in the hand.
        for (int i = 0; i < 5; i++) PlayerActions.interactEntity(game, him, InteractionHand.MAIN_HAND);
        assertTrue(him.isTamed());
        assertTrue(him.isFollowing());
        // The taming is recorded by the player's UUID, so it outlasts this entity and this
        // encounter.
        assertTrue(HimEncounterEvent.isPermanentlyTamed(player.m_20148_()));
        game.tick(1);
        assertFalse(player.m_21023_(MobEffects.f_216964_));
    }

    @Test
    @Order(2)
    void copiesGatherAroundThePlayerAndVanishWhenLeftBehind() {
        ServerPlayer player = game.player();
        // Copies that came during the first test have walked up meanwhile: only a fresh one shows where they spawn.
        copies().forEach(copyentitybase::m_146870_);
        game.tick(1);
        // One try every 101 ticks (the level's unseeded random), taken only where the spot has ground: 26 % of the
        // tries around the player here. 7500 ticks hold 74 tries, which all miss with a chance of 0.74^74, about 2e-10.
        Story.tickUntil(game, 7500, () -> !copies().isEmpty());
        copyentitybase copy = copies().get(0);
        assertEquals(player.m_20148_(), copy.getTargetPlayerUUID());
        // 10 to 24 blocks out on the level, each axis cut to whole blocks; the height is the ground's
        double dist = Math.hypot(copy.m_20185_() - player.m_20185_(), copy.m_20189_() - player.m_20189_());
        // The bounds are wider than 10 to 24 because each axis is cut to whole blocks and the
        // player is not at a block's centre. Together that can move the distance by up to about
        // 1.4 blocks either way.
        assertTrue(dist >= 8 && dist <= 26, "spawned " + dist + " away");

        // The player walks off: once the copy is more than 40 blocks behind, it is removed.
        PlayerActions.moveTo(game, copy.m_20185_() - 38, player.m_20186_(), copy.m_20189_());
        game.tick(1);
        assertFalse(copy.m_213877_());
        // 40.6 blocks is past the limit, so one tick removes the copy.
        PlayerActions.moveTo(game, copy.m_20185_() - 40.6, player.m_20186_(), copy.m_20189_());
        game.tick(1);
        assertTrue(copy.m_213877_());
    }

    static List<copyentitybase> copies() {
        // The box is built around the player's block position, grown 30 blocks on every side.
        return level.m_45976_(copyentitybase.class, new AABB(game.player().m_20183_()).m_82400_(30));
    }
}
