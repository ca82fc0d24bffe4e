/*
 * Two ordered tests share one game. The first builds a floor three blocks from the player and
 * places a block on it to cross into the library. It then checks the landing spot, Toast's
 * greeting and distance, and that a second arrival leaves a single Toast. The second turns
 * greyscale on and starts the corruption dialogue, ticks until the client shows the choice screen,
 * then clicks the third answer and checks both client and server state. The Order annotations keep
 * the arrival test before the dialogue test.
 */
package com.valmeria.archivist.storyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.client.ArchivistHud;
import com.valmeria.archivist.client.ClientTickHub;
import com.valmeria.archivist.client.shaders_resourcepacks.ResourcePackHandler;
import com.valmeria.archivist.entity.dialogues.LibraryCorruptionDialogue;
import com.valmeria.archivist.entity.type.toastbunny;
import com.valmeria.archivist.events.library.shelfportal;

import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.PlayerActions;

/** Library: the bed on the bookshelf floor, Toast's arrival, and the corruption dialogue under the greyscale, answered on the client's choice screen. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LibraryTest extends Story {
    @Test
    @Order(1)
    void aBedOnBookshelvesLeadsToTheLibraryWhereToastArrives() {
        ServerLevel overworld = game.level(Level.f_46428_);
        BlockPos feet = game.player().m_20183_();
        // Nine blocks at y -1 around the spot 3 blocks east of the feet form the floor under the
        // placed block; flag 3 updates neighbours and sends the change to clients.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) overworld.m_7731_(feet.m_7918_(3 + dx, -1, dz), Blocks.f_50078_.m_49966_(), 3);
        PlayerActions.placeBlock(game, feet.m_7918_(3, 0, 0), Blocks.f_50018_.m_49966_());
        // One tick after the placement the player must already be in the library.
        game.tick(1);
        ServerLevel library = game.level(RegistryHub.LIBRARY);
        assertEquals(library, game.player().m_9236_());
        // Toast's greeting must arrive within 100 ticks, and the player's position is checked only
        // after it.
        Story.tickUntil(game, 100, () -> Story.received(game, "[Toast] oh. its you. im toast, do you remember me?"));
        // Toast comes after the snap onto the library floor.
        assertEquals(new BlockPos(28, 65, 24), game.player().m_20183_());
        // The block under the snapped position at y 64 is the one checked as the library floor.
        assertEquals(Blocks.f_50705_, library.m_8055_(new BlockPos(28, 64, 24)).m_60734_());
        toastbunny toast = shelfportal.getActiveToast(RegistryHub.LIBRARY);
        assertTrue(toast != null && toast.m_6084_() && toast.m_9236_() == library);
        // The arriving Toast must stand within 6 blocks of the player.
        assertTrue(toast.m_20270_(game.player()) < 6, "toast " + toast.m_20270_(game.player()) + " blocks away");
        // Toast's second line follows within 60 ticks of the greeting.
        game.tick(60);
        assertTrue(Story.received(game, "[Toast] wait. whats that there? you have an adminpanel?"));

        // A second arrival finds the Toast already there.
        PlayerActions.changeDimension(game, Level.f_46428_, 0.5, -60, 0.5);
        PlayerActions.breakBlock(game, feet.m_7918_(3, 0, 0));
        PlayerActions.placeBlock(game, feet.m_7918_(3, 0, 0), Blocks.f_50018_.m_49966_());
        Story.tickUntil(game, 60, () -> Story.received(game, "[Toast] oh. another one"));
        // Exactly one Toast in a 64-block box around the first one shows that the second arrival
        // spawned none.
        assertEquals(1, library.m_45976_(toastbunny.class, toast.m_20191_().m_82400_(64)).size());
    }

    @Test
    @Order(2)
    void theCorruptionDialogueAsksUnderGreyscaleAndTheChosenAnswerCounts() throws Exception {
        // What TenatureEventHandler does for a player it routes to the library (rd132011 storyline).
        LibraryCorruptionDialogue.enableGreyscaleForAll();
        LibraryCorruptionDialogue.initializePlayerDialogue(game.player());
        LibraryCorruptionDialogue.syncGreyscaleToPlayer(game.player());
        game.tick(1);
        // The flag is private, so reflection reads it; get(null) works because the field is
        // static.
        var override = ResourcePackHandler.class.getDeclaredField("greyscaleOverrideActive");
        override.setAccessible(true);
        assertTrue((boolean) override.get(null)); // the client switched to the greyscale shader
        // The first prompt comes 5.4 s of real time later: the dialogue's own timer threads hand it to the server, which
        // runs it on a tick. The game ticks until it is there; the bound only ends a run that would never get there.
        Minecraft mc = game.minecraft();
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (!(mc.f_91080_ instanceof ArchivistHud.ChoiceScreen)) {
            assertTrue(System.nanoTime() < deadline, "no choice screen after 60 s");
            game.tick(1);
            // Sleeping 20 ms between ticks lets wall-clock time pass, which the dialogue's timers
            // depend on.
            Thread.sleep(20);
        }
        assertTrue(ClientTickHub.libraryChoiceActive);
        assertTrue(LibraryCorruptionDialogue.isWaitingForChoice(game.player()));

        // The third button: "> Why am I here?"; the choice goes back to the server and moves the dialogue on.
        Button third = (Button) mc.f_91080_.m_6702_().get(2);
        assertEquals("3. > Why am I here?", third.m_6035_().getString());
        // Pressing it closes the screen and sends the choice. The assertions after it read client
        // and server state with no tick in between.
        third.m_5691_();
        assertNull(mc.f_91080_);
        assertFalse(ClientTickHub.libraryChoiceActive);
        assertFalse(LibraryCorruptionDialogue.isWaitingForChoice(game.player()));
        // This answer leaves the player's opinion at -1.
        assertEquals(-1, LibraryCorruptionDialogue.getPlayerOpinion(game.player()));
        assertEquals("\u00a7eTOAST\u00a7f: Because you failed to do your duty.", ArchivistHud.currentLine);
        // The player's name stays among the players still in the dialogue after answering.
        assertTrue(LibraryCorruptionDialogue.getRemainingPlayers().contains(game.player().m_7755_().getString()));
    }
}
