// Stand-in for the host API type software.bernie.geckolib.core.animatable.GeoAnimatable: only the members the archivist mod calls.
package software.bernie.geckolib.core.animatable;

public interface GeoAnimatable {
    /** Registers this animatable's animation controllers. */
    void registerControllers(software.bernie.geckolib.core.animation.AnimatableManager.ControllerRegistrar controllers);

    /** The cache holding this animatable's animation managers. */
    software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache getAnimatableInstanceCache();

    /** The current tick of the animatable, used as the animation clock. */
    double getTick(Object object);
}
