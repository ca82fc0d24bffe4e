/*
 * Draws every friend entity with a humanoid model baked from a vanilla model layer and one fixed
 * texture. The renderer keeps no per-entity state, so one instance serves every friend and each
 * one looks the same.
 */
package com.valmeria.archivist.entity.renderer;

import com.valmeria.archivist.entity.type.FriendEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class FriendEntityRenderer extends MobRenderer<FriendEntity, HumanoidModel<FriendEntity>> {

    /**
     * Resolved once when the class loads; m_5478_ hands back this same instance on every call.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("archivist", "textures/entity/friend.png");

    public FriendEntityRenderer(EntityRendererProvider.Context context) {
        // The player-shaped humanoid layer, with a 0.5 shadow radius.
        super(context, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171162_)), 0.5F);
    }

    /**
     * Every friend looks the same; a swarm is a crowd of identical friends.
     */
    @Override
    public ResourceLocation m_5478_(FriendEntity entity) {
        // Ignores the entity entirely, so nothing about a friend's state can change its look.
        return TEXTURE;
    }
}
