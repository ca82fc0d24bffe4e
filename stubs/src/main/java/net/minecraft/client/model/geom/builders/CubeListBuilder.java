// Stand-in for the host API type net.minecraft.client.model.geom.builders.CubeListBuilder: only the members the archivist mod calls.
package net.minecraft.client.model.geom.builders;

public class CubeListBuilder {
    private final java.util.List<CubeDefinition> cubes = new java.util.ArrayList<>();
    private int xTexOffs;
    private int yTexOffs;
    /**
     * mirror stays false in this stub, as nothing sets it; Minecraft's builder can turn it on with
     * mirror().
     */
    private boolean mirror;

    /** create */
    public static CubeListBuilder m_171558_() { return new CubeListBuilder(); }

    /** texOffs */
    public CubeListBuilder m_171514_(int u, int v) {
        this.xTexOffs = u;
        this.yTexOffs = v;
        return this;
    }


    /** addBox(x, y, z, w, h, d) */
    public CubeListBuilder m_171481_(float x, float y, float z, float width, float height, float depth) {
        return m_171488_(x, y, z, width, height, depth, CubeDeformation.f_171458_);
    }

    /** addBox(x, y, z, w, h, d, deformation) */
    public CubeListBuilder m_171488_(float x, float y, float z, float width, float height, float depth, CubeDeformation deformation) {
        cubes.add(new CubeDefinition(xTexOffs, yTexOffs, x, y, z, width, height, depth, deformation, mirror));
        return this;
    }

    /** getCubes */
    public java.util.List<CubeDefinition> m_171557_() { return java.util.List.copyOf(cubes); }
}
