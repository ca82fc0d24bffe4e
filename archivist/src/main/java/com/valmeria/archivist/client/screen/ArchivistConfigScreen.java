/*
 * Shows a two-tab settings screen, "difficulty" and "visual", for the archivist mod. The
 * constructor copies the current archivistconfig values into plain fields, the sliders and the
 * toggle edit only those fields, and save() writes them all back, so Cancel discards edits. A
 * static title-screen listener adds an entry button and opens this screen automatically until
 * markFirstLaunchDone has run. Each tab switch, and each change of visual preset, reruns m_7856_,
 * which rebuilds the tab bar and the active tab's widgets from the fields. Widgets are therefore
 * short-lived, while field values survive rebuilds. Rendering draws the panel first, then labels
 * and info icons computed each frame from the fields, then the widgets.
 */
package com.valmeria.archivist.client.screen;

import com.valmeria.archivist.archivistconfig;
import com.valmeria.archivist.client.shaders_resourcepacks.ResourcePackHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", value = Dist.CLIENT)
public class ArchivistConfigScreen extends Screen {

    private static final ResourceLocation BOOK_TEXTURE =
            ResourceLocation.parse("textures/item/book.png");

    // ── Palette ───────────────────────────────────────────────────────────────
    private static final int COL_TITLE         = 0xFFD4A84B;
    private static final int COL_LABEL         = 0xFFC8956E;
    private static final int COL_LABEL_MUTED   = 0xFF7A5C3A;
    private static final int COL_BORDER        = 0xFF8B6340;
    private static final int COL_CORNER        = 0xFFD4A84B;
    /**
     * Colors are ARGB, so the top byte is alpha; 0xCC here and 0xAA in the inner panel let the
     * background show through, while the 0xFF entries are opaque.
     */
    private static final int COL_PANEL_BG      = 0xCC1A1008;
    private static final int COL_PANEL_INNER   = 0xAA2E1E0A;
    private static final int COL_FIELD_BG      = 0xFF0E0906;
    private static final int COL_FIELD_RIM     = 0xAA0A0604;
    private static final int COL_FOOTER        = 0xFF7A5C3A;
    private static final int COL_BTN_BG        = 0xFF3B2510;
    private static final int COL_BTN_BORDER    = 0xFF8B6340;
    private static final int COL_BTN_TEXT      = 0xFFD4A84B;
    private static final int COL_BTN_HOVER     = 0xFF4E3218;
    private static final int COL_BTN_ON        = 0xFF2A1A08;
    private static final int COL_SLIDER_BAR    = 0xFF5C3A18;
    private static final int COL_SLIDER_FILL   = 0xFFC8852E;
    private static final int COL_LOCKED        = 0x883B2510;
    private static final int COL_TAB_ACTIVE    = 0xFF4E3218;
    private static final int COL_TAB_IDLE      = 0xFF1A1008;

    /**
     * Labels are drawn inside a pose scaled by 0.7, so screen-pixel coordinates are divided by
     * this value before drawing (x 200 becomes 285) and font widths are multiplied by it to get
     * real pixels back (width 40 becomes 28).
     */
    private static final float TEXT_SCALE = 0.7f;

    // ── Tab ───────────────────────────────────────────────────────────────────
    private int activeTab = 1;

    // ── Visual preset names ───────────────────────────────────────────────────
    private static final String[] VISUAL_PRESET_NAMES =
            { "Potato", "Low", "Medium", "High", "Personalized" };

    // ── Difficulty presets ────────────────────────────────────────────────────
    private static final String[] DIFF_NAMES =
            { "Harmless", "Normal", "Violent", "Personalized" };

    /**
     * Row index equals diffIndex, and the eight columns follow the order in the comment below,
     * which applyDiffPreset and detectDiffIndex both rely on. Row 3 holds only -1 placeholders:
     * applyDiffPreset returns before reading it and detectDiffIndex checks only rows 0 to 2. The
     * copy chance and herobrine speed columns are percentages, matching the constructor's ×100
     * rounding.
     */
    private static final int[][] DIFF_VALUES = {
            // them cooldown, max them, copy interval, copy max, copy chance, mansion tinas, echo tinas, herobrine speed
            { 1000, 2,  1000, 1,  15, 0,  0, 100 },
            { 300,  8,  300,  4,  35, 10, 1, 100 },
            { 100,  20, 150,  8,  70, 20, 3, 150 },
            { -1,   -1, -1,   -1, -1, -1, -1, -1 },
    };

    // ── Dimension names ───────────────────────────────────────────────────────
    private static final String[][] DIM_DISPLAY = {
            { "dim_bedrock_far_lands", "Bedrock Far Lands" },
            { "dim_childhood_home",    "Childhood Home"    },
            { "dim_echo_chamber",      "Echo Chamber"      },
            { "dim_java_far_lands",    "Java Far Lands"    },
            { "dim_library",           "Library"           },
            { "dim_mansion",           "Mansion"           },
            { "dim_neverforgetyou",    "Never Forget You"  },
            { "dim_villllage",         "Village"           },
            { "dim_quiet_place",       "Quiet Place"       },
            { "dim_aether",            "Aether"            },
            { "dim_the_end",           "The End"           },
            { "dim_m4kb_world",        "M4KB World"        },
            { "dim_xor_world",         "XOR World"         },
    };

