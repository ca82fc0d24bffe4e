// Stand-in for the host API type net.minecraft.client.model.geom.ModelLayers: only the members the archivist mod calls.
package net.minecraft.client.model.geom;

public class ModelLayers {
    /** PLAYER */
    public static final ModelLayerLocation f_171162_ = register("player");
    /** PLAYER_SLIM */
    public static final ModelLayerLocation f_171166_ = register("player_slim");
    /** armor stand inner armor, as the mod uses it */
    public static final ModelLayerLocation f_171208_ = register("armor_stand", "inner_armor");
    /** VILLAGER */
    public static final ModelLayerLocation f_171210_ = register("villager");
    /** armor stand outer armor, as the mod uses it */
    public static final ModelLayerLocation f_171261_ = register("armor_stand", "outer_armor");
    /** WOLF */
    public static final ModelLayerLocation f_171221_ = register("wolf");
    /** SKELETON_SKULL */
    public static final ModelLayerLocation f_171270_ = register("skeleton_skull");

    private static ModelLayerLocation register(String path) {
        return register(path, "main");
    }

    private static ModelLayerLocation register(String path, String layer) {
        // Made without being recorded, unlike the game, which adds each location to a set and
        // throws on a duplicate.
        return new ModelLayerLocation(new net.minecraft.resources.ResourceLocation("minecraft", path), layer);
    }
}
