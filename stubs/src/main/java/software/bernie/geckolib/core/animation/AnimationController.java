// Stand-in for the host API type software.bernie.geckolib.core.animation.AnimationController: only the members the archivist mod calls.
// Keeps the current animation and its state; no keyframes are sampled (the stand-in has no animation
// data), so a stage lasts until the handler asks for another animation or stops.
package software.bernie.geckolib.core.animation;

public class AnimationController<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
    protected final T animatable;
    protected final String name;
    protected final AnimationStateHandler<T> stateHandler;
    protected int transitionLength;
    protected State animationState = State.STOPPED;
    protected RawAnimation currentRawAnimation;
    protected boolean needsAnimationReload;
    protected double tickOffset;
    protected boolean justStartedTransition;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = animationHandler;
    }

    public String getName() { return name; }

    public State getAnimationState() { return animationState; }



    /** The next setAnimation starts its animation again, even if it is the current one. */
    public void forceAnimationReset() { this.needsAnimationReload = true; }

    /** stop */
    public void stop() { this.animationState = State.STOPPED; }

    /** setAnimation: a new (or reset) animation starts with a transition of transitionLength ticks */
    public void setAnimation(RawAnimation rawAnimation) {
        if (rawAnimation == null || rawAnimation.getAnimationStages().isEmpty()) {
            stop();
            return;
        }
        if (needsAnimationReload || !rawAnimation.equals(currentRawAnimation) || animationState == State.STOPPED) {
            this.currentRawAnimation = rawAnimation;
            this.animationState = State.TRANSITIONING;
            this.justStartedTransition = true;
            this.needsAnimationReload = false;
        }
    }

    /** Runs the handler for this frame and moves the state on by the animatable's clock. */
    public void process(AnimationState<T> state, double tick) {
        state.withController(this);
        if (stateHandler.handle(state) == software.bernie.geckolib.core.object.PlayState.STOP || currentRawAnimation == null) {
            this.animationState = State.STOPPED;
            return;
        }
        if (animationState == State.TRANSITIONING) {
            if (justStartedTransition) {
                this.tickOffset = tick;
                this.justStartedTransition = false;
            }
            if (tick - tickOffset >= transitionLength) {
                this.animationState = State.RUNNING;
                this.tickOffset = tick;
            }
        }
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
        software.bernie.geckolib.core.object.PlayState handle(AnimationState<A> state);
    }

    public enum State {
        RUNNING, TRANSITIONING, PAUSED, STOPPED;
    }
}
