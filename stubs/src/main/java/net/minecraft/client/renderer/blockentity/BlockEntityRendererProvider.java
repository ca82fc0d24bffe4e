// Stand-in for the host API type net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider: only the members the archivist mod calls.
package net.minecraft.client.renderer.blockentity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends net.minecraft.world.level.block.entity.BlockEntity> {
    /** create */
    BlockEntityRenderer<T> m_173570_(Context context);

    class Context {

        /**
         * Ignores every argument; Minecraft's context keeps them for its getters.
         */
        public Context(net.minecraft.client.renderer.entity.EntityRenderDispatcher entityRenderer, net.minecraft.client.renderer.entity.ItemRenderer itemRenderer, net.minecraft.client.model.geom.EntityModelSet modelSet, net.minecraft.client.gui.Font font) {
        }

    }
}
