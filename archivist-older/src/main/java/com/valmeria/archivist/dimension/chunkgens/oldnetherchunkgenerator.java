/*
 * Builds a closed cave world between two bedrock layers by thresholding three ImprovedNoise fields
 * plus a height bias. Open space at or below LAVA_LEVEL is filled with Blocks.f_49991_, and solid
 * space is dotted with ore and nylium. The noise is seeded from a constant in the constructor, so
 * terrain shape ignores the world seed. Ore rolls and the ragged floor and ceiling bands come from
 * a fresh RandomSource per chunk. Mob spawns are narrowed to five entity types.
 */
package com.valmeria.archivist.dimension.chunkgens;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.valmeria.archivist.blocks.blockreg;
import com.valmeria.archivist.structureplacer;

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
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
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

public class oldnetherchunkgenerator extends ChunkGenerator {

    private static final int NETHER_HEIGHT = 128;
    private static final int LAVA_LEVEL = 31;
    private static final int BEDROCK_FLOOR = 0;
    private static final int BEDROCK_CEILING = 127;

    private final ImprovedNoise caveNoise1;
    private final ImprovedNoise caveNoise2;
    private final ImprovedNoise caveNoise3;

    public static final Codec<oldnetherchunkgenerator> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    BiomeSource.f_47888_.fieldOf("biome_source").forGetter(ChunkGenerator::m_62218_)
            ).apply(instance, oldnetherchunkgenerator::new));

    public oldnetherchunkgenerator(BiomeSource biomeSource) {
        super(biomeSource);

        // A source with fixed seed 42 gives each noise field its own seed from successive draws,
        // so every instance builds the same three fields.
        RandomSource random = RandomSource.m_216335_(42);
        this.caveNoise1 = new ImprovedNoise(RandomSource.m_216335_(random.m_188505_()));
        this.caveNoise2 = new ImprovedNoise(RandomSource.m_216335_(random.m_188505_()));
        this.caveNoise3 = new ImprovedNoise(RandomSource.m_216335_(random.m_188505_()));
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    /**
     * Adds noise at 1/32, 1/16 and 1/64 block frequency, weighted 0.5, 0.25 and 0.25, to a height
     * bias. A positive sum means solid.
     */
    private double sampleDensity(int x, int y, int z) {
        double scale = 0.03125;

        double n1 = this.caveNoise1.m_164308_((double)x * scale, (double)y * scale, (double)z * scale);
        double n2 = this.caveNoise2.m_164308_((double)x * scale * 2.0, (double)y * scale * 2.0, (double)z * scale * 2.0);
        double n3 = this.caveNoise3.m_164308_((double)x * scale * 0.5, (double)y * scale * 0.5, (double)z * scale * 0.5);

        double yFrac = (double)y / NETHER_HEIGHT;
        // Parabola peaking at +0.5 at y 64 and falling to -0.5 at y 0 (about -0.47 at y 127). The
        // middle favours solid rock, and the floor and ceiling favour open space.
        double yBias = -4.0 * (yFrac - 0.5) * (yFrac - 0.5) + 0.5;

        return n1 * 0.5 + n2 * 0.25 + n3 * 0.25 + yBias;
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState randomState, StructureManager structureManager, ChunkAccess chunk) {
        int startX = chunk.m_7697_().m_45604_();
        int startZ = chunk.m_7697_().m_45605_();
        // Unseeded, so ore rolls and the edge bands differ each time a chunk is generated. The
        // work runs on the calling thread and the future returns already complete.
        RandomSource random = RandomSource.m_216327_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int y = 0; y < NETHER_HEIGHT; y++) {
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    int wx = startX + x; int wz = startZ + z;
                    BlockState state = getLegacyBlock(wx, y, wz, random);
                    if (state != null) chunk.m_6978_(pos.m_122178_(wx, y, wz), state, false);
                }
            }
        }
        return CompletableFuture.completedFuture(chunk);
    }

    private BlockState getLegacyBlock(int x, int y, int z, RandomSource random) {
        int bedrockCeiling = BEDROCK_CEILING;
        // TELEPORTER_Y is 124. It is tested before the bedrock and noise checks, so that whole
        // layer becomes the boundary block.
        int TELEPORTER_Y = bedrockCeiling - 3;
        if (y == TELEPORTER_Y) return blockreg.OLD_NETHER_BOUNDARY.get().m_49966_();
        if (y <= BEDROCK_FLOOR || y >= BEDROCK_CEILING) return Blocks.f_50752_.m_49966_();
        // && binds tighter than ||, so y 5 to 122 always reach the noise test. In the bands 1–4
        // and 123–126, a block reaches it only when m_188503_(5) is at most y % 5 (1 to 4 below,
        // then 3, 4, 0, 1 above); otherwise it is bedrock.
        if (y > 4 && y < 123 || random.m_188503_(5) <= y % 5) {
            double density = sampleDensity(x, y, z);
            if (density > 0.0) {
                // One roll of m_188503_(120) per solid block: 0 gives gold ore, 1 quartz ore, and
                // 2 nylium only above y 60. Every other result gives netherrack.
                int roll = random.m_188503_(120);
                if (roll == 0) return blockreg.OLD_NETHER_GOLD_ORE.get().m_49966_();
                if (roll == 1) return blockreg.OLD_NETHER_QUARTZ_ORE.get().m_49966_();
                if (roll == 2 && y > 60) return blockreg.OLD_CRIMSON_NYLIUM.get().m_49966_();
                return blockreg.OLD_NETHERRACK.get().m_49966_();
            } else {
                return y <= LAVA_LEVEL ? Blocks.f_49991_.m_49966_() : Blocks.f_50016_.m_49966_();
            }
        } else {
            return Blocks.f_50752_.m_49966_();
        }
    }

    /**
     * Starts from the inherited spawn list and keeps only entries whose type passes
     * isLegacyEntity, with their weights as they were.
     */
    @Override
    public WeightedRandomList<MobSpawnSettings.SpawnerData> m_223133_(Holder<Biome> biome, StructureManager structureManager, MobCategory category, BlockPos pos) {
        WeightedRandomList<MobSpawnSettings.SpawnerData> original = super.m_223133_(biome, structureManager, category, pos);
        List<MobSpawnSettings.SpawnerData> filtered = original.m_146338_().stream().filter(spawner -> isLegacyEntity(spawner.f_48404_)).collect(Collectors.toList());
        return WeightedRandomList.m_146328_(filtered);
    }

    private boolean isLegacyEntity(EntityType<?> type) {
        return type == EntityType.f_20531_ || type == EntityType.f_20453_ || type == EntityType.f_20468_ || type == EntityType.f_20551_ || type == EntityType.f_20497_;
    }

    @Override
    public void m_6929_(WorldGenRegion region) {}

    @Override
    public void m_214194_(WorldGenRegion region, StructureManager structureManager, RandomState randomState, ChunkAccess chunk) {
        structureplacer.tryPlace(region, chunk, "archivist:farlands_chest", 200, false);
        structureplacer.tryPlace(region, chunk, "archivist:xor_chest", 200, false);
        structureplacer.tryPlace(region, chunk, "archivist:neverforgetyou_chest", 200, false);
        structureplacer.tryPlace(region, chunk, "archivist:mansion_chest", 200, false);
        structureplacer.tryPlace(region, chunk, "archivist:xor_portal", 150, true);
        structureplacer.tryPlace(region, chunk, "archivist:old_nether_help", 100, false);
    }

    @Override
    public void m_213679_(WorldGenRegion region, long seed, RandomState randomState, BiomeManager biomeManager, StructureManager structureManager, ChunkAccess chunk, GenerationStep.Carving step) {}

    @Override
    public int m_6331_() {
        return NETHER_HEIGHT;
    }

    @Override
    public int m_142062_() {
        return BEDROCK_FLOOR;
    }

    @Override
    public int m_6337_() {
        return LAVA_LEVEL;
    }

    /**
     * Fixed answers that do not sample the noise terrain: height 64 and an empty column starting
     * at 0.
     */
    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState) {
        return 64;
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState randomState) {
        return new NoiseColumn(0, new BlockState[0]);
    }

    @Override
    public void m_213600_(List<String> info, RandomState randomState, BlockPos pos) {}
}
