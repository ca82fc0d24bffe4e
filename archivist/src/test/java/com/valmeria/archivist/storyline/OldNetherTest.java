/*
 * Tests the old nether in three parts. The first fights the reactor core hit by hit through two
 * phases to its reward. The second checks the building and digging rules outside and inside an
 * arena, and that a player who dies there respawns in the old nether. The third checks that arenas
 * placed by world generation are recorded in ReactorRegistry at their cores. Players enter through
 * the archivist_tp old_nether command, and coreAhead assumes the player still stands where the
 * teleport put him.
 */
package com.valmeria.archivist.storyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.blocks.NetherReactorCoreBlock;
import com.valmeria.archivist.events.old_nether.NetherReactorCoreBlockEntity;
import com.valmeria.archivist.events.old_nether.ReactorRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** Old nether: the survival rules for those sent there, and the reactor core fought to its reward. */
class OldNetherTest extends Story {
    /** The core /archivist_tp old_nether put 3 blocks ahead of the player (facing +z at yaw 0). */
    static BlockPos coreAhead() {
        // The result holds only right after the teleport, before the player moves.
        return game.player().m_20183_().m_7918_(0, 0, 3);
    }

    @Test
    void theReactorFightRunsThreeLayersToTheFaithReward() {
        // Yaw 0 faces +z, which coreAhead's offset of 3 along z depends on.
        game.player().m_146922_(0.0F);
        game.runCommand("archivist_tp old_nether");
        game.tick(2);
        ServerPlayer p = game.player();
        ServerLevel level = p.m_284548_();
        assertEquals(RegistryHub.OLD_NETHER, level.m_46472_());
        // in the world under its bedrock roof (y 127), not on top of it
        assertTrue(p.m_20186_() < 127, p.m_20182_().toString());
        BlockPos core = coreAhead();
        assertEquals(RegistryHub.NETHER_REACTOR_CORE.get(), level.m_8055_(core).m_60734_());
        NetherReactorCoreBlockEntity be = (NetherReactorCoreBlockEntity) level.m_7702_(core);

        // Each hit brings the first layer's wave (a piglin and a blaze) at the player; 6 per hit, 17 hits empty the layer.
        PlayerActions.hitBlock(game, core);
        // One hit brings one zombified piglin within 8 blocks and a blaze whose target is the
        // player.
        assertEquals(1, level.m_45976_(ZombifiedPiglin.class, p.m_20191_().m_82400_(8)).size());
        assertEquals(p, level.m_45976_(Blaze.class, p.m_20191_().m_82400_(8)).get(0).m_5448_());
        // Together with the first hit this makes 17; the phase reads 2 at once, but its message is
        // received only on the next tick.
        for (int i = 1; i < 17; i++) PlayerActions.hitBlock(game, core);
        assertEquals(2, be.getPhase());
        game.tick(1);
        assertTrue(Story.received(game, "Close... phase 2 begins."));
        // Thirty-four more hits, twice the first layer's count, finish the fight.
        for (int i = 0; i < 34; i++) PlayerActions.hitBlock(game, core);
        assertTrue(be.isFinished());
        game.tick(1);
        assertTrue(Story.received(game, "You survived the waves."));
        assertTrue(p.m_150109_().m_36063_(new ItemStack(Items.f_42415_)));
        assertEquals(NetherReactorCoreBlock.ReactorState.FINISHED, level.m_8055_(core).m_61143_(NetherReactorCoreBlock.STATE));
        assertEquals(Blocks.f_50134_, level.m_8055_(core.m_6625_(30)).m_60734_());
        // Now it can be mined.
        assertTrue(level.m_8055_(core).m_60625_(p, level, core) > 0);
    }

