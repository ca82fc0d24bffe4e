// Stand-in for the host API type software.bernie.geckolib.core.animation.AnimationState: only the members the archivist mod calls.
package software.bernie.geckolib.core.animation;

public class AnimationState<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
    private final float partialTick;
    private AnimationController<T> controller;

    public AnimationState(T animatable, float limbSwing, float limbSwingAmount, float partialTick, boolean isMoving) {
        // Only partialTick is kept; GeckoLib's state also stores the animatable, the limb swing
        // values and the moving flag.
        this.partialTick = partialTick;
    }

    public float getPartialTick() { return partialTick; }

    public AnimationController<T> getController() { return controller; }

    public AnimationState<T> withController(AnimationController<T> controller) {
        this.controller = controller;
        return this;
    }

    /** setAndContinue */
    public software.bernie.geckolib.core.object.PlayState setAndContinue(RawAnimation animation) {
        controller.setAnimation(animation);
        return software.bernie.geckolib.core.object.PlayState.CONTINUE;
    }

}
