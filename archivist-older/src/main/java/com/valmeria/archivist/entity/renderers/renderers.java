/*
 * Registers client-side rendering on the mod event bus. registerRenderers binds each entity type
 * from entitiesreg to a renderer factory. registerLayerDefinitions registers the mesh builders
 * that the toast and them models bake from. Neither handler keeps state.
 */
package com.valmeria.archivist.entity.renderers;

import com.valmeria.archivist.entity.entitiesreg;
import com.valmeria.archivist.entity.model.themmodel;
import com.valmeria.archivist.entity.model.toastmodel;
import com.valmeria.archivist.entity.renderer.teleporterdoorrenderer;
import com.valmeria.archivist.entity.renderer.tinarenderer;
import com.valmeria.archivist.entity.separateones.glorb;
import com.valmeria.archivist.entity.separateones.hopeentity;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class renderers {
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The raw EntityType cast drops the generic check between type and factory, so each type
        // must be paired by hand with a renderer built for its own entity class.
        event.registerEntityRenderer((EntityType) entitiesreg.TOASTBUNNY.get(), toastrenderer::new);
        event.registerEntityRenderer((EntityType) entitiesreg.SHADOW.get(), shadowrenderer.Shadow1Renderer::new);
        event.registerEntityRenderer((EntityType) entitiesreg.TINA.get(), tinarenderer::new);
        event.registerEntityRenderer((EntityType) entitiesreg.GLOW_ORB.get(), glorb.Renderer::new);
        // A lambda is needed because teleporterdoorrenderer takes an extra argument; this
        // registration always passes true.
        event.registerEntityRenderer((EntityType) entitiesreg.FAKETELEPORTERDOOR.get(), ctx -> new teleporterdoorrenderer(ctx, true));
        event.registerEntityRenderer((EntityType) entitiesreg.DOG.get(), dogrenderer::new);
        event.registerEntityRenderer((EntityType) entitiesreg.VILLAGERBROKEN.get(), villagerbrokenrenderer::new);
        event.registerEntityRenderer((EntityType) entitiesreg.HOPE.get(), hopeentity.Renderer::new);
        event.registerEntityRenderer((EntityType) entitiesreg.THEM.get(), themrenderer::new);
        event.registerEntityRenderer((EntityType) entitiesreg.GHOST_PLAYER.get(), ghostplayerrenderer::new);
    }

    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // themmodel.createBodyLayer is stored under themmodel.LAYER_LOCATION, so baking that
        // location yields the seven-part mesh built there.
        event.registerLayerDefinition(toastmodel.LAYER_LOCATION, toastmodel::createBodyLayer);
        event.registerLayerDefinition(themmodel.LAYER_LOCATION, themmodel::createBodyLayer);
    }
}
