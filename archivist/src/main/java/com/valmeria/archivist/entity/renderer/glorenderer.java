/*
 * Draws the glow orb as a single flat, camera-facing textured square at full brightness rather
 * than through a model. The render method saves the pose, turns it to the camera's rotation, emits
 * four vertices into a buffer keyed by the orb texture, restores the pose, and only then hands off
 * to the base renderer, which sees the untouched pose.
 */
package com.valmeria.archivist.entity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.valmeria.archivist.entity.type.glorb;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class glorenderer extends EntityRenderer<glorb> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("archivist", "textures/entity/glow_orb.png");

    public glorenderer(EntityRendererProvider.Context context) {
        super(context);
        // No shadow is drawn under the orb.
        this.f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(glorb entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();
        PoseStack.Pose pose = poseStack.m_85850_();

        // billboard the quad towards the camera
        Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
        // Multiplying in the camera rotation makes the quad's local XY plane face the viewer from
        // any angle, so the orb never shows edge-on.
        poseStack.m_252781_(camera.m_253121_());

        // Half the edge length: corners at plus and minus 0.5 give a square one block wide centred
        // on the entity's origin.
        float size = 0.5f;
        VertexConsumer vertexConsumer = bufferSource.m_6299_(RenderType.m_110473_(TEXTURE));

        // Block and sky light both at maximum, so the quad ignores the packedLight argument and
        // the world's lighting.
        int fullBright = 0xF000F0;

        // Corners run counter-clockwise from bottom-left, with texture v at 1 on the bottom edge
        // and 0 on the top so the image appears upright.
        vertexConsumer.m_252986_(pose.m_252922_(), -size, -size, 0.0f)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(0.0f, 1.0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(fullBright)
                .m_252939_(pose.m_252943_(), 0, 1, 0)
                .m_5752_();

        vertexConsumer.m_252986_(pose.m_252922_(), size, -size, 0.0f)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(1.0f, 1.0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(fullBright)
                .m_252939_(pose.m_252943_(), 0, 1, 0)
                .m_5752_();

        vertexConsumer.m_252986_(pose.m_252922_(), size, size, 0.0f)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(1.0f, 0.0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(fullBright)
                .m_252939_(pose.m_252943_(), 0, 1, 0)
                .m_5752_();

        vertexConsumer.m_252986_(pose.m_252922_(), -size, size, 0.0f)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(0.0f, 0.0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(fullBright)
                .m_252939_(pose.m_252943_(), 0, 1, 0)
                .m_5752_();

        // Popping before the base call keeps the camera rotation out of whatever the base renderer
        // draws.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(glorb entity) {
        return TEXTURE;
    }
}
