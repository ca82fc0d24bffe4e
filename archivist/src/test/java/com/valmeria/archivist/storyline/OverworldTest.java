/*
 * Seven event tests run on the shared overworld: Herobrine's night hunt and capture into the Quiet
 * Place, fake bedrock patches in new chunks, the detector map's End-portal marker, cannibal goals
 * for overworld animals, the stone scream, the missing-player vanish, and inventory slot swaps.
 * Each random event is forced by seeding a handler's static random field through Story.seed with a
 * predicate on its next draws. Tests that change the time, dimension or held item set them back at
 * the end because the game is shared.
 */
package com.valmeria.archivist.storyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.ai.cannibalgoal;
import com.valmeria.archivist.entity.type.herobrine;
import com.valmeria.archivist.events.InventoryChaosHandler;
import com.valmeria.archivist.events.MissingPlayerEvent;
import com.valmeria.archivist.events.WorldEventHub;
import com.valmeria.archivist.events.bedrock_farlands.CorruptionSurfaceSpawner;
import com.valmeria.archivist.events.overworld.OverworldHerobrineEvent;
import com.valmeria.archivist.events.quietplace.DetectorMapClientData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** Overworld: Herobrine's hunt, corruption patches, the End-portal waypoint, cannibals, the scream, the vanish, inventory chaos (copies: CopiesTest). */
class OverworldTest extends Story {
    static ServerLevel overworld;

    @BeforeAll
    static void start() {
        overworld = game.level(Level.f_46428_);
    }

    private static AABB around(BlockPos p, double r) { return new AABB(p).m_82400_(r); }

    @Test
    void herobrineHuntsAtNightAndTakesTheCaughtPlayerToTheQuietPlace() throws Exception {
        // The roll is drawn only at night, with no Herobrine about and none in the last 18000 ticks: this class has no
        // other night, so the seeded draw is the first.
        overworld.m_8615_(18000);
        // The predicate makes the first nextInt(12000) draw come out 0, which starts the hunt.
        Story.seed(OverworldHerobrineEvent.class, "RNG", r -> r.nextInt(12000) == 0);
        game.tick(1);
        List<herobrine> hunters = overworld.m_45976_(herobrine.class, around(game.player().m_20183_(), 400));
        assertEquals(1, hunters.size());
        herobrine hb = hunters.get(0);
        // Herobrine must appear 28 blocks away horizontally, give or take 2.5.
        assertEquals(28, Math.hypot(hb.m_20185_() - game.player().m_20185_(), hb.m_20189_() - game.player().m_20189_()), 2.5);
        assertSame(game.player(), hb.m_5448_());

        // Stepping within a block of Herobrine is enough: one tick later the player is in the
        // Quiet Place and Herobrine is removed.
        PlayerActions.moveTo(game, hb.m_20185_() + 1, hb.m_20186_(), hb.m_20189_());
        game.tick(1);
        assertEquals(RegistryHub.QUIET_PLACE, game.player().m_9236_().m_46472_());
        assertTrue(hb.m_213877_());
        // The player goes home once the Quiet Place has laid out its shrine pieces and marked them on the map.
        Story.tickUntil(game, 500, () -> DetectorMapClientData.getMarkerPositions().size() == 14);
        PlayerActions.changeDimension(game, Level.f_46428_, 0.5, 80, 0.5);
        // The clock goes back to 1000, daytime, so later tests do not run at night.
        overworld.m_8615_(1000);
    }

    @Test
    void aNewChunkSometimesGetsAFakeBedrockPatch() throws Exception {
        // A first float below 0.002 selects a patch for the new chunk.
        Story.seed(CorruptionSurfaceSpawner.class, "RNG", r -> r.nextFloat() < 0.002f);
        overworld.m_6325_(40, 40); // a chunk the player has never seen is generated and loaded
        game.tick(1);
        int patch = 0;
        // Chunk 40,40 spans blocks 640 to 655 on both axes, and the block just under the
        // world-surface height is each column's top block.
        for (int x = 640; x < 656; x++) {
            for (int z = 640; z < 656; z++) {
                BlockPos top = new BlockPos(x, overworld.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1, z);
                if (overworld.m_8055_(top).m_60713_((Block) RegistryHub.FAKE_BEDROCK.get())) patch++;
            }
        }
        // Between 1 and 8 top blocks of fake bedrock count as one patch.
        assertTrue(patch >= 1 && patch <= 8, "patch of " + patch);
    }

