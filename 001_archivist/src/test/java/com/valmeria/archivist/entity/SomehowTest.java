package com.valmeria.archivist.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.type.SomehowEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** The Somehows of the infdev pyramid: the chase and the iron axe's stun. */
class SomehowTest extends Spawns {
    @BeforeAll
    static void start() {
        assertTrue(PlayerActions.changeDimension(game, RegistryHub.INFDEV20100227, 0.5, 80, 0.5));
    }

    /** One Somehow of a pyramid wave, made as infdevPyramidChest.spawnWave makes it, at dx blocks east of the player. */
    static SomehowEntity wave(double dx) {
        ServerPlayer player = game.player();
        ServerLevel level = player.m_284548_();
        SomehowEntity somehow = RegistryHub.SOMEHOW.get().m_20615_(level);
        somehow.m_6034_(player.m_20185_() + dx, player.m_20186_(), player.m_20189_());
        somehow.m_6710_(player);
        somehow.m_6858_(true);
        level.m_7967_(somehow);
        somehow.m_6518_(level, level.m_6436_(BlockPos.m_274561_(somehow.m_20185_(), somehow.m_20186_(), somehow.m_20189_())), MobSpawnType.EVENT, null, null);
        return somehow;
    }

    @Test
    void aSomehowRunsAtItsTargetAndHitsIt() {
        ServerPlayer player = game.player();
        SomehowEntity somehow = wave(14);
        float health = player.m_21223_();
        Spawns.tickUntil(game, 40, () -> player.m_21223_() < health);
        assertTrue(somehow.m_20270_(player) < 2.5);
        somehow.m_146870_();
    }

    @Test
    void theIronAxeStunsASomehowForSixtyTicks() {
        ServerPlayer player = game.player();
        SomehowEntity somehow = wave(3);
        game.tick(5);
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
        game.tick(59);
        assertEquals(at, somehow.m_20182_());
        assertTrue(somehow.isStunned());
        game.tick(1);
        assertFalse(somehow.isStunned());
        Spawns.tickUntil(game, 30, () -> player.m_21223_() < health);
        somehow.m_146870_();
    }
}
