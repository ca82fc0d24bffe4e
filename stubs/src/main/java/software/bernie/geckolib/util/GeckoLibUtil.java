// Stand-in for the host API type software.bernie.geckolib.util.GeckoLibUtil: only the members the archivist mod calls.
package software.bernie.geckolib.util;

public final class GeckoLibUtil {
    /** createInstanceCache: an entity keeps one manager for itself */
    public static software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache createInstanceCache(software.bernie.geckolib.core.animatable.GeoAnimatable animatable) {
        // Always a singleton cache in this stub, where GeckoLib gives items a per-instance cache
        // instead.
        return new software.bernie.geckolib.core.animatable.instance.SingletonAnimatableInstanceCache(animatable);
    }
}
