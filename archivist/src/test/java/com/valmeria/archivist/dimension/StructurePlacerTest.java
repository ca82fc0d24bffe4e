/*
 * Checks that the chunk-load structure placer keeps its record of handled chunks separately for
 * each dimension. Chunk (2, 2) is loaded in the overworld first, then the same coordinates in
 * m4kb_world, and the herobrine house must still be recorded and built there. One game is started
 * for the class with seed 1 and its output discarded, ticked 20 times before the test, and stopped
 * after it.
 */
package com.valmeria.archivist.dimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.events.teleport_spawn.PlacedStructureTracker;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** The chunk-load structure placer keeps the chunks it has done apart per dimension. */
class StructurePlacerTest {
    @TempDir
    static Path gameDir;
    static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start(gameDir, 1L, new PrintStream(new ByteArrayOutputStream()));
        game.tick(20);
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    @Test
    void aChunkDoneInTheOverworldStillGetsItsStructureInAnotherDimension() {
        ServerLevel overworld = game.level(Level.f_46428_);
        ServerLevel m4kb = game.level(RegistryHub.M4KB_WORLD);
        // The chunk must start unloaded in m4kb_world, so the house found later can only come from
        // the load below, which follows the overworld load.
        assertFalse(m4kb.m_7232_(2, 2));
        overworld.m_6325_(2, 2);
        // Two ticks let the overworld chunk's handling run before the same coordinates load in the
        // other dimension.
        game.tick(2);
        // The same chunk coordinates in m4kb_world, where chunks 0..3 each get the herobrine house.
        m4kb.m_6325_(2, 2);
        game.tick(40);
        // The search starts at block (40, 64, 40), which lies in chunk (2, 2) because 40 / 16 = 2.
        BlockPos house = PlacedStructureTracker.findNearest(m4kb, RegistryHub.M4KB_WORLD, "archivist:m4kb_herobrine", new BlockPos(40, 64, 40));
        assertNotNull(house);
        // Building a ChunkPos from the house divides its x and z by 16, so equality means the
        // house stands in the loaded chunk and not in a neighbour.
        assertEquals(new ChunkPos(2, 2), new ChunkPos(house));
        // the template (a 3 by 3 cobblestone floor, a log in the middle) stands there, on the tile's top
        assertEquals(64, house.m_123342_());
        assertEquals(Blocks.f_50652_, m4kb.m_8055_(house).m_60734_());
        // Offset (1, 1, 1) from the floor's corner origin is the block one above the middle of a 3
        // by 3 floor.
        assertEquals(Blocks.f_49999_, m4kb.m_8055_(house.m_7918_(1, 1, 1)).m_60734_());
    }
}
