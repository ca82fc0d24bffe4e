// Stand-in for the host API type net.minecraft.client.model.AgeableListModel: only the members the archivist mod calls.
package net.minecraft.client.model;

public abstract class AgeableListModel<E extends net.minecraft.world.entity.Entity> extends net.minecraft.client.model.EntityModel<E> {
    protected AgeableListModel() {}

    /** headParts */
    protected abstract Iterable<net.minecraft.client.model.geom.ModelPart> m_5607_();

    /** bodyParts */
    protected abstract Iterable<net.minecraft.client.model.geom.ModelPart> m_5608_();

    @Override
    public void m_7695_(com.mojang.blaze3d.vertex.PoseStack poseStack, com.mojang.blaze3d.vertex.VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Parts render full size even when young; the game shrinks and shifts a young model's
        // parts.
        for (net.minecraft.client.model.geom.ModelPart part : m_5607_()) part.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        for (net.minecraft.client.model.geom.ModelPart part : m_5608_()) part.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
