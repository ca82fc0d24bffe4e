/*
 * Starts one game and takes the player along each route between dimensions: the aether portal,
 * unfinished shapes that must open nothing, the pit, the boundary under the bedrock far lands, the
 * mansion stairs, and the move that follows the last unlock. The tests have no set order, so each
 * one begins with goTo and the archivist_tp command. Blocks are placed and clicked through
 * PlayerActions, acting as the player. An arrival is confirmed by ticking until the player's
 * dimension matches, and a landing by solid ground under air at the feet.
 */
package com.valmeria.archivist.dimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.events.archivistplayerdata;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;
import standin.PlayerActions;

/** Each way between dimensions that the code holds, taken by the player (the bed, the shrine and the echo chamber's stairs: LibraryTest, QuietPlaceTest, EchoChamberTest). */
class RoutesTest {
    @TempDir
    static Path gameDir;
    static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start(gameDir, 1L, new PrintStream(new ByteArrayOutputStream()));
        game.tick(20); // the first login has the aether castle built meanwhile
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    static ServerPlayer player() {
        return game.player();
    }

    static ResourceKey<Level> where() {
        return player().m_9236_().m_46472_();
    }

    /** The player goes to the dimension by the mod's command and stands there. */
    static void goTo(String dimension) {
        game.runCommand("archivist_tp " + dimension);
        game.tick(1);
        // The given name must equal the path part of the player's dimension id, so "overworld"
        // matches minecraft:overworld.
        assertEquals(dimension, where().m_135782_().m_135815_());
    }

    /** Ticks until the player is in the level, at most n ticks. */
    static void tickUntilIn(ResourceKey<Level> level, int n) {
        // The check runs before each tick and stops once the player is there; after at most n
        // ticks the dimension is asserted.
        for (int i = 0; i < n && !where().equals(level); i++) game.tick(1);
        assertEquals(level, where());
    }

    static void place(BlockPos pos, Block block) {
        // A placement that fails yields null and fails the test.
        assertNotNull(PlayerActions.placeBlock(game, pos, block.m_49966_()));
    }

    static void assertStandsOnGround() {
        BlockPos feet = player().m_20183_();
        // Solid below the feet and air at the feet: the player is standing, not falling or stuck.
        assertFalse(player().m_9236_().m_8055_(feet.m_7495_()).m_60795_(), "nothing under " + feet + " in " + where());
        assertTrue(player().m_9236_().m_8055_(feet).m_60795_());
    }

    /** A 3 by 3 floor of bookshelves from the corner (all but one when not whole), a bed on its middle. */
    static void bedOnShelves(BlockPos corner, boolean whole) {
        for (int dx = 0; dx < 3; dx++)
            for (int dz = 0; dz < 3; dz++) if (whole || dx + dz > 0) place(corner.m_7918_(dx, 0, dz), Blocks.f_50078_);
        place(corner.m_7918_(1, 1, 1), Blocks.f_50018_);
    }

    /** An aether stone frame 4 wide and 5 high from the corner along x (its far top corner left out when not whole), inside 2 by 3. */
    static void frame(BlockPos corner, boolean whole) {
        for (int x = 0; x < 4; x++)
            for (int y = 0; y < 5; y++)
                if ((x == 0 || x == 3 || y == 0 || y == 4) && (whole || x + y < 7)) place(corner.m_7918_(x, y, 0), RegistryHub.AETHERPORTALSTONE.get());
    }

