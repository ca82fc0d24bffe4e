/*
 * Draws dogfile wolves with the vanilla wolf renderer but a fixed texture, and forces following
 * dogs out of the sitting pose before each draw.
 */
package com.valmeria.archivist.entity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.valmeria.archivist.entity.type.dogfile;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.WolfRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Wolf;

public class dogrenderer extends WolfRenderer {
    // customized texture at textures/entity/dog.png
    private static final ResourceLocation DOG_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "archivist", "textures/entity/dog.png"
    );

    public dogrenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(Wolf wolf) {
        // Used for every wolf this renderer draws, whatever its state; the base class's texture
        // choice is bypassed.
        return DOG_TEXTURE;
    }

    @Override
    public void m_7392_(Wolf wolf, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // While following, clear the sitting pose flag so the standing model is drawn.
        if (wolf instanceof dogfile dog && dog.isFollowing()) {
            // The flag is changed on the entity itself before super draws it, so it is still false
            // after this frame; a dog that is not following keeps its current value.
            wolf.m_21837_(false);
        }
        super.m_7392_(wolf, entityYaw, partialTick, poseStack, buffer, packedLight);
    }
}
