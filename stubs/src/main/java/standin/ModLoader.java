// The stand-in host's launcher: the mod loader's part (FML's work for one mod). Finds the @Mod class and the
// @Mod.EventBusSubscriber classes of the mod, constructs the mod, registers the subscribers on their bus, loads the
// mod's COMMON configs and posts the loading events on the mod bus: registries, attributes, creative tabs, renderers,
// common and client setup.
package standin;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class ModLoader {
    /** The physical side this game runs on: a client with its integrated server. */
    public static final Dist DIST = Dist.CLIENT;

    private final String modPackage;
    private final ClassLoader loader;
    private String modId;
    private Path modRoot;
    private Class<?> modClass;
    private Object modInstance;
    private final List<Class<?>> modBusSubscribers = new ArrayList<>();
    private final List<Class<?>> forgeBusSubscribers = new ArrayList<>();
    private final Map<net.minecraft.client.model.geom.ModelLayerLocation, java.util.function.Supplier<net.minecraft.client.model.geom.builders.LayerDefinition>> layerDefinitions = new LinkedHashMap<>();
    private final Map<net.minecraft.world.entity.EntityType<?>, net.minecraft.client.renderer.entity.EntityRendererProvider<?>> entityRenderers = new LinkedHashMap<>();
    private final Map<net.minecraft.world.level.block.entity.BlockEntityType<?>, net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider<?>> blockEntityRenderers = new LinkedHashMap<>();

    /** A loader for the mod whose classes are under the package (e.g. "com.valmeria.archivist"). */
    public ModLoader(String modPackage, ClassLoader loader) {
        this.modPackage = modPackage;
        this.loader = loader;
    }

    public String modId() { return modId; }

    /** The class path root (folder or jar) holding the mod's META-INF/mods.toml. */
    public Path modRoot() { return modRoot; }

    public Class<?> modClass() { return modClass; }

    public Object modInstance() { return modInstance; }

    public List<Class<?>> modBusSubscribers() { return Collections.unmodifiableList(modBusSubscribers); }

    public List<Class<?>> forgeBusSubscribers() { return Collections.unmodifiableList(forgeBusSubscribers); }

    /** The layer definitions and renderers the mod registered (the client would bake and use them). */
    public Map<net.minecraft.client.model.geom.ModelLayerLocation, java.util.function.Supplier<net.minecraft.client.model.geom.builders.LayerDefinition>> layerDefinitions() { return layerDefinitions; }

    public Map<net.minecraft.world.entity.EntityType<?>, net.minecraft.client.renderer.entity.EntityRendererProvider<?>> entityRenderers() { return entityRenderers; }

    public Map<net.minecraft.world.level.block.entity.BlockEntityType<?>, net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider<?>> blockEntityRenderers() { return blockEntityRenderers; }

    // ---- step 1: find, construct, subscribe ----

    /** Finds the mod, constructs it, registers its automatic subscribers on their buses and loads its COMMON configs. */
    public void load() {
        // The side is always CLIENT here, while FML takes it from how the game was launched; so
        // subscribers limited to the dedicated server are never registered by the side check
        // further down.
        net.minecraftforge.fml.loading.FMLEnvironment.dist = DIST;
        String pkgPath = modPackage.replace('.', '/') + "/";
        modRoot = findModRoot(pkgPath);
        modId = readModId(modRoot);
        for (String className : scanClasses(modRoot, pkgPath)) {
            Class<?> c;
            try {
                // Classes are loaded by name without being initialized, and any that fail to load
                // are skipped; FML instead reads the annotations from the class files without
                // loading the classes.
                c = Class.forName(className, false, loader);
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                if (modClass != null) throw new IllegalStateException("Two @Mod classes for " + modId + ": " + modClass.getName() + ", " + c.getName());
                modClass = c;
            }
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null) continue;
            if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) continue;
            if (!Arrays.asList(sub.value()).contains(DIST)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBusSubscribers : forgeBusSubscribers).add(c);
        }
        if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class under " + modPackage + " in " + modRoot);
        // As FML does: the mod is constructed, then its automatic subscribers are registered.
        try {
            modInstance = modClass.getDeclaredConstructor().newInstance();
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalStateException("Constructing mod " + modId + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + modId, e);
        }
        IEventBus modBus = modBus();
        for (Class<?> c : modBusSubscribers) modBus.register(c);
        for (Class<?> c : forgeBusSubscribers) net.minecraftforge.common.MinecraftForge.EVENT_BUS.register(c);
        // Then, before the registry and setup events, the COMMON configs the mod registered load from the config folder.
        net.minecraftforge.fml.config.ConfigTracker.INSTANCE.loadConfigs(net.minecraftforge.fml.config.ModConfig.Type.COMMON,
                net.minecraftforge.fml.loading.FMLPaths.CONFIGDIR.get());
    }

    public static IEventBus modBus() { return net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext.get().getModEventBus(); }

    private Path findModRoot(String pkgPath) {
        try {
            Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                Path root = rootOf(tomls.nextElement());
                if (root == null) continue;
                if (Files.isDirectory(root) ? Files.isDirectory(root.resolve(pkgPath)) : jarHas(root, pkgPath)) return root;
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot look up META-INF/mods.toml", e);
        }
        throw new IllegalStateException("No META-INF/mods.toml on the class path next to " + pkgPath);
    }

    private static Path rootOf(URL toml) {
        try {
            if ("file".equals(toml.getProtocol())) return Path.of(toml.toURI()).getParent().getParent();
            if ("jar".equals(toml.getProtocol())) {
                String spec = toml.getPath();
                return Path.of(new java.net.URI(spec.substring(0, spec.indexOf("!/"))));
            }
        } catch (URISyntaxException | IllegalArgumentException e) {
            return null;
        }
        return null;
    }

    private static boolean jarHas(Path jar, String prefix) throws IOException {
        try (JarFile f = new JarFile(jar.toFile())) {
            return f.stream().anyMatch(e -> e.getName().startsWith(prefix));
        }
    }

    private static String readModId(Path root) {
        String toml;
        try {
            if (Files.isDirectory(root)) {
                toml = Files.readString(root.resolve("META-INF/mods.toml"));
            } else {
                try (JarFile f = new JarFile(root.toFile()); InputStream in = f.getInputStream(f.getEntry("META-INF/mods.toml"))) {
                    toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read mods.toml in " + root, e);
        }
        // Only the first modId line counts, while Forge's loader reads every [[mods]] entry of the
        // file, so a second mod declared in the same mods.toml is not loaded here.
        Matcher m = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(toml);
        if (!m.find()) throw new IllegalStateException("mods.toml in " + root + " names no modId");
        return m.group(1);
    }

    private static List<String> scanClasses(Path root, String pkgPath) {
        List<String> names = new ArrayList<>();
        try {
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root.resolve(pkgPath))) {
                    files.filter(p -> p.toString().endsWith(".class"))
                            .forEach(p -> names.add(toClassName(root.relativize(p).toString().replace('\\', '/'))));
                }
            } else {
                try (JarFile f = new JarFile(root.toFile())) {
                    for (JarEntry e : Collections.list(f.entries())) {
                        if (e.getName().startsWith(pkgPath) && e.getName().endsWith(".class")) names.add(toClassName(e.getName()));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot scan " + root, e);
        }
        Collections.sort(names);
        return names;
    }

    private static String toClassName(String path) { return path.substring(0, path.length() - ".class".length()).replace('/', '.'); }

    // ---- step 2: the loading events on the mod bus ----

    /** Posts the registry events, then the attribute, creative tab, pack, renderer and setup events. */
    public void postLoadingEvents() {
        IEventBus modBus = modBus();
        net.minecraftforge.registries.GameData.postRegisterEvents(modBus);

        Map<net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.LivingEntity>, net.minecraft.world.entity.ai.attributes.AttributeSupplier> attributes = new LinkedHashMap<>();
        modBus.post(new net.minecraftforge.event.entity.EntityAttributeCreationEvent(attributes));
        attributes.forEach(net.minecraft.world.entity.ai.attributes.DefaultAttributes::put);

        buildCreativeTabs();

        net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent common = new net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent();
        // Listeners run on this thread one after another, and the enqueued work runs right after
        // the post; FML instead posts the setup events to the mods in parallel and runs the
        // enqueued work on the main thread afterwards.
        modBus.post(common);
        common.runEnqueuedWork();

        net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent client = new net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent();
        modBus.post(client);
        client.runEnqueuedWork();

        // The client's resource load: packs are looked up, then models and renderers are registered.
        modBus.post(new net.minecraftforge.event.AddPackFindersEvent(net.minecraft.server.packs.PackType.CLIENT_RESOURCES));
        net.minecraftforge.client.event.EntityRenderersEvent.RegisterLayerDefinitions layers = new net.minecraftforge.client.event.EntityRenderersEvent.RegisterLayerDefinitions();
        modBus.post(layers);
        layerDefinitions.putAll(layers.getDefinitions());
        net.minecraftforge.client.event.EntityRenderersEvent.RegisterRenderers renderers = new net.minecraftforge.client.event.EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        entityRenderers.putAll(renderers.getEntityRenderers());
        blockEntityRenderers.putAll(renderers.getBlockEntityRenderers());
    }

    /** Each creative tab gets the items that BuildCreativeModeTabContentsEvent listeners add to it. */
    private void buildCreativeTabs() {
        net.minecraft.core.Registry<net.minecraft.world.item.CreativeModeTab> tabs = net.minecraft.core.registries.BuiltInRegistries.f_279662_;
        for (net.minecraft.resources.ResourceLocation id : new ArrayList<>(tabs.m_6566_())) {
            net.minecraft.world.item.CreativeModeTab tab = tabs.m_7745_(id);
            net.minecraft.resources.ResourceKey<net.minecraft.world.item.CreativeModeTab> key = net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_279569_, id);
            net.minecraftforge.event.BuildCreativeModeTabContentsEvent event = new net.minecraftforge.event.BuildCreativeModeTabContentsEvent(tab, key);
            modBus().post(event);
            tab.setDisplayItems(event.getEntries());
        }
    }
}
