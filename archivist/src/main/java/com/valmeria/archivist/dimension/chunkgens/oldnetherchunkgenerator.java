/*
 * Builds a layered cave world from three noise fields, vertical bias and per-block random rolls,
 * and sets reactor structures on a chunk grid. m_213974_ fills y 0..127 of each chunk through
 * getLegacyBlock, which picks f_50752_ near the floor and ceiling, ore or netherrack where
 * sampleDensity is positive, and f_49991_ or air where it is not. Positions that ReactorRegistry
 * reports as inside a structure are skipped during that fill. m_223076_ then places one of two
 * reactor templates on grid chunks and records each core position in ReactorRegistry, and
 * m_214194_ tries a further structure in every chunk. Mob spawns are filtered down to five entity
 * types.
 */
package com.valmeria.archivist.dimension.chunkgens;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.events.old_nether.ReactorRegistry;
import com.valmeria.archivist.events.teleport_spawn.ChunkStructurePlacer;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.synth.ImprovedNoise;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class oldnetherchunkgenerator extends ChunkGenerator {
    /**
     * Used by m_223076_ to report every reactor attempt on a grid chunk and its outcome.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("OldNetherReactorPlacement");
    private static final int NETHER_HEIGHT = 128;
    private static final int LAVA_LEVEL = 31;
    private static final int BEDROCK_FLOOR = 0;
    private static final int BEDROCK_CEILING = 127;

    /**
     * These three fields feed only sampleDensity.
     */
    private final ImprovedNoise caveNoise1;
    private final ImprovedNoise caveNoise2;
    private final ImprovedNoise caveNoise3;

    public static final Codec<oldnetherchunkgenerator> CODEC =
            RecordCodecBuilder.create(instance -> instance.group(
                    BiomeSource.f_47888_.fieldOf("biome_source").forGetter(ChunkGenerator::m_62218_)
            ).apply(instance, oldnetherchunkgenerator::new));

    public oldnetherchunkgenerator(BiomeSource biomeSource) {
        super(biomeSource);
        // All three noise instances come from values drawn in turn from a RandomSource built on
        // the constant 42L; no world seed reaches them.
        RandomSource random = RandomSource.m_216335_(42L);
        this.caveNoise1 = new ImprovedNoise(RandomSource.m_216335_(random.m_188505_()));
        this.caveNoise2 = new ImprovedNoise(RandomSource.m_216335_(random.m_188505_()));
        this.caveNoise3 = new ImprovedNoise(RandomSource.m_216335_(random.m_188505_()));
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    private double sampleDensity(int x, int y, int z) {
        // 0.03125 is 1/32. The second octave samples at twice this frequency and the third at half
        // of it.
        double scale = 0.03125;
        double n1 = this.caveNoise1.m_164308_(x * scale, y * scale, z * scale);
        double n2 = this.caveNoise2.m_164308_(x * scale * 2.0, y * scale * 2.0, z * scale * 2.0);
        double n3 = this.caveNoise3.m_164308_(x * scale * 0.5, y * scale * 0.5, z * scale * 0.5);
        double yFrac = (double) y / (double) NETHER_HEIGHT;
        // A downward parabola over the height. y 64 gives +0.5, y 32 gives +0.25 and y 0 gives
        // -0.5, so the middle band leans solid and the floor and ceiling lean open.
        double yBias = -4.0 * (yFrac - 0.5) * (yFrac - 0.5) + 0.5;
        // The noise weights sum to 1, and the bias is added on top of them; getLegacyBlock treats
        // any value above 0 as solid.
        return n1 * 0.5 + n2 * 0.25 + n3 * 0.25 + yBias;
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender,
                                                    RandomState randomState, StructureManager structureManager, ChunkAccess chunk) {
        int startX = chunk.m_7697_().m_45604_();
        int startZ = chunk.m_7697_().m_45605_();
        RandomSource random = RandomSource.m_216327_();

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        // Covers y 0..127, matching NETHER_HEIGHT and the height that m_6331_ reports.
        for (int y = 0; y < NETHER_HEIGHT; ++y) {
            for (int x = 0; x < 16; ++x) {
                for (int z = 0; z < 16; ++z) {
                    int wx = startX + x;
                    int wz = startZ + z;

                    // Leaves blocks inside recorded structure bounds as they are, so this fill
                    // does not write over them.
                    if (ReactorRegistry.isInsideAnyStructureBounds(wx, y, wz)) continue;

                    BlockState state = getLegacyBlock(wx, y, wz, random);
                    if (state != null) {
                        chunk.m_6978_(pos.m_122178_(wx, y, wz), state, false);
                    }
                }
            }
        }
        // The work is done before returning, on the calling thread, and the future is already
        // complete.
        return CompletableFuture.completedFuture(chunk);
    }

    private BlockState getLegacyBlock(int x, int y, int z, RandomSource random) {
        // y 0 and y 127, the limits of the loop, always get f_50752_.
        if (y <= BEDROCK_FLOOR || y >= BEDROCK_CEILING) {
            return Blocks.f_50752_.m_49966_();
        }

        // Ragged bedrock layers near the floor and ceiling.
        if ((y <= 4 || y >= 123) && random.m_188503_(5) > y % 5) {
            return Blocks.f_50752_.m_49966_();
        }

        // Reached only when neither of the f_50752_ rules above returned a block.
        double density = sampleDensity(x, y, z);

        if (density > 0.0) {
            // Each of the first three values has a 1 in 120 chance. Roll 2 below y 61 falls
            // through to netherrack, so OLD_CRIMSON_NYLIUM appears only from y 61 upward.
            int roll = random.m_188503_(120);
            if (roll == 0) return RegistryHub.OLD_NETHER_GOLD_ORE.get().m_49966_();
            if (roll == 1) return RegistryHub.OLD_NETHER_QUARTZ_ORE.get().m_49966_();
            if (roll == 2 && y > 60) return RegistryHub.OLD_CRIMSON_NYLIUM.get().m_49966_();
            return RegistryHub.OLD_NETHERRACK.get().m_49966_();
        } else {
            // Open space at or below y 31 becomes f_49991_, and open space above it becomes
            // f_50016_.
            return y <= LAVA_LEVEL ? Blocks.f_49991_.m_49966_() : Blocks.f_50016_.m_49966_();
        }
    }

    @Override
    public WeightedRandomList<MobSpawnSettings.SpawnerData> m_223133_(Holder<Biome> biome, StructureManager structureManager, MobCategory category, BlockPos pos) {
        // Starts from the parent's list and keeps only the entries that pass isLegacyEntity. If
        // none pass, the resulting list is empty.
        WeightedRandomList<MobSpawnSettings.SpawnerData> original = super.m_223133_(biome, structureManager, category, pos);

        List<MobSpawnSettings.SpawnerData> filtered = original.m_146338_().stream()
                .filter(spawner -> isLegacyEntity(spawner.f_48404_))
                .collect(Collectors.toList());

        return WeightedRandomList.m_146328_(filtered);
    }

    private boolean isLegacyEntity(EntityType<?> type) {
        // Compares by identity against exactly five EntityType constants.
        return type == EntityType.f_20531_ ||
                type == EntityType.f_20453_ ||
                type == EntityType.f_20468_ ||
                type == EntityType.f_20551_ ||
                type == EntityType.f_20497_;
    }

    // --- Required Overrides Boilerplate ---
    @Override
    public CompletableFuture<ChunkAccess> m_213908_(Executor executor, RandomState randomState, Blender blender, StructureManager structureManager, ChunkAccess chunk) {
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public void m_223076_(WorldGenLevel level, StructureManager structureManager, ChunkAccess chunk) {
        ChunkPos cp = chunk.m_7697_();

        // Only chunks that ChunkStructurePlacer.onGrid accepts with grid size 4 try a reactor.
        if (ChunkStructurePlacer.onGrid(cp, 4, 0, 0)) {
            LOGGER.debug("Reactor grid chunk hit at {},{} (grid=4)", cp.f_45578_, cp.f_45579_);

            // Alternates the template by grid cell using Java's truncating division and remainder.
            // Chunk (8,0) gives 2 + 0 = 2, which is even, so it gets reactor1. Chunk (4,0) gives
            // 1, so it gets reactor2. Chunk (-4,0) gives a remainder of -1, which is not 0, so it
            // also gets reactor2.
            if (((cp.f_45578_ / 4 + cp.f_45579_ / 4) % 2) == 0) {
                ChunkStructurePlacer.PlacementResult result =
                        ChunkStructurePlacer.tryPlaceAtYReturningResult(
                                level, chunk, "archivist:netherreactor1", 1, true, 50, true
                        );

                if (result != null) {
                    // Core block position within the structure template.
                    BlockPos coreWorldPos = result.localToWorld(new BlockPos(14, 2, 15));

                    // Stores the chunk, the core position and the origin.
                    ReactorRegistry.recordReactor1(cp, coreWorldPos, result.origin());
                    LOGGER.info("Placed netherreactor1 at chunk {},{}, origin={}, core={}",
                            cp.f_45578_, cp.f_45579_, result.origin(), coreWorldPos);
                } else {
                    // A failed placement is only logged; nothing is recorded in ReactorRegistry.
                    LOGGER.warn("netherreactor1 placement FAILED at chunk {},{} " +
                                    "(tryPlaceAtYReturningResult returned null — structure likely couldn't " +
                                    "find a valid Y or was blocked)",
                            cp.f_45578_, cp.f_45579_);
                }
            } else {
                ChunkStructurePlacer.PlacementResult result =
                        ChunkStructurePlacer.tryPlaceAtYReturningResult(
                                level, chunk, "archivist:netherreactor2", 1, true, 50, true
                        );

                // The second template's core sits one block higher, at local y 3.
                if (result != null) {
                    // Core block position within the structure template.
                    BlockPos coreWorldPos = result.localToWorld(new BlockPos(14, 3, 15));

                    ReactorRegistry.recordReactor2(cp, coreWorldPos, result.origin());
                    LOGGER.info("Placed netherreactor2 at chunk {},{}, origin={}, core={}",
                            cp.f_45578_, cp.f_45579_, result.origin(), coreWorldPos);
                } else {
                    LOGGER.warn("netherreactor2 placement FAILED at chunk {},{} " +
                                    "(tryPlaceAtYReturningResult returned null — structure likely couldn't " +
                                    "find a valid Y or was blocked)",
                            cp.f_45578_, cp.f_45579_);
                }
            }
        }
    }

    @Override public void m_213609_(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {}
    @Override public void m_6929_(WorldGenRegion region) {}
    @Override public void m_214194_(WorldGenRegion region, StructureManager structureManager, RandomState randomState, ChunkAccess chunk) {
        // Attempted for every chunk, unlike the reactors, which are tied to the grid.
        ChunkStructurePlacer.tryPlace(region, chunk, "archivist:old_nether_help", 50, false);
    }
    @Override public void m_213679_(WorldGenRegion region, long seed, RandomState randomState, BiomeManager biomeManager, StructureManager structureManager, ChunkAccess chunk, GenerationStep.Carving step) {}
    /**
     * NETHER_HEIGHT with a minimum of 0; the sea level is LAVA_LEVEL.
     */
    @Override public int m_6331_() { return NETHER_HEIGHT; }
    @Override public int m_142062_() { return 0; }
    @Override public int m_6337_() { return LAVA_LEVEL; }
    /**
     * Returns 64 for every column and type, whatever blocks getLegacyBlock produces.
     */
    @Override public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState) { return 64; }
    /**
     * An empty column starting at y 0.
     */
    @Override public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState randomState) { return new NoiseColumn(0, new BlockState[0]); }
    @Override public void m_213600_(List<String> info, RandomState randomState, BlockPos pos) {}
}
