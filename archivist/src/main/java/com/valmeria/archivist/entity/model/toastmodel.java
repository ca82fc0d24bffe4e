/*
 * Client model for Toast, built the same way as SomehowModel. createBodyLayer defines six named
 * parts, the constructor reads them back by name, m_6973_ poses the head, arms and legs each
 * frame, and m_7695_ draws all six. It differs in two ways. The head carries two extra boxes. The
 * arms hang and swing with the stride instead of reaching forward, and they also get an idle sway
 * on a second rotation field.
 */
package com.valmeria.archivist.entity.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/**
 * Toast's model: a two-block-tall standing bunny. Humanoid parts, with the two long ears built
 * into the head so they turn with it. The part names read back in the constructor must match the
 * ones created in createBodyLayer.
 */
public class toastmodel<T extends Entity> extends EntityModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("archivist", "toast"), "main");
    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public toastmodel(ModelPart root) {
        this.head = root.m_171324_("head");
        this.body = root.m_171324_("body");
        this.rightArm = root.m_171324_("right_arm");
        this.leftArm = root.m_171324_("left_arm");
        this.rightLeg = root.m_171324_("right_leg");
        this.leftLeg = root.m_171324_("left_leg");
    }

    /**
     * 64x64 texture in the player skin layout; the ears take UVs at (32, 0) and (40, 0). The head
     * sits on a 12-unit body and 12-unit legs, 32 units (two blocks) in all, with the ears
     * reaching 6 units above the head.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();
        // The head part holds three boxes, so the ears share its pivot at the origin and follow
        // every head rotation without needing a pose of their own.
        partdefinition.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                .m_171514_(32, 0).m_171481_(-3.5F, -14.0F, -0.5F, 2.0F, 6.0F, 1.0F)
                .m_171514_(40, 0).m_171481_(1.5F, -14.0F, -0.5F, 2.0F, 6.0F, 1.0F),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // Body, arms and legs repeat SomehowModel's boxes, pivots and UV origins exactly.
        partdefinition.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171481_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        partdefinition.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171481_(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        partdefinition.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(32, 48).m_171481_(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.m_171419_(5.0F, 2.0F, 0.0F));
        partdefinition.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
        partdefinition.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(16, 48).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.m_171419_(1.9F, 12.0F, 0.0F));
        // The 64, 64 texture size must cover the ear UVs at (32, 0) and (40, 0) as well as the
        // limbs.
        return LayerDefinition.m_171565_(meshdefinition, 64, 64);
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Look angles arrive in degrees; 0.017453292 converts them to radians.
        this.head.f_104204_ = netHeadYaw * 0.017453292F;
        this.head.f_104203_ = headPitch * 0.017453292F;
        // Arms swing against the leg on their own side.
        float swing = Mth.m_14089_(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
        // For swing 1.0 the right leg turns 1.0 and the right arm -0.5, while the left leg turns
        // -1.0 and the left arm 0.5. Each arm moves at half its leg's amplitude, and a still Toast
        // (limbSwingAmount 0) gets 0 on all four.
        this.rightArm.f_104203_ = -swing * 0.5F;
        this.leftArm.f_104203_ = swing * 0.5F;
        this.rightLeg.f_104203_ = swing;
        this.leftLeg.f_104203_ = -swing;
        // A slow idle sway of the arms, so a standing Toast does not look frozen.
        this.rightArm.f_104205_ = Mth.m_14089_(ageInTicks * 0.09F) * 0.05F + 0.05F;
        this.leftArm.f_104205_ = -(Mth.m_14089_(ageInTicks * 0.09F) * 0.05F + 0.05F);
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Same drawing order and shared tint as SomehowModel; the ears are drawn as part of the
        // head.
        this.head.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        this.body.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        this.rightArm.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        this.leftArm.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        this.rightLeg.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        this.leftLeg.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
