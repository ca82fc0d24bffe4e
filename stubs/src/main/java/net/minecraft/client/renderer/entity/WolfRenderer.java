// Stand-in for the host API type net.minecraft.client.renderer.entity.WolfRenderer: only the members the archivist mod calls.
package net.minecraft.client.renderer.entity;

public class WolfRenderer extends net.minecraft.client.renderer.entity.MobRenderer<net.minecraft.world.entity.animal.Wolf, net.minecraft.client.model.WolfModel<net.minecraft.world.entity.animal.Wolf>> {
    private static final net.minecraft.resources.ResourceLocation WOLF_LOCATION = new net.minecraft.resources.ResourceLocation("minecraft", "textures/entity/wolf/wolf.png");
    private static final net.minecraft.resources.ResourceLocation WOLF_TAME_LOCATION = new net.minecraft.resources.ResourceLocation("minecraft", "textures/entity/wolf/wolf_tame.png");
    private static final net.minecraft.resources.ResourceLocation WOLF_ANGRY_LOCATION = new net.minecraft.resources.ResourceLocation("minecraft", "textures/entity/wolf/wolf_angry.png");

    public WolfRenderer(EntityRendererProvider.Context context) {
        // Adds no collar layer, unlike Minecraft's wolf renderer.
        super(context, new net.minecraft.client.model.WolfModel<>(context.m_174023_(net.minecraft.client.model.geom.ModelLayers.f_171221_)), 0.5F);
    }

    @Override
    public net.minecraft.resources.ResourceLocation m_5478_(net.minecraft.world.entity.animal.Wolf wolf) {
        if (wolf.m_21824_()) return WOLF_TAME_LOCATION;
        return wolf.m_21660_() ? WOLF_ANGRY_LOCATION : WOLF_LOCATION;
    }

    @Override
    public void m_7392_(net.minecraft.world.entity.animal.Wolf wolf, float entityYaw, float partialTick, com.mojang.blaze3d.vertex.PoseStack poseStack, net.minecraft.client.renderer.MultiBufferSource buffer, int packedLight) {
        // Only calls the parent here; Minecraft's wolf renderer also darkens the model while the
        // wolf is wet.
        super.m_7392_(wolf, entityYaw, partialTick, poseStack, buffer, packedLight);
    }
}
