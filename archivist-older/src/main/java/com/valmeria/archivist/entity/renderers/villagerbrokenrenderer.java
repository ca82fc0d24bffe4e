/*
 * Renders villagerbroken as a vanilla villager lying on its side, using a model whose per-frame
 * animation hook is empty so the head and limbs keep their default pose. The rotation hook applies
 * the base rotations first, then tips the model 90 degrees and shifts it down and back. Every
 * entity uses the vanilla villager texture.
 */
package com.valmeria.archivist.entity.renderers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.valmeria.archivist.entity.separateones.villagerbroken;

import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class villagerbrokenrenderer extends MobRenderer<villagerbroken, VillagerModel<villagerbroken>> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/villager/villager.png");

    public villagerbrokenrenderer(EntityRendererProvider.Context context) {
        super(context, new StaticVillagerModel<>(context.m_174023_(ModelLayers.f_171210_)), 0.5f);
    }

    @Override
    protected void m_7523_(villagerbroken entity, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTicks) {
        super.m_7523_(entity, poseStack, ageInTicks, rotationYaw, partialTicks);
        // Runs after super so the tip is added on top of the base rotations. The translate comes
        // after the tip, so its offsets act in the tipped frame.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0F));
        poseStack.m_85837_(0.0, -0.85, -0.4);
    }

    @Override
    public ResourceLocation m_5478_(villagerbroken entity) {
        return TEXTURE;
    }

    private static class StaticVillagerModel<T extends villagerbroken> extends VillagerModel<T> {
        public StaticVillagerModel(ModelPart root) {
            super(root);
        }

        @Override
        public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        }
    }
}
