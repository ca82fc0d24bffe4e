/*
 * Holds two renderers for glorb. The outer glorenderer only supplies the glow-orb texture. The
 * nested Renderer draws a flat textured square by hand at the entity's origin, and only for the
 * client player whose UUID matches the orb's owner. Both constructors set f_114477_ to 0.0f and
 * resolve the same texture path.
 */
package com.valmeria.archivist.entity.renderers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.valmeria.archivist.entity.separateones.glorb;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class glorenderer extends EntityRenderer<glorb> {
    public glorenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0f;
    }
    
    public static class Renderer extends EntityRenderer<glorb> {
        private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("archivist", "textures/entity/glow_orb.png");
        
        public Renderer(EntityRendererProvider.Context context) {
            super(context);
            this.f_114477_ = 0.0f;
        }
        
        @Override
        public void m_7392_(glorb entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
            Minecraft mc = Minecraft.m_91087_();
            // With mc.f_91074_ null the ownership check is skipped and the square is drawn.
            // Otherwise an orb with no owner, or another owner, returns before anything is pushed.
            if (mc.f_91074_ != null) {
                UUID clientPlayerUUID = mc.f_91074_.m_20148_();
                Optional<UUID> orbOwnerUUID = entity.getOwnerUUID();

                if (orbOwnerUUID.isEmpty() || !orbOwnerUUID.get().equals(clientPlayerUUID)) {
                    return; 
                }
            }

            poseStack.m_85836_();

            PoseStack.Pose pose = poseStack.m_85850_();

            Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
            poseStack.m_252781_(camera.m_253121_());
 
            // Half the side length: corners sit at ±0.5, so the square is 1.0 across and centred
            // on the origin.
            float size = 0.5F;
            
            VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_110470_(TEXTURE));

            // Corners run (-0.5,-0.5), (0.5,-0.5), (0.5,0.5), (-0.5,0.5) with UVs (0,1), (1,1),
            // (1,0), (0,0), so the lower edge takes v = 1. Each vertex is opaque white with the
            // same overlay, packedLight and a (0,1,0) normal.
            buffer.m_252986_(pose.m_252922_(), -size, -size, 0).m_6122_(255, 255, 255, 255).m_7421_(0f, 1f).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F).m_5752_();
            buffer.m_252986_(pose.m_252922_(), size, -size, 0).m_6122_(255, 255, 255, 255).m_7421_(1f, 1f).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F).m_5752_();
            buffer.m_252986_(pose.m_252922_(), size, size, 0).m_6122_(255, 255, 255, 255).m_7421_(1f, 0f).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F).m_5752_();
            buffer.m_252986_(pose.m_252922_(), -size, size, 0).m_6122_(255, 255, 255, 255).m_7421_(0f, 0f).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F).m_5752_();
            
            // Popped before super so super gets the stack as passed in, without the camera's
            // m_253121_ transform.
            poseStack.m_85849_();
            
            super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        }
        
        @Override
        public ResourceLocation m_5478_(glorb entity) {
            return TEXTURE;
        }
    }

    @Override
    public ResourceLocation m_5478_(glorb entity) {
        // Builds a new ResourceLocation on each call, with the same path as Renderer.TEXTURE.
        return ResourceLocation.fromNamespaceAndPath("archivist", "textures/entity/glow_orb.png");
    }
}
