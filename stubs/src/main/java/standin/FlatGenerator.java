// The stand-in host's launcher: the game's built-in flat generator ("minecraft:flat"), kept plain. Its layers are
// stacked from the bottom of the level, one biome everywhere. The json form is the game's:
// {"type": "minecraft:flat", "settings": {"biome": id, "layers": [{"block": id, "height": n}, ...]}}.
package standin;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class FlatGenerator extends ChunkGenerator {
    /** One layer: a block, this many blocks high. */
    public record Layer(Block block, int height) {
        public static final Codec<Layer> CODEC = RecordCodecBuilder.create(i -> i.group(
                net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_194605_().fieldOf("block").forGetter(Layer::block),
                Codec.INT.fieldOf("height").forGetter(Layer::height)).apply(i, Layer::new));
    }

    /** The biome and the layers, bottom first. */
    public record Settings(Holder<Biome> biome, List<Layer> layers) {
        /**
         * Only biome and layers are read and written, unlike the game's flat settings, which also
         * take optional structure_overrides, features and lakes fields.
         */
        public static final Codec<Settings> CODEC = RecordCodecBuilder.create(i -> i.group(
                net.minecraft.core.RegistryCodecs.holderByName(net.minecraft.core.registries.Registries.f_256952_).fieldOf("biome").forGetter(Settings::biome),
                Layer.CODEC.listOf().fieldOf("layers").forGetter(Settings::layers)).apply(i, Settings::new));
    }

    public static final Codec<FlatGenerator> CODEC = Settings.CODEC.fieldOf("settings").xmap(FlatGenerator::new, FlatGenerator::settings).codec();

    private final Settings settings;
    /** The block state of each y above the level's bottom (null above the top layer). */
    private final List<BlockState> column = new ArrayList<>();

    public FlatGenerator(Settings settings) {
        super(new net.minecraft.world.level.biome.FixedBiomeSource(settings.biome()));
        this.settings = settings;
        for (Layer layer : settings.layers()) {
            for (int n = 0; n < layer.height(); n++) column.add(layer.block().m_49966_());
        }
    }

    public Settings settings() { return settings; }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() { return CODEC; }

    /** fillFromNoise: the layers in every column of the chunk. */
    @Override
    public CompletableFuture<ChunkAccess> m_213974_(java.util.concurrent.Executor executor, net.minecraft.world.level.levelgen.blending.Blender blender,
                                                    net.minecraft.world.level.levelgen.RandomState randomState, net.minecraft.world.level.StructureManager structureManager, ChunkAccess chunk) {
        int minY = chunk.m_141937_();
        int x0 = chunk.m_7697_().m_45604_(), z0 = chunk.m_7697_().m_45605_();
        for (int i = 0; i < column.size() && minY + i < chunk.m_151558_(); i++) {
            BlockState state = column.get(i);
            if (state.m_60795_()) continue;
            for (int x = 0; x < 16; x++) {
                // No worldgen heightmaps are updated while placing, unlike the game's flat source,
                // which updates the ocean-floor and world-surface heightmaps for each block it
                // sets.
                for (int z = 0; z < 16; z++) chunk.m_6978_(new BlockPos(x0 + x, minY + i, z0 + z), state, false);
            }
        }
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public void m_213679_(net.minecraft.server.level.WorldGenRegion region, long seed, net.minecraft.world.level.levelgen.RandomState randomState, net.minecraft.world.level.biome.BiomeManager biomeManager,
                          net.minecraft.world.level.StructureManager structureManager, ChunkAccess chunk, net.minecraft.world.level.levelgen.GenerationStep.Carving step) {}

    @Override
    public void m_214194_(net.minecraft.server.level.WorldGenRegion region, net.minecraft.world.level.StructureManager structureManager, net.minecraft.world.level.levelgen.RandomState randomState, ChunkAccess chunk) {}

    @Override
    public void m_6929_(net.minecraft.server.level.WorldGenRegion region) {}

    @Override
    public int m_6331_() { return 384; }

    @Override
    public int m_6337_() { return -63; }

    @Override
    public int m_142062_() { return 0; }

    /** getBaseHeight: one above the top solid layer, counted from the level's bottom. */
    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, net.minecraft.world.level.LevelHeightAccessor level, net.minecraft.world.level.levelgen.RandomState randomState) {
        for (int i = column.size() - 1; i >= 0; i--) {
            if (type.m_64299_().test(column.get(i))) return level.m_141937_() + i + 1;
        }
        return level.m_141937_();
    }

    @Override
    public net.minecraft.world.level.NoiseColumn m_214184_(int x, int z, net.minecraft.world.level.LevelHeightAccessor level, net.minecraft.world.level.levelgen.RandomState randomState) {
        return new net.minecraft.world.level.NoiseColumn(level.m_141937_(), column.toArray(new BlockState[0]));
    }

    @Override
    public void m_213600_(List<String> info, net.minecraft.world.level.levelgen.RandomState randomState, BlockPos pos) {
        info.add("Flat: " + column.size() + " layers");
    }
}
