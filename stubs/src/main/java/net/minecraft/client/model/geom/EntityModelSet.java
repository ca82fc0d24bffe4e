// Stand-in for the host API type net.minecraft.client.model.geom.EntityModelSet: only the members the archivist mod calls.
// Holds the layer definitions (the vanilla ones the mod uses, plus those registered by mods) and bakes them.
package net.minecraft.client.model.geom;

public class EntityModelSet {
    /**
     * Filled once when built; the game refills the map from LayerDefinitions on each resource
     * reload.
     */
    private final java.util.Map<ModelLayerLocation, net.minecraft.client.model.geom.builders.LayerDefinition> roots =
            new java.util.HashMap<>(LayerDefinitions.m_171110_());

    public EntityModelSet() {}

    /** the definitions a mod registers (EntityRenderersEvent.RegisterLayerDefinitions) */
    public void register(ModelLayerLocation location, net.minecraft.client.model.geom.builders.LayerDefinition definition) {
        roots.put(location, definition);
    }

    /** bakeLayer */
    public ModelPart m_171103_(ModelLayerLocation location) {
        net.minecraft.client.model.geom.builders.LayerDefinition definition = roots.get(location);
        if (definition == null) throw new IllegalArgumentException("No model for layer " + location);
        return definition.m_171564_();
    }
}
