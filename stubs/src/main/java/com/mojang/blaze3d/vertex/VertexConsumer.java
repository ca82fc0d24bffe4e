// Stand-in for the host API type com.mojang.blaze3d.vertex.VertexConsumer: only the members the archivist mod calls.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    /** vertex(x, y, z) */
    VertexConsumer m_5483_(double x, double y, double z);
    /** color(int...) */
    VertexConsumer m_6122_(int r, int g, int b, int a);
    /** uv */
    VertexConsumer m_7421_(float u, float v);
    /** overlayCoords(u, v) */
    VertexConsumer m_7122_(int u, int v);
    /** uv2(u, v) */
    VertexConsumer m_7120_(int u, int v);
    /** normal */
    VertexConsumer m_5601_(float x, float y, float z);
    /** endVertex */
    void m_5752_();

    /** color(float...) */
    default VertexConsumer m_85950_(float r, float g, float b, float a) {
        return m_6122_((int) (r * 255.0F), (int) (g * 255.0F), (int) (b * 255.0F), (int) (a * 255.0F));
    }

    /** overlayCoords(packed) */
    default VertexConsumer m_86008_(int packedOverlay) {
        return m_7122_(packedOverlay & 0xFFFF, packedOverlay >> 16 & 0xFFFF);
    }

    /** uv2(packed light) */
    default VertexConsumer m_85969_(int packedLight) {
        return m_7120_(packedLight & 0xFFFF, packedLight >> 16 & 0xFFFF);
    }

    /** vertex(matrix, x, y, z): the point transformed by the matrix */
    default VertexConsumer m_252986_(org.joml.Matrix4f matrix, float x, float y, float z) {
        org.joml.Vector4f v = matrix.transform(new org.joml.Vector4f(x, y, z, 1.0F));
        return m_5483_(v.x(), v.y(), v.z());
    }

    /** normal(matrix, x, y, z): the normal transformed by the matrix */
    default VertexConsumer m_252939_(org.joml.Matrix3f matrix, float x, float y, float z) {
        org.joml.Vector3f v = matrix.transform(new org.joml.Vector3f(x, y, z));
        return m_5601_(v.x(), v.y(), v.z());
    }
}
