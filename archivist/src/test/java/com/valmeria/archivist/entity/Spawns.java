/*
 * Base class for the entity tests. Each subclass gets its own game, started in a temporary
 * directory with seed 1 and output discarded, ticked 20 times before its tests and stopped after
 * them. spawn places an entity directly in a level, and tickUntil advances the game until a
 * condition yields a result.
 */
package com.valmeria.archivist.entity;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** What the entity tests share: the game, started once a class, a spawn as the mod's spawners make it, and ticking until something shows. */
abstract class Spawns {
    @TempDir
    static Path dir;
    static Launcher game;

    @BeforeAll
    static void startGame() {
        game = Launcher.start(dir, 1L, new PrintStream(OutputStream.nullOutputStream()));
        game.tick(20);
    }

    @AfterAll
    static void stopGame() {
        game.stop();
    }

    /** EntityType.create, placed at the position, then added to the level. */
    static <T extends Entity> T spawn(EntityType<T> type, ServerLevel level, double x, double y, double z) {
        T entity = type.m_20615_(level);
        // The position and zero rotations are set before the entity is added, so it enters the
        // level where it was placed.
        entity.m_7678_(x, y, z, 0.0F, 0.0F);
        level.m_7967_(entity);
        return entity;
    }

    /** Ticks until the supplier gives something; fails after max ticks. */
    static <T> T tickUntil(Launcher game, int max, Supplier<T> found) {
        // The supplier is checked max + 1 times, after 0 through max ticks. For example, with max
        // 5 the last check runs after 5 ticks, and one more tick passes before the failure.
        for (int i = 0; i <= max; i++) {
            T t = found.get();
            // A Boolean false counts as not found, so a boolean condition works too: true is
            // returned and false keeps ticking.
            if (t != null && !Boolean.FALSE.equals(t)) return t;
            game.tick(1);
        }
        throw new AssertionError("not reached in " + max + " ticks");
    }
}
