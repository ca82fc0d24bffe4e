// Stand-in for the host API type net.minecraft.client.Camera: only the members the archivist mod calls.
package net.minecraft.client;

public class Camera {
    private net.minecraft.world.phys.Vec3 position = net.minecraft.world.phys.Vec3.f_82478_;
    private float xRot;
    private float yRot;
    private final org.joml.Quaternionf rotation = new org.joml.Quaternionf();

    public Camera() {}

    /** setRotation: yaw and pitch in degrees */
    protected void m_90572_(float yRot, float xRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        this.rotation.rotationYXZ(-yRot * ((float) Math.PI / 180F), xRot * ((float) Math.PI / 180F), 0.0F);
    }

    /** setPosition */
    protected void m_90581_(net.minecraft.world.phys.Vec3 position) { this.position = position; }

    /** follows an entity's eye position and look (the stand-in's part of Camera.setup) */
    public void m_90575_(net.minecraft.world.level.BlockGetter level, net.minecraft.world.entity.Entity entity, boolean detached, boolean mirrored, float partialTick) {
        m_90572_(entity.m_146908_(), entity.m_146909_());
        m_90581_(entity.m_146892_());
    }

    /** getPosition */
    public net.minecraft.world.phys.Vec3 m_90583_() { return position; }

    /** getXRot */
    public float m_90589_() { return xRot; }

    /** getYRot */
    public float m_90590_() { return yRot; }

    /** rotation */
    public org.joml.Quaternionf m_253121_() { return rotation; }
}
