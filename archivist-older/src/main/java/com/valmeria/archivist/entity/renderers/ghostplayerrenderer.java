/*
 * Draws a ghostplayer with a wide-arm player model. It uses the skin of the player whose UUID the
 * entity carries when that player is a client player in the entity's level, and a default skin
 * otherwise. Nothing is drawn at zero or negative opacity, and two model flags are cleared each
 * frame before the base MobRenderer draws.
 */
package com.valmeria.archivist.entity.renderers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.valmeria.archivist.entity.separateones.ghostplayer;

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

    private static final ResourceLocation DEFAULT_SKIN = new ResourceLocation("textures/entity/player/wide/steve.png");

    public ghostplayerrenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.0f);
    }

    @Override
    public ResourceLocation m_5478_(ghostplayer entity) {
        UUID targetUUID = entity.getTargetPlayerUUID();
        // A ghost with no target UUID uses DEFAULT_SKIN without querying the level.
        if (targetUUID == null) return DEFAULT_SKIN;

        Player targetPlayer = entity.m_9236_().m_46003_(targetUUID);

        // A null lookup result also fails this test, so a target that is absent or not a client
        // player falls through to DEFAULT_SKIN.
        if (targetPlayer instanceof AbstractClientPlayer clientPlayer) {
            return clientPlayer.m_108560_();
        }
        return DEFAULT_SKIN;
    }

    @Override
    public void m_7392_(ghostplayer entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Коли напрозорість 0 — нічого не малюємо
        float opacity = entity.getOpacity();
        // This return comes before the push, so skipping a ghost never leaves the pose stack
        // unbalanced.
        if (opacity <= 0.0f) return;

        poseStack.m_85836_();
        // f_115290_ is one model shared by every ghost this renderer draws, and nothing here
        // resets these flags, so they are written on every frame.
        f_115290_.f_102610_ = false; 
        f_115290_.f_102817_ = false; 

        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);

        poseStack.m_85849_();
    }

    /**
     * This override and the one below return constants, so neither value depends on the ghost's
     * state.
     */
    @Override
    protected float m_6441_(ghostplayer entity) {
        return 0.0f; 
    }

    @Override
    protected boolean m_5936_(ghostplayer entity) {
        return false;
    }
}
