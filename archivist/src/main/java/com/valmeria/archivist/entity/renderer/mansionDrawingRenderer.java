/*
 * Draws a collectible drawing as a flat, full-bright square picture chosen by its drawing type and
 * turned to its stored facing, and draws nothing once it is collected. The render override picks a
 * rotation from the facing number and a texture from the type, emits one quad, then restores the
 * pose before the base render. The type-to-texture mapping appears twice, in the render and in the
 * texture method, and the two must change together.
 */
package com.valmeria.archivist.entity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.valmeria.archivist.entity.type.mansionDrawing;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class mansionDrawingRenderer extends EntityRenderer<mansionDrawing> {

    private static final ResourceLocation TEX_DOG = ResourceLocation.fromNamespaceAndPath("archivist", "textures/item/drawing_dog.png");
    private static final ResourceLocation TEX_SUN = ResourceLocation.fromNamespaceAndPath("archivist", "textures/item/drawing_sun.png");
    private static final ResourceLocation TEX_HOUSE = ResourceLocation.fromNamespaceAndPath("archivist", "textures/item/drawing_house.png");

    public mansionDrawingRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(mansionDrawing entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Returning before the push keeps the pose stack balanced; the base render is skipped as
        // well.
        if (entity.isCollected()) return;

        poseStack.m_85836_();

        // rotate the flat quad according to the stored facing
        int facing = entity.getFacing();
        // Facing 3 and any value outside 0..5 match no case, so the quad stays unrotated and faces
        // +Z.
        switch (facing) {
            // Facings 0 and 1 tip the quad a quarter turn about X so it lies flat, in opposite
            // directions; facings 2, 4 and 5 turn it about Y.
            case 0 -> poseStack.m_252781_(Axis.f_252529_.m_252977_(-90f));
            case 1 -> poseStack.m_252781_(Axis.f_252529_.m_252977_(90f));
            case 2 -> poseStack.m_252781_(Axis.f_252436_.m_252977_(180f));
            case 4 -> poseStack.m_252781_(Axis.f_252436_.m_252977_(90f));
            case 5 -> poseStack.m_252781_(Axis.f_252436_.m_252977_(-90f));
        }

        // Half edge: a 0.9-block square centred on the entity origin.
        float s = 0.45f;
        ResourceLocation tex = switch (entity.getDrawingType()) {
            case 1 -> TEX_SUN;
            case 2 -> TEX_HOUSE;
            // Type 0, negatives and anything above 2 all fall back to the dog picture.
            default -> TEX_DOG;
        };

        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110473_(tex));
        PoseStack.Pose pose = poseStack.m_85850_();
        int fullBright = 0xF000F0;

        // The +Z normal matches the quad's unrotated front; v runs from 1 at the bottom to 0 at
        // the top so the picture stands upright.
        vc.m_252986_(pose.m_252922_(), -s, -s, 0f).m_6122_(255, 255, 255, 255).m_7421_(0f, 1f).m_86008_(OverlayTexture.f_118083_).m_85969_(fullBright).m_252939_(pose.m_252943_(), 0f, 0f, 1f).m_5752_();
        vc.m_252986_(pose.m_252922_(), s, -s, 0f).m_6122_(255, 255, 255, 255).m_7421_(1f, 1f).m_86008_(OverlayTexture.f_118083_).m_85969_(fullBright).m_252939_(pose.m_252943_(), 0f, 0f, 1f).m_5752_();
        vc.m_252986_(pose.m_252922_(), s, s, 0f).m_6122_(255, 255, 255, 255).m_7421_(1f, 0f).m_86008_(OverlayTexture.f_118083_).m_85969_(fullBright).m_252939_(pose.m_252943_(), 0f, 0f, 1f).m_5752_();
        vc.m_252986_(pose.m_252922_(), -s, s, 0f).m_6122_(255, 255, 255, 255).m_7421_(0f, 0f).m_86008_(OverlayTexture.f_118083_).m_85969_(fullBright).m_252939_(pose.m_252943_(), 0f, 0f, 1f).m_5752_();

        poseStack.m_85849_();
        // Called after the pop, so the base renderer gets the unrotated pose.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(mansionDrawing entity) {
        return switch (entity.getDrawingType()) {
            case 1 -> TEX_SUN;
            case 2 -> TEX_HOUSE;
            default -> TEX_DOG;
        };
    }
}
