// Stand-in for the host API type net.minecraft.client.renderer.entity.EntityRenderDispatcher: only the members the archivist mod calls.
package net.minecraft.client.renderer.entity;

public class EntityRenderDispatcher {
    /** camera */
    public net.minecraft.client.Camera f_114358_;
    private final org.joml.Quaternionf cameraOrientation = new org.joml.Quaternionf();
    private final java.util.Map<net.minecraft.world.entity.EntityType<?>, EntityRenderer<?>> renderers = new java.util.HashMap<>();

    public EntityRenderDispatcher() {}

    /** prepare: takes the camera of this frame */
    public void m_114408_(net.minecraft.world.level.Level level, net.minecraft.client.Camera camera, net.minecraft.world.entity.Entity crosshairPickEntity) {
        this.f_114358_ = camera;
        this.cameraOrientation.set(camera.m_253121_());
    }

    /** cameraOrientation */
    public org.joml.Quaternionf m_253208_() { return cameraOrientation; }

    /** the renderers built from the providers registered for each entity type */
    public void setRenderers(java.util.Map<net.minecraft.world.entity.EntityType<?>, EntityRenderer<?>> built) {
        renderers.clear();
        renderers.putAll(built);
    }

    /** getRenderer */
    @SuppressWarnings("unchecked")
    public <T extends net.minecraft.world.entity.Entity> EntityRenderer<? super T> m_114382_(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }
}
