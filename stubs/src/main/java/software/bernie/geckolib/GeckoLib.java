// Stand-in for the host API type software.bernie.geckolib.GeckoLib: only the members the archivist mod calls.
package software.bernie.geckolib;

public class GeckoLib {
    public static final String MOD_ID = "geckolib";

    /** initialize: marks the library ready (the stand-in has no resource listeners to hook) */
    public static synchronized void initialize() {
    }

}
