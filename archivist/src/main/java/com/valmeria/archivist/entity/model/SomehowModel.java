/*
 * Client model for the Somehow. createBodyLayer defines six named parts and their texture mapping,
 * and the constructor looks those parts up by name from the baked root. m_6973_ rewrites their
 * rotations each frame from movement, look and age, and m_7695_ draws all six with the caller's
 * pose and tint. Only the head, arms and legs are posed; the body keeps its defined pose.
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
 * The Somehow's model: a humanoid in the player skin layout whose arms reach forward, level with
 * the shoulders, while its legs run. The part names read back in the constructor must match the
 * ones created in createBodyLayer.
 */
public class SomehowModel<T extends Entity> extends EntityModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("archivist", "somehow"), "main");
    /** Arms point forward: -90 degrees about X, in radians. */
    private static final float ARMS_FORWARD = -1.5707964F;
    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public SomehowModel(ModelPart root) {
        this.head = root.m_171324_("head");
        this.body = root.m_171324_("body");
        this.rightArm = root.m_171324_("right_arm");
        this.leftArm = root.m_171324_("left_arm");
        this.rightLeg = root.m_171324_("right_leg");
        this.leftLeg = root.m_171324_("left_leg");
    }

    /**
     * 64x64 texture. 8-unit head, 12-unit body and 12-unit legs: 32 units, the 1.8-block hitbox
     * rounded up to two blocks.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();
        // The head cube spans y -8..0 above its pivot at the origin, so it sits on top of the
        // body, which spans y 0..12.
        partdefinition.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        partdefinition.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171481_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // Arm pivots at x ±5, y 2, with boxes offset so the right arm spans x -8..-4 and the left
        // x 4..8, flush with the body's x -4..4. The UV origins (40, 16) and (32, 48) give each
        // arm its own texture area.
        partdefinition.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171481_(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        partdefinition.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(32, 48).m_171481_(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.m_171419_(5.0F, 2.0F, 0.0F));
        // Leg pivots at x ±1.9 and y 12 put the right leg at x -3.9..0.1 and the left at
        // -0.1..3.9, overlapping by 0.2 in the middle and reaching down to y 24.
        partdefinition.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
        partdefinition.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(16, 48).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.m_171419_(1.9F, 12.0F, 0.0F));
        // The 64, 64 passed here is the texture size that the UV origins above are measured
        // against.
        return LayerDefinition.m_171565_(meshdefinition, 64, 64);
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // 0.017453292 is π/180, converting degrees to radians; yaw goes to f_104204_ and pitch to
        // f_104203_.
        this.head.f_104204_ = netHeadYaw * 0.017453292F;
        this.head.f_104203_ = headPitch * 0.017453292F;
        // swing scales with limbSwingAmount, so for a mob standing still (amount 0) it is 0 and
        // the legs hang straight. The two legs take opposite signs, so one moves forward as the
        // other moves back.
        float swing = Mth.m_14089_(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
        this.rightLeg.f_104203_ = swing;
        this.leftLeg.f_104203_ = -swing;
        // Arms stay reaching forward and bob a little with the stride and with time.
        float bob = Mth.m_14031_(ageInTicks * 0.067F) * 0.05F;
        // Only 0.15 of the leg swing reaches the arms. bob is added on the right and subtracted on
        // the left, so the arms drift against each other around ARMS_FORWARD; with swing 0 they
        // differ from it only by ±bob.
        this.rightArm.f_104203_ = ARMS_FORWARD + swing * 0.15F + bob;
        this.leftArm.f_104203_ = ARMS_FORWARD - swing * 0.15F - bob;
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // All six parts share one pose stack and tint; a part that is defined but not listed here
        // is never drawn.
        this.head.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        this.body.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        this.rightArm.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        this.leftArm.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        this.rightLeg.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        this.leftLeg.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
