/*
 * Gives the tina entity fixed geo, texture and animation paths in the archivist namespace,
 * building a new ResourceLocation on every call. It adds no bone logic of its own.
 */
package com.valmeria.archivist.entity.model;

import com.valmeria.archivist.entity.type.tina;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class tinamodel extends GeoModel<tina> {

    @Override
    public ResourceLocation getModelResource(tina animatable) {
        return ResourceLocation.fromNamespaceAndPath("archivist", "geo/entity/tina.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(tina animatable) {
        return ResourceLocation.fromNamespaceAndPath("archivist", "textures/entity/tina.png");
    }

    @Override
    public ResourceLocation getAnimationResource(tina animatable) {
        return ResourceLocation.fromNamespaceAndPath("archivist", "animations/entity/tina.animation.json");
    }
}
