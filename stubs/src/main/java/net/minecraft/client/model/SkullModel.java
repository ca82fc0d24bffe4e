// Stand-in for the host API type net.minecraft.client.model.SkullModel: only the members the archivist mod calls.
package net.minecraft.client.model;

public class SkullModel extends net.minecraft.client.model.SkullModelBase {
    private final net.minecraft.client.model.geom.ModelPart root;
    /** head */
    protected final net.minecraft.client.model.geom.ModelPart f_103811_;

    public SkullModel(net.minecraft.client.model.geom.ModelPart root) {
        this.root = root;
        this.f_103811_ = root.m_171324_("head");
    }

    @Override
    public void m_6251_(float mouthAnimation, float yRot, float xRot) {
        f_103811_.f_104204_ = yRot * ((float) Math.PI / 180F);
        f_103811_.f_104203_ = xRot * ((float) Math.PI / 180F);
    }

    @Override
    public void m_7695_(com.mojang.blaze3d.vertex.PoseStack poseStack, com.mojang.blaze3d.vertex.VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        root.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
