/*
 * Spawns one dog beside the player and sets the story flag so a click makes him follow. The test
 * then moves the player and checks that the dog goes along. Through the mod's archivist_tp command
 * to the library he arrives at once. Back to the overworld by a plain dimension change he arrives
 * within five ticks. dogIn asserts that a level never holds more than one dog, so a copy left
 * behind by a transfer fails the test.
 */
package com.valmeria.archivist.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.type.dogfile;
import com.valmeria.archivist.events.archivistplayerdata;
import com.valmeria.archivist.forgethingies;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** The dog: once he follows, he keeps to his owner, across dimensions too. */
class DogTest extends Spawns {
    /** The one dog in the level, or null. */
    static dogfile dogIn(ServerLevel level) {
        // The predicate accepts every entity, so all dogs of the registered type in the level are
        // listed.
        List<? extends dogfile> dogs = level.m_143280_(RegistryHub.DOG.get(), d -> true);
        assertTrue(dogs.size() <= 1, dogs.toString());
        return dogs.isEmpty() ? null : dogs.get(0);
    }

    @Test
    void aFollowingDogGoesWhereHisOwnerGoes() {
        ServerPlayer player = game.player();
        ServerLevel overworld = game.level(Level.f_46428_);
        dogfile dog = Spawns.spawn(RegistryHub.DOG.get(), overworld, player.m_20185_() + 3, player.m_20186_(), player.m_20189_());
        UUID id = dog.m_20148_();
        // After the talk that ends in the interrogation, a click makes him follow.
        archivistplayerdata.get(player).setStoryFlag("dog_interrogation_done", true);
        assertEquals(InteractionResult.SUCCESS, PlayerActions.interactEntity(game, dog, InteractionHand.MAIN_HAND));
        assertTrue(dog.isFollowing());
        // Beyond the dog's own state, the click must record his UUID under the player's UUID in
        // the shared map.
        assertEquals(id, forgethingies.playerToDogEntity.get(player.m_20148_()));

        PlayerActions.moveTo(game, player.m_20185_() + 20, player.m_20186_(), player.m_20189_());
        // The player moves 20 blocks off, and the dog has up to 80 ticks to come within 5 blocks.
        Spawns.tickUntil(game, 80, () -> dog.m_20270_(player) < 5);

        // The mod's teleport takes him along at once.
        game.runCommand("archivist_tp library");
        ServerLevel library = game.level(RegistryHub.LIBRARY);
        assertSame(library, player.m_9236_());
        // The dog is looked up right after the command with no tick in between, so he must have
        // moved during the command itself.
        dogfile there = dogIn(library);
        assertEquals(id, there.m_20148_());
        assertTrue(there.isFollowing());
        assertTrue(there.m_20270_(player) < 2);
        // The old level must be empty, which shows the dog was moved rather than copied.
        assertEquals(null, dogIn(overworld));

        // Any other way out: he follows a few ticks later.
        assertTrue(PlayerActions.changeDimension(game, Level.f_46428_, 0.5, player.m_20186_(), 0.5));
        dogfile back = Spawns.tickUntil(game, 5, () -> dogIn(overworld));
        assertEquals(id, back.m_20148_());
        assertEquals(null, dogIn(library));
        assertTrue(back.m_20270_(game.player()) < 2);
        // The list for the player holds exactly the overworld dog, with no entry left for the one
        // from the library.
        assertEquals(List.of(back), dogfile.getFollowingDogs(player.m_20148_()));
    }
}