    @Test
    void thoseSentThereCannotBuildNorDigDownOutsideAnArenaAndComeBackAfterDeath() {
        game.runCommand("archivist_tp old_nether");
        game.tick(2);
        ServerLevel level = game.player().m_284548_();
        BlockPos core = coreAhead();
        // Away from any arena (in a cave under the roof): no building, no digging below one's feet, digging level with them is fine.
        PlayerActions.moveTo(game, 40.5, 115, 40.5);
        BlockPos feet = game.player().m_20183_();
        assertNull(ReactorRegistry.getArenaContaining(feet));
        // Placing a block two east of the feet is cancelled, and the spot stays air.
        assertTrue(PlayerActions.placeBlock(game, feet.m_7918_(2, 0, 0), Blocks.f_50134_.m_49966_()).isCanceled());
        assertTrue(level.m_46859_(feet.m_7918_(2, 0, 0)));
        // These blocks are set on the level directly, outside the player rules: one level with the
        // feet and one below.
        level.m_46597_(feet.m_7918_(2, 0, 0), Blocks.f_50134_.m_49966_());
        level.m_46597_(feet.m_7918_(2, -1, 0), Blocks.f_50134_.m_49966_());
        // Breaking the lower block is cancelled; breaking the one level with the feet is not.
        assertTrue(PlayerActions.breakBlock(game, feet.m_7918_(2, -1, 0)).isCanceled());
        assertFalse(PlayerActions.breakBlock(game, feet.m_7918_(2, 0, 0)).isCanceled());
        game.tick(1);
        // Both refusal messages arrive on the next tick.
        assertTrue(Story.received(game, "not like that"));
        assertTrue(Story.received(game, "there's nothing down there"));
        // In the reactor's arena the ground below may be dug.
        PlayerActions.moveTo(game, core.m_123341_() + 0.5, core.m_123342_(), core.m_123343_() - 2.5);
        level.m_46597_(core.m_7918_(2, -1, 0), Blocks.f_50134_.m_49966_());
        assertFalse(PlayerActions.breakBlock(game, core.m_7918_(2, -1, 0)).isCanceled());

        // Death there brings the player back to the old nether, still under its rules.
        PlayerActions.die(game);
        PlayerActions.respawn(game);
        game.tick(1);
        assertEquals(RegistryHub.OLD_NETHER, game.player().m_9236_().m_46472_());
        BlockPos at = game.player().m_20183_().m_7918_(1, 0, 0);
        assertTrue(PlayerActions.placeBlock(game, at, Blocks.f_50134_.m_49966_()).isCanceled());
    }

    @Test
    void theArenasTheOldNetherBuildsAreRecordedWhereTheirCoresStand() {
        ServerLevel level = game.level(RegistryHub.OLD_NETHER);
        // Every 4 chunks an arena, reactor 1 and 2 by turns, turned every way the chunk's seed picks.
        for (int[] c : new int[][] {{8, 8}, {12, 8}, {8, 12}, {12, 12}, {16, 8}, {16, 12}, {8, 16}, {12, 16}}) {
            // Loading the chunk generates it along with its arena.
            level.m_6325_(c[0], c[1]);
            BlockPos found = null;
            // The scan covers y 50 to 54 over 48 by 48 blocks, from the chunk before c to the end
            // of the chunk after it, and keeps the last match. It copies the match with m_7949_
            // because the iteration reuses one mutable position.
            for (BlockPos pos : BlockPos.m_121940_(new BlockPos(c[0] * 16 - 16, 50, c[1] * 16 - 16), new BlockPos(c[0] * 16 + 31, 54, c[1] * 16 + 31))) {
                if (level.m_8055_(pos).m_60713_(RegistryHub.NETHER_REACTOR_CORE.get())) found = pos.m_7949_();
            }
            assertTrue(found != null, "no core near chunk " + c[0] + "," + c[1]);
            assertTrue(ReactorRegistry.getArenaAt(found) != null, "the core at " + found + " is not the recorded one");
            assertTrue(level.m_7702_(found) instanceof NetherReactorCoreBlockEntity);
        }
    }
}
