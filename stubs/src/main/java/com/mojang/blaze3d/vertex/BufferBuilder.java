// Stand-in for the host API type com.mojang.blaze3d.vertex.BufferBuilder: only the members the archivist mod calls.
// Collects the vertices of the current batch; nothing reaches a GPU.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements com.mojang.blaze3d.vertex.VertexConsumer {
    private boolean building;
    private VertexFormat format;
    private int vertices;

    public BufferBuilder(int capacity) {}

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        this.building = true;
        this.format = format;
        this.vertices = 0;
    }

    /** end: closes the batch and returns how many vertices it held */
    public int m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return vertices;
    }

    /** building */
    public boolean m_85732_() { return building; }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) { return this; }
    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
    @Override
    public VertexConsumer m_7421_(float u, float v) { return this; }
    @Override
    public VertexConsumer m_7122_(int u, int v) { return this; }
    @Override
    public VertexConsumer m_7120_(int u, int v) { return this; }
    @Override
    public VertexConsumer m_5601_(float x, float y, float z) { return this; }
    @Override
    public void m_5752_() {
        if (!building) throw new IllegalStateException("Not building!");
        vertices++;
    }
}
