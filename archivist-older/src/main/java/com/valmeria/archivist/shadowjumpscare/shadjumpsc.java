package com.valmeria.archivist.shadowjumpscare;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.valmeria.archivist.archivist;
import com.valmeria.archivist.soundsreg;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side Shadow jumpscare overlay.
 *
 * On trigger:
 *   1. Sound: plays immediately, then repeats every {@link #SOUND_REPEAT_INTERVAL} ticks at rising volume.
 *   2. Fullscreen black: appears after {@link #SOUND_LEAD_TICKS} render passes and fades out
 *      over its last {@link #FADE_OUT_TICKS} render passes.
 *
 * {@link #pendingOverlayTicks} counts down the delay before the overlay shows;
 * {@link #jumpscareTicksRemaining} then drives how long the overlay is displayed.
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = net.minecraftforge.api.distmarker.Dist.CLIENT)
public class shadjumpsc {

    /** Ticks the fullscreen black overlay is displayed (includes fade-out time). */
    public static int jumpscareTicksRemaining = 0;
    /**
     * This counts render passes, not client ticks. When it reaches 0, pendingOverlayDuration is
     * copied into jumpscareTicksRemaining.
     */
    public static int pendingOverlayTicks    = 0;
    /**
     * reset does not clear this value; it is read only on the pass where pendingOverlayTicks
     * reaches 0.
     */
    static int pendingOverlayDuration = 0;

    // ── Sound repeat ──────────────────────────────────────────────────────────
    // The sound is re-dispatched every SOUND_REPEAT_INTERVAL ticks with an increasing
    // volume, so it intensifies as the scare continues.

    /** Client ticks counted since the sound repeat started. */
    public static int soundRepeatTick = 0;
    /** Whether sound repeat is active for the current event. */
    public static boolean soundRepeatActive = false;

    /** Max ticks to keep replaying (15 seconds). */
    private static final int SOUND_REPEAT_MAX_TICKS = 300;
    /**
     * This rises alongside soundRepeatTick and ends the repeat at SOUND_REPEAT_MAX_TICKS.
     */
    private static int soundRepeatDuration = 0;

    /** Ticks remaining for the red shake overlay. */
    public static int redVignetteTicks = 0;

    /** Ticks for the fullscreen black to fade from fully opaque → transparent. */
    private static final int    FADE_OUT_TICKS          = 10;
    /** Delay after the sound starts before the black overlay appears. */
    private static final int    SOUND_LEAD_TICKS        = 10;
    /** Interval between sound re-dispatches (100 ticks = 5 seconds). */
    private static final int    SOUND_REPEAT_INTERVAL   = 100;

    /**
     * Plays the sound immediately, arms the red shake and schedules the black overlay
     * after {@link #SOUND_LEAD_TICKS}.
     *
     * @param durationTicks total overlay display time (fade-out is carved out of this)
     */
    public static void trigger(int durationTicks) {
        Minecraft mc = Minecraft.m_91087_();
        archivist.LOGGER.debug("[ShadowJumpscare] trigger called");

        // Sound plays immediately so audio leads the picture.
        try {
            // A failure here is caught and logged, so the repeat, the shake and the overlay below
            // are still armed.
            mc.m_91106_().m_120367_(
                SimpleSoundInstance.m_119752_(soundsreg.SHADOWCALLING.get(), 1.0f));
            archivist.LOGGER.debug("[ShadowJumpscare] Sound dispatched successfully");
        } catch (Exception e) {
            archivist.LOGGER.error("[ShadowJumpscare] Sound failed: {}", e.getMessage());
        }

        // Start sound repeat progression.
        soundRepeatTick     = 0;
        soundRepeatDuration = 0;
        soundRepeatActive   = true;

        // Arm red shake.
        redVignetteTicks        = 600;

        // Overlay starts after the sound lead time.
        pendingOverlayTicks    = SOUND_LEAD_TICKS;
        pendingOverlayDuration = durationTicks;
    }

    /** Trigger only the black overlay, no sound. */
    public static void triggerSilent(int durationTicks) {
        // This skips the lead delay. However, the render handler still waits while
        // pendingOverlayTicks is above zero.
        jumpscareTicksRemaining = durationTicks;
    }

    /** Resets all overlay state. */
    public static void reset() {
        soundRepeatActive      = false;
        soundRepeatTick        = 0;
        soundRepeatDuration    = 0;
        redVignetteTicks        = 0;
        jumpscareTicksRemaining = 0;
        pendingOverlayTicks    = 0;
    }

    // ── Client tick — sound repeat ────────────────────────────────────────────

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // The countdown happens before the soundRepeatActive check, so the tint and shake run out
        // even with no repeat active.
        if (redVignetteTicks > 0) redVignetteTicks--;

        if (!soundRepeatActive)           return;
        Minecraft mc = Minecraft.m_91087_();
        // A null value cancels the repeat outright rather than pausing it.
        if (mc.f_91074_ == null)            { soundRepeatActive = false; return; }

        soundRepeatDuration++;
        // Both counters rise together, and this stop fires before soundRepeatTick reaches 300. As
        // a result, repeats land only at ticks 100 and 200.
        if (soundRepeatDuration >= SOUND_REPEAT_MAX_TICKS) {
            soundRepeatActive   = false;
            soundRepeatTick     = 0;
            soundRepeatDuration = 0;
            return;
        }

        soundRepeatTick++;

        // At tick N * SOUND_REPEAT_INTERVAL re-dispatch with an increased volume.
        if (soundRepeatTick > 0 && soundRepeatTick % SOUND_REPEAT_INTERVAL == 0) {
            // With two repeats, repeat 1 plays at volume 1.5 and repeat 2 at 2.0.
            int repeat = soundRepeatTick / SOUND_REPEAT_INTERVAL;
            // Volume rises by 0.5 per repeat so each hit is louder than the last.
            float volume = 1.0f + repeat * 0.5f;
            mc.m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(soundsreg.SHADOWCALLING.get(), 1.0f, volume));
            archivist.LOGGER.debug("[ShadowJumpscare] Sound repeat #{} at volume {}", repeat, volume);
        }
    }

    // ── Overlay render ────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onRenderJumpscare(RenderGuiOverlayEvent.Post event) {
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.SUBTITLES.id())) return;

        // Stage 1 — wait for sound lead window to pass.
        if (pendingOverlayTicks > 0) {
            pendingOverlayTicks--;
            // The pass that ends the wait only hands over the duration; drawing starts on the next
            // pass.
            if (pendingOverlayTicks == 0) {
                jumpscareTicksRemaining = pendingOverlayDuration;
            }
            return;
        }

        // Stage 2 — fade-out countdown.
        if (jumpscareTicksRemaining <= 0) return;
        // The decrement happens before alpha is computed. With durationTicks 40, the first frame
        // uses 39, 5 gives alpha 0.5, and the last frame drawn uses 0, fully transparent.
        jumpscareTicksRemaining--;

        // Alpha stays 1.0 until the last FADE_OUT_TICKS, then linearly falls to 0.
        float alpha = jumpscareTicksRemaining <= FADE_OUT_TICKS
            ? jumpscareTicksRemaining / (float) FADE_OUT_TICKS
            : 1.0f;

        Minecraft mc = Minecraft.m_91087_();
        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();

        // Blending must be on for alpha to take effect, and it is turned off again after the draw.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        // This builds one quad of position-colour vertices spanning (0,0) to (w,h) as read from
        // the window.
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        buf.m_5483_(0, 0, 0).m_85950_(0f, 0f, 0f, alpha).m_5752_();
        buf.m_5483_(0, h, 0).m_85950_(0f, 0f, 0f, alpha).m_5752_();
        buf.m_5483_(w, h, 0).m_85950_(0f, 0f, 0f, alpha).m_5752_();
        buf.m_5483_(w, 0, 0).m_85950_(0f, 0f, 0f, alpha).m_5752_();
        tess.m_85914_();
        RenderSystem.disableBlend();
    }

    // ── Red vignette render ───────────────────────────────────────────────────

    @SubscribeEvent
    public static void onRenderRedVignette(RenderGuiOverlayEvent.Post event) {
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.SUBTITLES.id())) return;
        if (redVignetteTicks <= 0) return;

        Minecraft mc = Minecraft.m_91087_();
        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();

        float alpha = 0.45f;   // constant red tint — no fade with ticks

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        buf.m_5483_(0, 0, 0).m_85950_(0.5f, 0f, 0f, alpha).m_5752_();
        buf.m_5483_(0, h, 0).m_85950_(0.5f, 0f, 0f, alpha).m_5752_();
        buf.m_5483_(w, h, 0).m_85950_(0.5f, 0f, 0f, alpha).m_5752_();
        buf.m_5483_(w, 0, 0).m_85950_(0.5f, 0f, 0f, alpha).m_5752_();
        tess.m_85914_();
        RenderSystem.disableBlend();
    }

    // ── Camera shake ─────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (redVignetteTicks <= 0) return;

        // Intensity ramps up over the 30-second countdown
        float progress  = 1.0f - (redVignetteTicks / 600f);
        // At 300 ticks left, progress is 0.5 and intensity 0.9. Intensity caps at 1 once progress
        // passes 1/1.8, at about 267 ticks left.
        float intensity = Math.min(1.0f, progress * 1.8f);

        // Final 3 seconds — smoothly decay so it doesn't snap on completion
        if (redVignetteTicks < 60) intensity *= redVignetteTicks / 60f;

        // Below 60 ticks, intensity scales down linearly: at 30 ticks left it is halved, giving a
        // max yaw shake of 1.75.
        float maxShake    = 3.5f * intensity;
        float yawOffset   = (float)(Math.random() * 2.0 - 1.0) * maxShake;
        // Math.random gives a new offset on every call. Pitch is held to 0.6 of the yaw limit, at
        // most 2.1 at full intensity.
        float pitchOffset = (float)(Math.random() * 2.0 - 1.0) * maxShake * 0.6f;

        event.setYaw(event.getYaw()   + yawOffset);
        event.setPitch(event.getPitch() + pitchOffset);
    }
}
