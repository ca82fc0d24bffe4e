// Stand-in for the host API type net.minecraftforge.client.event.EntityRenderersEvent: only the members the archivist mod calls.
package net.minecraftforge.client.event;

public abstract class EntityRenderersEvent extends net.minecraftforge.eventbus.api.Event implements net.minecraftforge.fml.event.IModBusEvent {
    protected EntityRenderersEvent() {}

    /** Collects the layer definitions mods register; the host bakes models from them. */
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        private final java.util.Map<net.minecraft.client.model.geom.ModelLayerLocation, java.util.function.Supplier<net.minecraft.client.model.geom.builders.LayerDefinition>> definitions = new java.util.LinkedHashMap<>();

        public RegisterLayerDefinitions() {}

        /**
         * Only records the supplier in this event's map, whereas the real event passes it on to
         * the host's layer registration.
         */
        public void registerLayerDefinition(net.minecraft.client.model.geom.ModelLayerLocation layerLocation, java.util.function.Supplier<net.minecraft.client.model.geom.builders.LayerDefinition> supplier) {
            definitions.put(layerLocation, supplier);
        }

        public java.util.Map<net.minecraft.client.model.geom.ModelLayerLocation, java.util.function.Supplier<net.minecraft.client.model.geom.builders.LayerDefinition>> getDefinitions() {
            return java.util.Collections.unmodifiableMap(definitions);
        }
    }

    /** Collects the entity and block entity renderer providers mods register. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final java.util.Map<net.minecraft.world.entity.EntityType<?>, net.minecraft.client.renderer.entity.EntityRendererProvider<?>> entityRenderers = new java.util.LinkedHashMap<>();
        private final java.util.Map<net.minecraft.world.level.block.entity.BlockEntityType<?>, net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider<?>> blockEntityRenderers = new java.util.LinkedHashMap<>();

        public RegisterRenderers() {}

        /**
         * Only records the provider in this event's map, whereas the real event hands it to the
         * game's EntityRenderers registry.
         */
        public <T extends net.minecraft.world.entity.Entity> void registerEntityRenderer(net.minecraft.world.entity.EntityType<? extends T> entityType, net.minecraft.client.renderer.entity.EntityRendererProvider<T> entityRendererProvider) {
            entityRenderers.put(entityType, entityRendererProvider);
        }

        /**
         * Only records the provider in this event's map, whereas the real event hands it to the
         * game's BlockEntityRenderers registry.
         */
        public <T extends net.minecraft.world.level.block.entity.BlockEntity> void registerBlockEntityRenderer(net.minecraft.world.level.block.entity.BlockEntityType<? extends T> blockEntityType, net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider<T> blockEntityRendererProvider) {
            blockEntityRenderers.put(blockEntityType, blockEntityRendererProvider);
        }

        public java.util.Map<net.minecraft.world.entity.EntityType<?>, net.minecraft.client.renderer.entity.EntityRendererProvider<?>> getEntityRenderers() {
            return java.util.Collections.unmodifiableMap(entityRenderers);
        }

        public java.util.Map<net.minecraft.world.level.block.entity.BlockEntityType<?>, net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider<?>> getBlockEntityRenderers() {
            return java.util.Collections.unmodifiableMap(blockEntityRenderers);
        }
    }
}
