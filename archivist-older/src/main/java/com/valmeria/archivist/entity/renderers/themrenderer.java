/*
 * Client-side renderer for the them mob that draws it with a themmodel built from the context and
 * a single fixed texture.
 */
package com.valmeria.archivist.entity.renderers;

import com.valmeria.archivist.entity.model.themmodel;
import com.valmeria.archivist.entity.type.them;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Every them instance uses the single TEXTURE; 0.4f is the shadow radius passed to MobRenderer.
 */
public class themrenderer extends MobRenderer<them, themmodel<them>> {
    /**
     * Minecraft resolves this to assets/archivist/textures/entity/them.png, so renaming the file
     * or namespace breaks the lookup.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("archivist", "textures/entity/them.png");
    public themrenderer(EntityRendererProvider.Context context) {
        // The model is built once here and shared by every them this renderer draws.
        super(context, new themmodel<>(context.m_174023_(themmodel.LAYER_LOCATION)), 0.4f);
    }
    @Override public ResourceLocation m_5478_(them entity) { return TEXTURE; }
}
