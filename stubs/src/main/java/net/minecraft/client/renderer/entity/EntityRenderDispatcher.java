// Stand-in for the host API type net.minecraft.client.renderer.entity.EntityRenderDispatcher: only the members the archivist mod calls.
package net.minecraft.client.renderer.entity;

public class EntityRenderDispatcher {
    /**
     * Never updated here; Minecraft's dispatcher sets it from the camera.
     */
    private final org.joml.Quaternionf cameraOrientation = new org.joml.Quaternionf();
    private final java.util.Map<net.minecraft.world.entity.EntityType<?>, EntityRenderer<?>> renderers = new java.util.HashMap<>();

    public EntityRenderDispatcher() {}


    /** cameraOrientation */
    public org.joml.Quaternionf m_253208_() { return cameraOrientation; }


    /** getRenderer */
}
