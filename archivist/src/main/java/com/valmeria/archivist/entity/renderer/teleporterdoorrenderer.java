/*
 * Renders faketeleporterdoor entities without a model. Each frame it pushes the pose, turns it by
 * the entity yaw, writes one textured quad and pops the pose, then lets the base renderer draw its
 * own additions. One class serves both kinds of door; only the fake flag given to the constructor
 * tells them apart, and it decides the lighting alone.
 */
package com.valmeria.archivist.entity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.valmeria.archivist.entity.type.faketeleporterdoor;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Draws a teleporter door: one flat 1 × 2 block quad standing on the entity's feet and turned to
 * its body yaw. A real teleporter door glows at full brightness; a fake one (the decoy door) takes
 * the light of the spot it stands in.
 */
@OnlyIn(Dist.CLIENT)
public class teleporterdoorrenderer extends EntityRenderer<faketeleporterdoor> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("archivist", "textures/entity/teleporterdoor.png");
    /** Full brightness in both halves of the packed light value. */
    private static final int FULL_BRIGHT = 0xF000F0;

    /**
     * Fixed for the renderer instance, so real and fake doors each need a renderer built with
     * their own flag.
     */
    private final boolean fake;

    public teleporterdoorrenderer(EntityRendererProvider.Context context, boolean fake) {
        super(context);
        this.fake = fake;
        this.f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(faketeleporterdoor entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();
        // The rotation by the negated yaw is applied before any vertex is written, so all four
        // corners share it.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-entityYaw));

        // Half the width of the door, and its full height, in blocks.
        float halfWidth = 0.5f;
        float height = 2.0f;
        // The fake door follows the world light at its position; the real one always uses
        // FULL_BRIGHT.
        int light = this.fake ? packedLight : FULL_BRIGHT;

        // The translucent type draws both faces, so one quad is seen from either side.
        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110473_(TEXTURE));
        PoseStack.Pose pose = poseStack.m_85850_();
        // Corners run bottom-left, bottom-right, top-right, top-left, from x = -0.5 to 0.5 and y =
        // 0 to 2 at z = 0. This centres the door on the entity's position with its base on the
        // feet. UV (0,1) puts the texture's bottom edge at the bottom of the door.
        vc.m_252986_(pose.m_252922_(), -halfWidth, 0f, 0f).m_6122_(255, 255, 255, 255).m_7421_(0f, 1f).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(pose.m_252943_(), 0f, 0f, 1f).m_5752_();
        vc.m_252986_(pose.m_252922_(), halfWidth, 0f, 0f).m_6122_(255, 255, 255, 255).m_7421_(1f, 1f).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(pose.m_252943_(), 0f, 0f, 1f).m_5752_();
        vc.m_252986_(pose.m_252922_(), halfWidth, height, 0f).m_6122_(255, 255, 255, 255).m_7421_(1f, 0f).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(pose.m_252943_(), 0f, 0f, 1f).m_5752_();
        vc.m_252986_(pose.m_252922_(), -halfWidth, height, 0f).m_6122_(255, 255, 255, 255).m_7421_(0f, 0f).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(pose.m_252943_(), 0f, 0f, 1f).m_5752_();

        // Pops the pose pushed above before the super call, so the base renderer works in the
        // unrotated pose it was given.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(faketeleporterdoor entity) {
        return TEXTURE;
    }
}
