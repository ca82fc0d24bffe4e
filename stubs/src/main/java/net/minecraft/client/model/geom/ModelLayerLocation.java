// Stand-in for the host API type net.minecraft.client.model.geom.ModelLayerLocation: only the members the archivist mod calls.
package net.minecraft.client.model.geom;

public final class ModelLayerLocation {
    private final net.minecraft.resources.ResourceLocation model;
    private final String layer;

    public ModelLayerLocation(net.minecraft.resources.ResourceLocation model, String layer) {
        this.model = model;
        this.layer = layer;
    }



    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ModelLayerLocation other)) return false;
        return model.equals(other.model) && layer.equals(other.layer);
    }

    @Override
    public int hashCode() { return 31 * model.hashCode() + layer.hashCode(); }

    @Override
    public String toString() { return model + "#" + layer; }
}
