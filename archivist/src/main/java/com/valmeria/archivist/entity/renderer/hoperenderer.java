/*
 * Draws the hope entity with GeckoLib, fading its body by the entity's walkAlpha and surrounding
 * it with a pulsing halo of five stacked translucent quads. After the body render, the pose is
 * turned to face the camera and each row of GLOW_LAYERS becomes one quad, sized by walkGlowBoost
 * and faded by the pulse, the boost and walkAlpha. Both entity fields are clamped to 0..1 before
 * use.
 */
package com.valmeria.archivist.entity.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.valmeria.archivist.entity.type.hopeentity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

@OnlyIn(Dist.CLIENT)
public class hoperenderer extends GeoEntityRenderer<hopeentity> {

    // layered blob glow (scale X, scale Y, alpha 0-255)
    private static final float[][] GLOW_LAYERS = {
        {5.0f, 4.5f, 12.0f},
        {3.5f, 3.2f, 25.0f},
        {2.5f, 2.5f, 45.0f},
        {1.6f, 1.8f, 70.0f},
        {1.1f, 1.2f, 90.0f},
    };
    /**
     * Base sprite size in blocks; each layer multiplies width and height by its own factors.
     */
    private static final float SPRITE_W = 1.0f;
    private static final float SPRITE_H = 2.0f;

    public hoperenderer(EntityRendererProvider.Context context) {
        super(context, new hopeentity.Model());
        this.f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(hopeentity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        float alpha = Mth.m_14036_(entity.walkAlpha, 0f, 1f);
        float glowBoost = Mth.m_14036_(entity.walkGlowBoost, 0f, 1f);

        // Blending is switched on before the body is drawn so the alpha from the render colour can
        // make it see-through.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // 15728880 is the packed full-bright light value, so the body, like the glow below,
        // ignores the world's light level.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, 15728880);

        poseStack.m_85836_();
        // Turning to the camera's orientation makes every glow quad face the viewer.
        poseStack.m_252781_(this.f_114476_.m_253208_());

        float time = entity.f_19797_ + partialTick;
        // A sine of tick time swings the pulse between 0.3 and 1.0, one full cycle about every 105
        // ticks.
        float pulse = 0.65f + 0.35f * Mth.m_14031_(time * 0.06f);

        // With full glow boost the quads grow by 60 percent and their alpha doubles; with none
        // both factors stay at 1.
        float sizeBoost = 1.0f + glowBoost * 0.60f;
        float alphaBoost = 1.0f + glowBoost * 1.0f;

        VertexConsumer glow = bufferSource.m_6299_(RenderType.m_234338_(m_5478_(entity)));
        Matrix4f mat = poseStack.m_85850_().m_252922_();

        for (float[] layer : GLOW_LAYERS) {
            float hw = SPRITE_W * 0.5f * layer[0] * sizeBoost;
            float lh = SPRITE_H * layer[1] * sizeBoost;
            // Example: the innermost layer at peak pulse with walkAlpha 1 and glowBoost 1 gives 90
            // × 1 × 2 × 1 = 180.
            int layerAlpha = Math.round(layer[2] * pulse * alphaBoost * alpha);
            layerAlpha = Mth.m_14045_(layerAlpha, 0, 255);
            // Each quad is centred at height 1; the outermost layer without boost has lh 9 and hw
            // 2.5, so it spans y -3.5 to 5.5 and x -2.5 to 2.5.
            float yMin = 1.0f - lh / 2f;
            float yMax = 1.0f + lh / 2f;
            // Larger layers sit further back, outermost at -0.1 and innermost at -0.022,
            // separating the layers in depth with the small bright cores in front.
            float z = -0.02f * layer[0];

            glow.m_252986_(mat, -hw, yMin, z).m_6122_(255, 255, 255, layerAlpha).m_7421_(0f, 1f).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0f, 0f, 1f).m_5752_();
            glow.m_252986_(mat, hw, yMin, z).m_6122_(255, 255, 255, layerAlpha).m_7421_(1f, 1f).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0f, 0f, 1f).m_5752_();
            glow.m_252986_(mat, hw, yMax, z).m_6122_(255, 255, 255, layerAlpha).m_7421_(1f, 0f).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0f, 0f, 1f).m_5752_();
            glow.m_252986_(mat, -hw, yMax, z).m_6122_(255, 255, 255, layerAlpha).m_7421_(0f, 0f).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0f, 0f, 1f).m_5752_();
        }

        poseStack.m_85849_();
    }

    @Override
    public ResourceLocation m_5478_(hopeentity entity) {
        return ResourceLocation.fromNamespaceAndPath("archivist", "textures/entity/hope.png");
    }

    @Override
    public RenderType getRenderType(hopeentity entity, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110473_(texture);
    }

    @Override
    public Color getRenderColor(hopeentity entity, float partialTick, int packedLight) {
        // walkAlpha 0.5 gives round(127.5) = 128; the same clamped value drives the glow alpha.
        int a = Math.round(Mth.m_14036_(entity.walkAlpha, 0f, 1f) * 255f);
        return Color.ofRGBA(255, 255, 255, a);
    }

    public ResourceLocation getTextureLocation(GeoAnimatable animatable) {
        return m_5478_((hopeentity) animatable);
    }
}
