/*
 * Draws a ghostplayer as a standard player model wearing its target player's skin, with a shadow
 * radius of zero. Rendering is skipped entirely while opacity is zero or below.
 */
package com.valmeria.archivist.entity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.valmeria.archivist.entity.type.ghostplayer;

import java.util.UUID;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class ghostplayerrenderer extends MobRenderer<ghostplayer, PlayerModel<ghostplayer>> {
    private static final ResourceLocation DEFAULT_SKIN = ResourceLocation.fromNamespaceAndPath(
            "minecraft", "textures/entity/player/wide/steve.png"
    );

    public ghostplayerrenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.0f);
    }

    @Override
    public ResourceLocation m_5478_(ghostplayer entity) {
        UUID targetUUID = entity.getTargetPlayerUUID();
        // Without a target, or when the target is not in this entity's level or is not an
        // AbstractClientPlayer, the default skin is used; the instanceof test also covers a null
        // lookup result.
        if (targetUUID == null) return DEFAULT_SKIN;

        // Try to get the actual player skin from the world
        Player targetPlayer = entity.m_9236_().m_46003_(targetUUID);
        if (targetPlayer instanceof AbstractClientPlayer clientPlayer) {
            return clientPlayer.m_108560_();
        }

        return DEFAULT_SKIN;
    }

    @Override
    public void m_7392_(ghostplayer entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        float opacity = entity.getOpacity();
        // Returning here comes before the push, so no pop is needed.
        if (opacity <= 0.0f) return;

        poseStack.m_85836_();

        PlayerModel<ghostplayer> model = this.f_115290_;
        // Both flags are reset on every draw because this one model instance is shared by every
        // ghost the renderer draws.
        model.f_102610_ = false; // not a baby
        model.f_102817_ = false; // not crouching

        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);

        poseStack.m_85849_();
    }

    @Override
    protected float m_6441_(ghostplayer entity) {
        // No death flip rotation
        return 0.0f;
    }

    @Override
    protected boolean m_5936_(ghostplayer entity) {
        return false;
    }
}
