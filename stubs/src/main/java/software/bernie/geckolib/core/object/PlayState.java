// Stand-in for the host API type software.bernie.geckolib.core.object.PlayState: only the members the archivist mod calls.
package software.bernie.geckolib.core.object;

public enum PlayState {
    CONTINUE, STOP;
}
