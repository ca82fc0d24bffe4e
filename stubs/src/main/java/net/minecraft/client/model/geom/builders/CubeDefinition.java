// Stand-in for the host API type net.minecraft.client.model.geom.builders.CubeDefinition: only the members the archivist mod calls.
package net.minecraft.client.model.geom.builders;

public final class CubeDefinition {
    private final float originX, originY, originZ;
    private final float dimX, dimY, dimZ;
    private final CubeDeformation grow;
    private final boolean mirror;
    private final int texU, texV;

    CubeDefinition(int texU, int texV, float originX, float originY, float originZ, float dimX, float dimY, float dimZ, CubeDeformation grow, boolean mirror) {
        this.texU = texU;
        this.texV = texV;
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
        this.dimX = dimX;
        this.dimY = dimY;
        this.dimZ = dimZ;
        this.grow = grow;
        this.mirror = mirror;
    }

    /** bake */
    public net.minecraft.client.model.geom.ModelPart.Cube m_171455_(int texWidth, int texHeight) {
        // The texture size passes unscaled; the game multiplies it by the definition's texture
        // scale.
        return new net.minecraft.client.model.geom.ModelPart.Cube(texU, texV, originX, originY, originZ, dimX, dimY, dimZ,
                grow.growX, grow.growY, grow.growZ, mirror, (float) texWidth, (float) texHeight);
    }
}
