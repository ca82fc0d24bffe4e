/*
 * Draws the them entity as a mob with themmodel, baked from its own layer location, using one
 * fixed archivist texture for every instance and a shadow radius of 0.5.
 */
package com.valmeria.archivist.entity.renderer;

import com.valmeria.archivist.entity.model.themmodel;
import com.valmeria.archivist.entity.type.them;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class themrenderer extends MobRenderer<them,themmodel<them>> {
   private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("archivist","textures/entity/them.png");
  public themrenderer(EntityRendererProvider.Context context) {
      super(context,new themmodel<>(context.m_174023_(themmodel.LAYER_LOCATION)),0.5f);
  }
  @Override
   public ResourceLocation m_5478_(them entity){return TEXTURE;}
}
