// Stand-in for the host API type software.bernie.geckolib.renderer.DynamicGeoEntityRenderer: only the members the archivist mod calls.
package software.bernie.geckolib.renderer;

public class DynamicGeoEntityRenderer<T extends net.minecraft.world.entity.Entity & software.bernie.geckolib.core.animatable.GeoAnimatable> extends software.bernie.geckolib.renderer.GeoEntityRenderer<T> {
    protected net.minecraft.resources.ResourceLocation textureOverride;

    public DynamicGeoEntityRenderer(net.minecraft.client.renderer.entity.EntityRendererProvider.Context renderManager, software.bernie.geckolib.model.GeoModel<T> model) {
        super(renderManager, model);
    }

    /** A texture to draw this bone with instead of the model's, or null for none. */
    protected net.minecraft.resources.ResourceLocation getTextureOverrideForBone(software.bernie.geckolib.cache.object.GeoBone bone, T animatable, float partialTick) {
        return null;
    }

    /** Asks each visible bone for its texture override, as the per-bone draw would. */
    @Override
    public void actuallyRender(com.mojang.blaze3d.vertex.PoseStack poseStack, T animatable, software.bernie.geckolib.cache.object.BakedGeoModel model, net.minecraft.client.renderer.RenderType renderType, net.minecraft.client.renderer.MultiBufferSource bufferSource, com.mojang.blaze3d.vertex.VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        super.actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
        for (software.bernie.geckolib.cache.object.GeoBone bone : model.allBones()) {
            if (bone.isHidden()) continue;
            this.textureOverride = getTextureOverrideForBone(bone, animatable, partialTick);
            if (textureOverride != null) {
                // The buffer is fetched, but nothing is drawn into it; GeckoLib's renderer draws
                // the bone with the override texture.
                bufferSource.m_6299_(getRenderType(animatable, textureOverride, bufferSource, partialTick));
            }
        }
        this.textureOverride = null;
    }
}
