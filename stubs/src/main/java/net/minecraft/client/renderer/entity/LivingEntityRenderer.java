// Stand-in for the host API type net.minecraft.client.renderer.entity.LivingEntityRenderer: only the members the archivist mod calls.
package net.minecraft.client.renderer.entity;

public abstract class LivingEntityRenderer<T extends net.minecraft.world.entity.LivingEntity, M extends net.minecraft.client.model.EntityModel<T>> extends net.minecraft.client.renderer.entity.EntityRenderer<T> implements net.minecraft.client.renderer.entity.RenderLayerParent<T, M> {
    /** model */
    protected M f_115290_;
    /** layers */
    protected final java.util.List<net.minecraft.client.renderer.entity.layers.RenderLayer<T, M>> f_115291_ = new java.util.ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    /** addLayer */
    protected final boolean m_115326_(net.minecraft.client.renderer.entity.layers.RenderLayer<T, M> layer) {
        return f_115291_.add(layer);
    }

    @Override
    public M m_7200_() { return f_115290_; }

    /**
     * render: poses the model for this frame (setupRotations, scale, prepareMobModel, setupAnim),
     * hands it the buffer of its render type and runs the layers. No pixels are drawn.
     */
    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, com.mojang.blaze3d.vertex.PoseStack poseStack, net.minecraft.client.renderer.MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        // Body rotation, head rotation and pitch are read as they stand, with no blending from the
        // previous tick's values by partialTick as Minecraft does.
        float bodyRot = entity.f_20883_;
        float headRot = entity.f_20885_;
        float netHeadYaw = headRot - bodyRot;
        float headPitch = entity.m_146909_();
        float ageInTicks = (float) entity.f_19797_ + partialTick;
        m_7523_(entity, poseStack, ageInTicks, bodyRot, partialTick);
        poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
        m_7546_(entity, poseStack, partialTick);
        poseStack.m_252880_(0.0F, -1.501F, 0.0F);
        // Limb swing and amount stay 0 here, so walking never animates; Minecraft reads both from
        // the entity's walk animation.
        float limbSwingAmount = 0.0F;
        float limbSwing = 0.0F;
        f_115290_.m_6839_(entity, limbSwing, limbSwingAmount, partialTick);
        f_115290_.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        if (!entity.m_20145_()) {
            net.minecraft.client.renderer.RenderType type = f_115290_.m_103119_(m_5478_(entity));
            f_115290_.m_7695_(poseStack, buffer.m_6299_(type), packedLight, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        }
        for (net.minecraft.client.renderer.entity.layers.RenderLayer<T, M> layer : f_115291_) {
            layer.m_6494_(poseStack, buffer, packedLight, entity, limbSwing, limbSwingAmount, partialTick, ageInTicks, netHeadYaw, headPitch);
        }
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /** isShaking */
    protected boolean m_5936_(T entity) { return false; }

    /** setupRotations */
    protected void m_7523_(T entity, com.mojang.blaze3d.vertex.PoseStack poseStack, float ageInTicks, float bodyRot, float partialTick) {
        poseStack.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(180.0F - bodyRot));
        if (entity.f_20919_ > 0) {
            float f = ((float) entity.f_20919_ + partialTick - 1.0F) / 20.0F * 1.6F;
            f = (float) Math.sqrt(f);
            if (f > 1.0F) f = 1.0F;
            poseStack.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(f * m_6441_(entity)));
        }
    }

    /** getFlipDegrees */
    protected float m_6441_(T entity) { return 90.0F; }

    /** scale */
    protected void m_7546_(T entity, com.mojang.blaze3d.vertex.PoseStack poseStack, float partialTick) { }

    /** shouldShowName */
    @Override
    protected boolean m_6512_(T entity) {
        return entity.m_8077_() && !entity.m_20145_();
    }
}
