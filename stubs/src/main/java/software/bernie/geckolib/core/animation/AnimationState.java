// Stand-in for the host API type software.bernie.geckolib.core.animation.AnimationState: only the members the archivist mod calls.
package software.bernie.geckolib.core.animation;

public class AnimationState<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
    private final T animatable;
    private final float limbSwing;
    private final float limbSwingAmount;
    private final float partialTick;
    private final boolean isMoving;
    private AnimationController<T> controller;

    public AnimationState(T animatable, float limbSwing, float limbSwingAmount, float partialTick, boolean isMoving) {
        this.animatable = animatable;
        this.limbSwing = limbSwing;
        this.limbSwingAmount = limbSwingAmount;
        this.partialTick = partialTick;
        this.isMoving = isMoving;
    }

    public T getAnimatable() { return animatable; }
    public float getPartialTick() { return partialTick; }
    public boolean isMoving() { return isMoving; }

    public AnimationController<T> getController() { return controller; }

    public AnimationState<T> withController(AnimationController<T> controller) {
        this.controller = controller;
        return this;
    }

    /** setAnimation: hands the animation to the controller being processed */
    public void setAnimation(RawAnimation animation) { controller.setAnimation(animation); }

    /** setAndContinue */
    public software.bernie.geckolib.core.object.PlayState setAndContinue(RawAnimation animation) {
        controller.setAnimation(animation);
        return software.bernie.geckolib.core.object.PlayState.CONTINUE;
    }

}
