/*
 * Renders thePlayer with a vanilla player model, copying the skin and arm shape of another player
 * while it is skinwalking. Before each draw the render override sets the active model to the slim
 * or wide instance, chosen by the target's model name. The base renderer then draws with the
 * texture from m_5478_. Both paths find the target through findClientPlayer, and when not
 * skinwalking or when the target isn't found they fall back to the wide model and the steve
 * texture.
 */
package com.valmeria.archivist.entity.renderers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.valmeria.archivist.entity.separateones.thePlayer;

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
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class theplayerrenderer extends LivingEntityRenderer<thePlayer, PlayerModel<thePlayer>> {

    private static final ResourceLocation THEPLAYER_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "minecraft", "textures/entity/player/wide/steve.png");

    // Two model instances so we can swap per-render
    private final PlayerModel<thePlayer> wideModel;
    private final PlayerModel<thePlayer> slimModel;

    public theplayerrenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171162_), false), 0.5f);
        // Keeps the wide model that was handed to super so the render override can restore it.
        this.wideModel = (PlayerModel<thePlayer>) this.f_115290_;
        this.slimModel = new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171166_), true);
    }

    @Override
    public void m_7392_(thePlayer entity, float entityYaw, float partialTick,
                      PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (entity.isSkinwalking()) {
            AbstractClientPlayer targetPlayer = findClientPlayer(entity.getSkinTargetUUID());
            // Only the exact string "slim" selects the slim model; a missing target counts as
            // wide.
            boolean isSlim = targetPlayer != null && targetPlayer.m_108564_().equals("slim");
            // The model field is reassigned on every frame, so this choice must come before the
            // base render call that reads it.
            this.f_115290_ = isSlim ? this.slimModel : this.wideModel;
        } else {
            this.f_115290_ = this.wideModel;
        }
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    protected boolean m_6512_(thePlayer entity) {
        // Returns false for every thePlayer entity, overriding the base renderer's check.
        return false;
    }

    @Override
    public ResourceLocation m_5478_(thePlayer entity) {
        if (entity.isSkinwalking()) {
            AbstractClientPlayer p = findClientPlayer(entity.getSkinTargetUUID());
            if (p != null) return p.m_108560_();
        }
        return THEPLAYER_TEXTURE;
    }

    private AbstractClientPlayer findClientPlayer(UUID uuid) {
        // A null UUID, or no client level, ends the search with no match.
        if (uuid == null) return null;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return null;
        for (Player p : mc.f_91073_.m_6907_()) {
            if (p.m_20148_().equals(uuid)) {
                // A player whose UUID matches but is not an AbstractClientPlayer is skipped, and
                // the loop keeps searching.
                if (p instanceof AbstractClientPlayer acp) return acp;
            }
        }
        // Checked only after the level's player list has no usable match.
        if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(uuid)) return mc.f_91074_;
        return null;
    }
}
