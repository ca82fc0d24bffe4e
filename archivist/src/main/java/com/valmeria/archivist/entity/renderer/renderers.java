/*
 * Hooks client-side rendering setup onto the mod event bus: one handler maps each entity type,
 * plus one block entity type, to the factory the game calls to build its renderer, and the other
 * registers the layer definitions for three models. Renderers that bake a model from one of these
 * layer locations, such as the herobrine renderer with the them model, depend on the second
 * handler having registered it.
 */
package com.valmeria.archivist.entity.renderer;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.model.SomehowModel;
import com.valmeria.archivist.entity.model.themmodel;
import com.valmeria.archivist.entity.model.toastmodel;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * value = Dist.CLIENT keeps the subscriber from loading on a dedicated server, where these
 * rendering classes are not available.
 */
@Mod.EventBusSubscriber(
        modid = "archivist",
        bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public class renderers {

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each entry reads the type from the registry's supplier with get at event time and pairs
        // it with a factory that takes the renderer context.
        event.registerEntityRenderer(RegistryHub.PIGMEN.get(), PigmenEntityRenderer::new);
        event.registerEntityRenderer(RegistryHub.TENATURE.get(), tenaturerenderer::new);
        event.registerEntityRenderer(RegistryHub.ARCHIVISTDRAG.get(), archivistdragonrenderer::new);
        event.registerEntityRenderer(RegistryHub.DINNERBONE.get(), DinnerboneRenderer::new);
        event.registerEntityRenderer(RegistryHub.TOASTBUNNY.get(), toastrenderer::new);
        event.registerEntityRenderer(RegistryHub.TINA.get(), tinarenderer::new);
        event.registerEntityRenderer(RegistryHub.HEROBRINE.get(), herobrinerenderer::new);
        event.registerEntityRenderer(RegistryHub.HIM_ENTITY.get(), himentityrenderer::new);
        event.registerEntityRenderer(RegistryHub.FRIEND.get(), FriendEntityRenderer::new);
        event.registerEntityRenderer(RegistryHub.GLOW_ORB.get(), glorenderer::new);
        event.registerEntityRenderer(RegistryHub.DOG.get(), dogrenderer::new);
        event.registerEntityRenderer(RegistryHub.MANSION_DRAWING.get(), mansionDrawingRenderer::new);
        event.registerEntityRenderer(RegistryHub.HOPE.get(), hoperenderer::new);
        event.registerEntityRenderer(RegistryHub.THEM.get(), themrenderer::new);
        // A lambda is used here because this renderer's constructor takes a boolean argument
        // besides the context.
        event.registerEntityRenderer(RegistryHub.FAKETELEPORTERDOOR.get(), ctx -> new teleporterdoorrenderer(ctx, true));
        event.registerEntityRenderer(RegistryHub.GHOST_PLAYER.get(), ghostplayerrenderer::new);
        event.registerEntityRenderer(RegistryHub.COPY_FRIENDLY.get(), copyfriendlyrenderer::new);
        event.registerEntityRenderer(RegistryHub.COPY_ARROW.get(), copyarrowrenderer::new);
        event.registerEntityRenderer(RegistryHub.COPY_COBWEB.get(), copycobwebrenderer::new);
        event.registerEntityRenderer(RegistryHub.COPY_ZOMBIE.get(), copyzombierenderer::new);
        event.registerEntityRenderer(RegistryHub.SOMEHOW.get(), SomehowRenderer::new);
        event.registerEntityRenderer(RegistryHub.STATUE.get(), StatueRenderer::new);

        // Block entity renderers are registered on the same event, keyed by the block entity type
        // rather than an entity type.
        event.registerBlockEntityRenderer(RegistryHub.NETHER_REACTOR_CORE_BE.get(), NetherReactorCoreRenderer::new);
    }

    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Each pair binds a model layer location to the method that builds its layer definition;
        // the game bakes these before constructing renderers that look them up.
        event.registerLayerDefinition(toastmodel.LAYER_LOCATION, toastmodel::createBodyLayer);
        event.registerLayerDefinition(themmodel.LAYER_LOCATION, themmodel::createBodyLayer);
        event.registerLayerDefinition(SomehowModel.LAYER_LOCATION, SomehowModel::createBodyLayer);
    }
}
