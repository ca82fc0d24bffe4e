/*
 * A humanoid model for them entities. createBodyLayer builds the mesh, and the constructor looks
 * up six visible parts by the names used there. m_6973_ reposes those parts each call from limb
 * swing, head angles and m_20142_, and m_7695_ draws the same six. Every part rotation is reset at
 * the start of each pose call, so nothing carries over between entities sharing this model.
 */
package com.valmeria.archivist.entity.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.valmeria.archivist.entity.type.them;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class themmodel<T extends them> extends HumanoidModel<T> {
    /**
     * Key "archivist:them", layer "main"; renderers.java registers createBodyLayer under it.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("archivist", "them"), "main");
    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public themmodel(ModelPart root) {
        // HumanoidModel reads the same parts, so its public arm fields (herobrinerenderer holds the
        // sword in f_102811_) are the parts posed here.
        super(root);
        // Each name must match one created in createBodyLayer.
        this.head = root.m_171324_("head");
        this.body = root.m_171324_("body");
        this.rightArm = root.m_171324_("right_arm");
        this.leftArm = root.m_171324_("left_arm");
        this.rightLeg = root.m_171324_("right_leg");
        this.leftLeg = root.m_171324_("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();
        // Head cube spans x −4..4, y −8..0, z −4..4 around a pivot at the origin, so it sits above
        // the body top at y 0.
        partdefinition.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // Empty: HumanoidModel reads a "hat" part, and the them wear none.
        partdefinition.m_171599_("hat", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // Body is 8 units tall (y 0..8) and 4 deep; the legs' pivots at y 8 attach at its bottom
        // edge.
        partdefinition.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171481_(-4.0F, 0.0F, -2.0F, 8.0F, 8.0F, 4.0F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // Pivot (−4,2,0) plus a cube from x −4 puts the right arm at x −8..−4, y 0..10, beside the
        // body's x −4..4; the left arm mirrors this at x 4..8.
        partdefinition.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171481_(-4.0F, -2.0F, -2.0F, 4.0F, 10.0F, 4.0F), PartPose.m_171419_(-4.0F, 2.0F, 0.0F));
        partdefinition.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(32, 48).m_171481_(0.0F, -2.0F, -2.0F, 4.0F, 10.0F, 4.0F), PartPose.m_171419_(4.0F, 2.0F, 0.0F));
        partdefinition.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 10.0F, 4.0F), PartPose.m_171419_(-2.0F, 8.0F, 0.0F));
        partdefinition.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(16, 48).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 10.0F, 4.0F), PartPose.m_171419_(2.0F, 8.0F, 0.0F));
        // UV offsets above, up to (32,48) plus a 4×10×4 box, fit within this 64×64 size, which
        // must match the texture image.
        return LayerDefinition.m_171565_(meshdefinition, 64, 64);
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // All angles are zeroed first because the parts keep them between calls; every f_104205_,
        // and f_104204_ on all but the head, stays 0 after this.
        this.head.f_104203_ = 0.0F;
        this.head.f_104204_ = 0.0F;
        this.head.f_104205_ = 0.0F;
        this.body.f_104203_ = 0.0F;
        this.body.f_104204_ = 0.0F;
        this.body.f_104205_ = 0.0F;
        this.rightArm.f_104203_ = 0.0F;
        this.rightArm.f_104204_ = 0.0F;
        this.rightArm.f_104205_ = 0.0F;
        this.leftArm.f_104203_ = 0.0F;
        this.leftArm.f_104204_ = 0.0F;
        this.leftArm.f_104205_ = 0.0F;
        this.rightLeg.f_104203_ = 0.0F;
        this.rightLeg.f_104204_ = 0.0F;
        this.rightLeg.f_104205_ = 0.0F;
        this.leftLeg.f_104203_ = 0.0F;
        this.leftLeg.f_104204_ = 0.0F;
        this.leftLeg.f_104205_ = 0.0F;
        // Both head angles are scaled by 0.017453292 and halved: netHeadYaw 40 gives 40 ×
        // 0.017453292 × 0.5 ≈ 0.349.
        this.head.f_104204_ = netHeadYaw * 0.017453292F * 0.5F;
        this.head.f_104203_ = headPitch * 0.017453292F * 0.5F;
        // One value drives opposite pairs, right arm with left leg and left arm with right leg; a
        // limbSwingAmount of 0 gives 0, so the limbs hang straight.
        float swing = Mth.m_14089_(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
        this.rightArm.f_104203_ = swing;
        this.leftArm.f_104203_ = -swing;
        this.rightLeg.f_104203_ = -swing;
        this.leftLeg.f_104203_ = swing;
        // Runs after the head value is set, so the added 0.1 stacks on the headPitch-derived
        // angle.
        if (entity.m_20142_()) {
            this.body.f_104203_ = 0.15F;
            this.head.f_104203_ += 0.1F;
        }

    }

    /**
     * Draws only the six parts held in fields; the empty hat part is not passed here.
     */
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        this.head.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        this.body.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        this.rightArm.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        this.leftArm.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        this.rightLeg.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        this.leftLeg.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
