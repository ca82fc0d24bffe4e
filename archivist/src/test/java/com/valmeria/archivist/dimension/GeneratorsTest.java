package com.valmeria.archivist.dimension;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.dimension.chunkgens.aetherchunkgenerator;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** Every level of the mod's own generators, filled on first use, holds the terrain its generator builds. */
class GeneratorsTest {
    @TempDir
    static Path gameDir;
    static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start(gameDir, 1L, new PrintStream(new ByteArrayOutputStream()));
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    static BlockState at(ServerLevel level, int x, int y, int z) {
        return level.m_8055_(new BlockPos(x, y, z));
    }

    static Block block(ServerLevel level, int x, int y, int z) {
        return at(level, x, y, z).m_60734_();
    }

    /** Every block of chunk (cx, cz) from y0 to y1 passes the rule; returns how many are not air. */
    static int everyBlock(ServerLevel level, int cx, int cz, int y0, int y1, Predicate<BlockPos> rule) {
        int solid = 0;
        for (int x = cx * 16; x < cx * 16 + 16; x++)
            for (int z = cz * 16; z < cz * 16 + 16; z++)
                for (int y = y0; y <= y1; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    assertTrue(rule.test(pos), () -> level.m_46472_().m_135782_() + " " + pos + " holds " + level.m_8055_(pos));
                    if (!level.m_8055_(pos).m_60795_()) solid++;
                }
        return solid;
    }

    static boolean isAny(ServerLevel level, BlockPos pos, Block... blocks) {
        BlockState s = level.m_8055_(pos);
        if (s.m_60795_()) return true;
        for (Block b : blocks) if (s.m_60713_(b)) return true;
        return false;
    }

