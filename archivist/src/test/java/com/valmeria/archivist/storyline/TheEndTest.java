package com.valmeria.archivist.storyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.client.ArchivistHud;
import com.valmeria.archivist.entity.dialogues.archivistdialogue;
import com.valmeria.archivist.entity.type.archivistdragon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** The End: the dragon dies, the Archivist rises and talks; the player's answers decide the ending. */
class TheEndTest extends Story {
    @Test
    void dragonDeathRaisesTheArchivistWhoseTalkEndsWithTheChosenEnding() {
        ServerLevel end = game.level(Level.f_46430_);
        assertTrue(PlayerActions.changeDimension(game, Level.f_46430_, 10.5, 64, 10.5));
        @SuppressWarnings("unchecked")
        EnderDragon dragon = new EnderDragon((EntityType<EnderDragon>) EntityType.m_20632_("minecraft:ender_dragon").orElseThrow(), end);
        dragon.m_6034_(0.5, 80, 0.5);
        end.m_7967_(dragon);
        dragon.m_6074_();

        // Four seconds later the Archivist rises over the portal, the player 20 blocks in front.
        game.tick(79);
        assertTrue(archivist(end).isEmpty());
        game.tick(1);
        List<archivistdragon> risen = archivist(end);
        assertEquals(1, risen.size());
        assertEquals(72.0, risen.get(0).m_20186_());
        ServerPlayer player = game.player();
        assertEquals(20.5, player.m_20189_());

        // The player reads along and answers every question kindly (key 1 on the choice screen).
        List<String> prompts = new ArrayList<>();
        Story.tickUntil(game, 30000, () -> {
            if (game.minecraft().f_91080_ instanceof ArchivistHud.ChoiceScreen screen) {
                prompts.add(ArchivistHud.getOptions().get(0));
                screen.m_7933_(49, 0, 0);
            }
            return archivistdialogue.isDone(player);
        });
        assertEquals(8, prompts.size());
        assertEquals("The Builder.", prompts.get(0));
        assertEquals(archivistdialogue.Ending.POSITIVE, archivistdialogue.getEnding(player));

        // The ending: its flag, the Archivist explodes, and the player stands in the good ending.
        game.tick(1);
        assertTrue(Story.data(game).getStoryFlag("the_end_ending_positive"));
        Story.tickUntil(game, 100, () -> game.player().m_20189_() > 50);
        BlockPos at = game.player().m_20183_();
        assertEquals(new BlockPos(1, at.m_123342_(), 53), at);
        assertTrue(end.m_8055_(new BlockPos(1, 61, 53)).m_60713_(Blocks.f_50080_));
        // A player who leaves the End before the Archivist is gone walks again after.
        assertFalse(risen.get(0).m_213877_());
        PlayerActions.changeDimension(game, Level.f_46428_, 0.5, 80, 0.5);
        Story.tickUntil(game, 100, () -> risen.get(0).m_213877_());
        assertEquals(0.1, game.player().m_21051_(Attributes.f_22279_).m_22115_(), 1e-9);
    }

    @Test
    void aPlayerFarFromTheArchivistKeepsMoving() {
        // An Archivist talks in the End while the player walks in the overworld.
        ServerLevel end = game.level(Level.f_46430_);
        archivistdragon away = RegistryHub.ARCHIVISTDRAG.get().m_20615_(end);
        away.m_6034_(0.5, 72, 0.5);
        end.m_7967_(away);
        PlayerActions.changeDimension(game, Level.f_46428_, 0.5, 80, 0.5);
        game.tick(5);
        assertTrue(archivistdragon.isActiveServer);
        PlayerActions.moveTo(game, 3.5, 80, 0.5);
        game.tick(1);
        assertEquals(3.5, game.player().m_20185_());
        away.m_146870_();
    }

    static List<archivistdragon> archivist(ServerLevel end) {
        return end.m_45976_(archivistdragon.class, new AABB(BlockPos.f_121853_).m_82400_(128));
    }
}
