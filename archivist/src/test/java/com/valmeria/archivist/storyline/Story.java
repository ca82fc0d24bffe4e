/*
 * Shared base for the storyline tests. One Launcher is started per test class in a JUnit temporary
 * directory, with 1L and a print stream that discards everything. It is ticked 20 times before any
 * test and stopped after the class. Because the game is static, its state carries from one test to
 * the next within a class. The helpers read the player's archivistplayerdata, reach a class's
 * private static fields by reflection to seed its Random or look for the player in a per-player
 * map, search the printed lines, and tick until a condition holds.
 */
package com.valmeria.archivist.storyline;

import com.valmeria.archivist.events.archivistplayerdata;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** What the storyline tests share: the game, started once a class, the player's story data, and seeding a class's own Random. */
abstract class Story {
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

    static archivistplayerdata data(Launcher game) {
        return archivistplayerdata.get(game.player());
    }

    /** Seeds the Random the class keeps in the static field so that its next draws pass the test (first seed from 0). */
    static void seed(Class<?> owner, String field, Predicate<Random> nextDraws) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        // get(null) works only because the field is static; an instance field would make it throw.
        seed((Random) f.get(null), nextDraws);
    }

    /** Seeds the Random so that its next draws pass the test (first seed from 0). */
    static void seed(Random rng, Predicate<Random> nextDraws) {
        // Seeds 0, 1, 2 and so on are each tried in a fresh Random, and this loops forever if no
        // seed passes. setSeed(s) makes rng draw exactly what new Random(s) drew in the predicate.
        for (long s = 0; ; s++) {
            if (nextDraws.test(new Random(s))) {
                rng.setSeed(s);
                return;
            }
        }
    }

    /** Whether the class's own per-player map (the static field, keyed by player UUID) holds the player: something of it runs for him. */
    static boolean runsFor(Class<?> owner, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            return ((Map<?, ?>) f.get(null)).containsKey(game.player().m_20148_());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the player has received a message reading text (formatting codes left out). */
    static boolean received(Launcher game, String text) {
        // Each § is removed together with the one character after it, so "§cHello" matches
        // "Hello"; the rest must match exactly.
        return game.printed().stream().anyMatch(l -> l.replaceAll("\u00a7.", "").equals(text));
    }

    /** Ticks until the condition holds; the number of ticks it took, or fails after max. */
    static int tickUntil(Launcher game, int max, BooleanSupplier done) {
        // Because of i <= max, the condition is checked up to max + 1 times but the game is ticked
        // at most max times; the method returns 0 when the condition already holds.
        for (int i = 0; i <= max; i++) {
            if (done.getAsBoolean()) return i;
            game.tick(1);
        }
        throw new AssertionError("not reached in " + max + " ticks");
    }
}
