// Stand-in for the host API type net.minecraft.client.renderer.blockentity.SkullBlockRenderer: only the members the archivist mod calls.
package net.minecraft.client.renderer.blockentity;

public class SkullBlockRenderer {
    /** createSkullRenderers: one model per skull type, baked from the model set */
    public static java.util.Map<net.minecraft.world.level.block.SkullBlock.Type, net.minecraft.client.model.SkullModelBase> m_173661_(net.minecraft.client.model.geom.EntityModelSet modelSet) {
        java.util.Map<net.minecraft.world.level.block.SkullBlock.Type, net.minecraft.client.model.SkullModelBase> map = new java.util.HashMap<>();
        // Only the skeleton type gets a model here; Minecraft's map covers every skull type.
        map.put(net.minecraft.world.level.block.SkullBlock.Types.SKELETON, new net.minecraft.client.model.SkullModel(modelSet.m_171103_(net.minecraft.client.model.geom.ModelLayers.f_171270_)));
        return map;
    }
}
