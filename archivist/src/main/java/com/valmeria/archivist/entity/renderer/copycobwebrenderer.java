/*
 * Draws the copy_cobweb entity with per-bone textures and a second translucent pass. Cobweb bones
 * take the block texture, and the rest fall back to m_5478_, which tries the target player's skin.
 * The OverlayLayer then re-renders the same baked model; during that call the renderingOverlay
 * flag makes both texture hooks return the overlay, and it is cleared again in a finally block.
 * The flag lives on the renderer rather than the entity, so it applies to whatever entity is drawn
 * while it is set.
 */
package com.valmeria.archivist.entity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.valmeria.archivist.entity.model.CopyEntityModels;
import com.valmeria.archivist.entity.type.copyentitycobweb;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.DynamicGeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * Renderer for copy_cobweb.
 *
 * Texture selection (via getTextureOverrideForBone):
 *   - "cobwebs" and "cobwebs3" bones  → Minecraft cobweb texture (cutout).
 *   - All other bones                 → the target player's skin (or the fallback skin).
 *
 * Overlay layer:
 *   - An OverlayLayer re-renders the same bakedModel with copy_cobweb_overlay.png at 60% opacity;
 *     while renderingOverlay is set, every texture lookup returns the overlay texture.
 */
public class copycobwebrenderer extends DynamicGeoEntityRenderer<copyentitycobweb> {
    private static final String[] COBWEB_BONES = {"cobwebs", "cobwebs3"};

    private static final ResourceLocation TEX_COBWEB =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/cobweb.png");
    private static final ResourceLocation TEX_OVERLAY =
            ResourceLocation.fromNamespaceAndPath("archivist", "textures/entity/copy_cobweb_overlay.png");
    /**
     * Set only for the duration of OverlayLayer.render and read by both texture hooks.
     */
    private boolean renderingOverlay = false;
    private static final ResourceLocation TEX_FALLBACK =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/steve.png");

    public copycobwebrenderer(EntityRendererProvider.Context context) {
        super(context, new CopyEntityModels.Cobweb());
        this.f_114477_ = 0.5F;
        this.addRenderLayer(new OverlayLayer(this));
    }

    @Override
    public RenderType getRenderType(copyentitycobweb animatable, ResourceLocation texture,
                                    @Nullable MultiBufferSource bufferSource, float partialTick) {
        // Only the cobweb block texture gets the first render type; skins, the fallback and the
        // overlay all take the second. equals compares namespace and path, so a separately built
        // location with the same value also matches.
        if (texture.equals(TEX_COBWEB)) {
            return RenderType.m_110452_(texture);
        }
        return RenderType.m_110470_(texture);
    }

    /**
     * Root texture for all bones without an override: the target player's skin, or the
     * fallback skin if the player is not found or their skin is not loaded yet.
     */
    @Override
    public ResourceLocation m_5478_(copyentitycobweb entity) {
        // Checked first, so during the overlay pass bones without an override take the overlay as
        // well, instead of the skin.
        if (renderingOverlay) return TEX_OVERLAY;

        // A null target UUID, a target not in the client world or a null skin location each end in
        // the fallback.
        AbstractClientPlayer target = findClientPlayer(entity.getTargetPlayerUUID());
        if (target == null) return TEX_FALLBACK;
        ResourceLocation skinLoc = target.m_108560_();
        if (skinLoc == null) return TEX_FALLBACK;

        Minecraft mc = Minecraft.m_91087_();
        AbstractTexture boundTexture = mc.m_91097_().m_118506_(skinLoc);
        // A skin with no bound texture counts as not loaded, and the fallback is used instead.
        if (boundTexture == null) return TEX_FALLBACK;

        return skinLoc;
    }

    @Override
    @Nullable
    protected ResourceLocation getTextureOverrideForBone(GeoBone bone, copyentitycobweb entity,
                                                         float partialTick) {
        if (renderingOverlay) return TEX_OVERLAY;

        String name = bone.getName();

        // Names must match exactly, case included; a bone called "Cobwebs" would get the skin.
        for (String boneName : COBWEB_BONES) {
            if (boneName.equals(name)) return TEX_COBWEB;
        }
        // null means no override, so the bone uses the root texture from m_5478_.
        return null;
    }

    private AbstractClientPlayer findClientPlayer(UUID uuid) {
        if (uuid == null) return null;
        Minecraft mc = Minecraft.m_91087_();
        // With no client level even f_91074_ is not checked, so the lookup yields null and the
        // fallback skin is used.
        if (mc.f_91073_ == null) return null;

        for (Player p : mc.f_91073_.m_6907_()) {
            // Only AbstractClientPlayer instances match; a matching UUID on another Player type is
            // passed over.
            if (p.m_20148_().equals(uuid) && p instanceof AbstractClientPlayer acp) return acp;
        }
        // Reached only when the level's player list had no match.
        if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(uuid)) return mc.f_91074_;
        return null;
    }

    public ResourceLocation getTextureLocation(GeoAnimatable animatable) {
        return m_5478_((copyentitycobweb) animatable);
    }

    private class OverlayLayer extends GeoRenderLayer<copyentitycobweb> {
        public OverlayLayer(DynamicGeoEntityRenderer<copyentitycobweb> renderer) {
            super(renderer);
        }

        @Override
        public void render(PoseStack poseStack, copyentitycobweb animatable, BakedGeoModel bakedModel,
                           RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer,
                           float partialTick, int packedLight, int packedOverlay) {
            // Raised before reRender so that the texture hooks return the overlay for that whole
            // pass.
            renderingOverlay = true;
            try {
                RenderType overlayType = RenderType.m_110470_(TEX_OVERLAY);
                VertexConsumer overlayBuffer = bufferSource.m_6299_(overlayType);
                // The incoming renderType and buffer are not used; the pass draws into its own
                // overlay buffer with unchanged colour and alpha 0.6.
                getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, overlayType,
                        overlayBuffer, partialTick, packedLight, packedOverlay, 1.0F, 1.0F, 1.0F, 0.6F);
            } finally {
                // Reset in finally so an exception in reRender cannot leave later frames textured
                // with the overlay.
                renderingOverlay = false;
            }
        }
    }
}