    // ── Title screen button ───────────────────────────────────────────────────
    @SubscribeEvent
    public static void onTitleScreenInit(ScreenEvent.Init.Post event) {
        // Every other screen's init event also reaches this handler, so it returns early for
        // anything that is not the title screen.
        if (!(event.getScreen() instanceof TitleScreen)) return;
        Screen screen = event.getScreen();
        Minecraft mc  = Minecraft.m_91087_();
        // Positions the button relative to the title screen's size; with height 240, optY is 60 +
        // 48 + 72 = 180. The x of btnX - 108 with width 104 ends 4 px left of a 200-wide centered
        // column.
        int optY = screen.f_96544_ / 4 + 48 + 72;
        int btnX = screen.f_96543_ / 2 - 100;
        // The title screen is passed as parent, so closing or cancelling the config returns to it.
        event.addListener(Button.m_253074_(Component.m_237113_("archivist config"),
                        btn -> mc.m_91152_(new ArchivistConfigScreen(screen)))
                .m_252987_(btnX - 108, optY, 104, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("Open Archivist Config")))
                .m_253136_());
        // open the config automatically until it has been saved or closed once
        if (!archivistconfig.isFirstLaunchDone())
            mc.m_6937_(() -> mc.m_91152_(new ArchivistConfigScreen(screen)));
    }

    // ── State ─────────────────────────────────────────────────────────────────
    private final Screen parent;
    /**
     * Ranges 0 to 3 and indexes DIFF_NAMES and DIFF_VALUES. Only 3 (Personalized) unlocks the
     * per-value sliders on the main tab.
     */
    private int diffIndex;
    /**
     * copyChance, like herobrineSpeed and screamerVolume below, holds a whole percentage (config
     * value × 100, rounded) so the sliders and preset comparisons can work in integers.
     */
    private int themCooldown, maxThem, copyInterval, copyMax, copyChance;
    private int mansionTina, echoTina;
    /**
     * No slider edits herobrineSpeed; it changes only through applyDiffPreset, yet it still takes
     * part in detectDiffIndex and save.
     */
    private int herobrineSpeed, screamerVolume;
    private boolean cannibalismDisabled;
    /**
     * Ranges 0 to 4 and indexes VISUAL_PRESET_NAMES; the value 4 is the custom mode that shows
     * per-dimension sliders.
     */
    private int visualPreset;
    /**
     * Parallel to DIM_DISPLAY by index. Each entry must stay within 0 to 3 because
     * drawVisualLabels uses it to index a four-name array.
     */
    private final int[] dimPresets = new int[DIM_DISPLAY.length];
    /**
     * Starts false for every new screen and is set true only by a click on the key box in m_6375_.
     * Nothing in this class sets it back.
     */
    private boolean keyUnlocked = false;
    /**
     * Stays null until the key box is unlocked; render, input and save each check for null before
     * using it.
     */
    private EditBox keyField;

    // ── Layout ────────────────────────────────────────────────────────────────
    private int panelX, panelY, panelW, panelH;

    // ── Widgets — main tab ────────────────────────────────────────────────────
    private AmberSlider diffSlider;
    /**
     * Recreated on every main-tab build. refreshDiffSliders dereferences all of them, so it may
     * only run after buildMainTab has assigned them.
     */
    private AmberSlider themCooldownSlider, maxThemSlider, copyIntervalSlider,
            copyMaxSlider, copyChanceSlider, mansionTinaSlider, echoTinaSlider;
    private AmberSlider screamerSlider;
    private AmberToggle cannibalToggle;

    // ── Widgets — visual tab ──────────────────────────────────────────────────
    private AmberSlider visualPresetSlider;
    /**
     * Allocated only when the visual tab is built with visualPreset 4; otherwise it keeps whatever
     * array a previous build left.
     */
    private AmberSlider[] dimPresetSliders;

    // ── Tab buttons ───────────────────────────────────────────────────────────
    private AmberButton tabMain, tabVisual;

    // ── Tooltips ──────────────────────────────────────────────────────────────
    private static final String HELP_THEM_COOLDOWN =
            "how much ticks do the grass guys from farlands take to spawn";
    /**
     * These texts become tooltips of the "!" icons that drawScaledLabel positions and drawInfoIcon
     * shows on hover.
     */
    private static final String HELP_MAX_THEM =
            "max grass guys in farlands around each player";
    private static final String HELP_COPY_INTERVAL =
            "how much ticks do copies in overworld take to spawn";
    private static final String HELP_COPY_MAX =
            "max copies in overworld around each player";
    private static final String HELP_COPY_CHANCE =
            "chance for copies in overworld";
    private static final String HELP_MANSION_TINAS =
            "how many spiders inside mansion_dim";
    private static final String HELP_ECHO_TINAS =
            "how many spiders inside echo_chamber";
    private static final String HELP_SCREAMER_VOL =
            "what the name says";
    private static final String HELP_CANNIBALISM =
            "enable/disable animals killing eachother in the overworld";

    // ── Constructor ───────────────────────────────────────────────────────────
    public ArchivistConfigScreen(Screen parent) {
        // The title component passed here is separate from the centered labels, which are drawn by
        // hand in the label methods.
        super(Component.m_237113_("Archivist Config"));
        this.parent             = parent;
        this.themCooldown       = archivistconfig.getThemSpawnCooldown();
        this.maxThem            = archivistconfig.getMaxThemPerPlayer();
        this.copyInterval       = archivistconfig.getOverworldCopySpawnInterval();
        this.copyMax            = archivistconfig.getOverworldCopyMaxPerPlayer();
        // The config chance is a fraction scaled to a percentage, so 0.35 becomes 35, comparable
        // with column 4 of DIFF_VALUES.
        this.copyChance         = Math.round(archivistconfig.getOverworldCopySpawnChance() * 100f);
        this.mansionTina        = archivistconfig.getMansionTinaTarget();
        this.echoTina           = archivistconfig.getEchoTinaTarget();
        this.herobrineSpeed     = Math.round(archivistconfig.getHerobrineSpeedMultiplier() * 100f);
        this.screamerVolume     = Math.round(archivistconfig.getHostileVolume() * 100f);
        this.cannibalismDisabled = archivistconfig.isAnimalCannibalismDisabled();
        // Must run after all eight compared fields are loaded; called earlier, it would compare
        // zeros and report Personalized.
        this.diffIndex          = detectDiffIndex();
        this.visualPreset       = archivistconfig.getVisualPreset();
        // Each dimension's preset is looked up by the id in column 0 of DIM_DISPLAY; column 1 is
        // only the display text.
        for (int i = 0; i < DIM_DISPLAY.length; i++)
            this.dimPresets[i] = archivistconfig.getDimPreset(DIM_DISPLAY[i][0]);
    }

    /**
     * Returns the first preset row whose eight values all match the current fields. For example,
     * 300, 8, 300, 4, 35, 10, 1, 100 yields 1 (Normal), while any single mismatch falls through to
     * 3. Screamer volume and cannibalism are not part of presets, so they never affect the result.
     */
    private int detectDiffIndex() {
        for (int i = 0; i < 3; i++) {
            int[] v = DIFF_VALUES[i];
            if (themCooldown == v[0] && maxThem == v[1] && copyInterval == v[2]
                    && copyMax == v[3] && copyChance == v[4]
                    && mansionTina == v[5] && echoTina == v[6] && herobrineSpeed == v[7])
                return i;
        }
        return 3;
    }

    // ── Init ──────────────────────────────────────────────────────────────────
    @Override
    protected void m_7856_() {
        // Fixed 360×280 panel; the positions of every widget and label derive from panelX and
        // panelY.
        panelW = 360; panelH = 280;
        panelX = (this.f_96543_ - panelW) / 2;
        // The panel is centered, then shifted 20 px down. On a 480×320 screen this gives panelX 60
        // and panelY 20 + 20 = 40.
        panelY = (this.f_96544_ - panelH) / 2 + 20;

        // m_169413_ is called before anything is added because this method reruns on each tab
        // switch and each visual preset change, and each run adds a full set of widgets.
        m_169413_();
        // The tab bar is built first on every run, so both tabs always have their switch buttons
        // regardless of which tab body follows.
        buildTabButtons();

        // Only one tab's widgets exist at a time; the other tab's slider fields keep references
        // from an earlier build, if any.
        if (activeTab == 0) buildMainTab();
        else                buildVisualTab();
    }

    // ── Tab bar (shared) ──────────────────────────────────────────────────────
    private void buildTabButtons() {
        // Both tab buttons are 80×14 at panelY + 4, matching the highlight rectangles that
        // drawPanel paints behind them.
        int tabW = 80, tabH = 14, tabY = panelY + 4;
        int cx   = this.f_96543_ / 2;

        // The left tab ends at cx - 2 and the right one starts at cx + 2, leaving a 4 px gap at
        // the screen center.
        tabMain   = new AmberButton(cx - tabW - 2, tabY, tabW, tabH,
                Component.m_237113_("difficulty"),
                btn -> switchTab(0));
        tabVisual = new AmberButton(cx + 2, tabY, tabW, tabH,
                Component.m_237113_("visual"),
                btn -> switchTab(1));

        // The button of the tab already shown gets f_93623_ false, which AmberButton draws with
        // COL_TAB_ACTIVE as the selected look.
        tabMain.f_93623_   = activeTab != 0;
        tabVisual.f_93623_ = activeTab != 1;

        m_142416_(tabMain);
        m_142416_(tabVisual);
    }

    /**
     * activeTab is set before the rebuild so m_7856_ builds the new tab. Fields are untouched, so
     * unsaved edits carry over between tabs.
     */
    private void switchTab(int tab) {
        activeTab = tab;
        // A full rebuild also re-creates the tab buttons, so their selected state follows the new
        // activeTab.
        m_7856_();
    }

    // ── Main tab ──────────────────────────────────────────────────────────────
    private void buildMainTab() {
        // Rows sit 20 px apart in the left column. The right column reuses y values (screamer at
        // 134, toggle at 174, buttons at 194) beside the left rows.
        int cx = this.f_96543_ / 2;
        int slW = 240;
        int slX = cx - slW / 2;

        // tab bar at panelY+4..18
        int rowDiff      = panelY + 34;
        int rowKey       = panelY + 74;
        int rowThem      = panelY + 94;
        int rowMaxThem   = panelY + 114;
        int rowCopyInt   = panelY + 134;
        int rowCopyMax   = panelY + 154;
        int rowCopyChance= panelY + 174;
        int rowMansion   = panelY + 194;
        int rowEcho      = panelY + 214;
        int rowScreamer  = panelY + 134;
        int rowCannibalism = panelY + 174;
        int rowButtons   = panelY + 194;

        // Starts the preset slider at its notch: diffIndex 2 gives 2 / 3 ≈ 0.667.
        diffSlider = new AmberSlider(slX, rowDiff, slW, 16, (double) diffIndex / 3.0) {
            @Override
            protected void onValueChange(double value) {
                // Snaps the continuous value to four notches: 0.45 × 3 = 1.35 rounds to 1
                // (Normal).
                int idx = (int) Math.round(value * 3);
                // Reacting only when the notch changes keeps drags within one notch from
                // overwriting the fields. Moving to 3 leaves the last preset's values in place and
                // unlocks them for editing.
                if (idx != diffIndex) {
                    diffIndex = idx;
                    applyDiffPreset(idx);
                    // Pushes the new preset values into the detail sliders and sets their lock
                    // state, since applyDiffPreset changed only the fields.
                    refreshDiffSliders();
                }
            }
        };
        m_142416_(diffSlider);

        // Re-creates the key field on every rebuild if it was unlocked earlier, so switching tabs
        // does not hide it again.
        rebuildKeyField(cx, rowKey);

        // left column
        int leftW = 144, leftX = panelX + 14;
        // Cooldown maps 20 to 2000 ticks onto 0 to 1. 300 becomes 280 / 1980 ≈ 0.141, and moving
        // the slider turns 0.141 back into about 300. A stored value outside the range is clamped
        // by normalize.
        themCooldownSlider = new AmberSlider(leftX, rowThem, leftW, 12,
                normalize(themCooldown, 20, 2000)) {
            @Override protected void onValueChange(double v) {
                themCooldown = denormInt(v, 20, 2000);
            }
        };
        m_142416_(themCooldownSlider);

        // Range 1 to 64: a value of 8 starts at 7 / 63 ≈ 0.111.
        maxThemSlider = new AmberSlider(leftX, rowMaxThem, leftW, 12,
                normalize(maxThem, 1, 64)) {
            @Override protected void onValueChange(double v) {
                maxThem = denormInt(v, 1, 64);
            }
        };
        m_142416_(maxThemSlider);

        copyIntervalSlider = new AmberSlider(leftX, rowCopyInt, leftW, 12,
                normalize(copyInterval, 20, 2000)) {
            @Override protected void onValueChange(double v) {
                copyInterval = denormInt(v, 20, 2000);
            }
        };
        m_142416_(copyIntervalSlider);

        copyMaxSlider = new AmberSlider(leftX, rowCopyMax, leftW, 12,
                normalize(copyMax, 0, 10)) {
            @Override protected void onValueChange(double v) {
                copyMax = denormInt(v, 0, 10);
            }
        };
        m_142416_(copyMaxSlider);

        // Chance maps straight from a percentage, so 35 starts at 0.35 and slider position 0.704
        // stores 70.
        copyChanceSlider = new AmberSlider(leftX, rowCopyChance, leftW, 12,
                (double) copyChance / 100.0) {
            @Override protected void onValueChange(double v) {
                copyChance = (int) Math.round(v * 100.0);
            }
        };
        m_142416_(copyChanceSlider);

        // Range 0 to 30; a preset value of 20 starts at about 0.667.
        mansionTinaSlider = new AmberSlider(leftX, rowMansion, leftW, 12,
                normalize(mansionTina, 0, 30)) {
            @Override protected void onValueChange(double v) {
                mansionTina = denormInt(v, 0, 30);
            }
        };
        m_142416_(mansionTinaSlider);

        echoTinaSlider = new AmberSlider(leftX, rowEcho, leftW, 12,
                normalize(echoTina, 0, 10)) {
            @Override protected void onValueChange(double v) {
                echoTina = denormInt(v, 0, 10);
            }
        };
        m_142416_(echoTinaSlider);

        // right column
        int rightW = 144, rightX = cx + 14;
        // Volume is a direct percentage like copy chance. It is not locked by presets because
        // refreshDiffSliders never touches this slider.
        screamerSlider = new AmberSlider(rightX, rowScreamer, rightW, 12,
                (double) screamerVolume / 100.0) {
            @Override protected void onValueChange(double v) {
                screamerVolume = (int) Math.round(v * 100.0);
            }
        };
        m_142416_(screamerSlider);

        // The handler flips the field first and then copies it into the widget, because the toggle
        // draws its label from its own state, not from the field.
        cannibalToggle = new AmberToggle(rightX, rowCannibalism, rightW, 12,
                cannibalismDisabled, btn -> {
            cannibalismDisabled = !cannibalismDisabled;
            ((AmberToggle) btn).setState(cannibalismDisabled);
        });
        m_142416_(cannibalToggle);

        // ── Buttons — centered in right column ────────────────────────────────
        // right column spans from (cx + 14) to (cx + 14 + rightW)
        int rightColX = cx + 14;
        int rightColW = 144;
        int btnW      = 60;
        int btnGap    = 8;
        int btnsTotal = btnW * 2 + btnGap;
        // Centers the two 60 px buttons and the 8 px gap (128 px in all) in the 144 px right
        // column: cx + 14 + 8 = cx + 22 for Save, and cx + 90 for Cancel.
        int btnStart  = rightColX + (rightColW - btnsTotal) / 2;

        m_142416_(new AmberButton(btnStart, rowButtons, btnW, 16,
                Component.m_237113_("Save"), btn -> save()));
        // Cancel goes through m_7379_, which returns to the parent without calling save, so edited
        // fields are dropped.
        m_142416_(new AmberButton(btnStart + btnW + btnGap, rowButtons, btnW, 16,
                Component.m_237113_("Cancel"), btn -> m_7379_()));

        // The slider constructors set only positions; this call applies the lock state for the
        // current diffIndex to the freshly built sliders.
        refreshDiffSliders();
    }

    // ── Visual tab ────────────────────────────────────────────────────────────
    private void buildVisualTab() {
        int cx    = this.f_96543_ / 2;
        int slW   = 240;
        int slX   = cx - slW / 2;

        // tab bar at panelY+4..18
        int rowVisual   = panelY + 34;
        int rowButtons  = panelY + 254;

        // Starts the slider at its notch: preset 2 gives 2 / 4 = 0.5.
        visualPresetSlider = new AmberSlider(slX, rowVisual, slW, 16,
                (double) visualPreset / 4.0) {
            @Override
            protected void onValueChange(double value) {
                // Snaps to five notches: 0.6 × 4 = 2.4 rounds to 2 (Medium).
                int idx = (int) Math.round(value * 4);
                if (idx != visualPreset) {
                    visualPreset = idx;
                    // rebuild to show/hide dim sliders
                    m_7856_();
                }
            }
        };
        m_142416_(visualPresetSlider);

        // per-dim sliders — only shown when Custom is selected
        if (visualPreset == 4) {
            // A new array is made on each custom build, since the previous sliders were discarded
            // when the screen was rebuilt.
            dimPresetSliders = new AmberSlider[DIM_DISPLAY.length];

            int leftW   = 144;
            int rightW  = 144;
            int leftX   = panelX + 14;
            int rightX  = cx + 14;
            int slRowY  = panelY + 66;
            int rowH    = 18;
            // Splits the list into two columns: 13 dimensions give (13 + 1) / 2 = 7, so indices 0
            // to 6 go left and 7 to 12 go right in rows 0 to 5.
            int half    = (DIM_DISPLAY.length + 1) / 2;

            for (int i = 0; i < DIM_DISPLAY.length; i++) {
                final int fi = i;
                boolean isRight = (i >= half);
                int col  = isRight ? rightX : leftX;
                int colW = isRight ? rightW : leftW;
                int row  = i % half;
                // Sits 4 px below the label row that drawVisualLabels draws at panelY + 66 + row ×
                // 18. For example, i = 8 is right-column row 1, at panelY + 88.
                int rowY = slRowY + row * rowH + 4;

                dimPresetSliders[i] = new AmberSlider(col, rowY, colW, 12,
                        (double) dimPresets[i] / 3.0) {
                    @Override
                    protected void onValueChange(double v) {
                        // Snaps each dimension slider to 0 to 3, which keeps dimPresets valid as
                        // an index into the four preset names.
                        dimPresets[fi] = (int) Math.round(v * 3);
                    }
                };
                m_142416_(dimPresetSliders[i]);
            }
        }

        // On this tab, Save and Cancel sit at the panel's left and right edges near the bottom
        // rather than in a column.
        m_142416_(new AmberButton(panelX + 10, rowButtons, 60, 16,
                Component.m_237113_("Save"), btn -> save()));
        m_142416_(new AmberButton(panelX + panelW - 70, rowButtons, 60, 16,
                Component.m_237113_("Cancel"), btn -> m_7379_()));
    }

    // ── Diff helpers ──────────────────────────────────────────────────────────
    private void applyDiffPreset(int idx) {
        // Personalized keeps the current values, so choosing it starts editing from whatever
        // preset was shown last.
        if (idx == 3) return;
        int[] v          = DIFF_VALUES[idx];
        themCooldown     = v[0];
        maxThem          = v[1];
        copyInterval     = v[2];
        copyMax          = v[3];
        copyChance       = v[4];
        mansionTina      = v[5];
        echoTina         = v[6];
        // Screamer volume and cannibalism are not part of any preset and stay as the user set
        // them.
        herobrineSpeed   = v[7];
    }

    private void refreshDiffSliders() {
        // Sliders are locked for the three fixed presets and unlocked only for Personalized.
        boolean locked = (diffIndex != 3);
        setSlider(themCooldownSlider, normalize(themCooldown,  20, 2000), locked);
        setSlider(maxThemSlider,      normalize(maxThem,        1,   64),   locked);
        setSlider(copyIntervalSlider, normalize(copyInterval,  20, 2000), locked);
        setSlider(copyMaxSlider,      normalize(copyMax,        0,   10),   locked);
        setSlider(copyChanceSlider,   (double) copyChance / 100.0,         locked);
        setSlider(mansionTinaSlider,  normalize(mansionTina,   0,   30),   locked);
        setSlider(echoTinaSlider,     normalize(echoTina,      0,   10),   locked);
    }

    private void setSlider(AmberSlider s, double value, boolean locked) {
        // Uses AmberSlider's m_93611_, which stores the position without calling onValueChange, so
        // refreshing cannot feed back into the fields.
        s.m_93611_(Mth.m_14008_(value, 0.0, 1.0));
        // setLocked also clears f_93623_, so a locked slider both looks muted and is marked
        // inactive.
        s.setLocked(locked);
    }

    // ── Key field ─────────────────────────────────────────────────────────────
    private void rebuildKeyField(int cx, int rowKey) {
        // Removes any previous instance first, so repeated calls from rebuilds or the unlock click
        // never leave two fields registered.
        if (keyField != null) { m_169411_(keyField); keyField = null; }
        // While locked, keyField stays null and only the dark placeholder box from drawPanel is
        // visible.
        if (!keyUnlocked) return;
        // The 238 px field at cx - 119 fits exactly inside the inner box that drawPanel fills from
        // cx - 119 to cx + 119.
        keyField = new EditBox(this.f_96547_, cx - 119, rowKey, 238, 11,
                Component.m_237113_("groq api key"));
        keyField.m_94199_(200);
        // Prefills the stored key so saving without edits writes the same value back.
        keyField.m_94144_(archivistconfig.getGroqApiKey());
        keyField.m_257771_(Component.m_237113_("paste your key here..."));
        keyField.m_94202_(0xFFD4A84B);
        keyField.m_94205_(0xFF5C3A1A);
        keyField.m_94182_(false);
        m_7787_(keyField);
    }

    // ── Save ──────────────────────────────────────────────────────────────────
    private void save() {
        // The key is written only when the field was unlocked, so a normal save never touches the
        // stored key. Surrounding whitespace from pasting is stripped.
        if (keyUnlocked && keyField != null)
            archivistconfig.setGroqApiKey(keyField.m_94155_().strip());

        archivistconfig.setThemSpawnCooldown(themCooldown);
        archivistconfig.setMaxThemPerPlayer(maxThem);
        archivistconfig.setOverworldCopySpawnInterval(copyInterval);
        archivistconfig.setOverworldCopyMaxPerPlayer(copyMax);
        // copyChance, herobrineSpeed and screamerVolume are passed as whole percentages, the same
        // units the constructor produced from the config.
        archivistconfig.setOverworldCopySpawnChance(copyChance);
        archivistconfig.setMansionTinaTarget(mansionTina);
        archivistconfig.setEchoTinaTarget(echoTina);
        archivistconfig.setHerobrineSpeedMultiplier(herobrineSpeed);
        archivistconfig.setHostileVolume(screamerVolume);
        archivistconfig.setAnimalCannibalismDisabled(cannibalismDisabled);
        archivistconfig.setVisualPreset(visualPreset);

        // Dimension presets are saved by the same id strings used to load them in the constructor.
        for (int i = 0; i < DIM_DISPLAY.length; i++)
            archivistconfig.setDimPreset(DIM_DISPLAY[i][0], dimPresets[i]);

        // The spec is saved after every setter above has run, so one write covers all values.
        archivistconfig.SPEC.save();
        // Stops the title screen from opening this screen automatically on later launches.
        archivistconfig.markFirstLaunchDone();
        // save does not close this screen itself; it hands over to ResourcePackHandler after the
        // config is written.
        ResourcePackHandler.triggerRestartAfterSave();
    }

    @Override
    public void m_7379_() {
        // Closing without saving also marks first launch done, so the automatic open happens at
        // most once even if the user only cancels.
        if (!archivistconfig.isFirstLaunchDone())
            archivistconfig.markFirstLaunchDone();
        // Returns to the screen that opened this one, usually the title screen.
        this.f_96541_.m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // Drawing order matters: background, then panel fills, then labels, then widgets on top,
        // so the fills never cover text or controls.
        this.m_280273_(gfx);
        drawPanel(gfx);

        if (activeTab == 0) drawMainLabels(gfx, mouseX, mouseY);
        else                drawVisualLabels(gfx, mouseX, mouseY);

        // The key field is drawn explicitly here, after the labels and before the widgets.
        if (keyField != null) {
            keyField.m_88315_(gfx, mouseX, mouseY, partialTick);
        }

        // The superclass call draws the registered widgets last.
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
    }

    // ── Panel drawing ─────────────────────────────────────────────────────────
    private void drawPanel(GuiGraphics gfx) {
        int x = panelX, y = panelY, w = panelW, h = panelH;

        // Outer fill, then an inner fill inset by 2 px, so a darker 2 px rim shows around the
        // panel.
        gfx.m_280509_(x, y, x + w, y + h, COL_PANEL_BG);
        gfx.m_280509_(x + 2, y + 2, x + w - 2, y + h - 2, COL_PANEL_INNER);
        // Four 1 px border lines follow, top, bottom, left and right, drawn over the rim.
        gfx.m_280509_(x, y, x + w, y + 1, COL_BORDER);
        gfx.m_280509_(x, y + h - 1, x + w, y + h, COL_BORDER);
        gfx.m_280509_(x, y, x + 1, y + h, COL_BORDER);
        gfx.m_280509_(x + w - 1, y, x + w, y + h, COL_BORDER);

        // 2×2 squares in COL_CORNER are drawn over each corner of the border.
        gfx.m_280509_(x, y, x + 2, y + 2, COL_CORNER);
        gfx.m_280509_(x + w - 2, y, x + w, y + 2, COL_CORNER);
        gfx.m_280509_(x, y + h - 2, x + 2, y + h, COL_CORNER);
        gfx.m_280509_(x + w - 2, y + h - 2, x + w, y + h, COL_CORNER);

        // Horizontal rule at y + 22, just below the tab bar that spans y + 4 to y + 18.
        gfx.m_280509_(x + 8, y + 22, x + w - 8, y + 23, COL_BORDER);

        // ── Tab bar highlight ─────────────────────────────────────────────────
        int cx    = this.f_96543_ / 2;
        int tabH  = 14;
        int tabY  = y + 4;
        if (activeTab == 0) {
            // Matches the tab buttons' rectangles: the left tab spans cx - 82 to cx - 2 because
            // tabW is 80.
            gfx.m_280509_(cx - 82, tabY, cx - 2, tabY + tabH, COL_TAB_ACTIVE);
        } else {
            gfx.m_280509_(cx + 2, tabY, cx + 82, tabY + tabH, COL_TAB_ACTIVE);
        }

        // ── Vertical divider ──────────────────────────────────────────────────
        if (activeTab == 0) {
            // Divider at cx + 5, between the left column (ending at panelX + 158) and the right
            // column starting at cx + 14.
            int divX = this.f_96543_ / 2 + 5;
            gfx.m_280509_(divX, y + 84, divX + 1, y + h - 38, COL_BORDER);
        }

        // ── Key field box ─────────────────────────────────────────────────────
        if (activeTab == 0) {
            // The box spans panelY + 70 to panelY + 84, the same rectangle that drawMainLabels
            // highlights and m_6375_ tests for the unlock click; these three must stay in sync.
            int fy = panelY + 70;
            gfx.m_280509_(cx - 120, fy,         cx + 120, fy + 14, COL_FIELD_RIM);
            // A darker fill is used while locked, to set it apart from the unlocked field
            // background.
            gfx.m_280509_(cx - 119, fy + 1, cx + 119, fy + 13,
                    keyUnlocked ? COL_FIELD_BG : 0xFF080503);
        }

        // ── Per-dim column divider in visual tab ──────────────────────────────
        if (activeTab == 1 && visualPreset == 4) {
            // Shown only in custom visual mode, where the dimension sliders fill two columns.
            int divX = this.f_96543_ / 2 + 5;
            gfx.m_280509_(divX, y + 50, divX + 1, y + h - 38, COL_BORDER);
        }
    }

    // ── Main tab labels ───────────────────────────────────────────────────────
    private void drawMainLabels(GuiGraphics gfx, int mouseX, int mouseY) {
        // Label x of panelX + 16 is 2 px right of the sliders at panelX + 14; each label sits 5 px
        // above its slider row.
        int cx     = this.f_96543_ / 2;
        int lx     = panelX + 16;
        int rx     = cx + 14;   // right column
        List<IconSlot> icons = new ArrayList<>();

        // Detail labels are muted whenever a fixed preset has locked their sliders; the
        // right-column labels always use COL_LABEL.
        boolean locked  = (diffIndex != 3);
        int lc          = locked ? COL_LABEL_MUTED : COL_LABEL;
        String diffName = DIFF_NAMES[diffIndex];

        // Everything until the matching pop is drawn at 0.7 scale, which is why each coordinate
        // below is divided by TEXT_SCALE.
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_85841_(TEXT_SCALE, TEXT_SCALE, 1.0f);

        gfx.m_280137_(f_96547_, "difficulty  —  " + diffName,
                (int)(cx / TEXT_SCALE), (int)((panelY + 28) / TEXT_SCALE), COL_LABEL);

        // slider tick labels
        int slX = cx - 120, slY = panelY + 54;
        String[] ticks = { "harmless", "normal", "violent", "custom" };
        for (int i = 0; i < 4; i++) {
            // Ticks fall at 0, 80, 160 and 240 px along the 240 px slider, matching the notches of
            // diffSlider.
            int tx = slX + (int)((double) i / 3.0 * 240);
            // The first label is left-aligned at its tick, the last is right-aligned so it ends at
            // the slider's end, and the middle ones are centered. A font width of 30 is 21 real
            // px, so a middle label shifts left by 10.
            int labelX = tx - (i == 3
                    ? (int)(f_96547_.m_92895_(ticks[i]) * TEXT_SCALE)
                    : (i == 0 ? 0 : (int)(f_96547_.m_92895_(ticks[i]) * TEXT_SCALE / 2f)));
            gfx.m_280056_(f_96547_, ticks[i],
                    (int)(labelX / TEXT_SCALE), (int)(slY / TEXT_SCALE), COL_LABEL_MUTED, false);
        }

        // key label
        gfx.m_280137_(f_96547_, "groq api key",
                (int)(cx / TEXT_SCALE), (int)((panelY + 64) / TEXT_SCALE), COL_LABEL);

        // Hint shown while the key box is still locked.
        if (!keyUnlocked) {
            gfx.m_280137_(f_96547_, "only click if u know what it is",
                    (int)(cx / TEXT_SCALE), (int)((panelY + 74) / TEXT_SCALE), 0xFF5C3A1A);
        }

        // ── Left column labels ────────────────────────────────────────────────
        icons.add(drawScaledLabel(gfx, lx, panelY + 89,
                "them cooldown  " + themCooldown + "t", lc, HELP_THEM_COOLDOWN));
        // Each label's y is 5 px above its slider's row (for example 109 against rowMaxThem 114).
        icons.add(drawScaledLabel(gfx, lx, panelY + 109,
                "max them  " + maxThem, lc, HELP_MAX_THEM));
        icons.add(drawScaledLabel(gfx, lx, panelY + 129,
                "copy interval  " + copyInterval + "t", lc, HELP_COPY_INTERVAL));
        icons.add(drawScaledLabel(gfx, lx, panelY + 149,
                "copy max  " + copyMax, lc, HELP_COPY_MAX));
        icons.add(drawScaledLabel(gfx, lx, panelY + 169,
                "copy chance  " + copyChance + "%", lc, HELP_COPY_CHANCE));
        icons.add(drawScaledLabel(gfx, lx, panelY + 189,
                "mansion tinas  " + mansionTina, lc, HELP_MANSION_TINAS));
        icons.add(drawScaledLabel(gfx, lx, panelY + 209,
                "echo tinas  " + echoTina, lc, HELP_ECHO_TINAS));

        // ── Right column labels ───────────────────────────────────────────────
        icons.add(drawScaledLabel(gfx, rx, panelY + 129,
                "screamer vol  " + screamerVolume + "%", COL_LABEL, HELP_SCREAMER_VOL));
        // Sits 10 px above the toggle at panelY + 174.
        icons.add(drawScaledLabel(gfx, rx, panelY + 164,
                "animal cannibalism", COL_LABEL, HELP_CANNIBALISM));

        // restart notice — right column bottom
        gfx.m_280137_(f_96547_, "restart required for most changes",
                (int)((cx + 86) / TEXT_SCALE), (int)((panelY + 216) / TEXT_SCALE), COL_LABEL_MUTED);

        // The pose is popped before the hover fill and icons, so those use plain screen
        // coordinates.
        gfx.m_280168_().m_85849_();

        // key hover
        if (!keyUnlocked) {
            // The hover test uses the same rectangle and inclusive bounds as the unlock click in
            // m_6375_.
            boolean hovering = mouseX >= cx - 120 && mouseX <= cx + 120
                    && mouseY >= panelY + 70 && mouseY <= panelY + 84;
            if (hovering) gfx.m_280509_(cx - 120, panelY + 70, cx + 120, panelY + 84, 0x22D4A84B);
        }

        // Icons are drawn after the scaled pass, using real positions collected by
        // drawScaledLabel, and each shows its tooltip when hovered.
        for (IconSlot icon : icons)
            drawInfoIcon(gfx, mouseX, mouseY, icon.x, icon.y, icon.tooltip);
    }

    // ── Visual tab labels ─────────────────────────────────────────────────────
    private void drawVisualLabels(GuiGraphics gfx, int mouseX, int mouseY) {
        // Everything below assumes visualPreset is in 0 to 4, since it indexes VISUAL_PRESET_NAMES
        // directly.
        int cx = this.f_96543_ / 2;

        String presetName = VISUAL_PRESET_NAMES[visualPreset];

        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_85841_(TEXT_SCALE, TEXT_SCALE, 1.0f);

        gfx.m_280137_(f_96547_, "visual preset  —  " + presetName,
                (int)(cx / TEXT_SCALE), (int)((panelY + 28) / TEXT_SCALE), COL_LABEL);

        // slider tick labels
        int slX = cx - 120, slY = panelY + 54;
        String[] ticks = { "potato", "low", "medium", "high", "custom" };
        for (int i = 0; i < 5; i++) {
            // Ticks fall at 0, 60, 120, 180 and 240 px, matching the five notches of
            // visualPresetSlider.
            int tx = slX + (int)((double) i / 4.0 * 240);
            int labelX = tx - (i == 4
                    ? (int)(f_96547_.m_92895_(ticks[i]) * TEXT_SCALE)
                    : (i == 0 ? 0 : (int)(f_96547_.m_92895_(ticks[i]) * TEXT_SCALE / 2f)));
            gfx.m_280056_(f_96547_, ticks[i],
                    (int)(labelX / TEXT_SCALE), (int)(slY / TEXT_SCALE), COL_LABEL_MUTED, false);
        }

        // ── Per-dim labels (only in custom mode) ──────────────────────────────
        if (visualPreset == 4) {
            int lx    = panelX + 16;
            int rx    = cx + 14;
            // Uses the same split as buildVisualTab, so each label lines up with its slider 4 px
            // below it.
            int half  = (DIM_DISPLAY.length + 1) / 2;
            String[] presetNames = { "potato", "low", "medium", "high" };

            for (int i = 0; i < DIM_DISPLAY.length; i++) {
                boolean isRight = (i >= half);
                int col  = isRight ? rx : lx;
                int row  = i % half;
                int rowY = panelY + 66 + row * 18;

                String dimName = DIM_DISPLAY[i][1];
                // dimPresets[i] must stay within 0 to 3; any other stored value would overflow
                // this four-entry array.
                String preset  = presetNames[dimPresets[i]];
                gfx.m_280056_(f_96547_, dimName + "  " + preset,
                        (int)(col / TEXT_SCALE), (int)(rowY / TEXT_SCALE),
                        COL_LABEL, false);
            }
        } else {
            // description text for each preset
            String desc = switch (visualPreset) {
                case 0 -> "POTATO\n* Note: Emergency setting. Not recommended.\nTest it first if you are unsure.\n\nMinimum specs:\n- a microwave\n- (optional)";
                case 1 -> "LOW\n* Note: Lowest recommended setting.\nTest it first if you are unsure.\n\n";
                case 2 -> "MEDIUM\n* Note: Soft spot. Very recommended.\nTest it first if you are unsure.\n\n";
                case 3 -> "HIGH\n* Note: If you want some more detail. Might be demanding.\nTest it first if you are unsure.\n\n";
                // This branch never sees 4, so the default only matters for an out-of-range value;
                // "" splits into one empty line.
                default -> "";
            };
            String[] lines = desc.split("\n");
            for (int i = 0; i < lines.length; i++) {
                gfx.m_280137_(f_96547_, lines[i],
                        (int)(cx / TEXT_SCALE), (int)((panelY + 68 + i * 10) / TEXT_SCALE), COL_LABEL_MUTED);
            }
        }

        // restart notice
        gfx.m_280137_(f_96547_, "restart required for most changes",
                (int)((cx + 86) / TEXT_SCALE), (int)((panelY + 216) / TEXT_SCALE), COL_LABEL_MUTED);

        // Pops the scale pushed above; a missing pop would leave later drawing scaled.
        gfx.m_280168_().m_85849_();
    }

    // ── Label helper ──────────────────────────────────────────────────────────
    private IconSlot drawScaledLabel(GuiGraphics gfx, int realX, int realY,
                                     String text, int textColor, String tooltip) {
        // Must be called inside the scaled pose: the text is drawn at scaled coordinates while
        // realX and realY are kept in screen pixels.
        gfx.m_280056_(f_96547_, text,
                (int)(realX / TEXT_SCALE), (int)(realY / TEXT_SCALE), textColor, false);
        // Converts the font width back to real pixels and places the icon 4 px after the text and
        // 1 px higher. At realX 100 with a width of 60, that is 42 px, so the icon x is 146.
        int textWidthReal = (int)(f_96547_.m_92895_(text) * TEXT_SCALE);
        return new IconSlot(realX + textWidthReal + 4, realY - 1, tooltip);
    }

    /**
     * Carries icon positions out of the scaled pass so the icons can be drawn after the pose is
     * popped.
     */
    private static final class IconSlot {
        final int x, y; final String tooltip;
        IconSlot(int x, int y, String tooltip) { this.x = x; this.y = y; this.tooltip = tooltip; }
    }

    private void drawInfoIcon(GuiGraphics gfx, int mouseX, int mouseY,
                              int iconX, int iconY, String tooltip) {
        // The icon is an 8×8 box. The hover test includes the far edges, so it reacts on a 9×9
        // area.
        int size    = 8;
        boolean hov = mouseX >= iconX && mouseX <= iconX + size
                && mouseY >= iconY && mouseY <= iconY + size;
        int bg = hov ? COL_BTN_HOVER : COL_BTN_BG;
        gfx.m_280509_(iconX, iconY, iconX + size, iconY + size, bg);
        gfx.m_280509_(iconX, iconY, iconX + size, iconY + 1, COL_BTN_BORDER);
        gfx.m_280509_(iconX, iconY + size - 1, iconX + size, iconY + size, COL_BTN_BORDER);
        gfx.m_280509_(iconX, iconY, iconX + 1, iconY + size, COL_BTN_BORDER);
        gfx.m_280509_(iconX + size - 1, iconY, iconX + size, iconY + size, COL_BTN_BORDER);
        gfx.m_280137_(f_96547_, "!", iconX + size / 2, iconY + 1, hov ? COL_BTN_TEXT : COL_BTN_TEXT);
        if (hov) {
            // The tooltip is drawn at the mouse position, only for the hovered icon.
            gfx.m_280557_(f_96547_, Component.m_237113_(tooltip), mouseX, mouseY);
        }
    }

    // ── Input: key field unlock ───────────────────────────────────────────────
    @Override
    public boolean m_6375_(double x, double y, int button) {
        // The unlock click is handled only on the main tab while still locked, using the same box
        // as drawPanel.
        int cx = this.f_96543_ / 2;
        if (activeTab == 0 && !keyUnlocked) {
            if (x >= cx - 120 && x <= cx + 120 && y >= panelY + 70 && y <= panelY + 84) {
                // The click is consumed after unlocking so it does not also reach any widget
                // beneath the box.
                keyUnlocked = true;
                rebuildKeyField(cx, panelY + 74);
                return true;
            }
        }
        // The click is forwarded to the key field before the normal widget handling in super.
        if (keyField != null) keyField.m_6375_(x, y, button);
        return super.m_6375_(x, y, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Keys go to the key field first, only while keyField.m_93696_() is true; a key the field
        // handles stops there.
        if (keyField != null && keyField.m_93696_()) {
            if (keyField.m_7933_(keyCode, scanCode, modifiers)) return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        // Typed characters follow the same rule as keys: the field first, when its m_93696_() is
        // true.
        if (keyField != null && keyField.m_93696_()) {
            if (keyField.m_5534_(c, modifiers)) return true;
        }
        return super.m_5534_(c, modifiers);
    }

    @Override
    public boolean m_7043_() { return false; }

    /**
     * min must differ from max, or this divides by zero. Out-of-range values are clamped, so 10 in
     * 20 to 2000 becomes 0.
     */
    private static double normalize(int val, int min, int max) {
        return Mth.m_14008_((double)(val - min) / (max - min), 0.0, 1.0);
    }

    /**
     * Inverse of normalize with rounding: v = 0.5 over 0 to 30 gives 15, and v = 0.141 over 20 to
     * 2000 gives about 299.
     */
    private static int denormInt(double v, int min, int max) {
        return (int) Math.round(min + v * (max - min));
    }

    // ── Inner widget: AmberSlider ─────────────────────────────────────────────
    static abstract class AmberSlider extends AbstractSliderButton {

        /**
         * While true, drags still move f_93577_ but m_5697_ skips onValueChange, so the screen's
         * fields stay at the preset values.
         */
        private boolean locked = false;

        AmberSlider(int x, int y, int w, int h, double initialValue) {
            // The message is empty because the screen draws its own labels; the start value is
            // clamped into 0 to 1.
            super(x, y, w, h, Component.m_237119_(), Mth.m_14008_(initialValue, 0.0, 1.0));
        }

        /**
         * Sets the position directly without calling onValueChange; setSlider relies on this to
         * avoid feedback into the fields.
         */
        void m_93611_(double v)   { this.f_93577_ = Mth.m_14008_(v, 0.0, 1.0); }
        void setLocked(boolean l) { this.locked = l; this.f_93623_ = !l; }

        /**
         * Left empty so the slider never shows text of its own.
         */
        @Override protected void m_5695_() { }
        /**
         * This is where locking takes effect: value updates reach the subclass callbacks only when
         * unlocked.
         */
        @Override protected void m_5697_() { if (!locked) onValueChange(f_93577_); }

        protected abstract void onValueChange(double value);

        @Override
        public void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
            // Locked sliders use translucent track and fill colors, giving the muted look.
            int trackColor = locked ? 0x883B2510 : COL_SLIDER_BAR;
            int fillColor  = locked ? 0x888B6340 : COL_SLIDER_FILL;
            int x = m_252754_(), y = m_252907_(), w = f_93618_, h = f_93619_;
            gfx.m_280509_(x, y + h/2 - 2, x + w, y + h/2 + 2, trackColor);
            // Fill width is proportional to the value: 0.5 on a 240 px track fills 120 px.
            gfx.m_280509_(x, y + h/2 - 2, x + (int)(f_93577_ * w), y + h/2 + 2, fillColor);
        }
    }

    // ── Inner widget: AmberButton ─────────────────────────────────────────────
    static class AmberButton extends Button {

        /**
         * Adds only custom drawing; click handling comes from Button with the given OnPress.
         */
        AmberButton(int x, int y, int w, int h, Component label, OnPress onPress) {
            super(x, y, w, h, label, onPress, Button.f_252438_);
        }

        @Override
        public void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
            // Inactive buttons (the selected tab) use COL_TAB_ACTIVE; otherwise the fill depends
            // on hover.
            int bg = !f_93623_ ? COL_TAB_ACTIVE : m_198029_() ? COL_BTN_HOVER : COL_BTN_BG;
            gfx.m_280509_(m_252754_(), m_252907_(),
                    m_252754_() + f_93618_, m_252907_() + f_93619_, bg);
            gfx.m_280509_(m_252754_(), m_252907_(),
                    m_252754_() + f_93618_, m_252907_() + 1, COL_BTN_BORDER);
            gfx.m_280509_(m_252754_(), m_252907_() + f_93619_ - 1,
                    m_252754_() + f_93618_, m_252907_() + f_93619_, COL_BTN_BORDER);
            gfx.m_280509_(m_252754_(), m_252907_(),
                    m_252754_() + 1, m_252907_() + f_93619_, COL_BTN_BORDER);
            gfx.m_280509_(m_252754_() + f_93618_ - 1, m_252907_(),
                    m_252754_() + f_93618_, m_252907_() + f_93619_, COL_BTN_BORDER);
            // Label centered horizontally and vertically using an 8 px text height: a height of 16
            // gives a top offset of 4.
            gfx.m_280653_(Minecraft.m_91087_().f_91062_,
                    m_6035_(),
                    m_252754_() + f_93618_ / 2,
                    m_252907_() + (f_93619_ - 8) / 2,
                    COL_BTN_TEXT);
        }
    }

    // ── Inner widget: AmberToggle ─────────────────────────────────────────────
    static class AmberToggle extends Button {

        /**
         * Mirrors cannibalismDisabled; it changes only through setState, which the press handler
         * in buildMainTab calls.
         */
        private boolean state;

        AmberToggle(int x, int y, int w, int h, boolean initialState, OnPress onPress) {
            super(x, y, w, h, Component.m_237119_(), onPress,
                    Button.f_252438_);
            this.state = initialState;
        }

        /**
         * Changes only what is drawn; the screen field remains the value that save() writes.
         */
        void setState(boolean s) { this.state = s; }

        @Override
        public void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
            // A true state uses the darker "on" fill with its own hover shade; false uses the
            // normal button colors.
            int bg = state
                    ? (m_198029_() ? 0xFF3A1A08 : COL_BTN_ON)
                    : (m_198029_() ? COL_BTN_HOVER : COL_BTN_BG);

            gfx.m_280509_(m_252754_(), m_252907_(),
                    m_252754_() + f_93618_, m_252907_() + f_93619_, bg);
            gfx.m_280509_(m_252754_(), m_252907_(),
                    m_252754_() + f_93618_, m_252907_() + 1, COL_BTN_BORDER);
            gfx.m_280509_(m_252754_(), m_252907_() + f_93619_ - 1,
                    m_252754_() + f_93618_, m_252907_() + f_93619_, COL_BTN_BORDER);
            gfx.m_280509_(m_252754_(), m_252907_(),
                    m_252754_() + 1, m_252907_() + f_93619_, COL_BTN_BORDER);
            gfx.m_280509_(m_252754_() + f_93618_ - 1, m_252907_(),
                    m_252754_() + f_93618_, m_252907_() + f_93619_, COL_BTN_BORDER);

            // A true state means cannibalism is disabled, so the label reads "disabled" then, in
            // the brighter text color.
            String label = state ? "disabled  ✦" : "enabled";
            int tc       = state ? COL_BTN_TEXT : COL_FOOTER;
            gfx.m_280137_(Minecraft.m_91087_().f_91062_,
                    label,
                    m_252754_() + f_93618_ / 2,
                    m_252907_() + (f_93619_ - 8) / 2,
                    tc);
        }
    }
}
