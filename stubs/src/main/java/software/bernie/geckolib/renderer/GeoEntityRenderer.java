// Stand-in for the host API type software.bernie.geckolib.renderer.GeoEntityRenderer: only the members the archivist mod calls.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import software.bernie.geckolib.cache.object.BakedGeoModel;

public class GeoEntityRenderer<T extends net.minecraft.world.entity.Entity & software.bernie.geckolib.core.animatable.GeoAnimatable> extends net.minecraft.client.renderer.entity.EntityRenderer<T> implements software.bernie.geckolib.renderer.GeoRenderer<T> {
    protected final java.util.List<software.bernie.geckolib.renderer.layer.GeoRenderLayer<T>> renderLayers = new java.util.ArrayList<>();
    protected final software.bernie.geckolib.model.GeoModel<T> model;

    public GeoEntityRenderer(net.minecraft.client.renderer.entity.EntityRendererProvider.Context renderManager, software.bernie.geckolib.model.GeoModel<T> model) {
        super(renderManager);
        this.model = model;
    }

    @Override
    public software.bernie.geckolib.model.GeoModel<T> getGeoModel() { return model; }

    @Override
    public java.util.List<software.bernie.geckolib.renderer.layer.GeoRenderLayer<T>> getRenderLayers() { return renderLayers; }

    /** addRenderLayer */
    public GeoEntityRenderer<T> addRenderLayer(software.bernie.geckolib.renderer.layer.GeoRenderLayer<T> renderLayer) {
        renderLayers.add(renderLayer);
        return this;
    }

    /** getTextureLocation: the model's texture */
    @Override
    public net.minecraft.resources.ResourceLocation m_5478_(T animatable) {
        return model.getTextureResource(animatable);
    }

    /** render: the GeckoLib pipeline for this entity, then the name tag part of the entity renderer */
    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        defaultRender(poseStack, entity, bufferSource, null, null, entityYaw, partialTick, packedLight);
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    public void defaultRender(PoseStack poseStack, T animatable, MultiBufferSource bufferSource, RenderType renderType, VertexConsumer buffer, float yaw, float partialTick, int packedLight) {
        poseStack.m_85836_();
        software.bernie.geckolib.core.object.Color color = getRenderColor(animatable, partialTick, packedLight);
        float red = color.getRedFloat(), green = color.getGreenFloat(), blue = color.getBlueFloat(), alpha = color.getAlphaFloat();
        // The overlay is one fixed value in this stub, unlike GeckoLib, which packs the entity's
        // hurt and death state into it so that a hurt mob is tinted red.
        int packedOverlay = net.minecraft.client.renderer.texture.OverlayTexture.f_118083_;
        BakedGeoModel bakedModel = model.getBakedModel(model.getModelResource(animatable));
        if (renderType == null) renderType = getRenderType(animatable, m_5478_(animatable), bufferSource, partialTick);
        if (buffer == null && renderType != null) buffer = bufferSource.m_6299_(renderType);
        // No GeckoLib render events are fired around these hooks in this stub, unlike GeckoLib's
        // defaultRender, whose pre-render event can cancel the draw.
        preRender(poseStack, animatable, bakedModel, bufferSource, buffer, false, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
        actuallyRender(poseStack, animatable, bakedModel, renderType, bufferSource, buffer, false, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
        applyRenderLayers(poseStack, animatable, bakedModel, renderType, bufferSource, buffer, partialTick, packedLight, packedOverlay);
        postRender(poseStack, animatable, bakedModel, bufferSource, buffer, false, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
        poseStack.m_85849_();
    }

    /** actuallyRender: the animation pass (controllers, then custom bone changes) for a first render */
    @Override
    public void actuallyRender(PoseStack poseStack, T animatable, BakedGeoModel model, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Only the animation pass runs here, with limb swing passed as zero; GeckoLib's
        // actuallyRender also turns and scales the pose and draws the model's bones.
        if (!isReRender) {
            net.minecraft.world.phys.Vec3 velocity = animatable.m_20184_();
            boolean isMoving = velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_ > 1.0E-6;
            software.bernie.geckolib.core.animation.AnimationState<T> animationState =
                    new software.bernie.geckolib.core.animation.AnimationState<>(animatable, 0.0F, 0.0F, partialTick, isMoving);
            this.model.handleAnimations(animatable, animatable.m_19879_(), animationState);
        }
    }

    @Override
    public void postRender(PoseStack poseStack, T animatable, BakedGeoModel model, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) { }

    @Override
    public RenderType getRenderType(T animatable, net.minecraft.resources.ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return GeoRenderer.super.getRenderType(animatable, texture, bufferSource, partialTick);
    }

    @Override
    public software.bernie.geckolib.core.object.Color getRenderColor(T animatable, float partialTick, int packedLight) {
        return GeoRenderer.super.getRenderColor(animatable, partialTick, packedLight);
    }
}
