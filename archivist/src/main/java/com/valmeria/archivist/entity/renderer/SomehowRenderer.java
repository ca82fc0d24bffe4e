/*
 * Renders Somehow entities with SomehowModel and a single shared texture, with a half-block
 * shadow. The texture getter ignores the entity, so every instance looks alike and nothing is
 * looked up per entity.
 */
package com.valmeria.archivist.entity.renderer;

import com.valmeria.archivist.entity.model.SomehowModel;
import com.valmeria.archivist.entity.type.SomehowEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class SomehowRenderer extends MobRenderer<SomehowEntity, SomehowModel<SomehowEntity>> {
    /**
     * Every Somehow shares this one texture.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("archivist", "textures/entity/somehow.png");

    public SomehowRenderer(EntityRendererProvider.Context context) {
        // Bakes SomehowModel.LAYER_LOCATION, which renderers.registerLayerDefinitions registers.
        super(context, new SomehowModel<>(context.m_174023_(SomehowModel.LAYER_LOCATION)), 0.5f);
    }

    /**
     * Returns the static constant whatever the entity's state.
     */
    @Override
    public ResourceLocation m_5478_(SomehowEntity entity) {
        return TEXTURE;
    }
}
