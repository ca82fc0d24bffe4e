/*
 * Pixelates the rendered client frame while the player is in one of two listed dimensions. A
 * client tick handler watches the current dimension id and flips a shared flag on each change,
 * releasing the GL objects when leaving. After each GUI overlay render, the frame handler copies
 * the main render target into a small framebuffer and back, both with nearest filtering, producing
 * hard blocks. The small framebuffer is built lazily on the first frame or after a resize and is
 * released by the same routine used on exit.
 */
package com.valmeria.archivist.events.m4kb_xor;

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
import org.lwjgl.opengl.GL30;

@Mod.EventBusSubscriber(modid = "archivist", value = Dist.CLIENT)
public class pixelate {

    /** 0.15 = 15 % of screen width/height → roughly 6.7× pixelation */
    private static final float PIXEL_SCALE = 0.15F;

    /**
     * Matched against the full namespaced id string built in onClientTick, so entries must include
     * the namespace.
     */
    private static final Set<String> PIXEL_DIMS =
            Set.of("archivist:xor_world", "archivist:m4kb_world");

    private static boolean pixelated = false;
    /**
     * Dimension id seen on the previous handled tick; the tick handler only acts when the id
     * differs from it.
     */
    private static String  lastDim   = "";

    // FBO state
    private static int fboId      = -1;
    /**
     * Each GL handle is -1 when not allocated; destroyFBO deletes only handles that are >= 0 and
     * then resets them to -1.
     */
    private static int fboTexture = -1;
    private static int fboRbo     = -1;
    /**
     * Main target size the small buffer was built for, compared each frame to detect a resize.
     */
    private static int fboSrcW    = -1;
    private static int fboSrcH    = -1;
    /**
     * Downsampled size, at least 1 pixel per axis.
     */
    private static int fboW       = -1;
    private static int fboH       = -1;

    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The handler exits early unless this is the end phase of the tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        String dim = mc.f_91073_.m_46472_().m_135782_().toString();
        // Only dimension changes are handled, so the checks below run once per switch rather than
        // every tick.
        if (dim.equals(lastDim)) return;
        lastDim = dim;

        // Enabling only sets the flag; the buffer is built on the next frame because fboSrcW is
        // still -1 and differs from the real width.
        if (PIXEL_DIMS.contains(dim) && !pixelated) {
            pixelated = true;
            archivist.LOGGER.debug("[pixelate] Enabled for {}", dim);
        } else if (!PIXEL_DIMS.contains(dim) && pixelated) {
            pixelated = false;
            // Resets fboSrcW to -1 as well, so re-entering a listed dimension rebuilds the buffer.
            destroyFBO();
            archivist.LOGGER.debug("[pixelate] Disabled");
        }
    }

    // -------------------------------------------------------------------------
    // Downsample the main framebuffer in place after the GUI overlay renders.
    //
    // Strategy:
    //   1. glBlitFramebuffer main → small FBO  (GPU-side, GL_NEAREST = hard pixels)
    //   2. glBlitFramebuffer small FBO → main  (GPU-side upscale, nearest = blocks)
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onGuiOverlayPost(RenderGuiOverlayEvent.Post event) {
        if (!pixelated) return;

        Minecraft     mc         = Minecraft.m_91087_();
        RenderTarget  mainTarget = mc.m_91385_();
        int srcW = mainTarget.f_83915_;
        int srcH = mainTarget.f_83916_;

        // Rebuild the small FBO if the window was resized
        if (srcW != fboSrcW || srcH != fboSrcH) {
            rebuildFBO(srcW, srcH);
        }
        // An incomplete framebuffer leaves fboId at -1, so no blit runs; fboSrcW was reset too, so
        // the next frame retries the build.
        if (fboId < 0) return;

        int mainFbo = mainTarget.f_83920_;

        // Step 1: main → small FBO  (downsample; GL_NEAREST gives hard block edges)
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, mainFbo);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, fboId);
        // Example: a 1920x1080 target shrinks to 288x162, so each small pixel stands for about 6.7
        // source pixels per axis.
        GL30.glBlitFramebuffer(0, 0, srcW, srcH, 0, 0, fboW, fboH, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);

        // Step 2: small FBO → main  (upsample; GL_NEAREST keeps it blocky)
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, fboId);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, mainFbo);
        // Stretching back with nearest filtering repeats each small pixel as a solid block.
        GL30.glBlitFramebuffer(0, 0, fboW, fboH, 0, 0, srcW, srcH, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);

        // Rebind the main render target
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, mainFbo);
    }

    // -------------------------------------------------------------------------
    // FBO management
    // -------------------------------------------------------------------------

    private static void rebuildFBO(int srcW, int srcH) {
        destroyFBO();
        fboSrcW = srcW;
        fboSrcH = srcH;
        // The cast truncates, and Math.max stops a tiny size from reaching zero: a 5-pixel width
        // gives 0.75, cast to 0, raised to 1.
        fboW    = Math.max(1, (int)(srcW * PIXEL_SCALE));
        fboH    = Math.max(1, (int)(srcH * PIXEL_SCALE));

        // Colour texture (RGB8)
        fboTexture = GL11.glGenTextures();
        GlStateManager._bindTexture(fboTexture);
        // Null data allocates storage without uploading pixels; the first blit fills it.
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGB8, fboW, fboH, 0, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_CLAMP);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_CLAMP);
        GlStateManager._bindTexture(0);

        // Depth renderbuffer
        fboRbo = GL30.glGenRenderbuffers();
        GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, fboRbo);
        GL30.glRenderbufferStorage(GL30.GL_RENDERBUFFER, GL30.GL_DEPTH_COMPONENT24, fboW, fboH);
        GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, 0);

        // FBO
        fboId = GL30.glGenFramebuffers();
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, fboId);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, fboTexture, 0);
        GL30.glFramebufferRenderbuffer(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL30.GL_RENDERBUFFER, fboRbo);

        int status = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
        if (status != GL30.GL_FRAMEBUFFER_COMPLETE) {
            archivist.LOGGER.warn("[pixelate] FBO incomplete: 0x{}", Integer.toHexString(status));
            // Releasing everything also resets fboSrcW, so the frame handler tries again next
            // frame.
            destroyFBO();
        } else {
            archivist.LOGGER.debug("[pixelate] FBO ready: {}x{} -> {}x{}", srcW, srcH, fboW, fboH);
        }

        // Rebind the main render target
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, Minecraft.m_91087_().m_91385_().f_83920_);
    }

    private static void destroyFBO() {
        if (fboId      >= 0) { GL30.glDeleteFramebuffers(fboId);        fboId      = -1; }
        if (fboTexture >= 0) { GL11.glDeleteTextures(fboTexture);       fboTexture = -1; }
        if (fboRbo     >= 0) { GL30.glDeleteRenderbuffers(fboRbo);      fboRbo     = -1; }
        // Resetting the recorded source size forces rebuildFBO on the next frame while the effect
        // is enabled.
        fboW = fboH = fboSrcW = fboSrcH = -1;
    }
}
