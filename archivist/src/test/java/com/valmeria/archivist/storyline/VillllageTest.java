/*
 * Two ordered tests in VILLLLAGE share the static level field and the player, who is moved there
 * once in @BeforeAll. First, pigmen must turn up near the player. Then the friend eggs start a
 * swarm that ends with the player disconnected. The order matters: the second test ends with the
 * player gone from the server's list, so nothing can run after it, and the first test needs the
 * player already standing in the Villllage.
 */
package com.valmeria.archivist.storyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.type.FriendEntity;
import com.valmeria.archivist.entity.type.PigmenEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.PlayerActions;

/** The Villllage: pigmen about, the friend eggs, and the friend swarm that ends in a kick. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class VillllageTest extends Story {
    static ServerLevel level;

    @BeforeAll
    static void start() {
        level = game.level(RegistryHub.VILLLLAGE);
        // surface(0, 0) is used as y so the player arrives on top of the ground at the origin
        // column.
        assertTrue(PlayerActions.changeDimension(game, RegistryHub.VILLLLAGE, 0.5, surface(0, 0), 0.5));
    }

    static int surface(int x, int z) {
        return level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
    }

    // 128 blocks out: a friend strolls 0.21 blocks a tick at most (0.7 × 0.3), so in the 500 ticks it is counted none
    // gets there (its random strolls could take one past 64 blocks).
    static <T extends net.minecraft.world.entity.Entity> List<T> near(Class<T> type) {
        return level.m_45976_(type, new AABB(game.player().m_20183_()).m_82400_(128));
    }

    @Test
    @Order(1)
    void pigmenTurnUpOnTheSurfaceNearThePlayer() {
        // A 30 % roll every 400 ticks, drawn from Math.random (the JVM's own generator, which a test cannot seed): waited
        // out. 200 windows leave a chance of about 1e-31 of none; the first comes after 3 or 4 on average.
        Story.tickUntil(game, 400 * 200, () -> !near(PigmenEntity.class).isEmpty());
        PigmenEntity pigmen = near(PigmenEntity.class).get(0);
        ServerPlayer player = game.player();
        // The pigman stands within 31 blocks of the player on both axes checked.
        assertTrue(Math.abs(pigmen.m_20185_() - player.m_20185_()) <= 31 && Math.abs(pigmen.m_20189_() - player.m_20189_()) <= 31);
    }

    @Test
    @Order(2)
    void friendEggStartsASwarmOfEightThatEndsInAKick() {
        ServerPlayer player = game.player();
        // Two eggs were given on arrival, once.
        int slot = -1;
        // The last matching slot wins; if none matches, slot stays -1 and the get below throws.
        for (int i = 0; i < player.m_150109_().f_35974_.size(); i++) {
            if (player.m_150109_().f_35974_.get(i).m_41720_() == RegistryHub.FRIEND_SPAWN_EGG.get()) slot = i;
        }
        ItemStack eggs = player.m_150109_().f_35974_.get(slot);
        assertEquals(2, eggs.m_41613_());
        assertTrue(Story.data(game).getStoryFlag("villllage_friend_egg_given"));

        // The slot is emptied before the same stack goes to the main hand, so it is not held
        // twice. Because eggs stays the same object, its count can be watched drop from 2 to 1.
        player.m_150109_().f_35974_.set(slot, ItemStack.f_41583_);
        player.m_21008_(InteractionHand.MAIN_HAND, eggs);
        // One below the surface height is the top solid block at x 3, z 0, which the egg is used
        // on.
        BlockPos ground = new BlockPos(3, surface(3, 0) - 1, 0);
        PlayerActions.rightClickBlock(game, ground, InteractionHand.MAIN_HAND);
        assertEquals(1, eggs.m_41613_());
        assertEquals(1, near(FriendEntity.class).size());

        // The leader comes online and friends keep arriving until there are eight.
        int took = Story.tickUntil(game, 600, () -> near(FriendEntity.class).size() == 8);
        // Eight are reached after more than 300 and fewer than 400 ticks.
        assertTrue(took > 300 && took < 400, "eight after " + took);
        // A further 100 ticks show that the count stays at eight.
        game.tick(100);
        List<FriendEntity> friends = near(FriendEntity.class);
        assertEquals(8, friends.size(), "no more than eight");

        // 600 ticks after the leader: the friends go and the player is disconnected.
        net.minecraft.network.Connection connection = player.f_8906_.f_9742_;
        // Waits at most 300 more ticks for the old connection's m_129536_ to turn false.
        Story.tickUntil(game, 300, () -> !connection.m_129536_());
        assertEquals("You found a new friend!", connection.m_129539_().getString());
        for (FriendEntity f : friends) assertTrue(f.m_213877_());
        // The player's UUID is no longer in the server's m_6846_() list.
        assertNull(game.server().m_6846_().m_11259_(player.m_20148_()));
    }
}
