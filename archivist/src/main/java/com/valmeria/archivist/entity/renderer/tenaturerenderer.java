/*
 * Draws the tenature entity with a player-shaped model. While it is skinwalking, it borrows the
 * skin texture and arm style of the player whose UUID it carries. Both the texture lookup and the
 * draw look that player up through findClientPlayer, which scans the client's world, so the
 * disguise only shows when the target is loaded on this client. Otherwise it uses the wide model
 * and a fixed default texture.
 */
package com.valmeria.archivist.entity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.valmeria.archivist.entity.type.tenature;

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
public class tenaturerenderer extends LivingEntityRenderer<tenature, PlayerModel<tenature>> {

    /**
     * Fallback texture, used when the entity is not skinwalking or its target player can't be
     * found on this client.
     */
    private static final ResourceLocation TENATURE_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "minecraft", "textures/entity/player/wide/steve.png");

    private final PlayerModel<tenature> wideModel;
    private final PlayerModel<tenature> slimModel;

    /**
     * The wide model goes to the parent constructor and is read back from the inherited field, so
     * wideModel and the parent's first model are the same instance. The slim model is baked
     * separately from its own layer. 0.5 is the shadow radius.
     */
    public tenaturerenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171162_), false), 0.5f);
        this.wideModel = this.f_115290_;
        this.slimModel = new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171166_), true);
    }

    /**
     * The model must be picked before calling super, because the parent draws whatever f_115290_
     * holds at that moment. Setting it on every call also puts back the wide model after a slim
     * target, so the next entity isn't drawn slim.
     */
    @Override
    public void m_7392_(tenature entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (entity.isSkinwalking()) {
            AbstractClientPlayer targetPlayer = findClientPlayer(entity.getSkinTargetUUID());
            // Slim only when the target is found and its model name is exactly "slim"; a target
            // that can't be found counts as wide.
            boolean isSlim = targetPlayer != null && targetPlayer.m_108564_().equals("slim");
            this.f_115290_ = isSlim ? slimModel : wideModel;
        } else {
            this.f_115290_ = wideModel;
        }
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    protected boolean m_6512_(tenature entity) {
        // Returns false for every tenature, which turns off whatever this inherited boolean check
        // gates.
        return false;
    }

    @Override
    public ResourceLocation m_5478_(tenature entity) {
        if (entity.isSkinwalking()) {
            AbstractClientPlayer p = findClientPlayer(entity.getSkinTargetUUID());
            if (p != null) return p.m_108560_();
        }
        return TENATURE_TEXTURE;
    }

    /**
     * Searches the players of the client's current world first, then checks the client's own
     * player field. Returns null for a null UUID, when no world is loaded, or when nothing
     * matches; a matching player that isn't an AbstractClientPlayer is skipped.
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
}
