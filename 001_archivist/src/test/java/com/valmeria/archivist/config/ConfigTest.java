package com.valmeria.archivist.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.archivistconfig;
import com.valmeria.archivist.client.screen.ArchivistConfigScreen;
import com.valmeria.archivist.entity.type.copyentitybase;
import com.valmeria.archivist.entity.type.toastbunny;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;
import standin.PlayerActions;
import standin.llm.ChatCompletionsServer;

/** The config screen as the player uses it, and what the mod's code reads from what it saves. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConfigTest {
    @TempDir
    static Path dir;
    static ChatCompletionsServer llm;
    static Launcher game;

    @BeforeAll
    static void start() throws Exception {
        llm = ChatCompletionsServer.start(0);
        Path file = dir.resolve("config/archivist/archivist.toml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "groq_api_key = \"gsk_from_the_file\"\nllm_base_url = \"" + llm.baseUrl() + "\"\ndownload_shaders = false\n");
        game = Launcher.start(dir, 1L, new PrintStream(OutputStream.nullOutputStream()));
        game.tick(20);
    }

    @AfterAll
    static void stop() {
        game.stop();
        llm.stop();
    }

    private static Screen screen() {
        return Minecraft.m_91087_().f_91080_;
    }

    /** A left click on the widget, at that fraction of a slider's track (a button is clicked in its middle). */
    private static void click(AbstractWidget w, double fraction) {
        double x = w instanceof AbstractSliderButton ? w.m_252754_() + 4 + fraction * (w.m_5711_() - 8) : w.m_252754_() + w.m_5711_() / 2.0;
        assertTrue(screen().m_6375_(x, w.m_252907_() + w.m_93694_() / 2.0, 0), "click on " + w);
    }

    private static Button button(String label) {
        return screen().m_6702_().stream().filter(c -> c instanceof Button b && b.m_6035_().getString().equals(label))
                .map(c -> (Button) c).findFirst().orElseThrow(() -> new AssertionError("no button " + label));
    }

    private static List<AbstractSliderButton> sliders() {
        return screen().m_6702_().stream().filter(c -> c instanceof AbstractSliderButton).map(c -> (AbstractSliderButton) c).toList();
    }

    /** The config screen opened as the game does, on its difficulty tab. */
    private static void openDifficultyTab() {
        Minecraft.m_91087_().m_91152_(new ArchivistConfigScreen(null));
        click(button("difficulty"), 0);
    }

    @Test
    @Order(1)
    void screenOpensByItselfUntilClosedOnceAndFromTheTitleAndModsButtons() {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(new TitleScreen());
        game.tick(1);
        assertInstanceOf(ArchivistConfigScreen.class, screen());
        screen().m_7933_(256, 0, 0); // escape
        assertInstanceOf(TitleScreen.class, screen());
        assertTrue(archivistconfig.isFirstLaunchDone());
        mc.m_91152_(new TitleScreen());
        game.tick(1);
        assertInstanceOf(TitleScreen.class, screen());

        click(button("archivist config"), 0);
        assertInstanceOf(ArchivistConfigScreen.class, screen());

        ConfigScreenHandler.ConfigScreenFactory factory = ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow();
        assertInstanceOf(ArchivistConfigScreen.class, factory.screenFunction().apply(mc, null));
    }

    @Test
    @Order(2)
    void savedCopyIntervalIsTheOverworldSpawnersInterval() {
        openDifficultyTab();
        List<AbstractSliderButton> s = sliders();
        click(s.get(0), 1.0); // difficulty: Personalized
        click(s.get(3), (100 - 20) / 1980.0); // copy interval 100 ticks
        click(s.get(5), 1.0); // copy chance 100 %
        click(button("Save"), 0);

        ServerLevel overworld = game.level(Level.f_46428_);
        AABB all = new AABB(-1000, -64, -1000, 1000, 320, 1000);
        overworld.m_45976_(copyentitybase.class, all).forEach(e -> e.m_146870_());
        game.tick(1);
        List<Long> spawnedAt = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            game.tick(1);
            for (copyentitybase c : overworld.m_45976_(copyentitybase.class, all)) {
                if (seen.add(c.m_19879_())) spawnedAt.add(overworld.m_46467_());
            }
        }
        assertEquals(2, spawnedAt.size(), spawnedAt.toString());
        for (long t : spawnedAt) assertEquals(0, t % 100, spawnedAt.toString());
    }

    @Test
    @Order(3)
    void presetsSetTheirValues() {
        openDifficultyTab();
        click(sliders().get(0), 2 / 3.0); // Violent
        click(button("Save"), 0);
        archivistconfig.load(game.server()); // as the next start does: the file holds what was saved
        assertEquals(100, archivistconfig.getThemSpawnCooldown());
        assertEquals(20, archivistconfig.getMaxThemPerPlayer());
        assertEquals(150, archivistconfig.getOverworldCopySpawnInterval());
        assertEquals(8, archivistconfig.getOverworldCopyMaxPerPlayer());
        assertEquals(0.70f, archivistconfig.getOverworldCopySpawnChance());
        assertEquals(20, archivistconfig.getMansionTinaTarget());
        assertEquals(3, archivistconfig.getEchoTinaTarget());
        assertEquals(1.5f, archivistconfig.getHerobrineSpeedMultiplier());

        // Shader presets: one for every dimension, or Personalized with each dimension's own.
        Minecraft.m_91087_().m_91152_(new ArchivistConfigScreen(null));
        click(sliders().get(0), 3 / 4.0); // High
        click(button("Save"), 0);
        assertEquals(3, archivistconfig.getEffectivePresetForDim("dim_library"));
        Minecraft.m_91087_().m_91152_(new ArchivistConfigScreen(null));
        click(sliders().get(0), 1.0); // Personalized
        click(sliders().get(1 + 4), 0.0); // Library: Potato
        click(button("Save"), 0);
        assertEquals(0, archivistconfig.getEffectivePresetForDim("dim_library"));
        assertEquals(2, archivistconfig.getEffectivePresetForDim("dim_aether"));
    }

    @Test
    @Order(4)
    void groqKeyFromTheFileIsSentWithTheLlmRequest() throws InterruptedException {
        ServerLevel level = game.player().m_284548_();
        toastbunny toast = RegistryHub.TOASTBUNNY.get().m_20615_(level);
        toast.m_7678_(game.player().m_20185_() + 2, game.player().m_20186_(), game.player().m_20189_(), 0, 0);
        level.m_7967_(toast);
        PlayerActions.interactEntity(game, toast, InteractionHand.MAIN_HAND);
        for (int i = 0; i < 500 && game.printed().stream().noneMatch(l -> l.contains("i'm ")); i++) {
            Thread.sleep(10);
            game.tick(1);
        }
        assertEquals(1, llm.requestCount());
        assertEquals("Bearer gsk_from_the_file", llm.lastAuthorization());
        assertTrue(game.printed().stream().anyMatch(l -> l.startsWith("\u00a76[Toast]: \u00a7fyou came without a word.")), game.printed().toString());
    }
}
