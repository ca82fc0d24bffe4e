// Stand-in for the host API type software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache: only the members the archivist mod calls.
package software.bernie.geckolib.core.animatable.instance;

public abstract class AnimatableInstanceCache {
    protected final software.bernie.geckolib.core.animatable.GeoAnimatable animatable;

    public AnimatableInstanceCache(software.bernie.geckolib.core.animatable.GeoAnimatable animatable) {
        this.animatable = animatable;
    }

    /** The animation manager for the given instance id, made (and its controllers registered) on first use. */
    public abstract <T extends software.bernie.geckolib.core.animatable.GeoAnimatable> software.bernie.geckolib.core.animation.AnimatableManager<T> getManagerForId(long uniqueId);
}
