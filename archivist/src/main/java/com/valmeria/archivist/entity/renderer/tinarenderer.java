/*
 * Draws tina through GeckoLib's GeoEntityRenderer with tinamodel. The whole draw is scaled by
 * 1.375, or kept at 1.0 while the entity is enraged. The texture path is fixed, and the
 * GeckoLib-facing getTextureLocation forwards to the same method so both lookups give one answer.
 */
package com.valmeria.archivist.entity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.valmeria.archivist.entity.model.tinamodel;
import com.valmeria.archivist.entity.type.tina;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class tinarenderer extends GeoEntityRenderer<tina> {
   public tinarenderer(EntityRendererProvider.Context context){
      super(context,new tinamodel());
      this.f_114477_=1.2f;
     }
   @Override
   public ResourceLocation m_5478_(tina entity){return ResourceLocation.fromNamespaceAndPath("archivist","textures/entity/tina.png");}
   @Override
   public void m_7392_(tina entity,float entityYaw,float partialTick,PoseStack poseStack,MultiBufferSource bufferSource,int packedLight){
      // enraged form renders at normal size, otherwise enlarged
      float s=entity.isEnraged()?1.0f:1.375f;
      // The scale is applied inside a pushed pose entry that is popped after super draws, so it
      // doesn't carry over to anything drawn next with the same stack.
      poseStack.m_85836_();
      poseStack.m_85841_(s,s,s);
      super.m_7392_(entity,entityYaw,partialTick,poseStack,bufferSource,packedLight);
      poseStack.m_85849_();
     }
 /**
  * Assumes the animatable is a tina; the cast throws ClassCastException for any other type.
  */
 public ResourceLocation getTextureLocation(GeoAnimatable animatable){return m_5478_((tina)animatable);} }
