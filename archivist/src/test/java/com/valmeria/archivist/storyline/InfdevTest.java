/*
 * Sends the player into the Infdev level and follows the brick pyramid storyline. Items held
 * before arrival survive it, and the pyramid's position is read from its saved data. Opening its
 * chest sets a story flag and calls three Somehows that target the player, with a further wave
 * every 600 ticks while he stays within range. The static level is fetched once before all tests,
 * and somehows searches a 300-block box around BlockPos.f_121853_.
 */
package com.valmeria.archivist.storyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.type.SomehowEntity;
import com.valmeria.archivist.events.teleport_spawn.PlayerSpawnStructureHandler;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** Infdev 20100227: the brick pyramid's chest calls Somehows in waves while the player stays near it. */
class InfdevTest extends Story {
    static ServerLevel level;

    @BeforeAll
    static void start() {
        level = game.level(RegistryHub.INFDEV20100227);
    }

    /**
     * The box reaches 300 blocks from BlockPos.f_121853_ on every axis, so the pyramid at x 32 and
     * its ring of spawns fall well inside it.
     */
    static List<SomehowEntity> somehows() {
        return level.m_45976_(SomehowEntity.class, new AABB(BlockPos.f_121853_).m_82400_(300));
    }

    @Test
    void pyramidChestCallsSomehowsEveryThirtySecondsUntilThePlayerLeaves() {
        // What the player holds in the two slots the arrival kit takes stays in the inventory.
        game.player().m_150109_().f_35974_.set(0, new ItemStack(Items.f_42415_, 3));
        game.player().m_150109_().f_35974_.set(1, new ItemStack(Items.f_42410_, 5));
        // The arrival height comes from the motion-blocking heightmap at column 0,0, so the player
        // lands on the surface rather than inside terrain.
        assertTrue(PlayerActions.changeDimension(game, RegistryHub.INFDEV20100227, 0.5, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5));
        ServerPlayer player = game.player();
        assertTrue(player.m_150109_().m_36063_(new ItemStack(Items.f_42415_)) && player.m_150109_().m_36063_(new ItemStack(Items.f_42410_)));
        // The player holds out against the Somehows (they would kill him within the 30 s).
        player.m_20331_(true);
        // The pyramid is placed once, 32 blocks east, its chest in the middle.
        PlayerSpawnStructureHandler.GlobalPosData placed = PlayerSpawnStructureHandler.GlobalPosData.get(level, PlayerSpawnStructureHandler.BRICK_PYRAMID_DEF.savedDataKey());
        // The placement lands on a later tick, so this waits up to 20 ticks for the saved data to
        // hold a position with a chest at offset 2,1,2 from it.
        Story.tickUntil(game, 20, () -> placed.pos != null && level.m_7702_(placed.pos.m_7918_(2, 1, 2)) instanceof ChestBlockEntity);
        BlockPos chest = placed.pos.m_7918_(2, 1, 2);
        assertEquals(32, placed.pos.m_123341_());

        // Standing 2.5 blocks west of the chest block's corner and level with it keeps the chest
        // within reach for the right click.
        PlayerActions.moveTo(game, chest.m_123341_() - 2.5, chest.m_123342_(), chest.m_123343_() + 0.5);
        PlayerActions.rightClickBlock(game, chest, InteractionHand.MAIN_HAND);
        assertTrue(Story.data(game).getStoryFlag("archivist_infdev_chest_opened"));
        List<SomehowEntity> first = somehows();
        assertEquals(3, first.size());
        for (SomehowEntity s : first) {
            // Only the horizontal distance counts, so terrain height under each spawn does not
            // affect the 11 to 18 window.
            double d = Math.hypot(s.m_20185_() - chest.m_123341_(), s.m_20189_() - chest.m_123343_());
            assertTrue(d >= 11 && d <= 18, "spawned " + d + " from the chest");
            assertEquals(player, s.m_5448_());
        }

        // 30 seconds on, three more.
        game.tick(599);
        assertEquals(3, somehows().size());
        game.tick(1);
        assertEquals(6, somehows().size());

        // Walked more than 48 blocks off, no more waves.
        PlayerActions.moveTo(game, chest.m_123341_() + 60.5, player.m_20186_(), chest.m_123343_() + 0.5);
        game.tick(700);
        // Only Somehows for which m_213877_ is false are counted, and six of them means no wave
        // came after the player left.
        assertEquals(6, somehows().stream().filter(s -> !s.m_213877_()).count());
    }
}
