// Stand-in for the host API type software.bernie.geckolib.renderer.layer.GeoRenderLayer: only the members the archivist mod calls.
package software.bernie.geckolib.renderer.layer;

public abstract class GeoRenderLayer<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
    protected final software.bernie.geckolib.renderer.GeoRenderer<T> renderer;

    public GeoRenderLayer(software.bernie.geckolib.renderer.GeoRenderer<T> entityRendererIn) {
        this.renderer = entityRendererIn;
    }

    public software.bernie.geckolib.renderer.GeoRenderer<T> getRenderer() { return renderer; }

    /** render: runs after the model is drawn */
    public void render(com.mojang.blaze3d.vertex.PoseStack poseStack, T animatable, software.bernie.geckolib.cache.object.BakedGeoModel bakedModel, net.minecraft.client.renderer.RenderType renderType, net.minecraft.client.renderer.MultiBufferSource bufferSource, com.mojang.blaze3d.vertex.VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) { }
}
