/*
 * Draws the pigmen entity with a vanilla HumanoidModel baked from a vanilla model layer. Every
 * entity uses one fixed texture.
 */
package com.valmeria.archivist.entity.renderer;

import com.valmeria.archivist.entity.type.PigmenEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class PigmenEntityRenderer extends MobRenderer<PigmenEntity, HumanoidModel<PigmenEntity>> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("archivist", "textures/entity/pigmen.png");

    public PigmenEntityRenderer(EntityRendererProvider.Context context) {
        // We use 0.5F as the shadow radius.
        super(context, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171162_)), 0.5F);
    }

    /**
     * Returns the same texture for every entity, whatever its state.
     */
    @Override
    public ResourceLocation m_5478_(PigmenEntity entity) {
        return TEXTURE;
    }
}
