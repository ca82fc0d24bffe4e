/*
 * Builds a dimension from one decoded mansion structure, repeated every 57 blocks in x and 49 in z
 * from y 64 upward, with a single BOUNDARY_TO_ECHO_CHAMBER layer at y 76 over every chunk. The
 * fill stages return chunks untouched. All blocks are written in the per-chunk step that also
 * calls structureplacer. Packed ints from mansiondata decode into a static grid of palette
 * indices, and its palette strings into BlockStates. Each of these is built once on first use and
 * shared by every instance and thread. safeSpawn searches a live ServerLevel for a standing spot
 * near (14, 18).
 */
package com.valmeria.archivist.dimension.chunkgens;

import com.mojang.serialization.Codec;
import com.valmeria.archivist.data.mansiondata;
import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.structureplacer;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryCodecs;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.RegisterEvent;

public class mansionchunkgenerator extends ChunkGenerator {

    /**
     * Size of the structure in blocks and also its repeat period; the grid is allocated with
     * exactly these bounds.
     */
    private static final int STRUCT_X = 57;
    private static final int STRUCT_Y = 14;
    private static final int STRUCT_Z = 49;

    // The mansion structure Y=0 is placed at world Y=64.
    private static final int Y_OFFSET = 64;

    /**
     * Only the biome set is stored, under "biomes". Decoding goes through the constructor, which
     * rebuilds the MansionBiomeSource from that set.
     */
    public static final Codec<mansionchunkgenerator> CODEC =
            RegistryCodecs.m_206277_(Registries.f_256952_)
                    .fieldOf("biomes")
                    .xmap(mansionchunkgenerator::new, gen -> gen.biomes)
                    .codec();

    private final HolderSet<Biome> biomes;
    /**
     * Structure as [x][y][z] palette indices, where 0 means nothing to place; null until
     * getBlockGrid first runs. volatile lets the unlocked first check in the getter see only a
     * fully built array.
     */
    private static volatile int[][][] blockGrid = null;
    private static volatile BlockState[] parsedPalette = null;

    // Height of the teleporter layer
    private static final int TELEPORTER_CEILING_Y = 76;

    // Middle of the north-west room of tile (0, 0), where arriving players are placed.
    private static final int SPAWN_X = 14;
    private static final int SPAWN_Z = 18;
    /**
     * At most 16 rings, so no more than 33 × 33 columns are checked.
     */
    private static final int SPAWN_SEARCH_RADIUS = 16;

    public mansionchunkgenerator(HolderSet<Biome> biomes) {
        super(new MansionBiomeSource(biomes));
        this.biomes = biomes;
    }

    /**
     * RegisterEvent fires once per registry, hence the key check. The codec is added as
     * archivist:mansion_generator only for the Registries.f_256783_ event, so this must be called
     * before those events fire.
     */
    public static void register(IEventBus modEventBus) {
        modEventBus.addListener((RegisterEvent event) -> {
            if (event.getRegistryKey().equals(Registries.f_256783_)) {
                event.register(Registries.f_256783_,
                        ResourceLocation.fromNamespaceAndPath("archivist", "mansion_generator"),
                        () -> CODEC);
            }
        });
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    /**
     * Writes the chunk's whole content in world coordinates: the teleporter layer, the
     * structureplacer attempts, the base layer at y 63 and the structure at y 64–77.
     */
    @Override
    public void m_214194_(WorldGenRegion region, StructureManager manager, RandomState randomState, ChunkAccess chunk) {
        int cx = chunk.m_7697_().f_45578_;
        int cz = chunk.m_7697_().f_45579_;

        // Teleporter layer at Y=TELEPORTER_CEILING_Y
        BlockState teleporter = RegistryHub.BOUNDARY_TO_ECHO_CHAMBER.get().m_49966_();
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                chunk.m_6978_(new BlockPos(cx * 16 + x, TELEPORTER_CEILING_Y, cz * 16 + z), teleporter, false);
            }
        }

        // Scattered structures
        structureplacer.tryPlace(region, chunk, "archivist:farlands_chest",         50, false);
        structureplacer.tryPlace(region, chunk, "archivist:xor_chest",              50, false);
        structureplacer.tryPlace(region, chunk, "archivist:nether_chest",           50, false);
        structureplacer.tryPlace(region, chunk, "archivist:neverforgetyou_chest",   50, false);
        structureplacer.tryPlace(region, chunk, "archivist:xor_portal",
                150, true);
        // Block data
        int[][][] grid = getBlockGrid();
        BlockState[] palette = getParsedPalette();

