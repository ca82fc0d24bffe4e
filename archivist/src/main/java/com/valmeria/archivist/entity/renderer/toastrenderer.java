/*
 * Draws the toastbunny entity as a mob with toastmodel, baked from its layer location, using one
 * fixed bunny texture for every instance and a shadow radius of 0.4.
 */
package com.valmeria.archivist.entity.renderer;

import com.valmeria.archivist.entity.model.toastmodel;
import com.valmeria.archivist.entity.type.toastbunny;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class toastrenderer extends MobRenderer<toastbunny,toastmodel<toastbunny>> {
   private static final ResourceLocation TEXTURE=ResourceLocation.fromNamespaceAndPath("archivist","textures/entity/bunny.png");
  public toastrenderer(EntityRendererProvider.Context context){
      super(context,new toastmodel<>(context.m_174023_(toastmodel.LAYER_LOCATION)),0.4f);
  }
  @Override
   public ResourceLocation m_5478_(toastbunny entity){return TEXTURE;}
}
