/*
 * Draws a mirror entity as a player figure copying a target player. Each frame it looks that
 * player up on the client, picks the slim or wide model from the player's m_108564_ value and uses
 * the player's skin as texture. It then applies m_85841_(-1,1,1) after the base transforms. With
 * no target found it uses the wide model and a default skin.
 */
package com.valmeria.archivist.entity.renderers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.valmeria.archivist.entity.separateones.mirror;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public class mirrorrenderer extends LivingEntityRenderer<mirror, PlayerModel<mirror>> {
    private static final Logger LOGGER = LogManager.getLogger("mirrorrenderer");
    /**
     * wideModel is the model handed to super; both fields are fixed after construction, and
     * f_115290_ is swapped between them.
     */
    private final PlayerModel<mirror> wideModel;
    private final PlayerModel<mirror> slimModel;

    public mirrorrenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new PlayerModel<mirror>(ctx.m_174023_(ModelLayers.f_171162_), false), 0.5f);
        this.wideModel = (PlayerModel<mirror>)this.f_115290_;
        this.slimModel = new PlayerModel<mirror>(ctx.m_174023_(ModelLayers.f_171166_), true);
        LOGGER.info("[Mirror] Renderer constructed (LivingEntityRenderer base)");
    }

    @Override
    public void m_7392_(@NotNull mirror entity, float entityYaw, float partialTick,
                        @NotNull PoseStack poseStack, @NotNull MultiBufferSource buffer, int packedLight) {
        AbstractClientPlayer p = findClientPlayer(entity.getTargetPlayerUUID());
        // A missing player, or any m_108564_ value other than "slim" (null included), gives false
        // and so wideModel.
        boolean slim = p != null && "slim".equals(p.m_108564_());
        // f_115290_ is renderer-wide, so it is set on every call; otherwise a slim target drawn
        // earlier would leave slimModel in place for the next mirror.
        this.f_115290_ = slim ? this.slimModel : this.wideModel;
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    protected void m_7546_(@NotNull mirror entity, @NotNull PoseStack poseStack, float partialTick) {
        super.m_7546_(entity, poseStack, partialTick);
        // Runs after super's transforms, so (-1,1,1) negates only the first axis on top of them.
        poseStack.m_85841_(-1.0f, 1.0f, 1.0f);
    }

    @Override
    protected boolean m_6512_(@NotNull mirror entity) {
        return false;
    }

    @Override
    @NotNull
    public ResourceLocation m_5478_(@NotNull mirror entity) {
        AbstractClientPlayer p = this.findClientPlayer(entity.getTargetPlayerUUID());
        if (p != null) {
            return p.m_108560_();
        }
        return new ResourceLocation("textures/entity/player/wide/steve.png");
    }

    /**
     * Order: a null UUID or no client level gives null; next comes the first AbstractClientPlayer
     * in m_6907_ with that UUID (other Player types with it are skipped); then the local f_91074_.
     */
    private AbstractClientPlayer findClientPlayer(UUID uuid) {
        if (uuid == null) {
            return null;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return null;
        }
        for (Player p : mc.f_91073_.m_6907_()) {
            if (!p.m_20148_().equals(uuid) || !(p instanceof AbstractClientPlayer)) continue;
            return (AbstractClientPlayer)p;
        }
        if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(uuid)) {
            return mc.f_91074_;
        }
        return null;
    }
}
