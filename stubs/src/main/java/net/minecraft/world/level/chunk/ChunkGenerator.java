// Stand-in for the host API type net.minecraft.world.level.chunk.ChunkGenerator: only the members the archivist mod calls.
package net.minecraft.world.level.chunk;

public abstract class ChunkGenerator {
    /** CODEC: a generator written as {"type": id, ...its own fields}, the type read from the chunk generator registry */
    public static final com.mojang.serialization.Codec<ChunkGenerator> f_62136_ =
            net.minecraft.core.registries.BuiltInRegistries.f_256914_.m_194605_().dispatch("type", ChunkGenerator::m_6909_, c -> c);

    /** biomeSource */
    protected final net.minecraft.world.level.biome.BiomeSource f_62137_;

    public ChunkGenerator(net.minecraft.world.level.biome.BiomeSource biomeSource) { this.f_62137_ = biomeSource; }

    /** codec */
    protected abstract com.mojang.serialization.Codec<? extends net.minecraft.world.level.chunk.ChunkGenerator> m_6909_();
    /** getBiomeSource */
    public net.minecraft.world.level.biome.BiomeSource m_62218_() { return f_62137_; }

    /** createBiomes: the stand-in's chunks read biomes from the biome source directly, so this only completes */
    public java.util.concurrent.CompletableFuture<net.minecraft.world.level.chunk.ChunkAccess> m_213908_(java.util.concurrent.Executor executor, net.minecraft.world.level.levelgen.RandomState randomState, net.minecraft.world.level.levelgen.blending.Blender blender, net.minecraft.world.level.StructureManager structureManager, net.minecraft.world.level.chunk.ChunkAccess chunk) {
        // Returns the chunk untouched; the game's generator fills each chunk section's biomes from
        // the biome source here, while in this stub biomes are read from the biome source when
        // asked for.
        return java.util.concurrent.CompletableFuture.completedFuture(chunk);
    }
    /** fillFromNoise */
    public abstract java.util.concurrent.CompletableFuture<net.minecraft.world.level.chunk.ChunkAccess> m_213974_(java.util.concurrent.Executor executor, net.minecraft.world.level.levelgen.blending.Blender blender, net.minecraft.world.level.levelgen.RandomState randomState, net.minecraft.world.level.StructureManager structureManager, net.minecraft.world.level.chunk.ChunkAccess chunk);
    /** applyCarvers */
    public abstract void m_213679_(net.minecraft.server.level.WorldGenRegion region, long seed, net.minecraft.world.level.levelgen.RandomState randomState, net.minecraft.world.level.biome.BiomeManager biomeManager, net.minecraft.world.level.StructureManager structureManager, net.minecraft.world.level.chunk.ChunkAccess chunk, net.minecraft.world.level.levelgen.GenerationStep.Carving step);
    /** buildSurface */
    public abstract void m_214194_(net.minecraft.server.level.WorldGenRegion region, net.minecraft.world.level.StructureManager structureManager, net.minecraft.world.level.levelgen.RandomState randomState, net.minecraft.world.level.chunk.ChunkAccess chunk);
    /** spawnOriginalMobs */
    public abstract void m_6929_(net.minecraft.server.level.WorldGenRegion region);
    /** getGenDepth */
    public abstract int m_6331_();
    /** getSeaLevel */
    public abstract int m_6337_();
    /** getMinY */
    public abstract int m_142062_();
    /** getBaseHeight */
    public abstract int m_214096_(int x, int z, net.minecraft.world.level.levelgen.Heightmap.Types type, net.minecraft.world.level.LevelHeightAccessor level, net.minecraft.world.level.levelgen.RandomState randomState);
    /** getBaseColumn */
    public abstract net.minecraft.world.level.NoiseColumn m_214184_(int x, int z, net.minecraft.world.level.LevelHeightAccessor level, net.minecraft.world.level.levelgen.RandomState randomState);
    /** addDebugScreenInfo */
    public abstract void m_213600_(java.util.List<String> info, net.minecraft.world.level.levelgen.RandomState randomState, net.minecraft.core.BlockPos pos);

    /** applyBiomeDecoration: features are not modelled by the stand-in's biomes, so nothing is placed */
    public void m_213609_(net.minecraft.world.level.WorldGenLevel level, net.minecraft.world.level.chunk.ChunkAccess chunk, net.minecraft.world.level.StructureManager structureManager) {}
    /** createReferences */
    public void m_223076_(net.minecraft.world.level.WorldGenLevel level, net.minecraft.world.level.StructureManager structureManager, net.minecraft.world.level.chunk.ChunkAccess chunk) {}
    /** getMobsAt: the biome's mobs of that category */
    public net.minecraft.util.random.WeightedRandomList<net.minecraft.world.level.biome.MobSpawnSettings.SpawnerData> m_223133_(net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> biome, net.minecraft.world.level.StructureManager structureManager, net.minecraft.world.entity.MobCategory category, net.minecraft.core.BlockPos pos) {
        if (!biome.m_203633_()) return net.minecraft.util.random.WeightedRandomList.m_146332_();
        // Only the biome's own spawn list is used, and the structure manager and position are
        // ignored; the game's generator first checks the structures at the position for spawn
        // overrides of the category.
        return biome.m_203334_().m_47518_().m_151798_(category);
    }
}
