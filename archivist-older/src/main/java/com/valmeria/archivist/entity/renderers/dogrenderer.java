/*
 * Draws dog entities with the vanilla wolf renderer, swapping in a fixed texture from the
 * "archivist" namespace.
 */
package com.valmeria.archivist.entity.renderers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.valmeria.archivist.entity.type.dogfile;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.WolfRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Wolf;

public class dogrenderer extends WolfRenderer {
    private static final ResourceLocation DOG_TEXTURE = ResourceLocation.fromNamespaceAndPath("archivist", "textures/entity/dog.png");

    public dogrenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(Wolf wolf) {
        // Returned for every wolf passed in, so any per-wolf texture choice in WolfRenderer is
        // bypassed.
        return DOG_TEXTURE;
    }

    @Override
    public void m_7392_(Wolf wolf, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Only dogfile instances get m_21837_(true), and it is set again on every call before
        // super runs; any other Wolf reaches super unchanged.
        if (wolf instanceof dogfile) {
            wolf.m_21837_(true);
        }

        super.m_7392_(wolf, entityYaw, partialTick, poseStack, buffer, packedLight);
    }
}
