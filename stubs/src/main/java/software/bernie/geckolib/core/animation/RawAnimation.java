// Stand-in for the host API type software.bernie.geckolib.core.animation.RawAnimation: only the members the archivist mod calls.
package software.bernie.geckolib.core.animation;

public final class RawAnimation {
    private final java.util.List<Stage> animationList = new java.util.ArrayList<>();

    private RawAnimation() {}

    /** begin */
    public static RawAnimation begin() { return new RawAnimation(); }

    /** thenPlay: the animation once */
    public RawAnimation thenPlay(String animationName) { return then(animationName, LoopType.PLAY_ONCE); }

    /** thenLoop: the animation, looping */
    public RawAnimation thenLoop(String animationName) { return then(animationName, LoopType.LOOP); }

    public RawAnimation then(String animationName, LoopType loopType) {
        animationList.add(new Stage(animationName, loopType));
        return this;
    }

    public java.util.List<Stage> getAnimationStages() { return animationList; }

    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj instanceof RawAnimation other && animationList.equals(other.animationList));
    }

    @Override
    public int hashCode() { return animationList.hashCode(); }

    public enum LoopType {
        DEFAULT, PLAY_ONCE, HOLD_ON_LAST_FRAME, LOOP;
    }

    public record Stage(String animationName, LoopType loopType) {}
}
