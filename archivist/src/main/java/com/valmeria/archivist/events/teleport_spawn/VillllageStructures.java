/*
 * Builds decorations and numbered structures into a level while it is being generated. placeNbt
 * hands a template id to ChunkStructurePlacer. The lamppost and tree builders first test every
 * position they depend on and return with no writes when a test fails; only then do they write
 * blocks. Each method draws from the RandomSource in a fixed order, so the same generator state
 * gives the same piece.
 */
package com.valmeria.archivist.events.teleport_spawn;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The pieces villlagechunkgenerator builds during decoration: the numbered NBT structures of its
 * weighted table, street lampposts and trees. Every method writes at (x, y, z) with y one above
 * the ground surface, and draws its randomness only from the RandomSource it is given.
 */
public class VillllageStructures {

    /**
     * Numbered templates: index n is data/archivist/structures/villlage_structure_n.nbt.
     */
    private static final String NBT_PREFIX = "archivist:villlage_structure_";

    /**
     * Places numbered structure {@code index} with its origin at (x, y, z), unrotated so the
     * bounding box stays on the +x/+z side that ChunkStructurePlacer checks. ChunkStructurePlacer
     * skips the placement if the box leaves the area this region may write, and records every
     * structure it places.
     */
    public static void placeNbt(int index, WorldGenLevel level, RandomSource rng, int x, int y, int z) {
        // The id is the prefix followed by the decimal index: index 7 gives
        // archivist:villlage_structure_7.
        ChunkStructurePlacer.placeAt(level, new BlockPos(x, y, z), NBT_PREFIX + index, Rotation.NONE);
    }

    /**
     * A post of 3 or 4 oak fence or cobblestone wall blocks with a lantern on top. Nothing is built
     * unless the block below is not air and the whole post fits in air, so a lamp never cuts into a
     * structure.
     */
    public static void placeRandomLamppost(WorldGenLevel level, RandomSource rng, int x, int y, int z) {
        // m_188503_(2) gives 0 or 1, so the height is 3 or 4. The next draw picks the post type
        // with even odds.
        int height = 3 + rng.m_188503_(2);
        BlockState post = rng.m_188503_(2) == 0 ? state("minecraft:oak_fence") : state("minecraft:cobblestone_wall");
        BlockState lantern = state("minecraft:lantern");

        BlockPos base = new BlockPos(x, y, z);
        // Rejects a lamp that would stand on air.
        if (level.m_8055_(base.m_7495_()).m_60795_()) return;
        // Tests height + 1 positions, the posts and the lantern's spot; with height 4, that is y
        // through y + 4.
        for (int dy = 0; dy <= height; dy++) {
            if (!level.m_8055_(base.m_6630_(dy)).m_60795_()) return;
        }

        for (int dy = 0; dy < height; dy++) {
            level.m_7731_(base.m_6630_(dy), post, 2);
        }
        // The lantern goes at offset height, directly on top of the last post.
        level.m_7731_(base.m_6630_(height), lantern, 2);
    }

    /**
     * A small oak tree: a 4 to 6 block trunk under a leaf crown of two wide layers (radius 2,
     * corners dropped at random) and two narrow ones (radius 1). It grows only on grass or dirt,
     * and leaves only fill air. Leaves are persistent, so they do not decay.
     */
    public static void placeRandomTree(WorldGenLevel level, RandomSource rng, int x, int y, int z) {
        BlockPos base = new BlockPos(x, y, z);
        BlockState ground = level.m_8055_(base.m_7495_());
        // Grows only on grass block or dirt; any other block below stops the tree before any
        // random draw.
        if (!ground.m_60713_(Blocks.f_50440_) && !ground.m_60713_(Blocks.f_50493_)) return;

        // m_188503_(3) gives 0 to 2, so the trunk is 4, 5 or 6 logs tall.
        int trunk = 4 + rng.m_188503_(3);
        // Only the trunk column is tested. Leaves never block the tree; they simply skip positions
        // that are not air.
        for (int dy = 0; dy < trunk; dy++) {
            if (!level.m_8055_(base.m_6630_(dy)).m_60795_()) return;
        }

        BlockState log = Blocks.f_49999_.m_49966_();
        // The leaves state is set persistent before any placement.
        BlockState leaves = Blocks.f_50050_.m_49966_().m_61124_(LeavesBlock.f_54419_, true);

        for (int dy = 0; dy < trunk; dy++) {
            level.m_7731_(base.m_6630_(dy), log, 2);
        }

        // Crown layers from two below the trunk top to one above it.
        for (int dy = trunk - 2; dy <= trunk + 1; dy++) {
            // With a trunk of 5, layers 3 and 4 have radius 2 and layers 5 and 6 radius 1. The
            // lower two layers include the top two logs, which are not air, so leaves never
            // replace them.
            int radius = dy < trunk ? 2 : 1;
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    boolean corner = Math.abs(dx) == radius && Math.abs(dz) == radius;
                    // The top layer always drops its four corners. Other layers drop each corner
                    // on its own coin flip, so the number of random draws depends on the layout.
                    if (corner && (dy == trunk + 1 || rng.m_188503_(2) == 0)) continue;
                    BlockPos p = base.m_7918_(dx, dy, dz);
                    if (level.m_8055_(p).m_60795_()) {
                        level.m_7731_(p, leaves, 2);
                    }
                }
            }
        }
    }

    /**
     * Resolves a block id through the block registry at each call, so a lamppost parses its three
     * ids every time one is built.
     */
    private static BlockState state(String id) {
        Block block = BuiltInRegistries.f_256975_.m_7745_(ResourceLocation.parse(id));
        return block != null ? block.m_49966_() : Blocks.f_50016_.m_49966_();
    }
}
