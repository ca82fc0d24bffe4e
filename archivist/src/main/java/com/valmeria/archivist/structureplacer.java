/*
 * Places saved structure templates into the world during generation. tryPlace derives a random
 * source from the chunk coordinates and the structure id, so the same chunk and id always give the
 * same result. It rolls rarity, picks a column 5 to 10 blocks into the chunk, scans down for
 * ground, optionally picks a rotation, then hands off to placeStructure. placeAt skips these steps
 * and places at the position it is given. placeStructure loads the template, skips empty ones,
 * places it unmirrored and records each successful placement.
 */
package com.valmeria.archivist;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.events.teleport_spawn.PlacedStructureTracker;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.slf4j.Logger;

public class structureplacer {

    private static final Logger LOGGER = LogUtils.getLogger();

    public static void tryPlace(WorldGenLevel region, ChunkAccess chunk,
                                String structureId, int rarity, boolean randomRotation) {

        int cx = chunk.m_7697_().f_45578_;
        int cz = chunk.m_7697_().f_45579_;
        // Deterministic per-chunk, per-structure seed
        long seed = cx * 341873128712L
                + cz * 132897987541L
                + (long) structureId.hashCode() * 19L;
        // All draws below come from this one sequence, so their order matters: reordering or
        // adding draws changes which chunks get structures and where.
        Random rng = new Random(seed);

        // A rarity of 1 or less always places. Rarity 4 places only when nextInt(4) is 0, about
        // one chunk in four.
        if (rarity > 1 && rng.nextInt(rarity) != 0) return;

        // lx and lz fall in 5..10 inclusive, so the origin stays inside the chunk. Example: cx =
        // -2 and lx = 7 give wx = -32 + 7 = -25.
        int lx = 5 + rng.nextInt(6);
        int lz = 5 + rng.nextInt(6);
        int wx = cx * 16 + lx;
        int wz = cz * 16 + lz;

        // Scan downward for the first solid, non-fluid, non-bedrock block
        int wy = chunk.m_141937_();
        for (int y = chunk.m_151558_() - 1;
             y >= chunk.m_141937_();
             y--) {
            BlockState bs = chunk.m_8055_(new BlockPos(wx, y, wz));
            if (!bs.m_60795_()
                    && bs.m_60819_().m_76178_()
                    && !bs.m_60713_(Blocks.f_50752_)) {
                // The origin is set one block above the ground block that was found.
                wy = y + 1;
                break;
            }
        }

        // Equality can only mean the scan found no qualifying block in this column.
        if (wy == chunk.m_141937_()) {
            LOGGER.warn("[structureplacer] No surface in chunk for structure '{}' at chunk ({},{}), skipping",
                    structureId, cx, cz);
            return;
        }

        BlockPos origin = new BlockPos(wx, wy, wz);
        LOGGER.debug("[structureplacer] Placing '{}' at {}", structureId, origin);

        // Drawn after the position rolls, so the rotation is also fixed per chunk and structure
        // id.
        Rotation rotation = randomRotation
                ? Rotation.values()[rng.nextInt(Rotation.values().length)]
                : Rotation.NONE;

        placeStructure(region, origin, new ResourceLocation(structureId), rotation);
    }

    public static void placeAt(WorldGenLevel region, BlockPos pos,
                               String structureId, Rotation rotation) {
        placeStructure(region, pos, new ResourceLocation(structureId), rotation);
    }

    private static void placeStructure(WorldGenLevel region, BlockPos pos,
                                       ResourceLocation id, Rotation rotation) {

        ServerLevel serverLevel = region.m_6018_();
        StructureTemplateManager mgr =
                serverLevel.m_7654_().m_236738_();   // getStructureManager()

        // The template is fetched through the server's template manager by id.
        StructureTemplate template = mgr.m_230359_(id); // getOrCreate(id)

        if (template.m_163801_().equals(Vec3i.f_123288_)) { // getSize().equals(Vec3i.ZERO)
            LOGGER.warn("[structureplacer] Template '{}' is empty or missing — "
                    + "check resources/data/archivist/structures/", id);
            return;
        }

        // Applies the requested rotation with no mirroring, sets a false flag, and uses the ignore
        // processor set here.
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .m_74379_(rotation)
                .m_74377_(Mirror.NONE)
                .m_74392_(false)
                .m_74383_(BlockIgnoreProcessor.f_74046_);

        // The same position is passed for both position arguments.
        boolean placed = template.m_230328_(
                region, pos, pos, settings,
                region.m_213780_(),  // getRandom()
                2                  // flags: 2 = notify clients
        );

        LOGGER.debug("[structureplacer] placeInWorld result={} for '{}' at {}",
                placed, id, pos);
        // Recorded for /archivistlocate, unless the column's top put the origin above the world.
        if (placed && !region.m_151570_(pos)) {
            PlacedStructureTracker.record(serverLevel, serverLevel.m_46472_(), id.toString(), pos);
        }
    }
}
