package com.valmeria.archivist.client.video;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraftforge.client.event.RenderGuiEvent;

/**
 * Renders a full-screen overlay from the active video.
 */
public class VideoOverlayRenderer {

    /**
     * Fires on RenderGuiEvent.Post — AFTER vanilla Minecraft has drawn the HUD,
     * so our video naturally sits on top.
     */
    public static void onRenderGui(RenderGuiEvent.Post event) {
        VideoPlayerManager mgr = VideoPlayerManager.getInstance();
        // tick() runs before the isReady() check, so a clip still waiting for its first frame
        // keeps advancing, and a finished clip gets reset to idle.
        mgr.tick(); // advances playback and uploads the newest frame to the GPU

        if (!mgr.isReady()) return;

        Minecraft mc = Minecraft.m_91087_();
        int screenW = mc.m_91268_().m_85445_();
        int screenH = mc.m_91268_().m_85446_();

        int videoW = mgr.getVideoWidth();
        int videoH = mgr.getVideoHeight();

        int drawX, drawY, drawW, drawH;

        if (videoW > 0 && videoH > 0) {
            // Fill the whole screen, cropping if the aspect ratio doesn't match
            // (like CSS "object-fit: cover"). Nothing is shown squished.
            float scaleX = (float) screenW / videoW;
            float scaleY = (float) screenH / videoH;
            // Taking the larger scale fills the screen. Example: screen 1920x1080, video 1440x1080
            // gives scale 1.333 and a 1920x1440 rectangle at y = -180, so 180 px are cut off at
            // top and bottom.
            float scale  = Math.max(scaleX, scaleY);

            drawW = (int) (videoW * scale);
            drawH = (int) (videoH * scale);
            drawX = (screenW - drawW) / 2;
            drawY = (screenH - drawH) / 2;
        } else {
            // Until the first frame reports its size, width and height are 0, so the quad just
            // covers the screen.
            drawX = 0; drawY = 0; drawW = screenW; drawH = screenH;
        }

        PoseStack pose = event.getGuiGraphics().m_280168_();
        pose.m_85836_();

        // Blending lets the transparent pixels of chroma-keyed clips show what is behind them.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, mgr.getTextureLocation());
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);

        float x0 = drawX;
        float y0 = drawY;
        float x1 = drawX + drawW;
        float y1 = drawY + drawH;

        // Corners go bottom-left, bottom-right, top-right, top-left, with v = 0 at y0, so the
        // first texture row lands at the top.
        buf.m_252986_(pose.m_85850_().m_252922_(), x0, y1, 0.0f).m_7421_(0f, 1f).m_5752_();
        buf.m_252986_(pose.m_85850_().m_252922_(), x1, y1, 0.0f).m_7421_(1f, 1f).m_5752_();
        buf.m_252986_(pose.m_85850_().m_252922_(), x1, y0, 0.0f).m_7421_(1f, 0f).m_5752_();
        buf.m_252986_(pose.m_85850_().m_252922_(), x0, y0, 0.0f).m_7421_(0f, 0f).m_5752_();

        Tesselator.m_85913_().m_85914_();

        RenderSystem.disableBlend();
        pose.m_85849_();
    }
}