    /** Right-clicks the bottom of the frame from the corner with a water bucket. */
    static void pourWater(BlockPos corner) {
        player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42447_));
        // Clicks the bottom frame block at x 1, just under the frame's inside.
        PlayerActions.rightClickBlock(game, corner.m_7918_(1, 0, 0), InteractionHand.MAIN_HAND);
    }

    /** The shrine's gold base around the centre, torches on its corners (the last left out when not whole), netherrack last. */
    static void shrine(BlockPos c, boolean whole) {
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) place(c.m_7918_(dx, 0, dz), Blocks.f_50074_);
        // Without whole, the corner at 1,1 (sum 2) is left out; the other three corners sum to
        // less than 2.
        for (int[] o : new int[][] {{-1, -1}, {1, -1}, {-1, 1}, {1, 1}}) if (whole || o[0] + o[1] < 2) place(c.m_7918_(o[0], 1, o[1]), Blocks.f_50174_);
        // The shrine is completed only while the player is in the overworld.
        assertEquals(Level.f_46428_, where());
        place(c.m_7494_(), Blocks.f_50134_);
    }

    @Test
    void waterBucketInAnAetherStoneFrameOpensThePortal() {
        goTo("overworld");
        // The frame stands three blocks along z from the player, in the x-y plane.
        BlockPos corner = player().m_20183_().m_7918_(0, 0, 3);
        frame(corner, true);
        pourWater(corner);
        // The inside spans x 1 to 2 and y 1 to 3, so its top corner at 2,3 holding water shows the
        // whole inside filled.
        assertEquals(Blocks.f_49990_, game.level(Level.f_46428_).m_8055_(corner.m_7918_(2, 3, 0)).m_60734_());
        // The bucket in the hand was used: the water bucket is gone and an empty bucket is in the
        // inventory.
        assertFalse(player().m_150109_().m_36063_(new ItemStack(Items.f_42447_)));
        assertTrue(player().m_150109_().m_36063_(new ItemStack(Items.f_42446_)));
        tickUntilIn(RegistryHub.AETHER, 5);
        // the first entry lands in the castle's room (80, 10, 60 from its corner at 0, 100, 0), over its floor
        BlockPos feet = player().m_20183_();
        assertEquals(new BlockPos(80, 111, 60), feet);
        // Two blocks below the feet is solid: the floor under the landing.
        assertFalse(player().m_9236_().m_8055_(feet.m_6625_(2)).m_60795_());
    }

    @Test
    void unfinishedShapesOpenNoWay() {
        goTo("overworld");
        BlockPos feet = player().m_20183_();
        // Three unfinished shapes 12 blocks along x from the player, 6 blocks apart along z.
        bedOnShelves(feet.m_7918_(-12, 0, 0), false);
        BlockPos corner = feet.m_7918_(-12, 0, 6);
        frame(corner, false);
        pourWater(corner);
        shrine(feet.m_7918_(-12, 0, 12), false);
        // After 30 ticks none has acted: the player is still in the overworld, the frame's inside
        // is air, and the water bucket is still held.
        game.tick(30);
        assertEquals(Level.f_46428_, where());
        assertTrue(game.level(Level.f_46428_).m_8055_(corner.m_7918_(2, 3, 0)).m_60795_());
        assertTrue(player().m_150109_().m_36063_(new ItemStack(Items.f_42447_)));
    }

    @Test
    void droppingIntoThePitLeadsToInfdev() {
        goTo("villllage");
        List<String> reply = game.runCommand("archivist_pit");
        assertTrue(reply.contains("thepit has been opened"), reply.toString());
        // the hole: a 3 by 3 shaft near the player, its middle column open well below the ground
        BlockPos feet = player().m_20183_();
        ServerLevel level = player().m_284548_();
        BlockPos hole = null;
        // Searches 19 by 19 centres around the feet for one whose 3 by 3 at y 58 is all air; both
        // loops stop at the first hit.
        for (int dx = -9; dx <= 9 && hole == null; dx++)
            for (int dz = -9; dz <= 9 && hole == null; dz++) {
                boolean open = true;
                for (int ox = -1; ox <= 1; ox++)
                    for (int oz = -1; oz <= 1; oz++)
                        open &= level.m_8055_(new BlockPos(feet.m_123341_() + dx + ox, 58, feet.m_123343_() + dz + oz)).m_60795_();
                // The hole keeps the player's own height, so the move places the player over the
                // shaft, not inside it.
                if (open) hole = new BlockPos(feet.m_123341_() + dx, feet.m_123342_(), feet.m_123343_() + dz);
            }
        assertNotNull(hole);
        PlayerActions.moveTo(game, hole.m_123341_() + 0.5, hole.m_123342_(), hole.m_123343_() + 0.5);
        game.tick(2);
        // Still in villllage two ticks after standing over the hole; only the drop leads on.
        assertEquals(RegistryHub.VILLLLAGE, where());
        // Three blocks down into the shaft, then at most 2 ticks to arrive in infdev20100227.
        PlayerActions.walk(game, 0, -3, 0);
        tickUntilIn(RegistryHub.INFDEV20100227, 2);
        assertStandsOnGround();
    }

    @Test
    void boundaryUnderTheBedrockFarLandsLeadsToTheFarLands() {
        goTo("bedrock_far_lands");
        // Arrival at 0,69,0 stands on the grass at y 68 that the generator test also expects
        // there.
        assertEquals(new BlockPos(0, 69, 0), player().m_20183_());
        game.tick(20); // a wall-porter sends no one within 20 ticks of the last it sent (another route's, maybe)
        PlayerActions.walk(game, 1, 0, 0);   // off the block, over a gap
        PlayerActions.walk(game, 0, -56, 0); // down the gap to y 13, beside the boundary under the block
        assertEquals(RegistryHub.BEDROCK_FAR_LANDS, where());
        // Half a block back toward x 0 brings the player against the boundary block under 0,13,0.
        PlayerActions.walk(game, -0.5, 0, 0);
        tickUntilIn(RegistryHub.JAVA_FAR_LANDS, 2);
        assertStandsOnGround();
    }

    @Test
    void goingOverTheMansionStairsLeadsToTheEchoChamber() {
        goTo("mansion_dim");
        game.tick(20); // a wall-porter sends no one within 20 ticks of the last it sent (another route's, maybe)
        assertStandsOnGround();
        BlockPos feet = player().m_20183_();
        // from the north-west room through the doorways to the foot of the stairs (x 40, z 40..42)
        PlayerActions.walk(game, 0, 0, 11.5 - player().m_20189_());
        // The walk goes to z 11.5, then to x 41.5, 27 along z, 2 back in x and 3 more in z, ending
        // at 39, 41 on the arrival height.
        PlayerActions.walk(game, 41.5 - player().m_20185_(), 0, 0);
        PlayerActions.walk(game, 0, 0, 27);
        PlayerActions.walk(game, -2, 0, 0);
        PlayerActions.walk(game, 0, 0, 3);
        assertEquals(new BlockPos(39, feet.m_123342_(), 41), player().m_20183_());
        int steps = 0;
        // At most 11 steps, each one up and one across; the dimension must change by then, and not
        // before step 9.
        while (where().equals(RegistryHub.MANSION_DIM) && steps < 11) {
            PlayerActions.walk(game, 1, 1, 0);
            steps++;
            // Each step taken while still in the mansion must end on ground, so the walk climbs
            // the stairs instead of floating.
            if (where().equals(RegistryHub.MANSION_DIM)) assertStandsOnGround();
        }
        assertTrue(steps >= 9, "left after " + steps + " steps");
        tickUntilIn(RegistryHub.ECHO_CHAMBER_KEY, 1);
    }

    @Test
    void enteringTheLastDimensionLeadsToRd132011() {
        goTo("overworld");
        archivistplayerdata data = archivistplayerdata.get(player());
        // Every dimension but xor_world is unlocked first, so entering xor_world completes the
        // set.
        for (String dim : List.of("childhoodhome", "aether", "library", "old_nether", "m4kb_world", "mansion_dim", "echo_chamber",
                "far_lands", "bedrock_far_lands", "villllage", "neverforgetyou", "quietplace", "infdev20100227")) {
            data.unlockDim("archivist:" + dim);
        }
        goTo("xor_world");
        // Thirty ticks after entering, the player is still in xor_world; the move to rd132011
        // comes within 15 more ticks.
        game.tick(30);
        assertEquals(RegistryHub.XOR_WORLD, where());
        tickUntilIn(RegistryHub.RD132011, 15);
        // The player arrives at 128, 43, 128, the air above the grass block at y 42 that the
        // generator test finds.
        assertEquals(new BlockPos(128, 43, 128), player().m_20183_());
        // The story flag records that the all-dimensions-unlocked move has fired.
        assertTrue(data.getStoryFlag("rd_all_dims_unlocked_fired"));
    }
}
