// Stand-in for the host API type net.minecraft.client.model.WolfModel: only the members the archivist mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class WolfModel<T extends net.minecraft.world.entity.animal.Wolf> extends net.minecraft.client.model.AgeableListModel<T> {
    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart upperBody;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;
    private final ModelPart tail;

    public WolfModel(ModelPart root) {
        this.head = root.m_171324_("head");
        this.body = root.m_171324_("body");
        this.upperBody = root.m_171324_("upper_body");
        this.rightHindLeg = root.m_171324_("right_hind_leg");
        this.leftHindLeg = root.m_171324_("left_hind_leg");
        this.rightFrontLeg = root.m_171324_("right_front_leg");
        this.leftFrontLeg = root.m_171324_("left_front_leg");
        this.tail = root.m_171324_("tail");
    }

    @Override
    protected Iterable<ModelPart> m_5607_() { return java.util.List.of(head); }

    @Override
    protected Iterable<ModelPart> m_5608_() { return java.util.List.of(body, rightHindLeg, leftHindLeg, rightFrontLeg, leftFrontLeg, tail, upperBody); }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        head.f_104203_ = headPitch * ((float) Math.PI / 180F);
        head.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
        // Legs swing here and the tail never turns; in the game, prepareMobModel poses the legs
        // and sitting, and setupAnim sets the tail's angle from ageInTicks.
        float swing = (float) Math.cos(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
        rightHindLeg.f_104203_ = swing;
        leftHindLeg.f_104203_ = -swing;
        rightFrontLeg.f_104203_ = -swing;
        leftFrontLeg.f_104203_ = swing;
    }
}
