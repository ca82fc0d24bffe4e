/*
 * Supplies GeckoLib with the three asset locations for tina, all in the "archivist" namespace:
 * geometry, texture and animation file. Each getter ignores the instance passed in, so every tina
 * shares the same assets.
 */
package com.valmeria.archivist.entity.model;

import com.valmeria.archivist.entity.separateones.tina;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class tinamodel extends GeoModel<tina> {
    @Override
    public ResourceLocation getModelResource(tina object) {
        return ResourceLocation.fromNamespaceAndPath("archivist" ,"geo/entity/tina.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(tina object) {
        return ResourceLocation.fromNamespaceAndPath("archivist" ,"textures/entity/tina.png");
    }

    @Override
    public ResourceLocation getAnimationResource(tina animatable) {
        return ResourceLocation.fromNamespaceAndPath("archivist" ,"animations/entity/tina.animation.json");

    }
}
