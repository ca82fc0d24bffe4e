/*
 * Checks the mod's config file across two starts of the game on one temporary folder. start first
 * runs Launcher as a separate java process with its input closed, so that run ends by itself and
 * leaves the file with its defaults. The test then rewrites that text with hand edits and starts
 * an in-process game on the same folder, which reads and corrects the file. The ordered tests
 * check the first file, the loaded and corrected values, when the config screen opens, and what
 * its Save button writes. Because they share one game and one file, later tests see what earlier
 * ones saved.
 */
package com.valmeria.archivist.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.archivistconfig;
import com.valmeria.archivist.client.screen.ArchivistConfigScreen;
import com.valmeria.archivist.entity.type.tina;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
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

/**
 * The config file as the game keeps it: made with the defaults at the first start, edited by hand and read (and
 * corrected) at the next start, and written by the config screen as the player uses it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConfigTest {
    @TempDir
    static Path dir;
    static Path file;
    /**
     * Holds -1 when the first process did not finish within two minutes; test 1 expects 0.
     */
    static int firstStartExit;
    static Path firstStartLog;
    /**
     * Holds the file text right after the first start, or empty text if no file was made; the hand
     * edits are applied to this text.
     */
    static String afterFirstStart;
    static Launcher game;

    @BeforeAll
    static void start() throws Exception {
        // The first start: the program itself, in the fresh folder, its console closed at once, so it stops by itself.
        file = dir.resolve("config/archivist/archivist.toml");
        firstStartLog = dir.resolve("first-start.log");
        // Uses the same java executable and classpath as the tests, with the folder as the only
        // argument. Output and errors both go to first-start.log, which test 1 shows on a bad
        // exit.
        Process first = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), Launcher.class.getName(), dir.toString())
                .redirectErrorStream(true).redirectOutput(firstStartLog.toFile()).start();
        // Closing the process's input closes its console; as the comment above says, the run then
        // stops by itself, so waitFor can return.
        first.getOutputStream().close();
        // exitValue is read only when waitFor returned true in time; otherwise the value is -1.
        firstStartExit = first.waitFor(2, TimeUnit.MINUTES) ? first.exitValue() : -1;
        // Runs whether or not the process exited, so no first-start process outlives start.
        first.destroyForcibly();
        // A missing file becomes empty text, and every replace below then changes nothing. Each
        // replace needs the exact default line, for example echo_tina_target = 1. The mansion line
        // is removed together with its newline, so the key is gone altogether.
        afterFirstStart = Files.exists(file) ? Files.readString(file) : "";

        // Edited by hand between the starts: a setting changed, one unreadable, two out of range, one taken out.
        Files.writeString(file, afterFirstStart
                .replace("echo_tina_target = 1", "echo_tina_target = 4")
                .replace("groq_api_key = \"\"", "groq_api_key = \"gsk_from_the_file\"")
                .replace("them_spawn_cooldown = 300", "them_spawn_cooldown = \"soon\"")
                .replace("max_them_per_player = 8", "max_them_per_player = 500")
                .replace("overworld_copy_spawn_chance = 35", "overworld_copy_spawn_chance = -5")
                .replace("mansion_tina_target = 10\n", ""));
        // This game reads the hand-edited file; test 2 checks what it corrected while loading.
        game = Launcher.start(dir, 1L, new PrintStream(OutputStream.nullOutputStream()));
        game.tick(20);
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    /** The settings of the file's text, one "key = value" line each, in file order (comments and blank lines left out). */
    private static List<String> settings(String text) {
        // Only lines starting with '#' count as comments, so the rest keep file order and can be
        // compared as a list.
        return text.lines().filter(l -> !l.isBlank() && !l.startsWith("#")).toList();
    }

    private static List<String> settings() throws Exception {
        return settings(Files.readString(file));
    }

    private static Screen screen() {
        return Minecraft.m_91087_().f_91080_;
    }

    /** A left click on the widget, at that fraction of a slider's track (a button is clicked in its middle). */
    private static void click(AbstractWidget w, double fraction) {
        // A slider's track is its span less 4 at each end: fraction 0 lands 4 in from the left
        // edge and 1 lands 4 in from the right. For a slider 200 wide, 2/3 lands 4 + 192 * 2/3 =
        // 132 in.
        double x = w instanceof AbstractSliderButton ? w.m_252754_() + 4 + fraction * (w.m_5711_() - 8) : w.m_252754_() + w.m_5711_() / 2.0;
        // Button 0 is the left button, and the assertion fails when the screen reports the click
        // as unhandled.
        assertTrue(screen().m_6375_(x, w.m_252907_() + w.m_93694_() / 2.0, 0), "click on " + w);
    }

    private static Button button(String label) {
        // Matches the label text exactly and takes the first match on the current screen, failing
        // the test when there is none.
        return screen().m_6702_().stream().filter(c -> c instanceof Button b && b.m_6035_().getString().equals(label))
                .map(c -> (Button) c).findFirst().orElseThrow(() -> new AssertionError("no button " + label));
    }

    private static List<AbstractSliderButton> sliders() {
        // Returned in the order the screen lists its widgets, and the tests index into that order,
        // with 0 as the preset slider.
        return screen().m_6702_().stream().filter(c -> c instanceof AbstractSliderButton).map(c -> (AbstractSliderButton) c).toList();
    }

    @Test
    @Order(1)
    void aFreshFolderGetsEveryDefaultAndAHandEditIsReadAtTheNextStart() throws Exception {
        // The first process's log becomes the failure message.
        assertEquals(0, firstStartExit, Files.readString(firstStartLog));
        // The whole list is compared, so an added, removed or reordered key among the defaults
        // fails here.
        assertEquals("""
                groq_api_key = ""
                llm_base_url = "http://127.0.0.1:8377/v1"
                them_spawn_cooldown = 300
                max_them_per_player = 8
                overworld_copy_spawn_interval = 300
                overworld_copy_max_per_player = 4
                overworld_copy_spawn_chance = 35
                mansion_tina_target = 10
                echo_tina_target = 1
                herobrine_speed_multiplier = 100
                hostile_volume = 100
                mute_loud_sounds = false
                animal_cannibalism_disabled = false
                visual_preset = 2
                dim_bedrock_far_lands = 2
                dim_childhood_home = 2
                dim_echo_chamber = 2
                dim_java_far_lands = 2
                dim_library = 2
                dim_mansion = 2
                dim_neverforgetyou = 2
                dim_villllage = 2
                dim_quiet_place = 2
                dim_aether = 2
                dim_the_end = 2
                dim_m4kb_world = 2
                dim_xor_world = 2
                dim_overworld = 2
                shader_switching = true
                download_shaders = true
                shader_base_url = "http://127.0.0.1:8377"
                first_launch_done = false""".lines().toList(), settings(afterFirstStart));
        // Pins the range comment directly above echo_tina_target, with the default value on the
        // next line.
        assertTrue(afterFirstStart.contains("#Range: 0 ~ 10\necho_tina_target = 1\n"), afterFirstStart);

        // The key the LLM requests carry, and the tina pack that meets the player in the echo chamber: four, not one.
        assertEquals("gsk_from_the_file", archivistconfig.getGroqApiKey());
        // The edited value of 4 must reach play: entering the echo chamber at 0.5, 20, 0.5 must
        // bring four tinas near the player.
        assertTrue(PlayerActions.changeDimension(game, RegistryHub.ECHO_CHAMBER_KEY, 0.5, 20, 0.5));
        ServerLevel echo = game.level(RegistryHub.ECHO_CHAMBER_KEY);
        assertEquals(4, echo.m_6443_(tina.class, game.player().m_20191_().m_82400_(64), t -> true).size());
        // Back to the overworld, so the later tests start there.
        assertTrue(PlayerActions.changeDimension(game, Level.f_46428_, 0.5, 100, 0.5));
    }

    @Test
    @Order(2)
    void unreadableAndOutOfRangeValuesFallBackOrAreCorrectedAndTheFileIsWrittenBack() throws Exception {
        assertEquals(300, archivistconfig.getThemSpawnCooldown());       // "soon": the default
        assertEquals(64, archivistconfig.getMaxThemPerPlayer());         // 500: the top of 1 ~ 64
        assertEquals(0f, archivistconfig.getOverworldCopySpawnChance()); // -5: the bottom of 0 ~ 100
        assertEquals(10, archivistconfig.getMansionTinaTarget());        // taken out: the default
        // The file itself was rewritten: corrected values, the restored mansion line, and the
        // valid edit echo_tina_target = 4 kept.
        List<String> settings = settings();
        assertTrue(settings.containsAll(List.of("them_spawn_cooldown = 300", "max_them_per_player = 64", "overworld_copy_spawn_chance = 0",
                "mansion_tina_target = 10", "echo_tina_target = 4")), settings.toString());
    }

    @Test
    @Order(3)
    void screenOpensByItselfUntilClosedOnceAndFromTheTitleAndModsButtons() throws Exception {
        Minecraft mc = Minecraft.m_91087_();
        // While first_launch_done is false, showing the title screen brings up the config screen
        // within one tick.
        mc.m_91152_(new TitleScreen());
        game.tick(1);
        assertInstanceOf(ArchivistConfigScreen.class, screen());
        screen().m_7933_(256, 0, 0); // escape
        // Closing the screen returns to the title screen and sets first_launch_done, also in the
        // file, so a second title screen stays as it is.
        assertInstanceOf(TitleScreen.class, screen());
        assertTrue(archivistconfig.isFirstLaunchDone());
        assertTrue(settings().contains("first_launch_done = true"), settings().toString());
        mc.m_91152_(new TitleScreen());
        game.tick(1);
        assertInstanceOf(TitleScreen.class, screen());

        // The title screen has an "archivist config" button that opens the same screen.
        click(button("archivist config"), 0);
        assertInstanceOf(ArchivistConfigScreen.class, screen());

        // The mods list gets the screen from the registered factory, which returns it even with a
        // null parent.
        ConfigScreenHandler.ConfigScreenFactory factory = ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow();
        assertInstanceOf(ArchivistConfigScreen.class, factory.screenFunction().apply(mc, null));
    }

    @Test
    @Order(4)
    void saveWritesTheScreensValuesToTheFile() throws Exception {
        // Difficulty tab: a preset, then Personalized with one slider moved.
        Minecraft.m_91087_().m_91152_(new ArchivistConfigScreen(null));
        // A new screen opens on its shader tab, as the shader block below shows by using slider 0
        // without clicking a tab, so the difficulty tab is clicked first.
        click(button("difficulty"), 0);
        // The preset slider has four stops, at 0, 1/3, 2/3 and 1; the last is Personalized.
        click(sliders().get(0), 2 / 3.0); // Violent
        click(button("Save"), 0);
        // Saving a preset writes every difficulty setting of that preset together.
        assertTrue(settings().containsAll(List.of("them_spawn_cooldown = 100", "max_them_per_player = 20", "overworld_copy_spawn_interval = 150",
                "overworld_copy_max_per_player = 8", "overworld_copy_spawn_chance = 70", "mansion_tina_target = 20",
                "echo_tina_target = 3", "herobrine_speed_multiplier = 150")), settings().toString());
        click(sliders().get(0), 1.0); // Personalized
        // This slider spans 20 to 2000 ticks, so the fraction 80 / 1980 gives 20 + 80 = 100.
        click(sliders().get(3), (100 - 20) / 1980.0); // copy interval 100 ticks
        click(button("Save"), 0);
        assertTrue(settings().contains("overworld_copy_spawn_interval = 100"), settings().toString());
        // Save also updates the live value, not only the file.
        assertEquals(100, archivistconfig.getOverworldCopySpawnInterval());

        // Shader presets: one for every dimension, or Personalized with each dimension's own.
        Minecraft.m_91087_().m_91152_(new ArchivistConfigScreen(null));
        // Here the preset slider has five stops, 0 to 4 in quarters, so 3/4 is preset 3 and 1.0 is
        // Personalized.
        click(sliders().get(0), 3 / 4.0); // High
        click(button("Save"), 0);
        // A single preset applies to every dimension, dim_library among them.
        assertTrue(settings().contains("visual_preset = 3"), settings().toString());
        assertEquals(3, archivistconfig.getEffectivePresetForDim("dim_library"));
        Minecraft.m_91087_().m_91152_(new ArchivistConfigScreen(null));
        click(sliders().get(0), 1.0); // Personalized
        // Slider 1 + i sets dimension i in file order: bedrock_far_lands, childhood_home,
        // echo_chamber, java_far_lands, library, so library is i = 4.
        click(sliders().get(1 + 4), 0.0); // Library: Potato
        click(button("Save"), 0);
        // Personalized is stored as visual_preset = 4, and each dim_ key then counts on its own:
        // library reads 0, while aether keeps its default 2.
        assertTrue(settings().contains("visual_preset = 4"), settings().toString());
        assertTrue(settings().contains("dim_library = 0"), settings().toString());
        assertEquals(0, archivistconfig.getEffectivePresetForDim("dim_library"));
        assertEquals(2, archivistconfig.getEffectivePresetForDim("dim_aether"));
    }
}