        // Base layer below the structure, then the tiled structure
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                int worldX = cx * 16 + x;
                int worldZ = cz * 16 + z;
                chunk.m_6978_(new BlockPos(worldX, Y_OFFSET - 1, worldZ), Blocks.f_50752_.m_49966_(), false);

                // floorMod wraps any world position into the grid; worldX -3 gives sx 54 and
                // worldZ 100 gives sz 2.
                int sx = Math.floorMod(worldX, STRUCT_X);
                int sz = Math.floorMod(worldZ, STRUCT_Z);

                for (int y = 0; y < STRUCT_Y; y++) {
                    int pi = grid[sx][y][sz];
                    // Index 0, indices past the palette and air states are skipped, so those
                    // positions are left as the chunk already holds them.
                    if (pi > 0 && pi < palette.length) {
                        BlockState s = palette[pi];
                        if (s != null && !s.m_60795_()) {
                            chunk.m_6978_(new BlockPos(worldX, Y_OFFSET + y, worldZ), s, false);
                        }
                    }
                }
            }
        }

    }

    /**
     * Double-checked lazy build: the first check skips the lock once the grid exists, and the
     * second stops two threads from both decoding. The array is filled in a local and published
     * only when complete.
     */
    private static int[][][] getBlockGrid() {
        if (blockGrid != null) return blockGrid;
        synchronized (mansionchunkgenerator.class) {
            if (blockGrid != null) return blockGrid;
            int[][][] g = new int[STRUCT_X][STRUCT_Y][STRUCT_Z];
            for (int packed : mansiondata.BLOCKS) {
                // Bits 17–22 hold x, bits 13–16 y, bits 7–12 z and bits 0–6 the palette index.
                // Example: (5 << 17) | (2 << 13) | (10 << 7) | 3 decodes to x 5, y 2, z 10, index
                // 3. Out-of-bounds entries are dropped, and a later entry for the same position
                // overwrites an earlier one.
                int bx = (packed >> 17) & 0x3F;
                int by = (packed >> 13) & 0x0F;
                int bz = (packed >> 7)  & 0x3F;
                int pi = packed & 0x7F;
                if (bx < STRUCT_X && by < STRUCT_Y && bz < STRUCT_Z) g[bx][by][bz] = pi;
            }
            blockGrid = g;
        }
        return blockGrid;
    }

    /**
     * Built once like the grid; entry i parses PALETTE[i], so grid values index it directly.
     */
    private static BlockState[] getParsedPalette() {
        if (parsedPalette != null) return parsedPalette;
        synchronized (mansionchunkgenerator.class) {
            if (parsedPalette != null) return parsedPalette;
            BlockState[] p = new BlockState[mansiondata.PALETTE.length];
            for (int i = 0; i < mansiondata.PALETTE.length; i++) {
                p[i] = parseBlockState(mansiondata.PALETTE[i]);
            }
            parsedPalette = p;
        }
        return parsedPalette;
    }

    /**
     * Parses id[key=value,...]: "minecraft:oak_stairs[facing=east]" gives the id
     * "minecraft:oak_stairs" and the properties "facing=east". Exactly one trailing character
     * after '[' is dropped, expected to be ']'. An id resolving to no block or to air yields air.
     * Unknown keys, unparseable values and exceptions while setting a property are ignored,
     * leaving that property at its default.
     */
    private static BlockState parseBlockState(String s) {
        String props = null;
        int bracket = s.indexOf('[');
        String blockId;
        if (bracket >= 0) {
            blockId = s.substring(0, bracket);
            props = s.substring(bracket + 1, s.length() - 1);
        } else {
            blockId = s;
        }
        Block block = BuiltInRegistries.f_256975_.m_7745_(ResourceLocation.parse(blockId));
        if (block == null || block == Blocks.f_50016_) return Blocks.f_50016_.m_49966_();
        BlockState state = block.m_49966_();
        if (props != null && !props.isEmpty()) {
            for (String prop : props.split(",")) {
                String[] kv = prop.split("=", 2);
                if (kv.length == 2) {
                    try {
                        Property<?> property = state.m_60734_().m_49965_().m_61081_(kv[0].trim());
                        if (property != null) {
                            Optional<?> val = property.m_6215_(kv[1].trim());
                            if (val.isPresent()) state = (BlockState) state.m_61124_((Property) property, (Comparable) val.get());
                        }
                    } catch (Exception ignored) {}
                }
            }
        }
        return state;
    }

    /**
     * Standing spot for a player arriving in the mansion. Searches square rings around
     * (SPAWN_X, SPAWN_Z), each column from the floor up to two below the teleporter layer, so the
     * head never touches it. Reading the blocks generates the chunks there. Falls back to the
     * floor at the ring centre.
     */
    public static BlockPos safeSpawn(ServerLevel level) {
        // Ring r above 0 covers 8r border columns, and y runs from 65 to 74. The first hit wins,
        // so the nearest ring is taken first, then the smallest dx, the smallest dz and the lowest
        // y.
        for (int r = 0; r <= SPAWN_SEARCH_RADIUS; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Only the border of the square; smaller rings covered the inside.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    for (int y = Y_OFFSET + 1; y <= TELEPORTER_CEILING_Y - 2; y++) {
                        BlockPos feet = new BlockPos(SPAWN_X + dx, y, SPAWN_Z + dz);
                        if (isStandable(level, feet)) return feet;
                    }
                }
            }
        }
        return new BlockPos(SPAWN_X, Y_OFFSET + 1, SPAWN_Z);
    }

    /**
     * Feet and head blocks are air and the block below has a sturdy top face.
     */
    private static boolean isStandable(ServerLevel level, BlockPos feet) {
        BlockPos ground = feet.m_7495_();
        return level.m_8055_(feet).m_60795_()
                && level.m_8055_(feet.m_7494_()).m_60795_()
                && level.m_8055_(ground).m_60783_(level, ground, Direction.UP);
    }

    @Override public void m_213609_(WorldGenLevel level, ChunkAccess chunk, StructureManager manager) {}
    @Override public void m_213679_(WorldGenRegion r, long s, RandomState rs, BiomeManager bm, StructureManager sm, ChunkAccess ca, GenerationStep.Carving cs) {}

    /**
     * Both fill stages return the chunk as given; its blocks come from the per-chunk step above.
     */
    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState randomState, StructureManager structureManager, ChunkAccess chunk) {
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213908_(Executor executor, RandomState randomState, Blender blender, StructureManager structureManager, ChunkAccess chunk) {
        return CompletableFuture.completedFuture(chunk);
    }

    /**
     * A fixed 78 (64 + 14) for every column and heightmap type, without reading the chunk.
     */
    @Override
    public int m_214096_(int x, int z, Heightmap.Types types, LevelHeightAccessor levelHeightAccessor, RandomState randomState) {
        // Top of the structure
        return Y_OFFSET + STRUCT_Y;
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor levelHeightAccessor, RandomState randomState) {
        return new NoiseColumn(0, new BlockState[0]);
    }

    /**
     * Adds one line with the tile index and the position inside it; x -1 and z 100 give tile (-1,
     * 2) and local (56, 2).
     */
    @Override
    public void m_213600_(List<String> info, RandomState randomState, BlockPos pos) {
        info.add(String.format("[Mansion] tile=(%d,%d) local=(%d,%d)",
                Math.floorDiv(pos.m_123341_(), STRUCT_X),
                Math.floorDiv(pos.m_123343_(), STRUCT_Z),
                Math.floorMod(pos.m_123341_(), STRUCT_X),
                Math.floorMod(pos.m_123343_(), STRUCT_Z)));
    }

    @Override public int m_142062_() { return 0; }
    @Override public int m_6331_() { return 256; }
    @Override public int m_6337_() { return -63; }
    @Override public void m_6929_(WorldGenRegion region) {}

    public static class MansionBiomeSource extends BiomeSource {
        public static final Codec<MansionBiomeSource> CODEC =
                RegistryCodecs.m_206277_(Registries.f_256952_)
                .fieldOf("biomes").xmap(MansionBiomeSource::new, src -> src.biomeSet).codec();

        private final HolderSet<Biome> biomeSet;

        public MansionBiomeSource(HolderSet<Biome> biomes) {
            this.biomeSet = biomes;
        }

        @Override
        protected Codec<? extends BiomeSource> m_5820_() {
            return CODEC;
        }

        @Override
        protected Stream<Holder<Biome>> m_274359_() {
            return biomeSet.m_203614_();
        }

        /**
         * Every position gets the first biome in the set; an empty set makes orElseThrow throw
         * NoSuchElementException.
         */
        @Override
        public Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler) {
            return biomeSet.m_203614_().findFirst().orElseThrow();
        }
    }
}
