/*
 * Draws copy_friendly through GeckoLib in the skin of the player it is bound to, resolved on every
 * frame. It finds the bound player among the client's players, takes their skin location and uses
 * it only when the texture manager holds a DynamicTexture or SimpleTexture for it; otherwise it
 * uses the Steve skin. Unlike the arrow copy, every bone shares that one texture.
 */
package com.valmeria.archivist.entity.renderer;

import com.valmeria.archivist.entity.model.CopyEntityModels;
import com.valmeria.archivist.entity.type.copyfriendly;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Renderer for copy_friendly: the shared copy model wearing the target player's skin, with no
 * per-bone textures and no overlay.
 */
public class copyfriendlyrenderer extends GeoEntityRenderer<copyfriendly> {
    /**
     * Returned at each failed step of the skin lookup, so the copy is never drawn without a
     * texture.
     */
    private static final ResourceLocation TEX_FALLBACK =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/steve.png");

    public copyfriendlyrenderer(EntityRendererProvider.Context context) {
        super(context, new CopyEntityModels.Friendly());
        this.f_114477_ = 0.5F;
    }

    /**
     * The target player's skin, or the fallback skin if the player is not found or their skin is
     * not loaded yet.
     */
    @Override
    public ResourceLocation m_5478_(copyfriendly entity) {
        // A null UUID, no loaded level or no matching player all lead to the fallback here.
        AbstractClientPlayer target = findClientPlayer(entity.getTargetPlayerUUID());
        if (target == null) return TEX_FALLBACK;
        ResourceLocation skinLoc = target.m_108560_();
        if (skinLoc == null) return TEX_FALLBACK;

        Minecraft mc = Minecraft.m_91087_();
        // Looked up only after a skin location exists.
        AbstractTexture boundTexture = mc.m_91097_().m_118506_(skinLoc);
        // A skin whose bound texture is neither a DynamicTexture nor a SimpleTexture counts as not loaded.
        if (!(boundTexture instanceof DynamicTexture || boundTexture instanceof SimpleTexture)) return TEX_FALLBACK;

        return skinLoc;
    }

    /**
     * Same search as copyarrowrenderer's: the level's player list first, then the local player.
     * Returns null on a null UUID, no level or no match.
     */
    private AbstractClientPlayer findClientPlayer(UUID uuid) {
        if (uuid == null) return null;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return null;

        for (Player p : mc.f_91073_.m_6907_()) {
            if (p.m_20148_().equals(uuid) && p instanceof AbstractClientPlayer acp) return acp;
        }
        if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(uuid)) return mc.f_91074_;
        return null;
    }

    /**
     * Lets callers holding a GeoAnimatable reach m_5478_; the argument must be a copyfriendly or
     * the cast throws.
     */
    public ResourceLocation getTextureLocation(GeoAnimatable animatable) {
        return m_5478_((copyfriendly) animatable);
    }
}
