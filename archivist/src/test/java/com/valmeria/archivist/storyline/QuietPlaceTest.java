/*
 * Drives the Herobrine Quiet Place event end to end in one test. Building the shrine in
 * Level.f_46428_ moves the player to QUIET_PLACE. The player breaks every piece marked on the
 * detector map. Building the shrine again there finishes the event and sends the player back.
 * buildShrine places each block through PlayerActions, as a player would, so the mod's placement
 * handling sees every block in order. A Forge bus listener captures the client's music, and
 * DetectorMapClientData supplies the marked positions the test walks to.
 */
package com.valmeria.archivist.storyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.type.herobrine;
import com.valmeria.archivist.events.quietplace.DetectorMapClientData;
import com.valmeria.archivist.events.quietplace.HerobrineQuietPlaceEvent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** The Quiet Place: Herobrine's shrine takes the player there, its pieces are found and the shrine rebuilt. */
class QuietPlaceTest extends Story {
    /** Builds the shrine on the ground at x, z: gold base, netherrack, torches on the corners (the last one placed last). */
    static void buildShrine(ServerLevel level, int x, int z) {
        // The MOTION_BLOCKING height is the first free y above the surface, so the base sits on
        // the ground and the rest one block higher.
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
        // The 3 by 3 base gives 9 blocks, the count checked for the first kind of piece below.
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) PlayerActions.placeBlock(game, new BlockPos(x + dx, y, z + dz), Blocks.f_50074_.m_49966_());
        // A single centre block on top of the base, matching the one piece of that kind checked
        // below.
        PlayerActions.placeBlock(game, new BlockPos(x, y + 1, z), Blocks.f_50134_.m_49966_());
        // The corners are placed in the order (-1,-1), (1,-1), (-1,1), (1,1), so the placement at
        // x + 1, z + 1 completes the shape. That makes 14 blocks in all: 9 + 1 + 4.
        for (int[] c : new int[][] {{-1, -1}, {1, -1}, {-1, 1}, {1, 1}})
            PlayerActions.placeBlock(game, new BlockPos(x + c[0], y + 1, z + c[1]), Blocks.f_50174_.m_49966_());
    }

    @Test
    void shrineLeadsToTheQuietPlaceWhereItsPiecesAreFoundAndRebuilt() {
        List<ResourceLocation> music = new ArrayList<>();
        // With LOWEST priority and receiveCancelled false, the listener records only sounds that
        // no earlier listener cancelled.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, PlaySoundEvent.class, e -> {
            if (e.getSound() != null && e.getSound().m_8070_() == SoundSource.MUSIC) music.add(e.getSound().m_7904_());
        });
        ServerLevel overworld = game.level(Level.f_46428_);
        buildShrine(overworld, 5, 5);
        ServerPlayer player = game.player();
        // No tick runs between buildShrine and this check, so the move happens during the
        // placements themselves.
        assertEquals(RegistryHub.QUIET_PLACE, player.m_9236_().m_46472_());
        ServerLevel qp = game.level(RegistryHub.QUIET_PLACE);
        // on its ground
        assertFalse(qp.m_8055_(player.m_20183_().m_7495_()).m_60795_());
        assertTrue(qp.m_8055_(player.m_20183_()).m_60795_());

        // Arrival: the detector-map kit and Herobrine next to the player.
        assertTrue(player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() == RegistryHub.DETECTOR_MAP.get()));
        assertTrue(player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() == Items.f_42395_));
        // Exactly one herobrine is within 16 blocks of the player's block box.
        assertEquals(1, qp.m_45976_(herobrine.class, new AABB(player.m_20183_()).m_82400_(16)).size());
        // The client's next tick starts its music, the only music played so far.
        game.tick(1);
        assertEquals(List.of(RegistryHub.NEAR.getId()), music);

        // 60 ticks later the 14 pieces lie 50 to 100 blocks away, marked on the player's map.
        Story.tickUntil(game, 500, () -> DetectorMapClientData.getMarkerPositions().size() == 14);
        // A copy is taken because breaking a piece removes its marker, and the live list ends up
        // empty.
        List<BlockPos> pieces = new ArrayList<>(DetectorMapClientData.getMarkerPositions());
        for (BlockPos p : pieces) {
            double d = Math.sqrt(Math.pow(p.m_123341_() - player.m_20185_(), 2) + Math.pow(p.m_123343_() - player.m_20189_(), 2));
            // The bounds 48 and 102 leave two blocks of slack on each side of the 50 to 100 range.
            assertTrue(d > 48 && d < 102, p + " is " + d + " away");
        }
        // Each marker sits on one of the shrine's block kinds, in the same 9, 1 and 4 counts that
        // buildShrine places.
        assertEquals(9, pieces.stream().filter(p -> qp.m_8055_(p).m_60713_(Blocks.f_50074_)).count());
        assertEquals(1, pieces.stream().filter(p -> qp.m_8055_(p).m_60713_(Blocks.f_50134_)).count());
        assertEquals(4, pieces.stream().filter(p -> qp.m_8055_(p).m_60713_(Blocks.f_50174_)).count());

        for (BlockPos p : pieces) {
            // The player is moved to a point offset by 1.5 and 0.5 from the piece, then breaks it
            // through PlayerActions as a player would.
            PlayerActions.moveTo(game, p.m_123341_() + 1.5, p.m_123342_(), p.m_123343_() + 0.5);
            PlayerActions.breakBlock(game, p);
        }
        assertTrue(DetectorMapClientData.getMarkerPositions().isEmpty());
        game.tick(1);
        // The message is only checked after one more tick than the last break.
        assertTrue(game.printed().contains("You collected everything! Build the shrine now and right-click it."));
        // The count is 9, the same as the base blocks, not the 14 pieces.
        assertEquals(9, Story.data(game).getShrineGoldCollected());

        // Rebuilt in the Quiet Place, the shrine ends the event: flag, Herobrine gone, back to the overworld.
        herobrine hb = qp.m_45976_(herobrine.class, new AABB(player.m_20183_()).m_82400_(200)).get(0);
        buildShrine(qp, (int) player.m_20185_() + 3, (int) player.m_20189_());
        assertTrue(Story.data(game).hasTriggeredEvent(HerobrineQuietPlaceEvent.SHRINE_COMPLETE_FLAG));
        assertTrue(hb.m_213877_());
        assertEquals(Level.f_46428_, game.player().m_9236_().m_46472_());
        // No herobrine within 400 blocks of the origin is left without m_213877_ being true.
        assertFalse(qp.m_45976_(herobrine.class, new AABB(BlockPos.f_121853_).m_82400_(400)).stream().anyMatch(h -> !h.m_213877_()));
    }
}
