package com.valmeria.archivist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.dimension.chunkgens.librarychunkgenerator;
import com.valmeria.archivist.network.packethandler;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** The mod started by the stand-in launcher: what it registers, the levels, and a command typed at the console. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartTest {
    @TempDir
    static Path gameDir;
    static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start(gameDir, 1L, new PrintStream(OUT, true, StandardCharsets.UTF_8));
        game.tick(20);
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    private static <T> void assertRegistered(DeferredRegister<T> register, IForgeRegistry<T> registry) {
        assertFalse(register.getEntries().isEmpty());
        for (RegistryObject<T> entry : register.getEntries()) {
            assertSame(entry.get(), registry.getValue(entry.getId()), entry.getId().toString());
            assertEquals(entry.getId(), registry.getKey(entry.get()));
        }
    }

    @Test
    void registriesHoldTheModsEntries() {
        assertRegistered(RegistryHub.BLOCKS, ForgeRegistries.BLOCKS);
        assertRegistered(RegistryHub.ITEMS, ForgeRegistries.ITEMS);
        assertRegistered(RegistryHub.ENTITIES, ForgeRegistries.ENTITY_TYPES);
        assertRegistered(RegistryHub.BLOCK_ENTITIES, ForgeRegistries.BLOCK_ENTITY_TYPES);
        assertRegistered(RegistryHub.SOUNDS, ForgeRegistries.SOUND_EVENTS);
        assertSame(RegistryHub.NETHER_REACTOR_CORE.get(), ForgeRegistries.BLOCKS.getValue(new ResourceLocation("archivist", "nether_reactor_core")));

        // The creative tab got its contents from the build event; every stack is a registered item.
        List<ItemStack> tab = List.copyOf(RegistryHub.ARCHIVIST_TAB.get().m_260957_());
        assertFalse(tab.isEmpty());
        for (ItemStack stack : tab) assertNotNull(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));

        // Each chunk generator codec is in the game's registry under its id.
        for (RegistryObject<?> codec : archivist.CHUNK_GENERATOR_CODECS.getEntries()) {
            assertSame(codec.get(), BuiltInRegistries.f_256914_.m_7745_(codec.getId()), codec.getId().toString());
        }
    }

    @Test
    void livingEntityTypesHaveAttributes() throws Exception {
        int living = 0;
        for (Field f : RegistryHub.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || f.getType() != RegistryObject.class) continue;
            Type arg = ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
            if (!(arg instanceof ParameterizedType pt) || pt.getRawType() != EntityType.class) continue;
            Type entityClass = pt.getActualTypeArguments()[0];
            if (entityClass instanceof Class<?> c && LivingEntity.class.isAssignableFrom(c)) {
                living++;
                EntityType<?> type = (EntityType<?>) ((RegistryObject<?>) f.get(null)).get();
                assertTrue(DefaultAttributes.m_22301_(type), f.getName() + " has no attributes");
            }
        }
        assertTrue(living > 10);
    }

    @Test
    void packetsAreRegistered() throws Exception {
        for (String name : List.of("ArchivistSyncPacket", "wallpaper$WallpaperPacket", "HerobrineProximityPacket", "QuestUnlockPacket",
                "ShrineWaypointPacket", "LevelStateSyncPacket", "HerobrineEventStatePacket", "LibraryDialoguePacket", "PrayingPacket",
                "EndPortalWaypointPacket", "FriendPopupPacket", "DimensionTransitionPacket", "ObjectiveHudSuppressPacket")) {
            assertTrue(packethandler.CHANNEL.isRegistered(Class.forName("com.valmeria.archivist.network." + name)), name);
        }
    }

    @Test
    void oneLevelPerDimensionFile() throws Exception {
        assertNotNull(game.level(Level.f_46428_));
        assertNotNull(game.level(Level.f_46430_));
        List<String> names;
        try (Stream<Path> files = Files.list(game.mods().modRoot().resolve("data/archivist/dimension"))) {
            names = files.map(p -> p.getFileName().toString().replace(".json", "")).toList();
        }
        assertEquals(15, names.size());
        for (String name : names) {
            assertNotNull(game.level(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("archivist", name))), name);
        }
        assertEquals(names.size() + 2, game.levels().size());
        assertTrue(game.level(RegistryHub.LIBRARY).generator() instanceof librarychunkgenerator);
        // The player stands in the overworld, on its ground; the client mirrors it.
        assertSame(game.level(Level.f_46428_), game.player().m_9236_());
        assertFalse(game.level(Level.f_46428_).m_8055_(game.player().m_20183_().m_7495_()).m_60795_());
        assertEquals(Level.f_46428_, Minecraft.m_91087_().f_91073_.m_46472_());
    }

    @Test
    @Order(Integer.MAX_VALUE) // last: it moves the player
    void consoleCommandReachesTheDispatcherAndPrintsItsReply() {
        List<String> reply = game.runCommand("archivist_tp nowhere");
        assertTrue(reply.stream().anyMatch(l -> l.startsWith("Unknown dimension: 'nowhere'")), reply.toString());
        assertTrue(OUT.toString(StandardCharsets.UTF_8).contains("Unknown dimension: 'nowhere'"));

        game.runCommand("/archivist_tp library");
        game.tick(1);
        assertEquals(RegistryHub.LIBRARY, game.player().m_9236_().m_46472_());
        assertEquals(RegistryHub.LIBRARY, Minecraft.m_91087_().f_91073_.m_46472_());
    }
}
