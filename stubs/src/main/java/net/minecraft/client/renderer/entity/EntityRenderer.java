// Stand-in for the host API type net.minecraft.client.renderer.entity.EntityRenderer: only the members the archivist mod calls.
package net.minecraft.client.renderer.entity;

public abstract class EntityRenderer<T extends net.minecraft.world.entity.Entity> {
    /** entityRenderDispatcher */
    protected final EntityRenderDispatcher f_114476_;
    /** shadowRadius */
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.m_174022_();
    }

    /** getTextureLocation */
    public abstract net.minecraft.resources.ResourceLocation m_5478_(T entity);

    /** render: the name tag would be drawn here when shouldShowName allows it (drawing does nothing) */
    public void m_7392_(T entity, float entityYaw, float partialTick, com.mojang.blaze3d.vertex.PoseStack poseStack, net.minecraft.client.renderer.MultiBufferSource buffer, int packedLight) { }

    /** shouldShowName */
    protected boolean m_6512_(T entity) {
        return entity.m_8077_();
    }

}
