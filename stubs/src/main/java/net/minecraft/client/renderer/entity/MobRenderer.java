// Stand-in for the host API type net.minecraft.client.renderer.entity.MobRenderer: only the members the archivist mod calls.
package net.minecraft.client.renderer.entity;

public abstract class MobRenderer<T extends net.minecraft.world.entity.Mob, M extends net.minecraft.client.model.EntityModel<T>> extends net.minecraft.client.renderer.entity.LivingEntityRenderer<T, M> {
    public MobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context, model, shadowRadius);
    }

    /** shouldShowName: a mob's name shows when it has a custom name that is set visible */
    @Override
    protected boolean m_6512_(T entity) {
        // Omits Minecraft's case of a named mob under the crosshair.
        return super.m_6512_(entity) && entity.m_6052_();
    }
}
