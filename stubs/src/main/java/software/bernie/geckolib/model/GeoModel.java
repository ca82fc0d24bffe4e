// Stand-in for the host API type software.bernie.geckolib.model.GeoModel: only the members the archivist mod calls.
package software.bernie.geckolib.model;

public abstract class GeoModel<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
    private software.bernie.geckolib.cache.object.BakedGeoModel currentModel;

    public abstract net.minecraft.resources.ResourceLocation getModelResource(T animatable);

    public abstract net.minecraft.resources.ResourceLocation getTextureResource(T animatable);

    public abstract net.minecraft.resources.ResourceLocation getAnimationResource(T animatable);

    /** getBakedModel: the model at that location; it becomes the model the bones are read from */
    public software.bernie.geckolib.cache.object.BakedGeoModel getBakedModel(net.minecraft.resources.ResourceLocation location) {
        software.bernie.geckolib.cache.object.BakedGeoModel model = software.bernie.geckolib.cache.GeckoLibCache.getBakedModel(location);
        if (model == null) throw new RuntimeException(location + ": Unable to find model");
        if (model != currentModel) currentModel = model;
        return model;
    }

    /** getBone: a bone of the model last baked */
    public java.util.Optional<software.bernie.geckolib.cache.object.GeoBone> getBone(String name) {
        return currentModel == null ? java.util.Optional.empty() : currentModel.getBone(name);
    }

    public net.minecraft.client.renderer.RenderType getRenderType(T animatable, net.minecraft.resources.ResourceLocation texture) {
        return net.minecraft.client.renderer.RenderType.m_110458_(texture);
    }

    /** Runs the animatable's controllers for this frame, then setCustomAnimations. */
    public void handleAnimations(T animatable, long instanceId, software.bernie.geckolib.core.animation.AnimationState<T> animationState) {
        software.bernie.geckolib.core.animation.AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        double tick = animatable.getTick(animatable) + animationState.getPartialTick();
        // Bones go back to their rest pose each frame, and no keyframes are applied afterwards, so
        // only setCustomAnimations moves them; GeckoLib applies the controllers' animations to the
        // bones.
        if (currentModel != null) currentModel.allBones().forEach(software.bernie.geckolib.cache.object.GeoBone::resetPose);
        for (software.bernie.geckolib.core.animation.AnimationController<T> controller : manager.getAnimationControllers().values()) {
            controller.process(animationState, tick);
        }
        manager.updatedAt(tick);
        manager.finishFirstTick();
        setCustomAnimations(animatable, instanceId, animationState);
    }

    /** Hook for code-driven bone changes after the animations of the frame. */
    public void setCustomAnimations(T animatable, long instanceId, software.bernie.geckolib.core.animation.AnimationState<T> animationState) { }
}
