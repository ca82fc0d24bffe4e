// Stand-in for the host API type com.mojang.blaze3d.vertex.PoseStack: only the members the archivist mod calls.
// A real stack of pose and normal matrices.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    private final java.util.Deque<Pose> poseStack = new java.util.ArrayDeque<>();

    public PoseStack() {
        poseStack.add(new Pose(new org.joml.Matrix4f(), new org.joml.Matrix3f()));
    }

    /** translate(double...) */
    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    /** translate(float...) */
    public void m_252880_(float x, float y, float z) {
        poseStack.getLast().pose.translate(x, y, z);
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        Pose pose = poseStack.getLast();
        pose.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0.0F) pose.normal.scale(-1.0F);
        } else {
            float ix = 1.0F / x, iy = 1.0F / y, iz = 1.0F / z;
            float cbrt = (float) Math.cbrt(ix * iy * iz);
            pose.normal.scale(cbrt * ix, cbrt * iy, cbrt * iz);
        }
    }

    /** mulPose */
    public void m_252781_(org.joml.Quaternionf rotation) {
        Pose pose = poseStack.getLast();
        pose.pose.rotate(rotation);
        pose.normal.rotate(rotation);
    }

    /** mulPoseMatrix */
    public void m_252931_(org.joml.Matrix4f matrix) {
        poseStack.getLast().pose.mul(matrix);
    }

    /** pushPose */
    public void m_85836_() {
        Pose pose = poseStack.getLast();
        poseStack.addLast(new Pose(new org.joml.Matrix4f(pose.pose), new org.joml.Matrix3f(pose.normal)));
    }

    /** popPose */
    public void m_85849_() {
        // This stub refuses to pop the base pose, whereas the real stack removes it too and only
        // fails on a later call once it is empty.
        if (poseStack.size() <= 1) throw new java.util.NoSuchElementException("PoseStack underflow");
        poseStack.removeLast();
    }

    /** last */
    public Pose m_85850_() { return poseStack.getLast(); }



    public static final class Pose {
        final org.joml.Matrix4f pose;
        final org.joml.Matrix3f normal;

        Pose(org.joml.Matrix4f pose, org.joml.Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        /** pose */
        public org.joml.Matrix4f m_252922_() { return pose; }

        /** normal */
        public org.joml.Matrix3f m_252943_() { return normal; }
    }
}
