package com.valmeria.archivist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.dimension.chunkgens.librarychunkgenerator;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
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
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** The mod started by the stand-in launcher: what it registers and the levels (a command typed at the console: CommandsTest). */
class StartTest {
    @TempDir
    static Path gameDir;
    static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start(gameDir, 1L, new PrintStream(OutputStream.nullOutputStream()));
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
}
