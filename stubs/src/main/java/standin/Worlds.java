// The stand-in host's launcher: the world the integrated server opens. It holds the game's few built-in worldgen
// entries (the plains and the_end biomes, the overworld and end dimension types, the "minecraft:flat" generator)
// and reads the mod's data/<modid>/dimension_type/*.json and data/<modid>/dimension/*.json into one level each,
// the generator decoded by the codec registered under its "type".
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public final class Worlds {
    public static final ResourceLocation FLAT = new ResourceLocation("minecraft", "flat");
    public static final ResourceKey<Biome> PLAINS = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("minecraft", "plains"));
    public static final ResourceKey<Biome> THE_END = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("minecraft", "the_end"));

    private static boolean builtinsRegistered;

    private final MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.f_256952_);
    private final MappedRegistry<DimensionType> dimensionTypes = new MappedRegistry<>(Registries.f_256787_);
    private final RegistryAccess registryAccess;
    /** The generator of each level, by level key, in the order the levels are made. */
    private final Map<ResourceKey<Level>, ChunkGenerator> generators = new LinkedHashMap<>();
    private final Map<ResourceKey<Level>, Holder<DimensionType>> levelTypes = new LinkedHashMap<>();

    private Worlds() {
        // Only these two biomes exist here, so a mod dimension naming any other biome fails to
        // decode, while the game's registry holds all of its biomes.
        biomes.m_255290_(PLAINS, new Biome(0.8F, 0.4F, new net.minecraft.world.level.biome.MobSpawnSettings(Map.of())));
        biomes.m_255290_(THE_END, new Biome(0.5F, 0.5F, new net.minecraft.world.level.biome.MobSpawnSettings(Map.of())));
        dimensionTypes.m_255290_(ResourceKey.m_135785_(Registries.f_256787_, DimensionType.f_63840_), DimensionType.OVERWORLD);
        dimensionTypes.m_255290_(ResourceKey.m_135785_(Registries.f_256787_, DimensionType.f_63842_), DimensionType.END);
        registryAccess = new RegistryAccess.ImmutableRegistryAccess(List.of(biomes, dimensionTypes, BuiltInRegistries.f_256975_,
                BuiltInRegistries.f_257033_, BuiltInRegistries.f_256780_, BuiltInRegistries.f_257049_, BuiltInRegistries.f_256914_));
    }

    /** The game's own generator kinds, registered before any mod registers its own. */
    public static synchronized void registerBuiltins() {
        if (builtinsRegistered) return;
        builtinsRegistered = true;
        // Only the flat generator type is registered, so a mod dimension whose generator type is
        // "minecraft:noise" or another of the game's types fails to decode here.
        net.minecraft.core.Registry.m_122965_(BuiltInRegistries.f_256914_, FLAT, FlatGenerator.CODEC);
    }

    public RegistryAccess registryAccess() { return registryAccess; }

    public Map<ResourceKey<Level>, ChunkGenerator> generators() { return generators; }

    /**
     * The overworld (flat: bedrock, stone, dirt, grass at y 63 as the game's sea-level ground), the_end (empty) and one level per dimension json of the mod,
     * read from the mod's class path root.
     */
    public static Worlds read(Path modRoot, String modId) {
        registerBuiltins();
        Worlds w = new Worlds();
        Holder<Biome> plains = w.biomes.m_203636_(PLAINS).orElseThrow();
        Holder<Biome> theEnd = w.biomes.m_203636_(THE_END).orElseThrow();
        // The overworld is flat, not the game's noise terrain: counting up from the overworld's
        // minimum y of -64, bedrock fills -64, stone -63 to 59, dirt 60 to 62 and grass 63. No
        // nether level is made.
        w.add(Level.f_46428_, w.dimensionTypes.m_203636_(ResourceKey.m_135785_(Registries.f_256787_, DimensionType.f_63840_)).orElseThrow(),
                new FlatGenerator(new FlatGenerator.Settings(plains, List.of(new FlatGenerator.Layer(Blocks.f_50752_, 1),
                        new FlatGenerator.Layer(Blocks.f_50069_, 123), new FlatGenerator.Layer(Blocks.f_50493_, 3),
                        new FlatGenerator.Layer(Blocks.f_50440_, 1)))));
        w.add(Level.f_46430_, w.dimensionTypes.m_203636_(ResourceKey.m_135785_(Registries.f_256787_, DimensionType.f_63842_)).orElseThrow(),
                new FlatGenerator(new FlatGenerator.Settings(theEnd, List.of())));
        w.readModData(modRoot, modId);
        return w;
    }

    private void add(ResourceKey<Level> key, Holder<DimensionType> type, ChunkGenerator generator) {
        generators.put(key, generator);
        levelTypes.put(key, type);
    }

    private void readModData(Path modRoot, String modId) {
        RegistryOps<JsonElement> ops = RegistryOps.m_255058_(JsonOps.INSTANCE, registryAccess);
        withRoot(modRoot, root -> {
            for (Map.Entry<ResourceLocation, JsonElement> e : jsonFiles(root, modId, "dimension_type").entrySet()) {
                DimensionType type = DimensionType.DIRECT_CODEC.parse(ops, e.getValue())
                        .getOrThrow(false, msg -> { throw new IllegalStateException("dimension_type " + e.getKey() + ": " + msg); });
                dimensionTypes.m_255290_(ResourceKey.m_135785_(Registries.f_256787_, e.getKey()), type);
            }
            for (Map.Entry<ResourceLocation, JsonElement> e : jsonFiles(root, modId, "dimension").entrySet()) {
                JsonObject stem = e.getValue().getAsJsonObject();
                ResourceLocation typeId = new ResourceLocation(stem.get("type").getAsString());
                Holder<DimensionType> type = dimensionTypes.m_203636_(ResourceKey.m_135785_(Registries.f_256787_, typeId))
                        .orElseThrow(() -> new IllegalStateException("dimension " + e.getKey() + ": unknown dimension type " + typeId));
                ChunkGenerator generator = ChunkGenerator.f_62136_.parse(ops, stem.get("generator"))
                        .getOrThrow(false, msg -> { throw new IllegalStateException("dimension " + e.getKey() + ": " + msg); });
                add(ResourceKey.m_135785_(Registries.f_256858_, e.getKey()), type, generator);
            }
        });
    }

    private interface RootUser {
        void use(Path root) throws IOException;
    }

    /** Runs the reader on the mod root: a folder, or the root of a jar. */
    private static void withRoot(Path modRoot, RootUser user) {
        try {
            if (Files.isDirectory(modRoot)) {
                user.use(modRoot);
            } else {
                try (FileSystem fs = FileSystems.newFileSystem(modRoot, (ClassLoader) null)) {
                    user.use(fs.getPath("/"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the data of " + modRoot, e);
        }
    }

    /** data/<ns>/<folder>/*.json by id ns:name, sorted by id. */
    private static Map<ResourceLocation, JsonElement> jsonFiles(Path root, String namespace, String folder) throws IOException {
        Map<ResourceLocation, JsonElement> out = new LinkedHashMap<>();
        // Only data/<modid> under the mod's own root is read, while the game loads these files of
        // every namespace from all data packs.
        Path dir = root.resolve("data").resolve(namespace).resolve(folder);
        if (!Files.isDirectory(dir)) return out;
        List<Path> files = new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) {
            s.filter(p -> p.getFileName().toString().endsWith(".json")).sorted().forEach(files::add);
        }
        for (Path p : files) {
            String name = p.getFileName().toString();
            try (InputStream in = Files.newInputStream(p)) {
                out.put(new ResourceLocation(namespace, name.substring(0, name.length() - ".json".length())),
                        JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
        }
        return out;
    }

    /** Makes the levels on the server, the overworld first. */
    public void createLevels(MinecraftServer server, long seed) {
        for (Map.Entry<ResourceKey<Level>, ChunkGenerator> e : generators.entrySet()) {
            server.addLevel(new ServerLevel(server, e.getKey(), registryAccess, levelTypes.get(e.getKey()), e.getValue(), seed));
        }
    }
}
