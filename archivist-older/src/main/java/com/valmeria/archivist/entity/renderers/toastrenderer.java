/*
 * Draws a toastbunny with a toastmodel baked from that model's LAYER_LOCATION and a shadow radius
 * of 0.4. m_5478_ returns the same bunny texture for every entity.
 */
package com.valmeria.archivist.entity.renderers;

import com.valmeria.archivist.entity.model.toastmodel;
import com.valmeria.archivist.entity.separateones.toastbunny;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class toastrenderer extends MobRenderer<toastbunny, toastmodel<toastbunny>> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("archivist",
                    "textures/entity/bunny.png");

    public toastrenderer(EntityRendererProvider.Context context) {
        super(context, new toastmodel<>(context.m_174023_(toastmodel.LAYER_LOCATION)), 0.4f);
    }

    @Override
    public ResourceLocation m_5478_(toastbunny entity) {
        return TEXTURE;
    }
}
