// Stand-in for the host API type net.minecraft.client.renderer.ItemBlockRenderTypes: only the members the archivist mod calls.
package net.minecraft.client.renderer;

public class ItemBlockRenderTypes {
    private static final java.util.Map<net.minecraft.world.level.block.Block, RenderType> BLOCK_LAYERS = new java.util.concurrent.ConcurrentHashMap<>();

    /** the block's chunk render layer */
    public static void setRenderLayer(net.minecraft.world.level.block.Block block, RenderType layer) {
        BLOCK_LAYERS.put(block, layer);
    }
}
