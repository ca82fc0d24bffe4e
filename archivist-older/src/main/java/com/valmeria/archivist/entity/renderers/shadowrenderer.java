/*
 * Draws a shadow entity as a flat textured quad, 1 wide by 2.5 tall, with four translucent black
 * quads of growing size behind it as a pulsing halo. The render override first applies two
 * rotations to the pose stack. It then adds a time-based bob, wobble, tilt and scale, with
 * occasional random offsets, flips, alpha or tint changes on ticks divisible by 7, 11, 13, 19, 23
 * or 31. The main quad's texture comes from m_5478_, which normally returns the texture fixed at
 * construction, and the two nested subclasses fix that choice.
 */
package com.valmeria.archivist.entity.renderers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.valmeria.archivist.entity.separateones.shadow;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class shadowrenderer extends EntityRenderer<shadow> {

    /**
     * Which of these a renderer uses is set by the constructor flag, apart from the rare swap in
     * m_5478_.
     */
    private static final ResourceLocation SHADOW_TEXTURE_1 = ResourceLocation.fromNamespaceAndPath("archivist", "textures/entity/shadow_1.png");
    private static final ResourceLocation SHADOW_TEXTURE_2 = ResourceLocation.fromNamespaceAndPath("archivist", "textures/entity/shadow_2.png");

    private final ResourceLocation texture;

    /**
     * Size of the main quad in block units before scaling; the glow layers are sized as multiples
     * of these.
     */
    private static final float WIDTH = 1.0F;
    private static final float HEIGHT = 2.5F;

    /**
     * Each row is {width multiplier, height multiplier, base alpha}, and larger rows are fainter.
     * The first row gives half-width 0.5*4.5=2.25, height 2.5*4.0=10 and alpha 18 times the pulse;
     * the last gives half-width 0.75, height 4.25 and alpha 75 times the pulse.
     */
    private static final float[][] GLOW_LAYERS = {
            {4.5f, 4.0f, 18.0f},
            {3.2f, 3.0f, 30.0f},
            {2.2f, 2.2f, 50.0f},
            {1.5f, 1.7f, 75.0f}
    };

    public shadowrenderer(EntityRendererProvider.Context context, boolean useFirstTexture) {
        super(context);
        this.texture = useFirstTexture ? SHADOW_TEXTURE_1 : SHADOW_TEXTURE_2;
    }

    @Override
    public void m_7392_(shadow entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Opens a pose scope that the m_85849_ call just before super.m_7392_ closes, so no
        // transform below leaks out of this frame.
        poseStack.m_85836_();
        poseStack.m_252781_(this.f_114476_.m_253208_());
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));

        // The tick counter plus the partial tick gives a smooth time value that drives all the
        // periodic motions below.
        float time = entity.f_19797_ + partialTicks;
        float bob = Mth.m_14031_(time * 0.15f) * 0.15f;
        // Drawn fresh every frame, so the height shakes slightly even between ticks.
        float jitter = (entity.m_217043_().m_188501_() - 0.5f) * 0.03f;
        poseStack.m_252880_(0, bob + jitter, 0);

        // The tick counter stays the same for a whole tick, so this extra shift applies on every
        // frame drawn during each 23rd tick.
        if (entity.f_19797_ % 23 == 0) {
            poseStack.m_252880_((entity.m_217043_().m_188501_() - 0.5f) * 0.2f, (entity.m_217043_().m_188501_() - 0.5f) * 0.2f, 0);
        }

        float wobble = Mth.m_14031_(time * 0.4f) * 0.08f;
        float tilt = Mth.m_14089_(time * 0.25f) * 3.0f;
        poseStack.m_252781_(Axis.f_252403_.m_252977_(wobble * 8.0f + tilt));

        // A one-in-ten chance per frame of a small extra rotation, with the angle centred on zero
        // by subtracting 2.5.
        if (entity.m_217043_().m_188503_(10) == 0) {
            poseStack.m_252781_(Axis.f_252529_.m_252977_((entity.m_217043_().m_188501_() * 5.0f) - 2.5f));
        }

        // Flips can only happen in alternating 7-tick windows where tick/7 is even (ticks 0–6,
        // 14–20, …; tick 13 gives 13/7=1, so none). Within those windows a one-in-five random draw
        // per frame adds another half turn.
        boolean shouldFlip = (entity.f_19797_ / 7) % 2 == 0 && entity.m_217043_().m_188503_(5) == 0;
        if (shouldFlip) {
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0f));
        }

        float scale = 1.0f + Mth.m_14031_(time * 0.2f) * 0.05f;
        if (entity.f_19797_ % 19 == 0) {
            scale += (entity.m_217043_().m_188501_() - 0.5f) * 0.15f;
        }
        // The scale is uniform and comes before both draws, so the halo and the main quad grow and
        // shrink together.
        poseStack.m_85841_(scale, scale, scale);

        float glowPulse = 0.75f + 0.25f * Mth.m_14031_(time * 0.07f);

        // One consumer and matrix serve all glow layers, since nothing changes the pose inside the
        // loop.
        VertexConsumer glowConsumer = bufferSource.m_6299_(RenderType.m_285907_());
        Matrix4f glowMatrix = poseStack.m_85850_().m_252922_();

        for (float[] layer : GLOW_LAYERS) {
            float hw = (WIDTH / 2f) * layer[0];
            float lh = HEIGHT * layer[1];
            int alpha = Math.round(layer[2] * glowPulse);
            // Every layer is centred on the main quad's mid-height of 1.25; for the first layer
            // lh=10, so yMin=-3.75 and yMax=6.25.
            float yMin = HEIGHT / 2f - lh / 2f;
            float yMax = HEIGHT / 2f + lh / 2f;
            // Wider layers sit further back: the first at z=-0.09, the last at -0.03.
            float z = -0.02f * layer[0];

            glowConsumer.m_252986_(glowMatrix, -hw, yMin, z).m_6122_(0, 0, 0, alpha).m_5752_();
            glowConsumer.m_252986_(glowMatrix, hw, yMin, z).m_6122_(0, 0, 0, alpha).m_5752_();
            glowConsumer.m_252986_(glowMatrix, hw, yMax, z).m_6122_(0, 0, 0, alpha).m_5752_();
            glowConsumer.m_252986_(glowMatrix, -hw, yMax, z).m_6122_(0, 0, 0, alpha).m_5752_();
        }

        // Uses m_5478_, so its occasional texture swap also reaches this quad.
        VertexConsumer vertexConsumer = bufferSource.m_6299_(RenderType.m_110473_(this.m_5478_(entity)));
        Matrix4f matrix4f = poseStack.m_85850_().m_252922_();
        Matrix3f matrix3f = poseStack.m_85850_().m_252943_();

        float halfWidth = WIDTH * 0.5f;

        // Alpha is 220 normally. On ticks divisible by 13 it becomes 150 plus m_188503_(70).
        int alpha = 220;
        if (entity.f_19797_ % 13 == 0) {
            alpha = 150 + entity.m_217043_().m_188503_(70);
        }

        // Every 31st tick gives a light red tint by lowering green and blue to 200.
        int red = 255, green = 255, blue = 255;
        if (entity.f_19797_ % 31 == 0) {
            red = 255;
            green = 200;
            blue = 200;
        }

        // Corners go bottom-left, bottom-right, top-right, top-left, with v=1 at the bottom and
        // v=0 at the top so the image stands upright.
        vertexConsumer.m_252986_(matrix4f, -halfWidth, 0, 0).m_6122_(red, green, blue, alpha).m_7421_(0, 1).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(matrix3f, 0, 1, 0).m_5752_();
        vertexConsumer.m_252986_(matrix4f, halfWidth, 0, 0).m_6122_(red, green, blue, alpha).m_7421_(1, 1).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(matrix3f, 0, 1, 0).m_5752_();
        vertexConsumer.m_252986_(matrix4f, halfWidth, HEIGHT, 0).m_6122_(red, green, blue, alpha).m_7421_(1, 0).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(matrix3f, 0, 1, 0).m_5752_();
        vertexConsumer.m_252986_(matrix4f, -halfWidth, HEIGHT, 0).m_6122_(red, green, blue, alpha).m_7421_(0, 0).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(matrix3f, 0, 1, 0).m_5752_();

        // Every 11th tick a faint red copy of the quad is drawn, randomly offset and nudged to
        // z=-0.01. It sits in its own nested scope so the offset does not reach the outer pose.
        if (entity.f_19797_ % 11 == 0) {
            poseStack.m_85836_();
            poseStack.m_252880_((entity.m_217043_().m_188501_() - 0.5f) * 0.1f, (entity.m_217043_().m_188501_() - 0.5f) * 0.1f, -0.01f);

            VertexConsumer glitchConsumer = bufferSource.m_6299_(RenderType.m_110473_(this.m_5478_(entity)));
            Matrix4f glitchMatrix = poseStack.m_85850_().m_252922_();
            Matrix3f glitchNormal = poseStack.m_85850_().m_252943_();

            int glitchAlpha = 80;
            glitchConsumer.m_252986_(glitchMatrix, -halfWidth, 0, 0).m_6122_(255, 100, 100, glitchAlpha).m_7421_(0, 1).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(glitchNormal, 0, 1, 0).m_5752_();
            glitchConsumer.m_252986_(glitchMatrix, halfWidth, 0, 0).m_6122_(255, 100, 100, glitchAlpha).m_7421_(1, 1).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(glitchNormal, 0, 1, 0).m_5752_();
            glitchConsumer.m_252986_(glitchMatrix, halfWidth, HEIGHT, 0).m_6122_(255, 100, 100, glitchAlpha).m_7421_(1, 0).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(glitchNormal, 0, 1, 0).m_5752_();
            glitchConsumer.m_252986_(glitchMatrix, -halfWidth, HEIGHT, 0).m_6122_(255, 100, 100, glitchAlpha).m_7421_(0, 0).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(glitchNormal, 0, 1, 0).m_5752_();

            poseStack.m_85849_();
        }

        // Closes the outer scope before the base call, so super.m_7392_ receives the pose stack as
        // it was passed in.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(shadow entity) {
        // Two separate random draws: the first must be true to swap at all, and the second picks
        // either texture, which may be the one already set.
        if (entity.f_19797_ % 37 == 0 && entity.m_217043_().m_188499_()) {
            return entity.m_217043_().m_188499_() ? SHADOW_TEXTURE_1 : SHADOW_TEXTURE_2;
        }
        return this.texture;
    }

    /**
     * Fixes the constructor flag so each texture variant can be built from a context alone.
     */
    public static class Shadow1Renderer extends shadowrenderer {
        public Shadow1Renderer(EntityRendererProvider.Context context) {
            super(context, true);
        }
    }

    public static class Shadow2Renderer extends shadowrenderer {
        public Shadow2Renderer(EntityRendererProvider.Context context) {
            super(context, false);
        }
    }
}
