/*
 * Client-side Forge event handlers for three separate effects that share only one random
 * generator. The chat-overlay handler draws a scaled day count and, unless ObjectiveHudDisplay
 * shows or suppresses its own objective, the hint from ProgressionClientCache. The pause-screen
 * handler lays a faint green rectangle with a random alpha over the window each frame. The
 * level-tick handler works only in BEDROCK_FAR_LANDS: it swaps a grid of blocks near the player
 * between two states and applies Darkness in short bursts. It keeps that phase in static fields
 * and resets them when the player leaves.
 */
package com.valmeria.archivist.client;

import com.valmeria.archivist.RegistryHub;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * VisualEffectsHub — unified visual effects for the Archivist mod.
 * Combines GUI overlay (day counter + objective), pause screen tint,
 * and the Far Lands flicker and darkness.
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class VisualEffectsHub {
    /**
     * Shared by the pause tint's alpha and the darkness interval.
     */
    private static final Random RNG = new Random();

    // ==========================================
    //  Day Counter + Objective HUD
    // ==========================================
    private static final int DAY_COUNTER_COLOR = 0xAAAAAA;
    /**
     * Applied as a pose-stack scale, so the coordinates drawn below are in scaled units: x = 5
     * lands 4 real pixels from the edge.
     */
    private static final float DAY_COUNTER_SCALE = 0.8f;
    /**
     * Fixed height of the block layer that setBlocksVisible rewrites.
     */
    private static final int SLAB_TOP = 68;

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Post fires after every overlay, so this filter makes the HUD draw once, after the chat
        // panel, and not at all when that overlay isn't rendered.
        if (event.getOverlay() != VanillaGuiOverlay.CHAT_PANEL.type()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (mc.f_91066_.f_92062_) return;

        int currentDay = getRealDayCount();
        String dayText = "day " + currentDay;
        // The server's objective (ObjectiveHudDisplay draws it), or its suppression, replaces this line.
        String objectiveText = ObjectiveHudDisplay.isSuppressed() || !ObjectiveHudDisplay.getObjective().isEmpty() ? "" : getCurrentObjective();

        GuiGraphics gui = event.getGuiGraphics();
        // Push before scaling and pop at the end, so the 0.8 scale does not carry over into
        // anything drawn later.
        gui.m_280168_().m_85836_();
        gui.m_280168_().m_85841_(DAY_COUNTER_SCALE, DAY_COUNTER_SCALE, 1.0f);

        int x = 5;
        int y = 5;

        // Day counter
        gui.m_280056_(mc.f_91062_, dayText, x, y, DAY_COUNTER_COLOR, false);

        // Objective line (hidden if empty)
        if (!objectiveText.isEmpty()) {
            // The second line sits one font line height plus 2 below the first, in the same scaled
            // space.
            gui.m_280056_(mc.f_91062_, objectiveText, x, y + mc.f_91062_.f_92710_ + 2, 0x888888, false);
        }

        gui.m_280168_().m_85849_();
    }

    /**
     * Counts whole days from a fixed start date to the system's local date, not the synced day in
     * ProgressionClientCache; the long result is cast to int.
     */
    private static int getRealDayCount() {
        LocalDate start = LocalDate.of(2010, 12, 10);
        LocalDate now = LocalDate.now();
        return (int) ChronoUnit.DAYS.between(start, now);
    }

    private static String getCurrentObjective() {
        return ProgressionClientCache.getCurrentObjective();
    }

    // ==========================================
    //  Pause Screen Tint
    // ==========================================
    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof PauseScreen)) return;

        GuiGraphics gfx = event.getGuiGraphics();
        Minecraft mc = Minecraft.m_91087_();
        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();

        // Faint green overlay with a random alpha each frame
        int alpha = 0x04 + RNG.nextInt(0x08);
        // Alpha runs from 4 to 11 (0x04 plus 0 to 7), so the tint is nearly transparent; e.g.
        // alpha 8 gives 0x0800AA00, green 0xAA with no red or blue.
        int color = (alpha << 24) | (0x00 << 16) | (0xAA << 8) | 0x00;
        gfx.m_280509_(0, 0, w, h, color);
    }

    // ==========================================
    //  Far Lands Flicker + Darkness
    // ==========================================
    private static final int FLICKER_PERIOD = 200;
    /**
     * Within each 200-tick cycle the first 5 ticks are the off phase: ticks 400–404 are off and
     * 405–599 are on.
     */
    private static final int FLICKER_OFF_TICKS = 5;
    /**
     * Darkness lasts 5 ticks, and the next burst starts 40 to 60 ticks after it ends.
     */
    private static final int DARKNESS_DURATION = 5;
    private static final int DARKNESS_INTERVAL_MIN = 40;
    private static final int DARKNESS_INTERVAL_MAX = 60;

    /**
     * Remembers the last applied flicker state, so blocks are rewritten only on a change and not
     * every tick.
     */
    private static boolean lastWasOff = false;
    private static boolean darknessActive = false;
    /**
     * -1 means nothing is scheduled yet; tickDarkness sets a time on its first Far Lands tick.
     */
    private static long nextDarknessAt = -1;
    private static long darknessEndsAt = -1;

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Keeps only client levels, since in singleplayer the event also fires for the server
        // level.
        if (!(event.level instanceof ClientLevel level)) return;

        long gameTick = level.m_46467_();
        // The dimension test uses the client's current level, while gameTick comes from the level
        // being ticked.
        boolean inFarLands = Minecraft.m_91087_().f_91073_ != null
                && Minecraft.m_91087_().f_91073_.m_46472_().equals(RegistryHub.BEDROCK_FAR_LANDS);

        // On leaving, the blocks are restored if the last flicker left them off, and any darkness
        // is ended. The schedule is reset, so a return waits a fresh interval.
        if (!inFarLands) {
            if (lastWasOff) {
                lastWasOff = false;
                setBlocksVisible(level, true);
            }
            if (darknessActive) {
                darknessActive = false;
                nextDarknessAt = -1;
                darknessEndsAt = -1;
                LocalPlayer p = Minecraft.m_91087_().f_91074_;
                if (p != null) p.m_21195_(MobEffects.f_216964_);
            }
            return;
        }

        // Flicker and darkness run off the same world tick but keep separate state.
        tickFlicker(level, gameTick);
        tickDarkness(gameTick);
    }

    private static void tickFlicker(ClientLevel level, long gameTick) {
        // Keyed to world time, so the phase follows the level's clock: tick 1203 gives 1203 % 200
        // = 3, which is below 5, so the blocks are off.
        boolean isOff = (gameTick % FLICKER_PERIOD) < FLICKER_OFF_TICKS;
        // Returns unless the phase changed, so the 64 positions per chunk are written only twice
        // per 200-tick cycle.
        if (isOff == lastWasOff) return;
        lastWasOff = isOff;
        setBlocksVisible(level, !isOff);
    }

    private static void setBlocksVisible(ClientLevel level, boolean visible) {
        BlockState state = visible
                ? Blocks.f_50440_.m_49966_()
                : Blocks.f_50016_.m_49966_();

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        // >> 4 turns a block coordinate into a chunk coordinate by floor division, so negatives
        // work: x = -1 gives chunk -1.
        int playerCX = player.m_20183_().m_123341_() >> 4;
        int playerCZ = player.m_20183_().m_123343_() >> 4;

        for (int cx = playerCX - 1; cx <= playerCX + 1; cx++) {
            for (int cz = playerCZ - 1; cz <= playerCZ + 1; cz++) {
                // Covers the 3x3 chunks centered on the player's chunk; a null chunk is skipped.
                LevelChunk chunk = level.m_7726_().m_62227_(cx, cz, false);
                if (chunk == null) continue;
                for (int lx = 0; lx < 16; lx += 2) {
                    for (int lz = 0; lz < 16; lz += 2) {
                        // Every second column at y = SLAB_TOP (68) is rewritten, which makes 64 positions per
                        // chunk; these writes change only the client's copy of the world.
                        BlockPos pos = new BlockPos(cx * 16 + lx, SLAB_TOP, cz * 16 + lz);
                        level.m_7731_(pos, state, 2);
                    }
                }
            }
        }
    }

    private static void tickDarkness(long gameTick) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        // The first Far Lands tick only schedules, so darkness cannot start until at least 40
        // ticks later.
        if (nextDarknessAt < 0) {
            nextDarknessAt = gameTick + nextInterval();
            return;
        }

        if (!darknessActive && gameTick >= nextDarknessAt) {
            darknessActive = true;
            darknessEndsAt = gameTick + DARKNESS_DURATION;
            // The next start is counted from the end: a burst starting at tick 1000 ends at 1005,
            // and the next begins at 1045–1065.
            nextDarknessAt = darknessEndsAt + nextInterval();
        }

        if (darknessActive) {
            if (gameTick < darknessEndsAt) {
                // Reapplied every tick with a 7-tick duration, so it never lapses between ticks;
                // it is removed once gameTick reaches darknessEndsAt.
                player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 7, 4, false, false, false));
            } else {
                player.m_21195_(MobEffects.f_216964_);
                darknessActive = false;
            }
        }
    }

    private static int nextInterval() {
        // Inclusive range 40 to 60: nextInt(21) returns 0 to 20.
        return DARKNESS_INTERVAL_MIN + RNG.nextInt(DARKNESS_INTERVAL_MAX - DARKNESS_INTERVAL_MIN + 1);
    }

    /**
     * Read-only views of the static, client-wide flicker and darkness state.
     */
    public static boolean isLastWasOff() { return lastWasOff; }
    public static boolean isDarknessActive() { return darknessActive; }
}
