/*
 * Checks the childhood home in two tests on the game of Story. The first covers the one-time
 * placement of the home and its four satellites, with the origin read from the saved data. The
 * same test checks that the player is brought inside and that the template's dog comes once. The
 * second test spawns a fresh dog, runs its talk through the dogchoice command, and answers the
 * interrogation screen through its client buttons. The second test re-enters the dimension when
 * needed, so it does not depend on where the player stands before it.
 */
package com.valmeria.archivist.storyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.dialogues.dogdialogue;
import com.valmeria.archivist.entity.type.dogfile;
import com.valmeria.archivist.events.childhoodhome.interrogationscreen;
import com.valmeria.archivist.events.teleport_spawn.PlacedStructureTracker;
import com.valmeria.archivist.events.teleport_spawn.PlayerSpawnStructureHandler;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.PlayerActions;

/** Childhood home: the home placed once with the player brought inside, then the dog's talk up to the interrogation. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ChildhoodHomeTest extends Story {
    static ServerLevel home;

    @BeforeAll
    static void start() {
        home = game.level(RegistryHub.CHILDHOOD_HOME);
    }

    @Test
    @Order(1)
    void theHomeIsBuiltOnceAndThePlayerIsBroughtInsideWithItsDog() {
        PlayerActions.changeDimension(game, RegistryHub.CHILDHOOD_HOME, 8.5, 80, 8.5);
        // One tick starts the placement, which saves the origin under the home's saved-data key.
        game.tick(1);
        var saved = PlayerSpawnStructureHandler.GlobalPosData.get(home, PlayerSpawnStructureHandler.CHILDHOOD_HOME_DEF.savedDataKey());
        BlockPos origin = saved.pos;
        assertNotNull(origin);
        assertEquals(64, origin.m_123342_());
        // Inside is origin + (30, 4, 30). The player must be moved there within 40 ticks.
        BlockPos inside = origin.m_7918_(30, 4, 30);
        Story.tickUntil(game, 40, () -> game.player().m_20183_().equals(inside));
        assertTrue(home.m_8055_(inside.m_7495_()).m_60713_(Blocks.f_50705_));
        // Its four satellites, each set 4 below the home's origin 60 blocks out, have their floors level with that origin,
        // and are recorded where they stand.
        for (BlockPos out : new BlockPos[] {origin.m_7918_(-60, 0, 0), origin.m_7918_(60, 0, 0), origin.m_7918_(0, 0, -60), origin.m_7918_(0, 0, 60)}) {
            assertTrue(home.m_8055_(out).m_60713_(Blocks.f_50705_), out.toString());
            assertEquals(out.m_6625_(4), PlacedStructureTracker.findNearest(home, RegistryHub.CHILDHOOD_HOME, "archivist:childhoodhome_satellite", out));
        }
        // The template's dog comes 300 ticks after the placement started, once.
        AABB yard = new AABB(origin).m_82400_(40);
        Story.tickUntil(game, 300, () -> !home.m_45976_(dogfile.class, yard).isEmpty());
        // Forty more ticks give a second dog the chance to appear, so the count of one is
        // meaningful.
        game.tick(40);
        assertEquals(1, home.m_45976_(dogfile.class, yard).size());
        // The origin is still the same as before, so the home was not placed a second time.
        assertEquals(origin, PlayerSpawnStructureHandler.GlobalPosData.get(home, PlayerSpawnStructureHandler.CHILDHOOD_HOME_DEF.savedDataKey()).pos);
    }

    private static Button button(String label) {
        Screen screen = game.minecraft().f_91080_;
        // The button is found by its label on the client's current screen. orElseThrow fails the
        // test if there is no such button.
        return (Button) screen.m_6702_().stream().filter(w -> w instanceof Button b && b.m_6035_().getString().equals(label)).findFirst().orElseThrow();
    }

    @Test
    @Order(2)
    void theDogTalksAndAsksItsQuestions() {
        if (game.player().m_9236_() != home) PlayerActions.changeDimension(game, RegistryHub.CHILDHOOD_HOME, 8.5, 80, 8.5);
        // This dog is a new one, placed one block from the player in x, apart from the template's
        // dog.
        dogfile dog = RegistryHub.DOG.get().m_20615_(home);
        dog.m_6034_(game.player().m_20185_() + 1, game.player().m_20186_(), game.player().m_20189_());
        home.m_7967_(dog);
        PlayerActions.interactEntity(game, dog, InteractionHand.MAIN_HAND);
        // The wait ends when the first choice is offered.
        Story.tickUntil(game, 200, () -> game.printed().stream().anyMatch(l -> l.contains("[who are you?]")));
        assertTrue(Story.received(game, "dog: oh... hey"));
        assertTrue(dogdialogue.isWaitingForChoice(game.player()));
        // The answer (what its chat button runs) is echoed once; a second click changes nothing.
        List<String> reply = game.runCommand("dogchoice whoare");
        assertTrue(reply.stream().anyMatch(l -> l.endsWith("you: \u00a7fwho are you?")), reply.toString());
        assertFalse(dogdialogue.isWaitingForChoice(game.player()));
        // The dog is no longer waiting for a choice, so a second run prints no echo.
        reply = game.runCommand("dogchoice whoare");
        assertFalse(reply.stream().anyMatch(l -> l.endsWith("you: \u00a7fwho are you?")), reply.toString());
        Story.tickUntil(game, 200, () -> Story.received(game, "dog: a lost childhood friend"));
        game.tick(1);
        // The talk ends in the interrogation, from question 3 on.
        assertTrue(game.minecraft().f_91080_ instanceof interrogationscreen, String.valueOf(game.minecraft().f_91080_));
        // The first YES answers question 3, the first question on the screen.
        button("YES").m_5691_();
        game.tick(3);
        button("YES").m_5691_(); // question 4: yes brings the effects
        game.tick(4);
        assertTrue(game.player().m_21023_(MobEffects.f_19597_));
        assertTrue(game.player().m_21023_(MobEffects.f_19610_));
        // After the last answer the screen is closed and the story flag is set.
        assertEquals(null, game.minecraft().f_91080_);
        assertTrue(Story.data(game).getStoryFlag("dog_interrogation_done"));
    }
}