    @Test
    void theDetectorMapPointsAtTheEndPortal() {
        BlockPos stronghold = new BlockPos(300, 30, -200);
        overworld.addStructureStart(StructureTags.f_215882_, stronghold);
        // Shifting by 4 gives chunk 18, -13: -200 >> 4 floors to -13 rather than truncating to
        // -12.
        overworld.m_6325_(300 >> 4, -200 >> 4);
        BlockPos portal = stronghold.m_7918_(5, 3, -4);
        overworld.m_7731_(portal, Blocks.f_50257_.m_49966_(), 3);
        // The map must be held during the 101 ticks; it is taken away at the end so later tests do
        // not see it.
        game.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(RegistryHub.DETECTOR_MAP.get()));
        game.tick(101);
        assertEquals(List.of(portal), DetectorMapClientData.getMarkerPositions());
        game.player().m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
    }

    @Test
    void overworldAnimalsBecomeCannibalsElsewhereNot() {
        Wolf cow = (Wolf) EntityType.m_20632_("wolf").get().m_20615_(overworld);
        cow.m_6034_(5, 80, 5);
        overworld.m_7967_(cow);
        // An overworld wolf gets a cannibal attack goal in one goal selector and a cannibal goal
        // in the other; the same wolf in the library gets no attack goal.
        assertTrue(cow.f_21345_.m_148105_().stream().anyMatch(g -> g.m_26015_() instanceof cannibalgoal.attack));
        assertTrue(cow.f_21346_.m_148105_().stream().anyMatch(g -> g.m_26015_() instanceof cannibalgoal));
        ServerLevel library = game.level(RegistryHub.LIBRARY);
        Wolf other = (Wolf) EntityType.m_20632_("wolf").get().m_20615_(library);
        other.m_6034_(5, 80, 5);
        library.m_7967_(other);
        assertFalse(other.f_21345_.m_148105_().stream().anyMatch(g -> g.m_26015_() instanceof cannibalgoal.attack));
    }

    @Test
    void breakingStoneRarelyScreams() throws Exception {
        // Stone is set directly two blocks east of the feet so the break hits stone.
        BlockPos pos = game.player().m_20183_().m_7918_(2, 0, 0);
        overworld.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
        // Seeded so that the first nextInt(1000) comes out 0, the scream roll.
        Story.seed(WorldEventHub.class, "RANDOM", r -> r.nextInt(1000) == 0);
        // The count before the break lets the check see exactly one new sound.
        int heard = game.player().getNotifySounds().size();
        PlayerActions.breakBlock(game, pos);
        assertEquals(heard + 1, game.player().getNotifySounds().size());
        assertSame(RegistryHub.SCREAM1.get(), game.player().getNotifySounds().get(heard));
    }

    @Test
    void thePlayerSometimesGoesMissingForAWhile() throws Exception {
        // No draw is made while a vanish runs, and one drawn at random in the ticks before would hold the seeded one back.
        Story.tickUntil(game, 300, () -> !game.player().m_20145_() && !Story.runsFor(MissingPlayerEvent.class, "timers"));
        // The vanish starts on nextInt(12000) == 0 followed by nextInt(200) == 50.
        Story.seed(MissingPlayerEvent.class, "RANDOM", r -> r.nextInt(12000) == 0 && r.nextInt(200) == 50);
        game.tick(1);
        assertTrue(game.player().m_20145_());
        assertTrue(game.player().m_20067_());
        // Still hidden 150 ticks after it began, and visible again on the 151st.
        game.tick(149);
        assertTrue(game.player().m_20145_());
        game.tick(1);
        assertFalse(game.player().m_20145_());
        assertFalse(game.player().m_20067_());
    }

    @Test
    void inArchivistDimensionsTwoSlotsSwapForAMomentThenSwapBack() throws Exception {
        PlayerActions.changeDimension(game, RegistryHub.LIBRARY, 28.5, 78, 24.5);
        // No draw is made while a swap waits to be undone, and one drawn at random before would hold the seeded one back.
        Story.tickUntil(game, 60, () -> !Story.runsFor(InventoryChaosHandler.class, "pending"));
        var inv = game.player().m_150109_();
        // Different items in slots 3 and 7 make the swap visible.
        inv.m_6836_(3, new ItemStack(Items.f_42410_));
        inv.m_6836_(7, new ItemStack(Items.f_42416_));
        // The draws are nextInt(600) == 0, nextInt(36) picking slot 3 and then slot 7, and
        // nextInt(40) == 0.
        Story.seed(InventoryChaosHandler.class, "RANDOM", r -> r.nextInt(600) == 0 && r.nextInt(36) == 3 && r.nextInt(36) == 7 && r.nextInt(40) == 0);
        Story.tickUntil(game, 20, () -> inv.m_8020_(3).m_150930_(Items.f_42416_));
        assertTrue(inv.m_8020_(7).m_150930_(Items.f_42410_));
        // Twenty ticks after the swap, both slots hold their own items again.
        game.tick(20);
        assertTrue(inv.m_8020_(3).m_150930_(Items.f_42410_));
        assertTrue(inv.m_8020_(7).m_150930_(Items.f_42416_));
        // Returning to the overworld leaves later tests where they expect the player.
        PlayerActions.changeDimension(game, Level.f_46428_, 0.5, 80, 0.5);
    }
}
