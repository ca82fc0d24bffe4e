/*
 * While the client is in either of two named levels, reworks every frame after a GUI overlay post
 * event. It copies the main render target down into a small framebuffer and back up with nearest
 * filtering. The client tick changes the pixelated flag only on a level change and frees the GL
 * objects when leaving. The overlay handler builds the framebuffer lazily and rebuilds it whenever
 * the main target's size differs from the size it was built for. The GL handles and sizes are
 * static state shared by these paths, with -1 marking that nothing exists.
 */
package com.valmeria.archivist.dimension;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.valmeria.archivist.archivist;

import java.nio.ByteBuffer;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL30;

/**
 * Pixelates the full game render for XOR World and M4KB World.
 *
 * Strategy: blit the main render target into a
 * tiny FBO (PIXEL_SCALE fraction of screen size) using GL_NEAREST
 * filtering, then blit that back to the screen. The nearest-neighbour
 * upscale produces a hard-edged blocky look.
 */
@Mod.EventBusSubscriber(modid = "archivist", value = Dist.CLIENT)
public class pixelate {

    // Lower = more pixelated. 0.25 = quarter resolution.
    private static final float PIXEL_SCALE = 0.25f;

    /**
     * Matched against the string form of the level id, so these must stay in step with the paths
     * in dimensionreg.
     */
    private static final Set<String> PIXEL_DIMS = Set.of(
            "archivist:xor_world",
            "archivist:m4kb_world"
    );

    // ── State ────────────────────────────────────────────────────
    private static boolean pixelated = false;
    /**
     * Holds the last seen id so the tick logic runs once per level change, not every tick.
     */
    private static String  lastDim   = "";

    // FBO handles — -1 means not yet created / invalid
    private static int fboId      = -1;
    private static int fboTexture = -1;
    private static int fboRbo     = -1;
    private static int fboSrcW    = -1; // source size FBO was built for
    private static int fboSrcH    = -1;
    private static int fboW       = -1; // pixelate FBO size
    private static int fboH       = -1;

    // ── Tick: track dimension ────────────────────────────────────
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        // Ticks where f_91073_ or f_91074_ is null are skipped without touching lastDim, so the
        // current level is examined once both are set.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        String dim = mc.f_91073_.m_46472_().m_135782_().toString();
        if (dim.equals(lastDim)) return;
        lastDim = dim;

