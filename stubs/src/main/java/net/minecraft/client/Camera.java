// Stand-in for the host API type net.minecraft.client.Camera: only the members the archivist mod calls.
package net.minecraft.client;

public class Camera {
    /**
     * Position and rotation never change here; the game's camera updates both every frame.
     */
    private net.minecraft.world.phys.Vec3 position = net.minecraft.world.phys.Vec3.f_82478_;
    private final org.joml.Quaternionf rotation = new org.joml.Quaternionf();

    public Camera() {}




    /** getPosition */
    public net.minecraft.world.phys.Vec3 m_90583_() { return position; }



    /** rotation */
    public org.joml.Quaternionf m_253121_() { return rotation; }
}
