// Stand-in for the host API type net.minecraft.client.renderer.entity.RenderLayerParent: only the members the archivist mod calls.
package net.minecraft.client.renderer.entity;

public interface RenderLayerParent<T extends net.minecraft.world.entity.Entity, M extends net.minecraft.client.model.EntityModel<T>> {
    /** getModel */
    M m_7200_();

    /** getTextureLocation */
    net.minecraft.resources.ResourceLocation m_5478_(T entity);
}
