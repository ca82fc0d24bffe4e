// Stand-in for the host API type software.bernie.geckolib.core.animatable.instance.SingletonAnimatableInstanceCache: only the members the archivist mod calls.
package software.bernie.geckolib.core.animatable.instance;

public class SingletonAnimatableInstanceCache extends AnimatableInstanceCache {
    private software.bernie.geckolib.core.animation.AnimatableManager<?> manager;

    public SingletonAnimatableInstanceCache(software.bernie.geckolib.core.animatable.GeoAnimatable animatable) {
        super(animatable);
    }

    /** One manager serves every id. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends software.bernie.geckolib.core.animatable.GeoAnimatable> software.bernie.geckolib.core.animation.AnimatableManager<T> getManagerForId(long uniqueId) {
        if (manager == null) manager = new software.bernie.geckolib.core.animation.AnimatableManager<>(animatable);
        return (software.bernie.geckolib.core.animation.AnimatableManager<T>) manager;
    }
}
