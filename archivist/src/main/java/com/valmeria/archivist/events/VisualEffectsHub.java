package com.valmeria.archivist.events;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.events.quietplace.QuietPlaceHandler;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * VisualEffectsHub
 *
 * Day counter
 *
 * Darkness in Bedrock
 */
// Only the Quiet Place countdown is drawn here: client/VisualEffectsHub draws the day counter and
// the tint and runs the darkness, so those handlers here are not subscribed.
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class VisualEffectsHub {

    private static final Random RNG = new Random();

    // DAY COUNTER 
    private static final int   DAY_COUNTER_COLOR    = 0xAAAAAA;
    private static final float DAY_COUNTER_SCALE    = 0.80f;

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Drawn once per frame, right after the chat panel overlay.
        if (event.getOverlay() != VanillaGuiOverlay.CHAT_PANEL.type()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;

        var gui = event.getGuiGraphics();
        // Every push needs the matching pop at the end. An early return between them would leave
        // the 0.8 scale on the stack.
        gui.m_280168_().m_85836_();
        gui.m_280168_().m_85841_(DAY_COUNTER_SCALE, DAY_COUNTER_SCALE, 1f);

        // These coordinates are in scaled space, so (5, 5) lands at (4, 4) on screen.
        int x = 5;
        int y = 5;

        // Below the day counter, in same gray text:
        // each countdown tick is shown as 5 centiseconds,
        // displayed as seconds.centiseconds
        int cdTicks = QuietPlaceHandler.Client.countdownTicks;
        if (cdTicks > 0) {
            // Each tick adds 5 centiseconds, so 250 ticks becomes 1250, which shows as "12.50".
            int totalCentiseconds = (int) Math.ceil(cdTicks * 5.0);
            int secs = totalCentiseconds / 100;
            int cs   = totalCentiseconds % 100;
            String timerText = String.format("%02d.%02d", secs, cs);
            // Divided by the scale to get the spacing in scaled units. A value of 9 gives 11.25,
            // truncated to 11.
            int lineHeight = (int)(mc.f_91062_.f_92712_ / DAY_COUNTER_SCALE);
            int timerY = y + lineHeight + 2;
            gui.m_280056_(mc.f_91062_, timerText, x, timerY, DAY_COUNTER_COLOR, false);

            // Two lines of flavour text below the timer at the same scale
            int hintY = timerY + lineHeight + 2;
            gui.m_280056_(mc.f_91062_, "find the items and build his shrine.", x, hintY, DAY_COUNTER_COLOR, false);
            int hint2Y = hintY + lineHeight + 1;
            gui.m_280056_(mc.f_91062_, "dont be found.", x, hint2Y, DAY_COUNTER_COLOR, false);
        }

        gui.m_280168_().m_85849_();
    }

    private static int getRealDayCount() {
        // Uses the system clock and default time zone. The result is negative on dates before the
        // start date.
        LocalDate start   = LocalDate.of(2010, 12, 10);
        LocalDate now     = LocalDate.now();
        return (int) ChronoUnit.DAYS.between(start, now);
    }

    // pause overlay tint

    /**
     * Faint green fill with flickering alpha drawn over the whole
     * pause/escape menu.
     */

    public static void onScreenRender(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof PauseScreen)) return;

        GuiGraphics gfx = event.getGuiGraphics();
        Minecraft mc = Minecraft.m_91087_();

        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();

        // green fill, low random alpha
        int alpha = 4 + RNG.nextInt(8);
        // The zero terms add nothing. The colour ranges from 0x0400AA00 to 0x0B00AA00.
        int color = (alpha << 24) | 0x000000 | 0x00AA00 | 0x000000;

        gfx.m_280509_(0, 0, w, h, color);
    }

    // Darkness pulses for far lands 
    /**
     * Applies periodic Darkness (amplifier 4) to the player while in the
     * Far Lands (bedrock dim).
     *
     * Duration: 5 ticks (0.25s) per pulse.
     * Interval: randomised 40–60 ticks between pulses.
     */
    private static boolean darknessActive   = false;
    /**
     * A value of -1 means "not scheduled". These fields are shared by the single client player.
     */
    private static long    nextDarknessAt   = -1L;
    private static long    darknessEndsAt   = -1L;

    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // only run on client level
        if (!(event.level instanceof ClientLevel level)) return;

        long gameTick = level.m_46467_();
        boolean inFarLands = Minecraft.m_91087_().f_91073_ != null &&
                Minecraft.m_91087_().f_91073_.m_46472_().equals(RegistryHub.BEDROCK_FAR_LANDS);

        // Only a pulse that is running gets reset. A pending nextDarknessAt outlives leaving the
        // dimension, so re-entering after it has passed starts a pulse at once.
        if (!inFarLands) {
            // Clean up if we left
            if (darknessActive) {
                darknessActive = false;
                nextDarknessAt = -1L;
                darknessEndsAt = -1L;
                // remove the effect immediately on dim exit
                var p = Minecraft.m_91087_().f_91074_;
                if (p != null) p.m_21195_(MobEffects.f_216964_);
            }
            return;
        }

        tickDarkness(gameTick);
    }

    private static void tickDarkness(long gameTick) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        // Schedule next pulse if not set
        if (nextDarknessAt < 0) {
            // The first tick in the dimension only schedules. The first pulse comes 40–60 ticks
            // later.
            nextDarknessAt = gameTick + nextInterval();
            return;
        }

        if (!darknessActive && gameTick >= nextDarknessAt) {
            darknessActive = true;
            darknessEndsAt = gameTick + 5L;   // 5 ticks (0.25s)
            // The interval is counted from the end of the pulse. A pulse starting at tick 100 ends
            // at 105, and the next falls between 145 and 165.
            nextDarknessAt = darknessEndsAt + nextInterval();
        }

        if (darknessActive) {
            if (gameTick < darknessEndsAt) {
                // Re-applied every tick while active, with 7 ticks of life against a 5-tick pulse.
                // The effect cannot lapse before the removal below.
                player.m_7292_(new MobEffectInstance(
                        MobEffects.f_216964_,
                        7,      // slightly longer window than needed — prevents gaps
                        4,      // amp 4 = strong vignette
                        false, false, false)); // not ambient, no particles, no icon
            } else {
                player.m_21195_(MobEffects.f_216964_);
                darknessActive = false;
            }
        }
    }

    private static int nextInterval() {
        // nextInt(21) yields 0–20, so the interval is 40–60 inclusive.
        return 40 + RNG.nextInt(21); // 40–60 ticks
    }

    /** Returns true if darkness is currently pulsing. */
    public static boolean isDarknessActive() {
        return darknessActive;
    }
}