        // Only transitions act: entering a listed level turns the flag on, and leaving turns it
        // off and frees the framebuffer. Moving between the two listed levels changes nothing.
        if (PIXEL_DIMS.contains(dim) && !pixelated) {
            pixelated = true;
            archivist.LOGGER.debug("[pixelate] Enabled for {}", dim);
        } else if (!PIXEL_DIMS.contains(dim) && pixelated) {
            pixelated = false;
            destroyFBO();
            archivist.LOGGER.debug("[pixelate] Disabled");
        }
    }

    // ── RenderGuiOverlayEvent.Post: post-process the frame ───────
    @SubscribeEvent
    public static void onGuiOverlayPost(RenderGuiOverlayEvent.Post event) {
        if (!pixelated) return;

        Minecraft mc = Minecraft.m_91087_();
        RenderTarget mainTarget = mc.m_91385_();

        int srcW = mainTarget.f_83915_;
        int srcH = mainTarget.f_83916_;

        // Rebuild FBO if screen size changed
        if (srcW != fboSrcW || srcH != fboSrcH) {
            // Also fires on the first pixelated frame, because the stored source size is -1 until
            // a build succeeds.
            rebuildFBO(srcW, srcH);
        }

        // A failed build leaves fboId and the stored sizes at -1, so the next frame tries to build
        // again.
        if (fboId < 0) return; // FBO failed to build

        // ── Step 1: main → pixelate FBO (downsample, nearest) ─────
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, mainTarget.f_83920_);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, fboId);
        // Copies colour only; the depth renderbuffer attached to the small framebuffer is never
        // read or written by these blits.
        GL30.glBlitFramebuffer(
                0, 0, srcW, srcH,
                0, 0, fboW, fboH,
                GL11.GL_COLOR_BUFFER_BIT,
                GL11.GL_NEAREST
        );

        // ── Step 2: pixelate FBO → main (upscale, nearest) ────────
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, fboId);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, mainTarget.f_83920_);
        // Stretching fboW by fboH back to the full size with nearest filtering turns each small
        // pixel into a block, e.g. 4 by 4 screen pixels at scale 0.25.
        GL30.glBlitFramebuffer(
                0, 0, fboW, fboH,
                0, 0, srcW, srcH,
                GL11.GL_COLOR_BUFFER_BIT,
                GL11.GL_NEAREST
        );

        // Restore framebuffer binding
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, mainTarget.f_83920_);
    }

    // ── FBO build / destroy ──────────────────────────────────────
    private static void rebuildFBO(int srcW, int srcH) {
        destroyFBO();

        fboSrcW = srcW;
        fboSrcH = srcH;
        // Truncate, then clamp to at least 1: 1920 by 1080 gives 480 by 270, and a 3-pixel-wide
        // target still gets width 1 rather than 0.
        fboW    = Math.max(1, (int)(srcW * PIXEL_SCALE));
        fboH    = Math.max(1, (int)(srcH * PIXEL_SCALE));

        // Color texture attachment
        fboTexture = GL11.glGenTextures();
        GlStateManager._bindTexture(fboTexture);
        // Storage is allocated with no initial data; the texture only ever receives blits.
        GL11.glTexImage2D(
                GL11.GL_TEXTURE_2D, 0,
                GL11.GL_RGB8,
                fboW, fboH, 0,
                GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE,
                (ByteBuffer) null
        );
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_CLAMP);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_CLAMP);
        GlStateManager._bindTexture(0);

        // Depth renderbuffer
        fboRbo = GL30.glGenRenderbuffers();
        GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, fboRbo);
        // Sized to match the colour texture, so both attachments share one size.
        GL30.glRenderbufferStorage(GL30.GL_RENDERBUFFER, GL14.GL_DEPTH_COMPONENT24, fboW, fboH);
        GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, 0);

        // Assemble FBO
        fboId = GL30.glGenFramebuffers();
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, fboId);
        GL30.glFramebufferTexture2D(
                GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0,
                GL11.GL_TEXTURE_2D, fboTexture, 0
        );
        GL30.glFramebufferRenderbuffer(
                GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT,
                GL30.GL_RENDERBUFFER, fboRbo
        );

        // An incomplete framebuffer is destroyed rather than kept, which is what the fboId check
        // in the overlay handler relies on.
        int status = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
        if (status != GL30.GL_FRAMEBUFFER_COMPLETE) {
            archivist.LOGGER.warn("[pixelate] FBO incomplete: 0x{}",
                    Integer.toHexString(status));
            destroyFBO();
        } else {
            archivist.LOGGER.debug("[pixelate] FBO ready: {}x{} -> {}x{}", srcW, srcH, fboW, fboH);
        }

        // Restore to main target
        RenderTarget main = Minecraft.m_91087_().m_91385_();
        // Building left fboId bound as GL_FRAMEBUFFER, so the main target is bound again before
        // rendering continues.
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, main.f_83920_);
    }

    private static void destroyFBO() {
        // Deletes only handles that exist and sets every size back to -1. Calling it twice does
        // nothing more, and the next pixelated frame rebuilds.
        if (fboId      >= 0) { GL30.glDeleteFramebuffers(fboId);      fboId      = -1; }
        if (fboTexture >= 0) { GL11.glDeleteTextures(fboTexture);      fboTexture = -1; }
        if (fboRbo     >= 0) { GL30.glDeleteRenderbuffers(fboRbo);     fboRbo     = -1; }
        fboH    = -1;
        fboW    = -1;
        fboSrcH = -1;
        fboSrcW = -1;
    }
}
