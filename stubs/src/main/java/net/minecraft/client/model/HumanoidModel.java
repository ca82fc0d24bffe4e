// Stand-in for the host API type net.minecraft.client.model.HumanoidModel: only the members the archivist mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class HumanoidModel<T extends net.minecraft.world.entity.LivingEntity> extends net.minecraft.client.model.AgeableListModel<T> {
    /** head, hat, body, rightArm, leftArm, rightLeg, leftLeg */
    public final ModelPart f_102808_;
    public final ModelPart f_102809_;
    public final ModelPart f_102810_;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart f_102813_;
    public final ModelPart f_102814_;
    /** crouching */
    public boolean f_102817_;

    public HumanoidModel(ModelPart root) {
        this.f_102808_ = root.m_171324_("head");
        this.f_102809_ = root.m_171324_("hat");
        this.f_102810_ = root.m_171324_("body");
        this.f_102811_ = root.m_171324_("right_arm");
        this.f_102812_ = root.m_171324_("left_arm");
        this.f_102813_ = root.m_171324_("right_leg");
        this.f_102814_ = root.m_171324_("left_leg");
    }

    @Override
    protected Iterable<ModelPart> m_5607_() { return java.util.List.of(f_102808_); }

    @Override
    protected Iterable<ModelPart> m_5608_() { return java.util.List.of(f_102810_, f_102811_, f_102812_, f_102813_, f_102814_, f_102809_); }

    /** setupAnim: head follows the look, arms and legs swing with the walk */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Only head look, walk swing and crouch tilt are set and ageInTicks is ignored, unlike the
        // game, which also poses arms for items, attacks, riding and swimming and bobs them idly.
        float deg = (float) Math.PI / 180F;
        f_102808_.f_104204_ = netHeadYaw * deg;
        f_102808_.f_104203_ = headPitch * deg;
        float swing = (float) Math.cos(limbSwing * 0.6662F);
        float counter = (float) Math.cos(limbSwing * 0.6662F + (float) Math.PI);
        f_102811_.f_104203_ = counter * 2.0F * limbSwingAmount * 0.5F;
        f_102812_.f_104203_ = swing * 2.0F * limbSwingAmount * 0.5F;
        f_102813_.f_104203_ = swing * 1.4F * limbSwingAmount;
        f_102814_.f_104203_ = counter * 1.4F * limbSwingAmount;
        f_102810_.f_104203_ = f_102817_ ? 0.5F : 0.0F;
        f_102809_.m_104315_(f_102808_);
    }
}
