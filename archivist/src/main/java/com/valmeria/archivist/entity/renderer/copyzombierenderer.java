/*
 * Draws the copy_zombie entity as a GeckoLib model that mixes two textures, plus a translucent
 * overlay pass. Bones in PALE_BONES get the pale texture and all others fall back to m_5478_,
 * which resolves the target player's skin. OverlayLayer raises renderingOverlay around a reRender
 * of the same baked model so every texture hook returns the overlay, then lowers it in finally. No
 * getRenderType override exists here, so every texture uses the render type from the GeckoLib base
 * class.
 */
package com.valmeria.archivist.entity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.valmeria.archivist.entity.model.CopyEntityModels;
import com.valmeria.archivist.entity.type.copyentityzombie;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.DynamicGeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * Renderer for copy_zombie using GeckoLib.
 *
 * Texture selection (via getTextureOverrideForBone):
 *   - body / head / right_arm / right_leg / left_leg → copy_pale.png.
 *   - All other bones → the target player's skin (or the fallback skin).
 *
 * Overlay layer:
 *   - An OverlayLayer re-renders the same bakedModel with copy_zombie_overlay.png at 60% opacity via
 *     reRender(); while renderingOverlay is true, every texture lookup returns TEX_OVERLAY.
 */
public class copyzombierenderer extends DynamicGeoEntityRenderer<copyentityzombie> {
    private static final String[] PALE_BONES = {
            "body", "head", "right_arm", "right_leg", "left_leg"
    };

    private static final ResourceLocation TEX_PALE =
            ResourceLocation.fromNamespaceAndPath("archivist", "textures/entity/copy_pale.png");
    private static final ResourceLocation TEX_OVERLAY =
            ResourceLocation.fromNamespaceAndPath("archivist", "textures/entity/copy_zombie_overlay.png");
    /**
     * Lives on the renderer, not the entity, and is true only inside OverlayLayer.render.
     */
    private boolean renderingOverlay = false;
    private static final ResourceLocation TEX_FALLBACK =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/steve.png");

    public copyzombierenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new CopyEntityModels.Zombie());
        this.f_114477_ = 0.5F;
        this.addRenderLayer(new OverlayLayer(this));
    }

    @Override
    public ResourceLocation m_5478_(copyentityzombie entity) {
        // Tested first so that bones without an override also get the overlay during the overlay
        // pass.
        if (renderingOverlay) return TEX_OVERLAY;

        // Any missing link, whether a null UUID, an absent player or a null skin location, ends in
        // TEX_FALLBACK.
        AbstractClientPlayer target = findClientPlayer(entity.getTargetPlayerUUID());
        if (target == null) return TEX_FALLBACK;
        ResourceLocation skinLoc = target.m_108560_();
        if (skinLoc == null) return TEX_FALLBACK;

        Minecraft mc = Minecraft.m_91087_();
        AbstractTexture boundTexture = mc.m_91097_().m_118506_(skinLoc);
        // Unless the skin's bound texture is a SimpleTexture (downloaded or default skin), it is
        // treated as not loaded yet and the fallback is returned.
        if (!(boundTexture instanceof SimpleTexture)) return TEX_FALLBACK;

        return skinLoc;
    }

    @Override
    @Nullable
    protected ResourceLocation getTextureOverrideForBone(GeoBone bone, copyentityzombie entity,
                                                         float partialTick) {
        if (renderingOverlay) return TEX_OVERLAY;

        String name = bone.getName();

        // Exact, case-sensitive match: a bone named "Head" would not be pale.
        for (String boneName : PALE_BONES) {
            if (boneName.equals(name)) return TEX_PALE;
        }
        // null leaves the bone on the root texture from m_5478_; left_arm, for example, is not in
        // the list and so shows the skin.
        return null;
    }

    private AbstractClientPlayer findClientPlayer(UUID uuid) {
        if (uuid == null) return null;
        Minecraft mc = Minecraft.m_91087_();
        // Without a client level the method gives up before checking f_91074_.
        if (mc.f_91073_ == null) return null;

        for (Player p : mc.f_91073_.m_6907_()) {
            // A UUID match on a Player that is not an AbstractClientPlayer is skipped, because
            // only that type supplies a skin location here.
            if (p.m_20148_().equals(uuid) && p instanceof AbstractClientPlayer acp) return acp;
        }
        if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(uuid)) return mc.f_91074_;
        return null;
    }

    public ResourceLocation getTextureLocation(GeoAnimatable animatable) {
        // The cast assumes a copyentityzombie; any other type throws ClassCastException.
        return m_5478_((copyentityzombie) animatable);
    }

    private class OverlayLayer extends GeoRenderLayer<copyentityzombie> {
        public OverlayLayer(DynamicGeoEntityRenderer<copyentityzombie> renderer) {
            super(renderer);
        }

        @Override
        public void render(PoseStack poseStack, copyentityzombie animatable, BakedGeoModel bakedModel,
                           RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer,
                           float partialTick, int packedLight, int packedOverlay) {
            renderingOverlay = true;
            try {
                // The render type and buffer handed to the layer are ignored; the overlay goes to
                // its own buffer at alpha 0.6.
                RenderType overlayType = RenderType.m_110470_(TEX_OVERLAY);
                VertexConsumer overlayBuffer = bufferSource.m_6299_(overlayType);
                getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, overlayType,
                        overlayBuffer, partialTick, packedLight, packedOverlay, 1.0F, 1.0F, 1.0F, 0.6F);
            } finally {
                // Cleared even if reRender throws, so normal frames never keep the overlay
                // texture.
                renderingOverlay = false;
            }
        }
    }
}
