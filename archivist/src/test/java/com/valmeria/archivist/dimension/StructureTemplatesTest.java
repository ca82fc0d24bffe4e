/*
 * Checks every structure placer against its templates. For each template, chunks are loaded until
 * PlacedStructureTracker records a placement, a block the template puts down is read back, and
 * assertLocated runs /archivistlocate as the player to confirm the recorded position. The
 * chunk-load grids are probed slot by slot. The generator placers are probed along one row of
 * chunks, and rolled uses a copy of their seeded draw to skip chunks that cannot roll the
 * template. Both paths end in assertLocated, which moves the player into that dimension, so each
 * check leaves the player wherever the last template stood.
 */
package com.valmeria.archivist.dimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.events.teleport_spawn.PlacedStructureTracker;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Random;
import java.util.function.IntPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;
import standin.PlayerActions;

/**
 * The templates the placers read: from the start each placer puts them down, PlacedStructureTracker records them and
 * /archivistlocate finds them.
 */
class StructureTemplatesTest {
    @TempDir
    static Path gameDir;
    static Launcher game;

    @BeforeAll
    static void start() {
        // World seed 0: the villllage's chunk cell (0, 0) is one that reserves its oversized structure.
        game = Launcher.start(gameDir, 0L, new PrintStream(OutputStream.nullOutputStream()));
        game.tick(20);
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    @Test
    void theChunkLoadGridsPlaceTheirTemplatesOnTheFirstSlotsTheyFit() {
        // Phases keep grids that share a dimension and spacing apart: the overworld's three grids
        // at spacing 12 use phases 0, 3 and 6, so their chunk coordinates differ modulo 12 and no
        // two slots fall on the same chunk.
        Object[][] grids = { // dimension, template, grid spacing and phase (chunks), the block at the bottom of its centre
            {Level.f_46428_, "overworldquietplacefarm", 12, 0, Blocks.f_50493_},
            {Level.f_46428_, "overworldpanopticon", 12, 3, Blocks.f_50652_},
            {Level.f_46428_, "jessesomeonesatthedoor", 12, 6, Blocks.f_50705_},
            {RegistryHub.QUIET_PLACE, "quietplacehouse", 3, 0, Blocks.f_50705_},
            {RegistryHub.QUIET_PLACE, "overworldquietplacefarm", 7, 1, Blocks.f_50493_},
            {RegistryHub.AETHER, "aethertemple", 12, 0, Blocks.f_50069_},
            {RegistryHub.AETHER, "aethertower", 12, 6, Blocks.f_50069_},
            {RegistryHub.INFDEV20100227, "minecraftlogo", 12, 0, Blocks.f_50069_},
            {RegistryHub.NEVERFORGETYOU, "principaltree", 8, 1, Blocks.f_49999_},
            {RegistryHub.NEVERFORGETYOU, "midtree", 8, 3, Blocks.f_49999_},
            {RegistryHub.NEVERFORGETYOU, "smalltree", 8, 5, Blocks.f_49999_},
        };
        for (Object[] g : grids) {
            @SuppressWarnings("unchecked")
            ResourceKey<Level> dim = (ResourceKey<Level>) g[0];
            String id = "archivist:" + g[1];
            int spacing = (int) g[2], phase = (int) g[3];
            ServerLevel level = game.level(dim);
            // Slot after slot is loaded until one's roll and ground let the template be placed.
            BlockPos at = null;
            // At most 100 slots, ten to a row, are tried. Slot s loads chunk (phase + spacing * (s
            // % 10), phase + spacing * (s / 10)). For example, spacing 12, phase 3 and slot 23
            // give chunk (39, 27).
            for (int slot = 0; at == null && slot < 100; slot++) {
                level.m_6325_(phase + spacing * (slot % 10), phase + spacing * (slot / 10));
                game.tick(3);
                // A null result means nothing has been recorded yet, which keeps the loop going to
                // the next slot.
                at = PlacedStructureTracker.findNearest(level, dim, id, BlockPos.f_121853_);
            }
            assertNotNull(at, id);
            // Turned any way, an odd square template keeps its centre column there.
            Vec3i size = game.server().m_236738_().m_230359_(ResourceLocation.parse(id)).m_163801_();
            // For a 5 by 5 template, the offset is (2, 0, 2), the middle column of its bottom
            // layer. Integer division lands exactly on the centre only for odd sizes, which is why
            // the centre stays put under any rotation.
            assertEquals(g[4], level.m_8055_(at.m_7918_(size.m_123341_() / 2, 0, size.m_123343_() / 2)).m_60734_(), id);
            assertLocated(dim, id, at);
        }
    }

    @Test
    void theGeneratorsPlaceTheirTemplatesInTheChunksThatDrawThem() {
        // ChunkStructurePlacer in the generators' regions (old nether, villllage), structureplacer (mansion, bedrock far
        // lands, echo chamber).
        BlockPos help = rolled(RegistryHub.OLD_NETHER, "archivist:old_nether_help", 50);
        assertEquals(Blocks.f_50652_, block(RegistryHub.OLD_NETHER, help));
        BlockPos portal = rolled(RegistryHub.MANSION_DIM, "archivist:xor_portal", 150);
        assertEquals(Blocks.f_50080_, block(RegistryHub.MANSION_DIM, portal));
        // Each row gives a dimension, a chest template id and its rarity. The recorded origin must
        // hold a chest block entity.
        for (Object[] c : new Object[][] {{RegistryHub.MANSION_DIM, "archivist:farlands_chest", 50},
                {RegistryHub.BEDROCK_FAR_LANDS, "archivist:mansion_chest", 200}, {RegistryHub.ECHO_CHAMBER_KEY, "archivist:nether_chest", 200}}) {
            @SuppressWarnings("unchecked")
            ResourceKey<Level> dim = (ResourceKey<Level>) c[0];
            assertTrue(game.level(dim).m_7702_(rolled(dim, (String) c[1], (int) c[2])) instanceof ChestBlockEntity, (String) c[1]);
        }

        // The villllage's tower goes down before the ground is laid, which then covers its bottom layer.
        BlockPos tower = rolled(RegistryHub.VILLLLAGE, "archivist:villlage_tower", 100);
        // The block read is offset from the recorded origin, because the origin's own layer is
        // under the ground laid afterwards.
        assertEquals(Blocks.f_50652_, block(RegistryHub.VILLLLAGE, tower.m_7494_()));
        // One of its numbered structures, on a chunk the generator picks (both coordinates even, then its own draw).
        BlockPos numbered = placed(RegistryHub.VILLLLAGE, "archivist:villlage_structure_", 60, x -> true);
        assertEquals(Blocks.f_50705_, block(RegistryHub.VILLLLAGE, numbered));

        // Its oversized one: the walk over chunk cell (0, 0) reaches the anchor, then all chunks within 6 of it.
        ServerLevel villllage = game.level(RegistryHub.VILLLLAGE);
        // A 24 by 24 block of chunks, -4 through 19 on each axis, is loaded at once, so the walk
        // from cell (0, 0) to its anchor and the chunks within 6 of it finds them all present.
        for (int x = -4; x < 20; x++) for (int z = -4; z < 20; z++) villllage.m_6325_(x, z);
        BlockPos oversized = null;
        // The tracker is polled once a tick for up to 40 ticks, since the placement is allowed to
        // complete on a later tick.
        for (int t = 0; oversized == null && t < 40; t++) {
            game.tick(1);
            oversized = PlacedStructureTracker.findNearest(villllage, RegistryHub.VILLLLAGE, "archivist:villlage_oversized",
                    BlockPos.f_121853_);
        }
        assertNotNull(oversized);
        // Two chunks across, more than a chunk's generation may write.
        assertEquals(Blocks.f_50652_, villllage.m_8055_(oversized).m_60734_());
        // Offset 31 on x and z is the far corner of a 32-block square, two chunks of 16. The same
        // block at both corners shows the footprint crosses chunk borders.
        assertEquals(Blocks.f_50652_, villllage.m_8055_(oversized.m_7918_(31, 0, 31)).m_60734_());
        assertLocated(RegistryHub.VILLLLAGE, "archivist:villlage_oversized", oversized);
    }

    /**
     * Where the template stands in the first chunks of row 40 that draw it: in these placers a chunk's draw is seeded by
     * the chunk and the template id alone, and 1 in rarity passes.
     */
    static BlockPos rolled(ResourceKey<Level> dim, String id, int rarity) {
        // The seed mixes chunk x, the fixed row 40 and the id's hash with long multipliers. Only
        // chunks whose first nextInt(rarity) is 0 are kept, so with rarity 50 about one chunk in
        // 50 passes, and placed can search up to 2000 of them.
        return placed(dim, id, 40, x -> new Random(x * 341873128712L + 40 * 132897987541L + id.hashCode() * 19L)
                .nextInt(rarity) == 0);
    }

    static Block block(ResourceKey<Level> dim, BlockPos pos) {
        return game.level(dim).m_8055_(pos).m_60734_();
    }

    /**
     * Loads the chunks (x, z) of the row that pass the test, in order and with none around them loaded, until a template
     * whose id starts with idStart is recorded; checks that /archivistlocate finds it and returns its origin.
     */
    static BlockPos placed(ResourceKey<Level> dim, String idStart, int z, IntPredicate chunkX) {
        ServerLevel level = game.level(dim);
        for (int x = 0; x < 2000; x++) {
            // A chunk that fails the draw is skipped. So is one already loaded by an earlier call,
            // so that every chunk tried here is loaded for the first time.
            if (!chunkX.test(x) || level.m_7232_(x, z)) continue;
            level.m_6325_(x, z);
            // After each load, the tracker's known ids are scanned for the prefix. When several
            // ids match, findFirst takes whichever comes first in the order the tracker returns
            // them.
            String id = PlacedStructureTracker.knownStructureIds(level, dim).stream()
                    .filter(i -> i.startsWith(idStart)).findFirst().orElse(null);
            if (id == null) continue;
            BlockPos at = PlacedStructureTracker.findNearest(level, dim, id, BlockPos.f_121853_);
            assertLocated(dim, id, at);
            return at;
        }
        // This is reached only if no chunk with x from 0 to 1999 led to a matching record.
        throw new AssertionError(idStart + " never placed");
    }

    /** /archivistlocate, typed by the player in that dimension, names the recorded position. */
    static void assertLocated(ResourceKey<Level> dim, String id, BlockPos at) {
        // The player lands half a block into the origin's column and 8 blocks above it, so the
        // command runs from inside the structure's dimension.
        PlayerActions.changeDimension(game, dim, at.m_123341_() + 0.5, at.m_123342_() + 8, at.m_123343_() + 0.5);
        // For example, id archivist:midtree at (40, 64, 40) gives the prefix "Nearest
        // 'archivist:midtree' is 40 64 40". Any text after it on the line is accepted.
        String nearest = "Nearest '" + id + "' is " + at.m_123341_() + " " + at.m_123342_() + " " + at.m_123343_();
        assertTrue(game.runCommand("archivistlocate " + id).stream().anyMatch(l -> l.startsWith(nearest)), nearest);
    }
}
