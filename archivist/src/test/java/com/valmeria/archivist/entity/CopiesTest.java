/*
 * Drives the overworld copy spawner through config setters: a spawn every 20 ticks, chance 100 and
 * up to 10 copies per player. A friendly copy must appear by day and a hostile one at night. The
 * night copy must have the player as its bound target, start 30 to 50 blocks away without seeing
 * him through a stone ring, and close in while its speed ramps at a fixed rate. The game and
 * player come from Spawns, and the config values set here are not restored afterwards.
 */
package com.valmeria.archivist.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.archivistconfig;
import com.valmeria.archivist.entity.type.copyentitybase;
import com.valmeria.archivist.entity.type.copyfriendly;
import com.valmeria.archivist.events.overworld.OverworldHerobrineEvent;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The player copies the overworld spawns: friendly by day; at night hostile, hunting their player. */
class CopiesTest extends Spawns {
    @Test
    void aDayCopyIsFriendlyAndANightCopyHuntsItsPlayerUnseenAndSpeedsUp() throws ReflectiveOperationException {
        ServerLevel overworld = game.level(Level.f_46428_);
        ServerPlayer player = game.player();
        archivistconfig.setOverworldCopySpawnInterval(20);
        archivistconfig.setOverworldCopySpawnChance(100);
        archivistconfig.setOverworldCopyMaxPerPlayer(10);
        // The box is grown 96 blocks around the player, so copies spawned 30 to 50 blocks away
        // fall inside it.
        AABB around = player.m_20191_().m_82400_(96);
        // By day a spawn (one each 20 ticks) is a friendly copy.
        overworld.m_8615_(1000L);
        // Counting before and after makes the check relative, so friendly copies already present
        // do not affect it.
        int friendly = overworld.m_45976_(copyfriendly.class, around).size();
        game.tick(20);
        assertEquals(friendly + 1, overworld.m_45976_(copyfriendly.class, around).size());

        // No Herobrine tonight (it would take the player away): its cooldown runs from now.
        Field lastHerobrine = OverworldHerobrineEvent.class.getDeclaredField("lastSpawnTick");
        lastHerobrine.setAccessible(true);
        // The field is static, so the receiver is null. Storing the current game time in it starts
        // the cooldown now.
        lastHerobrine.setLong(null, overworld.m_46467_());
        // A ring of stone at eye height: the copy cannot see the player, only its binding points it there.
        BlockPos eye = player.m_20183_().m_7494_();
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            // This places eight blocks, every neighbour at eye level except the player's own
            // column.
            if (dx != 0 || dz != 0) overworld.m_46597_(eye.m_7918_(dx, 0, dz), Blocks.f_50069_.m_49966_());
        }
        overworld.m_8615_(18000L);
        copyentitybase copy = Spawns.tickUntil(game, 40, () -> {
            // Only copies whose type is in the MONSTER category count, which is how a night copy
            // is told from a friendly one.
            List<copyentitybase> found = overworld.m_6443_(copyentitybase.class, around, c -> c.m_6095_().m_20674_() == MobCategory.MONSTER);
            return found.isEmpty() ? null : found.get(0);
        });
        // Chance 0 stops new spawns, so later counts and the watched copy are not disturbed.
        archivistconfig.setOverworldCopySpawnChance(0);
        // At night no friendly one comes.
        assertEquals(friendly + 1, overworld.m_45976_(copyfriendly.class, around).size());

        assertEquals(player.m_20148_(), copy.getTargetPlayerUUID());
        double start = copy.m_20270_(player);
        assertTrue(start >= 30 && start <= 50, "spawned " + start + " away");
        assertFalse(copy.m_21574_().m_148306_(player));

        game.tick(1);
        assertSame(player, copy.m_5448_());
        double speed1 = copy.m_21133_(Attributes.f_22279_);
        game.tick(200);
        double speed2 = copy.m_21133_(Attributes.f_22279_);
        // The ramp: 0.1 to 0.55 over 3600 ticks alive.
        assertEquals(0.45 * 200 / 3600, speed2 - speed1, 1e-4);
        assertSame(player, copy.m_5448_());
        // After 200 ticks, the copy must be at least 20 blocks nearer than where it spawned. For
        // example, a copy that started 40 blocks away must now be under 20.
        assertTrue(copy.m_20270_(player) < start - 20, "still " + copy.m_20270_(player) + " away");
    }
}
