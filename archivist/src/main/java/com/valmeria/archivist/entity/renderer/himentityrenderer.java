/*
 * Draws the him entity through GeckoLib with its own model and texture, stretching it vertically
 * while the entity reports a stretch in progress. The render override reads the progress once per
 * frame and either wraps the normal GeckoLib render in a Y scale or renders unchanged.
 */
package com.valmeria.archivist.entity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.valmeria.archivist.entity.model.himmodel;
import com.valmeria.archivist.entity.type.himentity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class himentityrenderer extends GeoEntityRenderer<himentity> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("archivist", "textures/entity/him.png");
    /**
     * The Y scale reached when progress is exactly 1.
     */
    private static final float MAX_BODY_Y_SCALE = 8.0f;

    public himentityrenderer(EntityRendererProvider.Context context) {
        super(context, new himmodel());
        this.f_114477_ = 0.5f;
    }

    @Override
    public ResourceLocation m_5478_(himentity entity) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(himentity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        float progress = entity.getStretchProgress();

        // a negative progress means no stretch is active
        if (progress >= 0) {
            // Squaring eases the stretch in: progress 0.5 gives a ratio of 0.25 and a Y scale of 1
            // + 7 × 0.25 = 2.75, progress 1 gives 8, and values above 1 keep growing past 8.
            float stretchRatio = progress * progress;
            float yScale = 1.0f + (MAX_BODY_Y_SCALE - 1.0f) * Math.max(0.0f, stretchRatio);

            // The scale sits inside its own push and pop so the stretch never carries into other
            // rendering.
            poseStack.m_85836_();
            poseStack.m_85841_(1.0f, yScale, 1.0f);
            super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
            poseStack.m_85849_();
        } else {
            super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        }
    }

    /**
     * Routes GeckoLib's texture lookup to the entity texture method; the cast throws if handed an
     * animatable of another type.
     */
    public ResourceLocation getTextureLocation(GeoAnimatable animatable) {
        return m_5478_((himentity) animatable);
    }
}
