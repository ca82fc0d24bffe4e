/*
 * Draws the copy_arrow entity through GeckoLib with two textures at once. Bones whose names start
 * with the arrow prefix get the vanilla arrow texture; the rest wear the skin of the player the
 * entity is bound to. m_5478_ resolves that skin on every call: it finds the bound player on the
 * client, takes their skin location and checks the texture manager for a texture there, falling
 * back to the Steve skin at each failed step. getRenderType picks the render type from the chosen
 * location alone.
 */
package com.valmeria.archivist.entity.renderer;

import com.valmeria.archivist.entity.model.CopyEntityModels;
import com.valmeria.archivist.entity.type.copyentityarrow;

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

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.DynamicGeoEntityRenderer;

/**
 * Renderer for copy_arrow.
 *
 * Texture selection (via getTextureOverrideForBone):
 *   - "arrows_layer" and every bone whose name starts with "arrow" → Minecraft arrow texture
 *     (cutout).
 *   - All other bones → the target player's skin (or the fallback skin).
 */
public class copyarrowrenderer extends DynamicGeoEntityRenderer<copyentityarrow> {
    /**
     * Compared case-sensitively with the start of each bone name, so any bone named
     * arrow-something gets the arrow texture.
     */
    private static final String ARROW_BONE_PREFIX = "arrow";

    private static final ResourceLocation TEX_ARROW =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/projectiles/arrow.png");
    /**
     * Used whenever the bound player or their loaded skin cannot be found, so the copy is always
     * drawn with some skin.
     */
    private static final ResourceLocation TEX_FALLBACK =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/steve.png");

    public copyarrowrenderer(EntityRendererProvider.Context context) {
        super(context, new CopyEntityModels.Arrow());
        this.f_114477_ = 0.5F;
    }

    /**
     * Called with whichever location applies to the part being drawn, the skin or TEX_ARROW. The
     * choice depends only on that location, so a given bone always gets the same type.
     */
    @Override
    public RenderType getRenderType(copyentityarrow animatable, ResourceLocation texture,
                                    @Nullable MultiBufferSource bufferSource, float partialTick) {
        // The arrow texture has transparent pixels, so it takes the cutout type.
        if (texture.equals(TEX_ARROW)) {
            return RenderType.m_110452_(texture);
        }
        // Every other location, the player skin included, takes this second render type.
        return RenderType.m_110470_(texture);
    }

    /**
     * Root texture for all bones without an override: the target player's skin, or the
     * fallback skin if the player is not found or their skin is not loaded yet.
     */
    @Override
    public ResourceLocation m_5478_(copyentityarrow entity) {
        // Runs on every frame the entity is drawn; a null UUID, no level or no matching player all
        // end here with null.
        AbstractClientPlayer target = findClientPlayer(entity.getTargetPlayerUUID());
        if (target == null) return TEX_FALLBACK;
        ResourceLocation skinLoc = target.m_108560_();
        // A found player with no skin location still falls back.
        if (skinLoc == null) return TEX_FALLBACK;

        Minecraft mc = Minecraft.m_91087_();
        // The manager is asked only once a location exists. A player whose skin has no texture
        // there yet shows the fallback until it does.
        AbstractTexture boundTexture = mc.m_91097_().m_118506_(skinLoc);
        // A skin with no bound texture counts as not loaded.
        if (boundTexture == null) return TEX_FALLBACK;

        return skinLoc;
    }

    /**
     * Called per bone while rendering. Returning TEX_ARROW makes getRenderType receive that
     * location and choose the cutout type for those bones.
     */
    @Override
    @Nullable
    protected ResourceLocation getTextureOverrideForBone(GeoBone bone, copyentityarrow entity,
                                                         float partialTick) {
        // Matched case-sensitively; "arrows_layer" starts with the prefix too.
        if (bone.getName().startsWith(ARROW_BONE_PREFIX)) return TEX_ARROW;
        // Null leaves the bone on the root texture from m_5478_.
        return null;
    }

    /**
     * Searches the client level's player list first and returns the first entry with this UUID
     * that is also a client player. Returns null for a null UUID, when no level is loaded or when
     * nothing matches.
     */
    private AbstractClientPlayer findClientPlayer(UUID uuid) {
        if (uuid == null) return null;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return null;

        for (Player p : mc.f_91073_.m_6907_()) {
            if (p.m_20148_().equals(uuid) && p instanceof AbstractClientPlayer acp) return acp;
        }
        // The local player is checked separately in case it is missing from the level's player
        // list.
        if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(uuid)) return mc.f_91074_;
        return null;
    }

    /**
     * Exposes the same skin choice to callers holding only a GeoAnimatable; the cast needs a
     * copyentityarrow and throws for anything else.
     */
    public ResourceLocation getTextureLocation(GeoAnimatable animatable) {
        return m_5478_((copyentityarrow) animatable);
    }
}
