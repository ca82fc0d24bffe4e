/*
 * Draws the dinnerbone entity through GeckoLib with a fixed texture. The base render call is
 * wrapped in a pose transform that turns the whole model over. Both texture lookups resolve to the
 * same TEXTURE.
 */
package com.valmeria.archivist.entity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.valmeria.archivist.entity.type.dinnerbone;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * GeckoLib renderer for dinnerbone. The model, animation and texture are the defaulted entity
 * assets named "dinnerbone", and, true to its name, it is always drawn upside down.
 */
public class DinnerboneRenderer extends GeoEntityRenderer<dinnerbone> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("archivist", "textures/entity/dinnerbone.png");

    public DinnerboneRenderer(EntityRendererProvider.Context context) {
        // geo/entity/dinnerbone.geo.json and animations/entity/dinnerbone.animation.json.
        super(context, new DefaultedEntityGeoModel<>(ResourceLocation.fromNamespaceAndPath("archivist", "dinnerbone")));
        // f_114477_ is set once here to 0.8 and applies to every dinnerbone this renderer draws.
        this.f_114477_ = 0.8f;
    }

    @Override
    public ResourceLocation m_5478_(dinnerbone entity) {
        // Returns the same texture for every entity; nothing about the entity's state is read.
        return TEXTURE;
    }

    @Override
    public void m_7392_(dinnerbone entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Lifted by the hitbox height plus 0.1, then turned 180 degrees about Z, so the flipped
        // body still occupies its hitbox. The push and pop keep the flip to this entity.
        poseStack.m_85836_();
        // Vertices get the rotation first and then the lift, so a point at height h ends at lift -
        // h. With a 1.8 hitbox (lift 1.9), the model's 0..1.8 lands at 1.9..0.1. Swapping the two
        // calls would flip after lifting and put the model below the entity's position.
        poseStack.m_85837_(0.0D, entity.m_20206_() + 0.1F, 0.0D);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(180.0F));
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        poseStack.m_85849_();
    }

    /**
     * Casts to dinnerbone, so this renderer must only be handed dinnerbone animatables.
     */
    public ResourceLocation getTextureLocation(GeoAnimatable animatable) {
        // Routes GeckoLib's lookup through m_5478_, so both paths return TEXTURE.
        return m_5478_((dinnerbone) animatable);
    }
}