    @Test
    void eachModGeneratorFillsItsLevelWithItsTerrain() {
        Map<String, Consumer<ServerLevel>> checks = new LinkedHashMap<>();
        checks.put("library", l -> {
            // the hall: plank floor at y 64, bookshelf rows and walls, an open spot at 28/24 where arrivals stand
            assertEquals(Blocks.f_50705_, block(l, 28, 64, 24));
            assertEquals(Blocks.f_50078_, block(l, 16, 67, 17));
            assertEquals(Blocks.f_50078_, block(l, 0, 70, 5));
            assertTrue(at(l, 28, 65, 24).m_60795_() && at(l, 28, 66, 24).m_60795_());
            assertEquals(0, everyBlock(l, 5, 5, 0, 100, p -> true)); // void beyond the hall
        });
        checks.put("rd132011", l -> {
            assertEquals(Blocks.f_50440_, block(l, 128, 42, 128));
            assertEquals(Blocks.f_50069_, block(l, 128, 41, 128));
            assertEquals(Blocks.f_50069_, block(l, 255, 0, 255));
            assertTrue(at(l, 128, 43, 128).m_60795_());
            assertTrue(at(l, 256, 42, 100).m_60795_() && at(l, -1, 42, 100).m_60795_());
        });
        checks.put("mansion_dim", l -> {
            // tile 57 x 49 from y 64 on a bedrock base; walls on x 0 and on the inner cross; the ceiling (y 76) is
            // closed but over the stairs, where the boundary layer shows; the tile repeats
            assertEquals(Blocks.f_50752_, block(l, 20, 63, 20));
            assertFalse(at(l, 20, 64, 20).m_60795_());
            assertFalse(at(l, 0, 70, 20).m_60795_());
            assertFalse(at(l, 28, 70, 5).m_60795_());
            assertTrue(at(l, 20, 70, 20).m_60795_());
            assertFalse(at(l, 20, 76, 20).m_60795_());
            assertFalse(at(l, 20, 76, 20).m_60713_(RegistryHub.BOUNDARY_TO_ECHO_CHAMBER.get()));
            assertFalse(at(l, 45, 70, 41).m_60795_()); // a step of the stairs
            assertEquals(RegistryHub.BOUNDARY_TO_ECHO_CHAMBER.get(), block(l, 45, 76, 41));
            assertEquals(at(l, 45, 70, 41), at(l, 45 + 57, 70, 41 - 49));
        });
        checks.put("bedrock_far_lands", l -> {
            assertEquals(Blocks.f_50440_, block(l, 0, 68, 0));
            assertEquals(Blocks.f_50440_, block(l, -2, 68, 4));
            assertTrue(at(l, 1, 68, 0).m_60795_() && at(l, -3, 68, 2).m_60795_());
            assertEquals(RegistryHub.BOUNDARY_TO_FAR_LANDS.get(), block(l, 0, 13, 0));
            assertTrue(at(l, 1, 13, 0).m_60795_() && at(l, 0, 14, 0).m_60795_());
        });
        checks.put("echo_chamber", l -> {
            // centre passage (z 1..3 of every 5): a stair on x + y = 5 (mod 6), cobble under it, room above;
            // walls at z 0 and 4; the same every 6 blocks up, past y 300
            for (int y : new int[] {5, 299}) {
                assertEquals(Blocks.f_50157_, block(l, 0, y, 1));
                assertEquals(Blocks.f_50157_, block(l, -1, y + 1, 3));
                assertEquals(Blocks.f_50652_, block(l, 0, y - 1, 1));
                assertTrue(at(l, 0, y + 1, 2).m_60795_() && at(l, 0, y + 2, 2).m_60795_());
                assertEquals(Blocks.f_50652_, block(l, 0, y, 0));
                assertEquals(Blocks.f_50652_, block(l, 3, y, 4));
            }
        });
        checks.put("aether", l -> {
            // floating islands: the first island near 0,0 tops out at y 91..102 with aether grass over stone,
            // nothing under the island body but clouds and falling water
            BlockPos spawn = aetherchunkgenerator.safeSpawn();
            assertTrue(spawn.m_123342_() >= 92 && spawn.m_123342_() <= 103, spawn.toString());
            assertTrue(at(l, spawn.m_123341_(), spawn.m_123342_(), spawn.m_123343_()).m_60795_());
            int cx = spawn.m_123341_() >> 4, cz = spawn.m_123343_() >> 4;
            int grass = 0, trees = 0;
            for (int x = cx * 16; x < cx * 16 + 16; x++)
                for (int z = cz * 16; z < cz * 16 + 16; z++)
                    for (int y = 91; y <= 102; y++) {
                        if (at(l, x, y, z).m_60713_(RegistryHub.AETHER_GRASS.get())) grass++;
                        // a tree's log tops its column, over its leaves
                        if (block(l, x, y, z) == Blocks.f_50283_) {
                            trees++;
                            assertEquals(RegistryHub.LEAVES_4K.get(), block(l, x, y - 1, z));
                        }
                    }
            assertTrue(grass > 0 && trees > 0, grass + " grass, " + trees + " trees");
            everyBlock(l, cx, cz, 0, 69, p -> isAny(l, p, Blocks.f_49990_));
            everyBlock(l, cx, cz, 103, 255, p -> l.m_8055_(p).m_60795_());
        });
        checks.put("far_lands", l -> {
            // bedrock floor, no open air below sea level (stone, ores or water), grass caps over dirt
            everyBlock(l, 3, 3, 0, 0, p -> l.m_8055_(p).m_60713_(Blocks.f_50752_));
            everyBlock(l, 3, 3, 1, 63, p -> !l.m_8055_(p).m_60795_());
            int capped = 0;
            for (int x = 48; x < 64; x++)
                for (int z = 48; z < 64; z++)
                    for (int y = 65; y < 250; y++)
                        if (block(l, x, y, z) == Blocks.f_50440_ && block(l, x, y - 1, z) == Blocks.f_50493_ && at(l, x, y + 1, z).m_60795_()) capped++;
            assertTrue(capped > 0);
        });
        checks.put("m4kb_world", l -> {
            // a 64-block tile of the 4kb blocks, solid only from its lower third up, then 24 blocks of gap
            Block[] kinds = {RegistryHub.GRASS_BLOCK_4K.get(), RegistryHub.DIRT_4K.get(), RegistryHub.STONE_4K.get(),
                    RegistryHub.BRICKS_4K.get(), RegistryHub.LOG_4K.get(), RegistryHub.LEAVES_4K.get()};
            // (chunks -4/-4 and 4/1 are outside chunks 0..3, where the herobrine house is placed)
            assertTrue(everyBlock(l, -4, -4, 0, 63, p -> isAny(l, p, kinds)) > 16 * 16 * 20);
            assertEquals(0, everyBlock(l, -4, -4, 0, 13, p -> true));
            assertEquals(0, everyBlock(l, -4, -4, 64, 87, p -> true));
            assertEquals(0, everyBlock(l, 4, 1, 0, 63, p -> true));
        });
        checks.put("xor_world", l -> {
            // xor blocks only, denser higher up the 64-block tile, gaps of 24 between tiles
            Block xor = RegistryHub.XOR_BLOCK.get();
            int low = everyBlock(l, 1, 1, 0, 15, p -> isAny(l, p, xor));
            int high = everyBlock(l, 1, 1, 48, 63, p -> isAny(l, p, xor));
            assertTrue(high > 2 * low && high > 16 * 16 * 8, low + " low, " + high + " high");
            assertEquals(0, everyBlock(l, 1, 1, 64, 87, p -> true));
            assertEquals(0, everyBlock(l, 4, 1, 0, 63, p -> true));
        });
        checks.put("neverforgetyou", l -> {
            // deepslate below y 0, dogtooth from 0 up to a surface between -12 and 43, caves, nothing above
            Block dogtooth = RegistryHub.DOGTOOTH.get();
            Set<Block> seen = new HashSet<>();
            everyBlock(l, 0, 0, -32, 60, p -> {
                BlockState s = l.m_8055_(p);
                seen.add(s.m_60734_());
                return s.m_60795_() || (p.m_123342_() < 0 ? s.m_60713_(Blocks.f_152550_) : s.m_60713_(dogtooth) && p.m_123342_() <= 43);
            });
            assertTrue(seen.contains(dogtooth) && seen.contains(Blocks.f_152550_), seen.toString());
        });
        checks.put("old_nether", l -> {
            // bedrock at y 0 and 127, old netherrack (with its ores) in between, lava only at y 31 or lower
            Block[] rock = {Blocks.f_50752_, RegistryHub.OLD_NETHERRACK.get(), RegistryHub.OLD_NETHER_GOLD_ORE.get(),
                    RegistryHub.OLD_NETHER_QUARTZ_ORE.get(), RegistryHub.OLD_CRIMSON_NYLIUM.get()};
            everyBlock(l, 1, 1, 0, 0, p -> l.m_8055_(p).m_60713_(Blocks.f_50752_));
            everyBlock(l, 1, 1, 127, 127, p -> l.m_8055_(p).m_60713_(Blocks.f_50752_));
            everyBlock(l, 1, 1, 1, 126, p -> isAny(l, p, rock) || p.m_123342_() <= 31 && l.m_8055_(p).m_60713_(Blocks.f_49991_));
            assertTrue(everyBlock(l, 1, 1, 40, 90, p -> true) > 0);
            int rack = 0;
            for (int y = 1; y < 127; y++) if (block(l, 20, y, 20) == RegistryHub.OLD_NETHERRACK.get()) rack++;
            assertTrue(rack > 10, "old netherrack in column 20/20: " + rack);
        });
        checks.put("villllage", l -> {
            // flat: bedrock, stone to y 60, dirt, ground at y 64 of grass or path
            everyBlock(l, 1, 1, 0, 0, p -> l.m_8055_(p).m_60713_(Blocks.f_50752_));
            everyBlock(l, 1, 1, 1, 60, p -> l.m_8055_(p).m_60713_(Blocks.f_50069_));
            everyBlock(l, 1, 1, 64, 64, p -> isAny(l, p, Blocks.f_50440_, Blocks.f_49994_, Blocks.f_50652_) && !l.m_8055_(p).m_60795_());
        });

        Set<String> modLevels = new HashSet<>();
        for (ServerLevel level : game.levels()) {
            if (level.m_7726_().m_8481_().getClass().getName().startsWith("com.valmeria.archivist.")) {
                modLevels.add(level.m_46472_().m_135782_().m_135815_());
            }
        }
        assertEquals(checks.keySet(), modLevels);
        assertAll(checks.entrySet().stream().map(e -> (Executable) () -> {
            ServerLevel level = game.level(net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_,
                    new net.minecraft.resources.ResourceLocation("archivist", e.getKey())));
            try {
                e.getValue().accept(level);
            } catch (AssertionError failure) {
                throw new AssertionError(e.getKey() + ": " + failure.getMessage(), failure);
            }
        }));
    }
}
