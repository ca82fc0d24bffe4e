// Stand-in for the host API type software.bernie.geckolib.core.animation.AnimatableManager: only the members the archivist mod calls.
package software.bernie.geckolib.core.animation;

public class AnimatableManager<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
    private final java.util.Map<String, AnimationController<T>> animationControllers = new java.util.LinkedHashMap<>();

    /** Asks the animatable to register its controllers and keeps them by name. */
    @SuppressWarnings("unchecked")
    public AnimatableManager(software.bernie.geckolib.core.animatable.GeoAnimatable animatable) {
        ControllerRegistrar registrar = new ControllerRegistrar(new java.util.ArrayList<>());
        animatable.registerControllers(registrar);
        for (AnimationController<? extends software.bernie.geckolib.core.animatable.GeoAnimatable> controller : registrar.controllers()) {
            animationControllers.put(controller.getName(), (AnimationController<T>) controller);
        }
    }

    public java.util.Map<String, AnimationController<T>> getAnimationControllers() { return animationControllers; }

    /**
     * Both are empty here; GeckoLib's manager records the update time and clears its first-tick
     * flag.
     */
    public void updatedAt(double updateTime) { }
    public void finishFirstTick() { }

    public record ControllerRegistrar(java.util.List<AnimationController<? extends software.bernie.geckolib.core.animatable.GeoAnimatable>> controllers) {
        /** add */
        public ControllerRegistrar add(AnimationController<?>... controllers) {
            this.controllers.addAll(java.util.Arrays.asList(controllers));
            return this;
        }

        /** remove */
        public ControllerRegistrar remove(String name) {
            this.controllers.removeIf(c -> c.getName().equals(name));
            return this;
        }
    }
}
