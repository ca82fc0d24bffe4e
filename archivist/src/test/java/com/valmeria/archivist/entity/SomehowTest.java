/*
 * Takes the player into the infdev dimension and waits for the brick pyramid placed on arrival.
 * Opening its chest calls a wave of three Somehows, all targeting the player. One test checks that
 * a Somehow reaches the player and hurts him. The other checks that a bare hand does not stun but
 * the archive iron axe stuns for exactly 60 ticks, during which the Somehow stays still. level and
 * chest are set once in start and shared, and each test builds its own wave, so the tests do not
 * depend on their order.
 */
package com.valmeria.archivist.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.type.SomehowEntity;
import com.valmeria.archivist.events.teleport_spawn.PlayerSpawnStructureHandler;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** The Somehows of the infdev pyramid, called by its chest: the chase and the iron axe's stun. */
class SomehowTest extends Spawns {
    static ServerLevel level;
    /** The chest in the middle of the pyramid the dimension places on arrival. */
    static BlockPos chest;

    @BeforeAll
    static void start() {
        level = game.level(RegistryHub.INFDEV20100227);
        // The player arrives at (0.5, 0.5) at the MOTION_BLOCKING height of block column (0, 0),
        // standing on top of the terrain.
        assertTrue(PlayerActions.changeDimension(game, RegistryHub.INFDEV20100227, 0.5, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5));
        PlayerSpawnStructureHandler.GlobalPosData placed = PlayerSpawnStructureHandler.GlobalPosData.get(level, PlayerSpawnStructureHandler.BRICK_PYRAMID_DEF.savedDataKey());
        // The saved position stays null until the pyramid is placed. The chest sits at offset (2,
        // 1, 2) from it, and polling goes on for up to 20 ticks until a chest block entity exists
        // there.
        chest = Spawns.tickUntil(game, 20, () -> placed.pos != null && level.m_7702_(placed.pos.m_7918_(2, 1, 2)) instanceof ChestBlockEntity ? placed.pos.m_7918_(2, 1, 2) : null);
    }

    static List<SomehowEntity> somehows() {
        // The box is the chest's block grown by 64 on every side.
        return level.m_45976_(SomehowEntity.class, new AABB(chest).m_82400_(64));
    }

    /**
     * The player opens the pyramid's chest, standing beside it: the wave of three Somehows it calls, each after him.
     * Any earlier wave is gone first, and the player has walked off far enough that the chest's waves stopped.
     */
    static List<SomehowEntity> wave() {
        somehows().forEach(SomehowEntity::m_146870_);
        // The player walks 60 blocks off for one tick, which ends the chest's earlier waves, so
        // the next opening calls a fresh one.
        PlayerActions.moveTo(game, chest.m_123341_() + 60.5, chest.m_123342_(), chest.m_123343_() + 0.5);
        game.tick(1);
        // Standing at chest x - 2.5 puts the player 3 blocks from the chest block's centre, close
        // enough to open it.
        PlayerActions.moveTo(game, chest.m_123341_() - 2.5, chest.m_123342_(), chest.m_123343_() + 0.5);
        PlayerActions.rightClickBlock(game, chest, InteractionHand.MAIN_HAND);
        // Removed Somehows are filtered out in case the query still returns them, so only the new
        // wave is counted.
        List<SomehowEntity> wave = somehows().stream().filter(s -> !s.m_213877_()).toList();
        assertEquals(3, wave.size());
        for (SomehowEntity s : wave) assertSame(game.player(), s.m_5448_());
        return wave;
    }

    @Test
    void aSomehowRunsAtItsTargetAndHitsIt() {
        ServerPlayer player = game.player();
        List<SomehowEntity> wave = wave();
        float health = player.m_21223_();
        Spawns.tickUntil(game, 100, () -> player.m_21223_() < health);
        SomehowEntity nearest = wave.stream().min(Comparator.comparingDouble(s -> s.m_20270_(player))).orElseThrow();
        // A Somehow within 2.5 blocks shows that the damage came from one of the wave in melee
        // reach.
        assertTrue(nearest.m_20270_(player) < 2.5, "nearest " + nearest.m_20270_(player) + " away");
    }

    @Test
    void theIronAxeStunsASomehowForSixtyTicks() {
        ServerPlayer player = game.player();
        List<SomehowEntity> wave = wave();
        // One of the wave is watched; the other two are sent off.
        SomehowEntity somehow = wave.get(0);
        // Removing entries 1 and 2 leaves wave.get(0) as the only Somehow that can hurt the
        // player, so later damage is its doing.
        wave.subList(1, 3).forEach(SomehowEntity::m_146870_);
        Spawns.tickUntil(game, 100, () -> somehow.m_20270_(player) < 3);
        // A bare hand hurts it but does not stun it.
        assertTrue(PlayerActions.attack(game, somehow));
        assertFalse(somehow.isStunned());

        game.tick(20);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(RegistryHub.IRON_AXE_ARCHIVE.get()));
        assertTrue(PlayerActions.attack(game, somehow));
        assertTrue(somehow.isStunned());
        // The player steps back; the stunned Somehow stays where it is.
        PlayerActions.moveTo(game, player.m_20185_() - 10, player.m_20186_(), player.m_20189_());
        Vec3 at = somehow.m_20182_();
        float health = player.m_21223_();
        // After 59 ticks, the Somehow is still stunned and unmoved. One more tick ends the stun,
        // so it lasts exactly 60 ticks from the axe hit.
        game.tick(59);
        assertEquals(at, somehow.m_20182_());
        assertTrue(somehow.isStunned());
        game.tick(1);
        assertFalse(somehow.isStunned());
        // Once free, it must cross the 10 blocks and hurt the player again within 30 ticks.
        Spawns.tickUntil(game, 30, () -> player.m_21223_() < health);
    }
}
